/*
 * Holds one boxed Long, dateSaved, which is null until set.
 */
package com.melrezo.entity;

public class StorageEntity
{

	private Long dateSaved;

	public Long getDateSaved()
	{
		return dateSaved;
	}

	public void setDateSaved(Long dateSaved)
	{
		this.dateSaved = dateSaved;
	}

}
