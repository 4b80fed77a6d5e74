/*
 * Serializable result holder with a list of MailEntity, a single MailEntity, paging data and an
 * error code. All fields are null until set and independent of each other.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class RetrieveMailEntity implements Serializable
{

	/**
	 * Changing this value breaks deserialization of previously serialized instances;
	 * RetrieveSentMailEntity declares the same number.
	 */
	private static final long	serialVersionUID	= 2360312483848802949L;
	private List<MailEntity>	mailEntityList;
	private PaginationEntity	paginationEntity;
	private String				errorCode;

	private MailEntity			mailEntity;

	public List<MailEntity> getMailEntityList()
	{
		return mailEntityList;
	}

	public void setMailEntityList(List<MailEntity> mailEntityList)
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

	public MailEntity getMailEntity()
	{
		return mailEntity;
	}

	public void setMailEntity(MailEntity mailEntity)
	{
		this.mailEntity = mailEntity;
	}

}
