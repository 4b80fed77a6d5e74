/*
 * Holds a result flag plus a version number.
 */
package com.melrezo.entity;

public class TestWebSiteEntity
{

	/**
	 * Primitive, so false until set.
	 */
	private boolean result;
	/**
	 * Boxed, so null until set; unboxing that null throws NullPointerException.
	 */
	private Integer currentVersion;

	public boolean isResult()
	{
		return result;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public Integer getCurrentVersion()
	{
		return currentVersion;
	}

	public void setCurrentVersion(Integer currentVersion)
	{
		this.currentVersion = currentVersion;
	}

}
