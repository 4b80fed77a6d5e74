/*
 * A Serializable type with no fields, so an instance carries no state.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class SendMailStatusEntity implements Serializable
{

	private static final long serialVersionUID = -3834236693824784244L;
}
