/*
 * Serializable wrapper for a list of ViewProfileSuggestionEntity; the list is stored and returned
 * by reference and is null until set.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class SuggestionsMainEntity implements Serializable
{

	private static final long	serialVersionUID	= -7824875098497814362L;
	
	private List<ViewProfileSuggestionEntity> listOfSuggestions;

	public List<ViewProfileSuggestionEntity> getListOfSuggestions()
	{
		return listOfSuggestions;
	}

	public void setListOfSuggestions(List<ViewProfileSuggestionEntity> listOfSuggestions)
	{
		this.listOfSuggestions = listOfSuggestions;
	}
	

}
