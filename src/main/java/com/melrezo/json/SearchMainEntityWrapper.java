/*
 * Serializable holder for one SearchMainEntity from the entity package; its setter stores the
 * given reference unchanged and the getter hands it back.
 */
package com.melrezo.json;

import com.melrezo.entity.SearchMainEntity;

import java.io.Serializable;

public class SearchMainEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = -7040498819616731949L;

	public SearchMainEntity getSearchMainEntity() {
		return searchMainEntity;
	}

	public void setSearchMainEntity(SearchMainEntity searchMainEntity) {
		this.searchMainEntity = searchMainEntity;
	}

	private SearchMainEntity searchMainEntity;
	
	
}
