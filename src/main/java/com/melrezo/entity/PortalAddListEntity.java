/*
 * Serializable wrapper holding a list of HomePageAdEntity; the list is null until set and is
 * stored and returned by reference.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class PortalAddListEntity implements Serializable
{

	private static final long	  serialVersionUID	= 4089788338973688861L;
	private List<HomePageAdEntity> portalAddList;

	public List<HomePageAdEntity> getPortalAddList()
	{
		return portalAddList;
	}

	public void setPortalAddList(List<HomePageAdEntity> portalAddList)
	{
		this.portalAddList = portalAddList;
	}

}
