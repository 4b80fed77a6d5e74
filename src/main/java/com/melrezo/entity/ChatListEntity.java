/*
 * Serializable type with only a version id and no data fields.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class ChatListEntity implements Serializable
{

	private static final long serialVersionUID = -4847744469309701283L;
}
