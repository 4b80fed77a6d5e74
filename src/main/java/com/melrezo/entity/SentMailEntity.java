/*
 * Serializable and field-free, so every instance holds no data.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class SentMailEntity implements Serializable
{

	private static final long serialVersionUID = -5252148458163260127L;
}
