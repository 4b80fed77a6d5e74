/*
 * Type with no fields or methods.
 */
package com.melrezo.entity;

public class DeleteMailParamEntity
{

}
