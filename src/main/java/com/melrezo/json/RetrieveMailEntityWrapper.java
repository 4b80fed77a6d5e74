/*
 * Serializable holder for one RetrieveMailEntity; with no serialVersionUID declared, Java derives
 * the stream id from the class shape.
 */
package com.melrezo.json;

import com.melrezo.entity.RetrieveMailEntity;

import java.io.Serializable;

public class RetrieveMailEntityWrapper implements Serializable {

	
	public RetrieveMailEntity getRetrieveMailEntity() {
		return retrieveMailEntity;
	}

	public void setRetrieveMailEntity(RetrieveMailEntity retrieveMailEntity) {
		this.retrieveMailEntity = retrieveMailEntity;
	}

	private RetrieveMailEntity retrieveMailEntity;
}
