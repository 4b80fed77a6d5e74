/*
 * Serializable holder for a sent mail: a username, the message text and an s3 string, each stored
 * and returned unchanged with no checks.
 */
package com.melrezo.json;

import java.io.Serializable;

public class ViewSentMailEntity implements Serializable {
	private static final long serialVersionUID = 3401700456388241245L;

	private String username;
	private String message;
	private String s3;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getS3() {
		return s3;
	}

	public void setS3(String s3) {
		this.s3 = s3;
	}

}
