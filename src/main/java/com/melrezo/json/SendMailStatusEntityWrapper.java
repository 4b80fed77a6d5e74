/*
 * Holds one SendMailStatusEntity, imported from the entity package, behind a getter and setter,
 * and is Serializable with a declared id; nothing checks the value for null.
 */
package com.melrezo.json;

import com.melrezo.entity.SendMailStatusEntity;

import java.io.Serializable;

public class SendMailStatusEntityWrapper implements Serializable {

	

	/**
	 * serial id
	 */
	private static final long serialVersionUID = -3012423247260430455L;
	private SendMailStatusEntity sendMailStatusEntity;
	
	
	public SendMailStatusEntity getSendMailStatusEntity() {
		return sendMailStatusEntity;
	}
	public void setSendMailStatusEntity(SendMailStatusEntity sendMailStatusEntity) {
		this.sendMailStatusEntity = sendMailStatusEntity;
	}
}
