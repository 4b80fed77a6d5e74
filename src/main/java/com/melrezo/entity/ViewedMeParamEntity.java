/*
 * Carries only the requested page number, as unparsed text.
 */
package com.melrezo.entity;

public class ViewedMeParamEntity
{

	private String currentPage;

	public String getCurrentPage()
	{
		return currentPage;
	}

	public void setCurrentPage(String currentPage)
	{
		this.currentPage = currentPage;
	}

}
