/*
 * Serializable result holder for SentMailEntity values: a list, a single entry, paging data, and
 * both an error code and an error message. Each field is independent and null until set.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class RetrieveSentMailEntity implements Serializable
{

	private static final long	   serialVersionUID	= 2360312483848802949L;
	/**
	 * Named mailEntityList, with accessors to match, though it holds SentMailEntity items.
	 */
	private List<SentMailEntity>	mailEntityList;
	private PaginationEntity	paginationEntity;
	private String				errorCode;
	
	/**
	 * Unlike RetrieveMailEntity, this class carries a message text beside the code.
	 */
	private String errorMessage;

	private SentMailEntity		sentMailEntity;

	public List<SentMailEntity> getMailEntityList()
	{
		return mailEntityList;
	}

	public void setMailEntityList(List<SentMailEntity> mailEntityList)
	{
		this.mailEntityList = mailEntityList;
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

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public SentMailEntity getSentMailEntity()
	{
		return sentMailEntity;
	}

	public void setSentMailEntity(SentMailEntity sentMailEntity)
	{
		this.sentMailEntity = sentMailEntity;
	}

}
