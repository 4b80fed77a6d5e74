/*
 * Keeps session data in three stores. Sign-up data goes through SharedPreferencesManager under
 * "signUpEntity2", and login credentials and the JWT go through TinyDB under fixed keys. Arbitrary
 * attributes live in one static in-memory map. The attribute methods all reach that map through
 * getSession, so every caller in the process shares the same entries.
 */
package com.melrezo.utilility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.json.UsernameCheckEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SessionEngine {
	
	/**
	 * Entries stay until a remove method deletes them or the process ends.
	 */
	private static Map<String, Object> storage;
	
	public static void initSignUpEntity(Context context) {
		SharedPreferencesManager.init(context, true);
	}
	
	public static void storeSignUpEntity(SignUpEntity signUpEntity, Context context) {
		SharedPreferencesManager.getInstance(context).putValue("signUpEntity2", signUpEntity);
	}
	
	public static SignUpEntity retrieveSignUpEntity(Context context) {
		return SharedPreferencesManager.getInstance(context).getValue("signUpEntity2", SignUpEntity.class);
	}
	
	public static void removeSignUpEntity(Context context) {
		SharedPreferencesManager.getInstance(context).remove("signUpEntity2");
	}
	
	public static void storeLoginDetails(Activity context, LoginEntity loginEntity) {
		
		TinyDB tinyDB = new TinyDB(context);
		
		String username = loginEntity.getUsername();
		String password = loginEntity.getPassword();
		String userId = loginEntity.getUserId();
		String token = loginEntity.getToken();
		String jwt = loginEntity.getJwt();
		
		tinyDB.putString("JWT", jwt);
		tinyDB.putString("username", username);
		tinyDB.putString("password", password);
		tinyDB.putString("userId", userId);
		// The token is optional: when it is null, any previously stored token is kept instead of
		// being overwritten.
		if(null != token) {
			tinyDB.putString("token", token);
		}
	}
	
	/**
	 * Rebuilds a LoginEntity from the keys storeLoginDetails wrote. The JWT is not copied into it
	 * and has to be read separately through retrieveJWT.
	 */
	public static LoginEntity retrieveLoginDetails(Context context) {
		
		TinyDB tinyDB = new TinyDB (context);
		String username = tinyDB.getString("username");
		String password = tinyDB.getString("password");
		String userId = tinyDB.getString("userId");
		String token =tinyDB.getString("token");
		
		LoginEntity loginEntity = new LoginEntity();
		loginEntity.setPassword(password);
		loginEntity.setUserId(userId);
		loginEntity.setUsername(username);
		loginEntity.setToken(token);
		
		return loginEntity;
	}
	
	public static void clearLoginDetails(Activity context) {
		
		TinyDB tinyDB = new TinyDB(context);
		tinyDB.remove("username");
		tinyDB.remove("password");
		tinyDB.remove("JWT");
		tinyDB.remove("userId");
	}
	
	public static String retrieveJWT(Context context) {
		
		TinyDB tinyDB = new TinyDB (context);
		return tinyDB.getString("JWT");
	}
	
	public static void cleanUpLoginEntity(Context context) {
		// This method works on the "melreZoLogin" preferences file directly rather than going
		// through TinyDB.
		SharedPreferences sharedPreferences = context.getSharedPreferences("melreZoLogin", Context.MODE_PRIVATE);
		// Defaults to the empty string when no username is stored.
		String username = sharedPreferences.getString("username", "");
		
		if(null != username || !"".equals(username)) {
			Logger.log("################### inside cleanUpLoginEntity");
			sharedPreferences.edit().remove("username").commit();
			sharedPreferences.edit().remove("password").commit();
			sharedPreferences.edit().remove("userId").commit();
			sharedPreferences.edit().remove("token").commit();
		}
	}
	
	/**
	 * Creates the backing HashMap on first access. Every attribute method goes through here, so
	 * none of them sees a null map.
	 */
	public static Map<String, Object> getSession() {
		if(null == storage) {
			
			storage = new HashMap<String, Object>();
		}
		
		return storage;
	}
	
	public static void storeAttribute(String key, Object value) {
		getSession().put(key, value);
	}
	
	public static void storeAttribute(String key, UsernameCheckEntity usernameCheckEntity) {
		getSession().put(key, usernameCheckEntity);
	}
	
	public static Object retrieveAttribute(String key) {
		return getSession().get(key);
	}
	
	public static void removeAttribute(String key) {
		getSession().remove(key);
	}
	
	/**
	 * Returns null when the key is absent or mapped to null, and the entry is gone afterwards
	 * either way.
	 */
	public static Object retrieveAndRemoveAttribute(String key) {
		Map<String, Object> storage = getSession();
		Object result = storage.get(key);
		storage.remove(key);
		return result;
	}
	
	/**
	 * Checks if an attribute exists
	 * @param key
	 * @return
	 */
	public static boolean contains(String key) {
		return getSession().containsKey(key);
	}
	
	/**
	 * Remove the attribute if it starts with this value
	 * @param key
	 */
	public static void removeAttributeStartingWith(String key) {
		// Both the prefix and each key are lowercased, so matching ignores case. For example,
		// prefix "Photo" removes "photo_3" and "PHOTOS", and an empty prefix removes every key. A
		// null prefix throws NullPointerException here.
		key = key.toLowerCase();
		Map<String, Object> storage = getSession();
		Iterator<String> iterator = storage.keySet().iterator();
		while(iterator.hasNext()) {
			String k = iterator.next();
			if(k.toLowerCase().startsWith(key)) {
				// Removing through the iterator keeps the keySet traversal valid. Calling
				// storage.remove inside this loop would make the next iterator.next throw
				// ConcurrentModificationException.
				iterator.remove();
			}
		}
	}
	
	public static void syncProfile(String profileId) {
		// If profileId has no entry, null is stored under "viewProfileEntity", and contains on
		// that key then returns true.
		Object viewProfileEntity = retrieveAttribute(profileId);
		storeAttribute("viewProfileEntity", viewProfileEntity);
		
	}
	
	

}
