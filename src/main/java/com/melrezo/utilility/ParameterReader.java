/*
 * Loads a ParameterEntity once by parsing the asset JSON from JsonReader.loadJSONFromAsset with
 * Gson. It keeps the result in a static field, so later calls return that same instance whatever
 * context they pass.
 */
package com.melrezo.utilility;

import android.content.Context;

import com.google.gson.Gson;
import com.melrezo.entity.ParameterEntity;

public class ParameterReader {
	
	public static ParameterEntity parameterEntity;
	
	/**
	 * Retrieve parameter from memory if present else load from file
	 * @param context
	 * @return parameterEntity
	 */
	public static ParameterEntity retrieveParameterEntity(Context context) {
		// If parsing yields null, the cache stays empty and the next call reads and parses the
		// asset again.
		if (null == parameterEntity) {
			parameterEntity = retrieveParameterEntityLocal(context);
		} 
		
		return parameterEntity;
	}
	
	private static ParameterEntity retrieveParameterEntityLocal(Context context) {
		String jsonString = JsonReader.loadJSONFromAsset(context);
		Gson gson = new Gson();
		
		return gson.fromJson(jsonString, ParameterEntity.class);
	}

}
