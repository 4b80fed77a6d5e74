/*
 * One video entry: a media URL to play and a thumbnail to show, both stored as given with no
 * checks.
 */
package com.melrezo.model;

public class MediaObject {
	private String media_url;
	private String thumbnail;

	public String getMedia_url() {
		return media_url;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
