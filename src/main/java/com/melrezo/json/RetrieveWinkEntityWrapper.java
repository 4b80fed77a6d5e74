/*
 * Holds one RetrieveWinkEntity behind a plain getter and setter, Serializable with a fixed
 * serialVersionUID; null is accepted and returned as is.
 */
package com.melrezo.json;

import com.melrezo.entity.RetrieveWinkEntity;

import java.io.Serializable;

public class RetrieveWinkEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = -3632382907303511674L;

	public RetrieveWinkEntity getRetrieveWinkEntity() {
		return retrieveWinkEntity;
	}

	public void setRetrieveWinkEntity(RetrieveWinkEntity retrieveWinkEntity) {
		this.retrieveWinkEntity = retrieveWinkEntity;
	}

	private RetrieveWinkEntity retrieveWinkEntity;
}
