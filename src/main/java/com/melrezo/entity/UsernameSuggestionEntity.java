/*
 * Serializable wrapper around a list of UsernameSuggest; without a declared serialVersionUID, the
 * JVM derives one from the class shape.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class UsernameSuggestionEntity implements Serializable
{

	private List<UsernameSuggest> usernameList;

	public List<UsernameSuggest> getUsernameList()
	{
		return usernameList;
	}

	public void setUsernameList(List<UsernameSuggest> usernameList)
	{
		this.usernameList = usernameList;
	}
	

}
