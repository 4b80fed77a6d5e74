/*
 * Serializable reply with a currentVersion string and an enableMobileSignUp flag. The flag is
 * primitive and defaults to false; the version defaults to null.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class TestConnectionEntity implements Serializable
{

	private static final long	serialVersionUID	= -6695425626301423849L;

	private String	currentVersion;
	private boolean enableMobileSignUp;
	
	public String getCurrentVersion()
	{
		return currentVersion;
	}
	public void setCurrentVersion(String currentVersion)
	{
		this.currentVersion = currentVersion;
	}
	public boolean isEnableMobileSignUp()
	{
		return enableMobileSignUp;
	}
	public void setEnableMobileSignUp(boolean enableMobileSignUp)
	{
		this.enableMobileSignUp = enableMobileSignUp;
	}
	
}
