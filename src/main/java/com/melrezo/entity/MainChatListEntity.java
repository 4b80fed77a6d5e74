/*
 * Serializable wrapper around a list of ChatListEntity; with no declared serialVersionUID, the JVM
 * derives one from the class shape.
 */
package com.melrezo.entity;

import java.io.Serializable;
import java.util.List;

public class MainChatListEntity implements Serializable
{

	private List<ChatListEntity> ChatListEntityList;

	public List<ChatListEntity> getChatListEntityList()
	{
		return ChatListEntityList;
	}

	public void setChatListEntityList(List<ChatListEntity> chatListEntityList)
	{
		ChatListEntityList = chatListEntityList;
	}

}
