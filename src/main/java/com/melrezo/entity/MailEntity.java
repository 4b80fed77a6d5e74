/*
 * Serializable type with only a version id.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class MailEntity implements Serializable
{

	private static final long serialVersionUID = 6317224144821080729L;
}
