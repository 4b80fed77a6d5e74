/*
 * Holds a single PasswordChangeEntity behind a plain getter and setter, and declares a fixed
 * serialVersionUID so its serialized form keeps a stable id.
 */
package com.melrezo.json;

import java.io.Serializable;

public class PasswordChangeEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = 4614424517533600818L;

	public PasswordChangeEntity getPasswordChangeEntity() {
		return passwordChangeEntity;
	}

	public void setPasswordChangeEntity(PasswordChangeEntity passwordChangeEntity) {
		this.passwordChangeEntity = passwordChangeEntity;
	}

	private PasswordChangeEntity passwordChangeEntity;
}
