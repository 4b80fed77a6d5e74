/*
 * Serializable request carrying one string, webservicesKey, with plain accessors and no
 * validation.
 */
package com.melrezo.entity;

import java.io.Serializable;

public class TestConnectionRequestEntity implements Serializable
{

	
	private static final long	serialVersionUID	= 8833278880343079071L;
	
	private String webservicesKey;

	public String getWebservicesKey()
	{
		return webservicesKey;
	}

	public void setWebservicesKey(String webservicesKey)
	{
		this.webservicesKey = webservicesKey;
	}
}
