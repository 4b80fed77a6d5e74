/*
 * An empty class with no fields or methods.
 */
package com.melrezo.json;

public class LoginMobileEntity {
}
