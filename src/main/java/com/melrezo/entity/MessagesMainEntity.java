/*
 * Holds a message list together with the logged-in user and the chat peer it goes with; it is not
 * Serializable.
 */
package com.melrezo.entity;

import java.util.List;

public class MessagesMainEntity
{

	private String loggedInUser;
	private String chatPeer;
	/**
	 * The setter stores and the getter returns this same list reference, so changes made through
	 * either side are shared.
	 */
	private List<Message> messages;

	public String getLoggedInUser()
	{
		return loggedInUser;
	}

	public void setLoggedInUser(String loggedInUser)
	{
		this.loggedInUser = loggedInUser;
	}

	public String getChatPeer()
	{
		return chatPeer;
	}

	public void setChatPeer(String chatPeer)
	{
		this.chatPeer = chatPeer;
	}

	public List<Message> getMessages()
	{
		return messages;
	}

	public void setMessages(List<Message> messages)
	{
		this.messages = messages;
	}

}
