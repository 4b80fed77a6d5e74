package com.melrezo.entity;

/**
 * s3Array is stored and returned by reference. Changes to the array show through every holder of
 * it.
 */
public class StoredImageEntity
{

	private String[] s3Array;
	private String userId;

	/**
	 * @return the s3Array
	 */
	public String[] getS3Array()
	{
		return s3Array;
	}

	/**
	 * @param s3Array
	 *            the s3Array to set
	 */
	public void setS3Array(String[] s3Array)
	{
		this.s3Array = s3Array;
	}

	/**
	 * @return the userId
	 */
	public String getUserId()
	{
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId)
	{
		this.userId = userId;
	}

}
