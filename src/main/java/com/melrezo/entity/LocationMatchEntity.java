/*
 * Serializable result holder for location matches: a list of detail entries, paging values and an
 * error code. It keeps totalNumberRecords and currentPage as its own fields alongside a
 * PaginationEntity. Nothing here keeps them in step, so callers must set each one they rely on.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class LocationMatchEntity implements Serializable
{

	/**
	 * Changing this value breaks deserialization of instances serialized under the old value.
	 */
	private static final long	serialVersionUID	= -4897172600511537413L;

	private List<LocationMatchDetailEntity> locationMatchDetailEntityList;

	private Integer				totalNumberRecords;
	private Integer				currentPage;
	private PaginationEntity	paginationEntity;
	
	/**
	 * Null unless a caller sets it; the class does not check it against the list.
	 */
	private String errorCode;

	public PaginationEntity getPaginationEntity()
	{
		return paginationEntity;
	}

	public void setPaginationEntity(PaginationEntity paginationEntity)
	{
		this.paginationEntity = paginationEntity;
	}

	public List<LocationMatchDetailEntity> getLocationMatchDetailEntityList()
	{
		return locationMatchDetailEntityList;
	}

	public void setLocationMatchDetailEntityList(List<LocationMatchDetailEntity> locationMatchDetailEntityList)
	{
		this.locationMatchDetailEntityList = locationMatchDetailEntityList;
	}

	public Integer getTotalNumberRecords()
	{
		return totalNumberRecords;
	}

	public void setTotalNumberRecords(Integer totalNumberRecords)
	{
		this.totalNumberRecords = totalNumberRecords;
	}

	public Integer getCurrentPage()
	{
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage)
	{
		this.currentPage = currentPage;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	

	
}
