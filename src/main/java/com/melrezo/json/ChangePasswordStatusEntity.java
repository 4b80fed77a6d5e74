/*
 * A Serializable type with no data fields; only its serialVersionUID is set.
 */
package com.melrezo.json;

import java.io.Serializable;

public class ChangePasswordStatusEntity implements Serializable {
	private static final long serialVersionUID = 6428234857510468359L;
}
