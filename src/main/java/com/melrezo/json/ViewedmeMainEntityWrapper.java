/*
 * Serializable holder for one ViewedMeMainEntity, imported from the entity package; the setter
 * stores the given reference unchanged, null included, and the getter returns it.
 */
package com.melrezo.json;

import com.melrezo.entity.ViewedMeMainEntity;

import java.io.Serializable;

public class ViewedmeMainEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = 2448641631746068263L;

	public ViewedMeMainEntity getViewedMeMainEntity() {
		return viewedMeMainEntity;
	}

	public void setViewedMeMainEntity(ViewedMeMainEntity viewedMeMainEntity) {
		this.viewedMeMainEntity = viewedMeMainEntity;
	}

	private ViewedMeMainEntity viewedMeMainEntity;
	
	
}
