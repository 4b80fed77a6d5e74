/*
 * Holds one RetrieveSentMailEntity, imported from the entity package, behind a getter and setter,
 * and is Serializable with a fixed id; the field is null until set.
 */
package com.melrezo.json;

import com.melrezo.entity.RetrieveSentMailEntity;

import java.io.Serializable;

public class RetrieveSentMailEntityWrapper implements Serializable {

	
	/**
	 * serial id
	 */
	private static final long serialVersionUID = -4261505680429444939L;

	public RetrieveSentMailEntity getRetrieveSentMailEntity() {
		return retrieveSentMailEntity;
	}

	public void setRetrieveSentMailEntity(
			RetrieveSentMailEntity retrieveSentMailEntity) {
		this.retrieveSentMailEntity = retrieveSentMailEntity;
	}

	private RetrieveSentMailEntity retrieveSentMailEntity;
}
