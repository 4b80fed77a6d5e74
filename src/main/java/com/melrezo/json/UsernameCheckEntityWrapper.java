/*
 * Holds a single UsernameCheckEntity from this package behind a plain getter and setter, and is
 * Serializable with a fixed id.
 */
package com.melrezo.json;

import java.io.Serializable;

public class UsernameCheckEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = 7013274097355869464L;

	public UsernameCheckEntity getUsernameCheckEntity() {
		return usernameCheckEntity;
	}

	public void setUsernameCheckEntity(UsernameCheckEntity usernameCheckEntity) {
		this.usernameCheckEntity = usernameCheckEntity;
	}

	private UsernameCheckEntity usernameCheckEntity;
	
	
}
