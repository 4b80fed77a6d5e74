/*
 * A Serializable type with no data fields; only its serialVersionUID is fixed.
 */
package com.melrezo.json;

import java.io.Serializable;

public class PasswordChangeEntity implements Serializable {
	private static final long serialVersionUID = -291844319031788321L;
}
