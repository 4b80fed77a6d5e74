/*
 * Paging and sorting parameters for a wink list, all held as unparsed strings.
 */
package com.melrezo.entity;

public class ViewWinksParamEntity
{

	/**
	 * Page number as text: parse it before arithmetic, and expect null when unset.
	 */
	private String currentPage;
	private String sortColumn;
	private String sortMode;

	public String getCurrentPage()
	{
		return currentPage;
	}

	public void setCurrentPage(String currentPage)
	{
		this.currentPage = currentPage;
	}

	public String getSortColumn()
	{
		return sortColumn;
	}

	public void setSortColumn(String sortColumn)
	{
		this.sortColumn = sortColumn;
	}

	public String getSortMode()
	{
		return sortMode;
	}

	public void setSortMode(String sortMode)
	{
		this.sortMode = sortMode;
	}

}
