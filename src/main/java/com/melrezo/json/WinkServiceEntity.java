/*
 * Serializable reply holder that carries only an error code string, null until set.
 */
package com.melrezo.json;

import java.io.Serializable;

public class WinkServiceEntity implements Serializable {
	private static final long serialVersionUID = -7855980338618905866L;

	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
