/*
 * Serializable paging state: current page, total pages and records, sort column and mode, and
 * whether the next and previous buttons show. currentPage starts at 1; every other Integer and
 * String starts null, and both booleans start false.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class PaginationEntity implements Serializable
{

	private static final long serialVersionUID = 1L;

	
	/**
	 * A fresh instance reports page 1 without any setter call.
	 */
	private Integer currentPage = 1;
	private Integer totalNumberPages;
	
	

	private String sortColumn;
	private String sortMode;
	
	/**
	 * Separate from totalNumberRecords below; each has its own accessors, and neither setter
	 * updates the other.
	 */
	private Integer totalNumberOfrecords;
	
	/**
	 * Primitive, so false until set; nothing here derives it from currentPage and
	 * totalNumberPages.
	 */
	private boolean displayNextButton;
	private boolean displayPrevButton;
	
	private Integer totalNumberRecords;
	

	public Integer getCurrentPage()
	{
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage)
	{
		this.currentPage = currentPage;
	}

	public Integer getTotalNumberPages()
	{
		return totalNumberPages;
	}

	public void setTotalNumberPages(Integer totalNumberPages)
	{
		this.totalNumberPages = totalNumberPages;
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

	public Integer getTotalNumberOfrecords()
	{
		return totalNumberOfrecords;
	}

	public void setTotalNumberOfrecords(Integer totalNumberOfrecords)
	{
		this.totalNumberOfrecords = totalNumberOfrecords;
	}

	public boolean isDisplayNextButton()
	{
		return displayNextButton;
	}

	public void setDisplayNextButton(boolean displayNextButton)
	{
		this.displayNextButton = displayNextButton;
	}

	public boolean isDisplayPrevButton()
	{
		return displayPrevButton;
	}

	public void setDisplayPrevButton(boolean displayPrevButton)
	{
		this.displayPrevButton = displayPrevButton;
	}

	public Integer getTotalNumberRecords()
	{
		return totalNumberRecords;
	}

	public void setTotalNumberRecords(Integer totalNumberRecords)
	{
		this.totalNumberRecords = totalNumberRecords;
	}

	/**
	 * Only currentPage, totalNumberPages, sortColumn and sortMode appear in the output; the record
	 * counts and button flags do not.
	 */
	@Override
	public String toString()
	{
		return "PaginationEntity [currentPage=" + currentPage + ", totalNumberPages="
				+ totalNumberPages + ", sortColumn=" + sortColumn + ", sortMode=" + sortMode
				+ "]";
	}


}
