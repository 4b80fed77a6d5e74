/*
 * Serializable reply holder for a username check: the username asked about, plus an error code and
 * an error message. All three are plain strings with no checks, each null until its setter runs.
 */
package com.melrezo.json;

import java.io.Serializable;

public class UsernameCheckEntity implements Serializable {
	private static final long serialVersionUID = 1579435667152894635L;

	private String username;
	private String errorCode;
	private String errorMessage;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
