/*
 * Pairs a sender and a receiver string; no check stops both from naming the same member.
 */
package com.melrezo.entity;

public class WinkAtUserEntity
{

	private String sender;
	private String receiver;

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public String getReceiver()
	{
		return receiver;
	}

	public void setReceiver(String receiver)
	{
		this.receiver = receiver;
	}

}
