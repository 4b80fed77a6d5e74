package com.melrezo.json;

import com.melrezo.entity.PaginationEntity;

import java.util.List;

/**
 * Carries a list of RetrieveGpsMatchesEntity items next to a single such item, a page count, a
 * PaginationEntity, an error code and a city string, each behind a plain getter and setter with no
 * validation. It does not implement Serializable.
 */
public class RetrieveGpsMatchesMainEntity {
	/**
	 * This is a boxed Integer, so it is null until set rather than zero, and unboxing it while
	 * null throws a NullPointerException.
	 */
	private Integer pageCount;
	/**
	 * The setter keeps the caller's list reference as given, so later changes to that list show
	 * through the getter.
	 */
	private List<RetrieveGpsMatchesEntity> retrieveGpsMatchesEntityList;
	private String errorCode;
	/**
	 * Kept apart from the list, so setting one does not touch the other.
	 */
	private RetrieveGpsMatchesEntity retrieveGpsMatchesEntity;
	private PaginationEntity paginationEntity;
	private String currentCity;

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public List<RetrieveGpsMatchesEntity> getRetrieveGpsMatchesEntityList() {
		return retrieveGpsMatchesEntityList;
	}

	public void setRetrieveGpsMatchesEntityList(
			List<RetrieveGpsMatchesEntity> retrieveGpsMatchesEntityList) {
		this.retrieveGpsMatchesEntityList = retrieveGpsMatchesEntityList;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public RetrieveGpsMatchesEntity getRetrieveGpsMatchesEntity() {
		return retrieveGpsMatchesEntity;
	}

	public void setRetrieveGpsMatchesEntity(
			RetrieveGpsMatchesEntity retrieveGpsMatchesEntity) {
		this.retrieveGpsMatchesEntity = retrieveGpsMatchesEntity;
	}

	public PaginationEntity getPaginationEntity() {
		return paginationEntity;
	}

	public void setPaginationEntity(PaginationEntity paginationEntity) {
		this.paginationEntity = paginationEntity;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	
	
	
}
