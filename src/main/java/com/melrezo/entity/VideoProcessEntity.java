/*
 * Single-field holder for a name string, stored as given.
 */
package com.melrezo.entity;

public class VideoProcessEntity
{

	private String name;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
