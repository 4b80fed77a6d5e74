/*
 * Serializable result holder with a list of matches, a single MyMatchEntity, paging data and an
 * error code. The list and the single entry are separate fields, so setting one leaves the other
 * untouched.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class MyMatchMainEntity implements Serializable
{

	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long	serialVersionUID	= -5816014992238502518L;
	private List<MyMatchEntity> myMatchEntityList;
	private PaginationEntity	paginationEntity;
	private String errorCode;
	
	 private MyMatchEntity myMatchEntity;

	public List<MyMatchEntity> getMyMatchEntityList()
	{
		return myMatchEntityList;
	}

	public void setMyMatchEntityList(List<MyMatchEntity> myMatchEntityList)
	{
		this.myMatchEntityList = myMatchEntityList;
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

	public MyMatchEntity getMyMatchEntity()
	{
		return myMatchEntity;
	}

	public void setMyMatchEntity(MyMatchEntity myMatchEntity)
	{
		this.myMatchEntity = myMatchEntity;
	}



	


	
	

}
