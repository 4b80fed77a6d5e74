/*
 * Serializable holder for one MyMatchMainEntity, imported from the entity package; its getter and
 * setter do no checks, so the field reads null until it is set.
 */
package com.melrezo.json;

import com.melrezo.entity.MyMatchMainEntity;

import java.io.Serializable;

public class MyMatchMainEntityWrapper implements Serializable {

	
	private static final long serialVersionUID = -3480249284547018815L;

	public MyMatchMainEntity getMyMatchMainEntity() {
		return myMatchMainEntity;
	}

	public void setMyMatchMainEntity(MyMatchMainEntity myMatchMainEntity) {
		this.myMatchMainEntity = myMatchMainEntity;
	}

	private MyMatchMainEntity myMatchMainEntity;
	
	
}
