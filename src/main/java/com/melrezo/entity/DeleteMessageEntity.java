/*
 * Holds one file name string.
 */
package com.melrezo.entity;

public class DeleteMessageEntity
{

	private String fileName;

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

}
