/*
 * Pairs a file name with an s3 string; both are stored and returned unchanged, with no checks.
 */
package com.melrezo.entity;

public class SaveCroppedImageEntity
{

	private String fileName;
	private String s3;

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getS3()
	{
		return s3;
	}

	public void setS3(String s3)
	{
		this.s3 = s3;
	}

}
