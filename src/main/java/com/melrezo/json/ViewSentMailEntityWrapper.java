/*
 * Holds one ViewSentMailEntity from this same package behind a getter and setter, and is
 * Serializable with a declared serialVersionUID.
 */
package com.melrezo.json;

import java.io.Serializable;

public class ViewSentMailEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = -3339807300279706063L;

	public ViewSentMailEntity getViewSentMailEntity() {
		return viewSentMailEntity;
	}

	public void setViewSentMailEntity(ViewSentMailEntity viewSentMailEntity) {
		this.viewSentMailEntity = viewSentMailEntity;
	}

	private ViewSentMailEntity viewSentMailEntity;

	
	
	
}
