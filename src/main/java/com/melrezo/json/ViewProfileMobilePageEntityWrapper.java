/*
 * Serializable holder for one ViewProfileMobilePageEntity, with a plain getter and setter.
 */
package com.melrezo.json;

import com.google.gson.annotations.Expose;
import com.melrezo.entity.ViewProfileMobilePageEntity;

import java.io.Serializable;

public class ViewProfileMobilePageEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = -1288397130249087296L;
	
	/**
	 * Gson serializes and deserializes this field only when it is built with
	 * excludeFieldsWithoutExposeAnnotation; otherwise the annotation has no effect.
	 */
	@Expose
	private ViewProfileMobilePageEntity viewProfileMobilePageEntity;

	public ViewProfileMobilePageEntity getViewProfileMobilePageEntity() {
		return viewProfileMobilePageEntity;
	}

	public void setViewProfileMobilePageEntity(
			ViewProfileMobilePageEntity viewProfileMobilePageEntity) {
		this.viewProfileMobilePageEntity = viewProfileMobilePageEntity;
	}

	
	
}
