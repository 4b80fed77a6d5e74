/*
 * Serializable holder for one RetrieveFavouriteMainEntity, imported from the entity package; the
 * setter stores the given reference unchanged, so caller and holder share one object.
 */
package com.melrezo.json;

import com.melrezo.entity.RetrieveFavouriteMainEntity;

import java.io.Serializable;

public class RetrieveFavouriteMainEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = -1181564163300899384L;

	public RetrieveFavouriteMainEntity getRetrieveFavouriteMainEntity() {
		return retrieveFavouriteMainEntity;
	}

	public void setRetrieveFavouriteMainEntity(
			RetrieveFavouriteMainEntity retrieveFavouriteMainEntity) {
		this.retrieveFavouriteMainEntity = retrieveFavouriteMainEntity;
	}

	private RetrieveFavouriteMainEntity retrieveFavouriteMainEntity;
	
	
}
