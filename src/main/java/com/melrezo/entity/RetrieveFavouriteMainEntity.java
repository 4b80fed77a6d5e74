/*
 * Serializable result holder with a list of RetrieveFavouriteEntity, a single
 * RetrieveFavouriteEntity, paging data and an error code. Every field is null until set. The list
 * and the single entry are kept separately, with no link between them.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class RetrieveFavouriteMainEntity implements Serializable
{

	/**
	 * Changing this value breaks deserialization of instances serialized with the old one.
	 */
	private static final long		   serialVersionUID	= 9027277354839386558L;
	private List<RetrieveFavouriteEntity> retrieveFavouriteEntityList;
	
	private PaginationEntity	paginationEntity;
	/**
	 * Plain string; no allowed values are enforced here.
	 */
	private String errorCode;
	
	private RetrieveFavouriteEntity retrieveFavouriteEntity;

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	public List<RetrieveFavouriteEntity> getRetrieveFavouriteEntityList()
	{
		return retrieveFavouriteEntityList;
	}

	public void setRetrieveFavouriteEntityList(List<RetrieveFavouriteEntity> retrieveFavouriteEntityList)
	{
		this.retrieveFavouriteEntityList = retrieveFavouriteEntityList;
	}

	public PaginationEntity getPaginationEntity()
	{
		return paginationEntity;
	}

	public void setPaginationEntity(PaginationEntity paginationEntity)
	{
		this.paginationEntity = paginationEntity;
	}

	public RetrieveFavouriteEntity getRetrieveFavouriteEntity()
	{
		return retrieveFavouriteEntity;
	}

	public void setRetrieveFavouriteEntity(RetrieveFavouriteEntity retrieveFavouriteEntity)
	{
		this.retrieveFavouriteEntity = retrieveFavouriteEntity;
	}
	
	
}
