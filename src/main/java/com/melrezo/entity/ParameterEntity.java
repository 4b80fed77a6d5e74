/*
 * Carries one list of ethnicity strings; the getter returns the stored list itself, not a copy.
 */
package com.melrezo.entity;

import java.util.List;

public class ParameterEntity
{

	private List<String> ethnicityList;

	public List<String> getEthnicityList()
	{
		return ethnicityList;
	}

	public void setEthnicityList(List<String> ethnicityList)
	{
		this.ethnicityList = ethnicityList;
	}

}
