/*
 * Serializable pairing of a SearchEntity with a PaginationEntity; both start null and are set
 * independently.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class SearchMainEntity implements Serializable
{

	/**
	 * Changing this value breaks deserialization of existing serialized instances.
	 */
	private static final long	serialVersionUID	= -6155207887279236433L;

	private SearchEntity		searchEntity;
	private PaginationEntity	paginationEntity;

	public SearchEntity getSearchEntity()
	{
		return searchEntity;
	}

	public void setSearchEntity(SearchEntity searchEntity)
	{
		this.searchEntity = searchEntity;
	}

	public PaginationEntity getPaginationEntity()
	{
		return paginationEntity;
	}

	public void setPaginationEntity(PaginationEntity paginationEntity)
	{
		this.paginationEntity = paginationEntity;
	}

}
