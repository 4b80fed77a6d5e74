/*
 * Holds one ChangePasswordStatusEntity behind a getter and setter, and is Serializable with a
 * fixed serialVersionUID; the setter keeps whatever reference it gets, null included.
 */
package com.melrezo.json;

import java.io.Serializable;

public class ChangePasswordStatusEntityWrapper implements Serializable {

	
	/**
	 * is serial 
	 */
	private static final long serialVersionUID = 4449462750572982831L;

	public ChangePasswordStatusEntity getChangePasswordStatusEntity() {
		return changePasswordStatusEntity;
	}

	public void setChangePasswordStatusEntity(
			ChangePasswordStatusEntity changePasswordStatusEntity) {
		this.changePasswordStatusEntity = changePasswordStatusEntity;
	}

	private ChangePasswordStatusEntity changePasswordStatusEntity;
}
