/*
 * Holds one LoginMobileEntity behind a getter and setter, and does not implement Serializable.
 */
package com.melrezo.json;

public class LoginMobileEntityWrapper {

	
	private LoginMobileEntity loginMobileEntity;

	public LoginMobileEntity getLoginMobileEntity() {
		return loginMobileEntity;
	}

	public void setLoginMobileEntity(LoginMobileEntity loginMobileEntity) {
		this.loginMobileEntity = loginMobileEntity;
	}

	/**
	 * String concatenation prints a null field as the text null.
	 */
	@Override
	public String toString() {
		return "LoginMobileEntityWrapper [loginMobileEntity="
				+ loginMobileEntity + "]";
	}
	
}
