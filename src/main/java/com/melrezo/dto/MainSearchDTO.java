/*
 * Carries one page of search results: a list of cards, a pagination holder and a separate single
 * card. It is serializable, and all three fields start null until their setters run.
 */
package com.melrezo.dto;

import com.melrezo.entity.PaginationEntity;

import java.io.Serializable;
import java.util.List;

public class MainSearchDTO implements Serializable
{

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long	serialVersionUID	= 6896063589593520478L;
	private List<SearchCardDTO>		  searchCardDTOList;
	private PaginationEntity	paginationEntity;
	private SearchCardDTO searchCardDTO;

	public List<SearchCardDTO> getSearchCardDTOList()
	{
		return searchCardDTOList;
	}

	public void setSearchCardDTOList(List<SearchCardDTO> searchCardDTOList)
	{
		this.searchCardDTOList = searchCardDTOList;
	}

	public PaginationEntity getPaginationEntity()
	{
		return paginationEntity;
	}

	public void setPaginationEntity(PaginationEntity paginationEntity)
	{
		this.paginationEntity = paginationEntity;
	}

	public SearchCardDTO getSearchCardDTO()
	{
		return searchCardDTO;
	}

	public void setSearchCardDTO(SearchCardDTO searchCardDTO)
	{
		this.searchCardDTO = searchCardDTO;
	}

	
	

}
