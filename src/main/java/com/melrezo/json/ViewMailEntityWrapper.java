/*
 * Serializable holder for one ViewMailEntity from the entity package; the getter returns exactly
 * the reference last set, or null before any set.
 */
package com.melrezo.json;

import com.melrezo.entity.ViewMailEntity;

import java.io.Serializable;

public class ViewMailEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = -2952568566411535288L;
	private ViewMailEntity viewMailEntity;
	
	

	public ViewMailEntity getViewMailEntity() {
		return viewMailEntity;
	}

	public void setViewMailEntity(ViewMailEntity viewMailEntity) {
		this.viewMailEntity = viewMailEntity;
	}
	
}
