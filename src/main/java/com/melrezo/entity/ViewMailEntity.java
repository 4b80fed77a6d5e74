/*
 * Has no fields beyond its version id, so instances hold no data.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class ViewMailEntity implements Serializable
{

	private static final long serialVersionUID = 2520497779200487710L;
}
