/*
 * Serializable result holder with a list of WinkEntity, a single WinkEntity, paging data and an
 * error code. The fields are set independently and start null.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class RetrieveWinkEntity implements Serializable
{

	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long	serialVersionUID = 891251354063035100L;
	private List<WinkEntity>	winkEntityList;
	private PaginationEntity	paginationEntity;
	private String				errorCode;

	/**
	 * Separate from winkEntityList; setting one does not affect the other.
	 */
	private WinkEntity			winkEntity;

	public List<WinkEntity> getWinkEntityList()
	{
		return winkEntityList;
	}

	public void setWinkEntityList(List<WinkEntity> winkEntityList)
	{
		this.winkEntityList = winkEntityList;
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

	public WinkEntity getWinkEntity()
	{
		return winkEntity;
	}

	public void setWinkEntity(WinkEntity winkEntity)
	{
		this.winkEntity = winkEntity;
	}

}
