/*
 * Serializable holder for a single RetrieveUserSettingEntity from the entity package; the getter
 * returns the same reference the setter stored, with no copying or checks.
 */
package com.melrezo.json;

import com.melrezo.entity.RetrieveUserSettingEntity;

import java.io.Serializable;

public class RetrieveUserSettingEntityWrapper  implements Serializable{

	
	private static final long serialVersionUID = -7336030105631794634L;

	public RetrieveUserSettingEntity getRetrieveUserSettingEntity() {
		return retrieveUserSettingEntity;
	}

	public void setRetrieveUserSettingEntity(
			RetrieveUserSettingEntity retrieveUserSettingEntity) {
		this.retrieveUserSettingEntity = retrieveUserSettingEntity;
	}

	private RetrieveUserSettingEntity retrieveUserSettingEntity;
	
}
