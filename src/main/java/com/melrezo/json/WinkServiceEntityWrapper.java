/*
 * Holds a single WinkServiceEntity from this package behind a plain getter and setter, and is
 * Serializable with a fixed serialVersionUID.
 */
package com.melrezo.json;

import java.io.Serializable;

public class WinkServiceEntityWrapper implements Serializable {

	
	/**
	 * serial id
	 */
	private static final long serialVersionUID = -5135974862557685007L;

	
	public WinkServiceEntity getWinkServiceEntity() {
		return winkServiceEntity;
	}


	public void setWinkServiceEntity(WinkServiceEntity winkServiceEntity) {
		this.winkServiceEntity = winkServiceEntity;
	}


	private WinkServiceEntity winkServiceEntity;
	
	
	
}
