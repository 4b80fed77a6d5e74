/*
 * Serializable reply for a viewed-me page: a list of rows, one single row, paging details and an
 * error code.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class ViewedMeMainEntity implements Serializable
{

	private static final long serialVersionUID = 8739150854043444915L;

	/**
	 * The list and the single row are independent fields: setting one does not touch the other,
	 * and either may be null.
	 */
	private List<ViewedMeEntity> viewedMeEntityList;
	private ViewedMeEntity viewedMeEntity;
	private PaginationEntity paginationEntity;
	/**
	 * Travels with the data in the same object; setting it does not clear the list.
	 */
	private String errorCode;

	public List<ViewedMeEntity> getViewedMeEntityList()
	{
		return viewedMeEntityList;
	}

	public void setViewedMeEntityList(List<ViewedMeEntity> viewedMeEntityList)
	{
		this.viewedMeEntityList = viewedMeEntityList;
	}

	public ViewedMeEntity getViewedMeEntity()
	{
		return viewedMeEntity;
	}

	public void setViewedMeEntity(ViewedMeEntity viewedMeEntity)
	{
		this.viewedMeEntity = viewedMeEntity;
	}

	public PaginationEntity getPaginationEntity()
	{
		return paginationEntity;
	}

	public void setPaginationEntity(PaginationEntity paginationEntity)
	{
		this.paginationEntity = paginationEntity;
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
