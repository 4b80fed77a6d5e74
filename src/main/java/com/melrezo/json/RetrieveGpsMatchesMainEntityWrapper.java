/*
 * Serializable holder for one RetrieveGpsMatchesMainEntity from this same package, read and
 * replaced through a plain getter and setter; the field is null until set.
 */
package com.melrezo.json;

import java.io.Serializable;

public class RetrieveGpsMatchesMainEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = 5297365723868289403L;

	public RetrieveGpsMatchesMainEntity getRetrieveGpsMatchesMainEntity() {
		return retrieveGpsMatchesMainEntity;
	}

	public void setRetrieveGpsMatchesMainEntity(
			RetrieveGpsMatchesMainEntity retrieveGpsMatchesMainEntity) {
		this.retrieveGpsMatchesMainEntity = retrieveGpsMatchesMainEntity;
	}

	private RetrieveGpsMatchesMainEntity retrieveGpsMatchesMainEntity;
	
}
