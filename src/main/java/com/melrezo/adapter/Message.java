/*
 * Holds one chat bubble's text, author data and display state. The text and MemberData are fixed
 * at construction; ownership, id, uuid, status, date, sender image and source Uri are set later
 * through setters. equals and hashCode follow the id once it is set.
 */
package com.melrezo.adapter;

import android.net.Uri;

/**
 * A chat bubble. Bubbles loaded from the server are equal when their message ids are equal,
 * so MessageAdapter.addToTop skips one already shown; a bubble without an id equals only itself.
 */
public class Message {
	private final String text;
	private final MemberData memberData;
	/**
	 * Mutable, so the side a bubble is drawn on can change after it is built.
	 */
	private boolean belongsToCurrentUser;
	/**
	 * Null until setId; while null, equality falls back to identity.
	 */
	private Long id;
	private String uuid;
	private String status;
	private String dateReceived;
	private String senderImage;
	private String receiverImage;
	/**
	 * Optional content Uri held with the bubble.
	 */
	private Uri sourceUri;

	public Message(String text, MemberData memberData, boolean belongsToCurrentUser) {
		this.text = text;
		this.memberData = memberData;
		this.belongsToCurrentUser = belongsToCurrentUser;
	}

	public String getText() {
		return text;
	}

	public MemberData getMemberData() {
		return memberData;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getReceiverImage() {
		return receiverImage;
	}

	public boolean isBelongsToCurrentUser() {
		return belongsToCurrentUser;
	}

	public void setBelongsToCurrentUser(boolean belongsToCurrentUser) {
		this.belongsToCurrentUser = belongsToCurrentUser;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDateReceived() {
		return dateReceived;
	}

	public void setDateReceived(String dateReceived) {
		this.dateReceived = dateReceived;
	}

	public String getSenderImage() {
		return senderImage;
	}

	public void setSenderImage(String senderImage) {
		this.senderImage = senderImage;
	}

	public Uri getSourceUri() {
		return sourceUri;
	}

	public void setSourceUri(Uri sourceUri) {
		this.sourceUri = sourceUri;
	}

	@Override
	public boolean equals(Object o) {
		// Example: two bubbles with id 42 are equal even if their text differs; two bubbles with
		// null ids are equal only when they are the same object.
		return this == o || (id != null && o instanceof Message && id.equals(((Message) o).id));
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, and an id-less bubble uses its identity
		// hash.
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}

}
