/*
 * Plain holder for one GPS match: username, age, distance in kilometres and most recent date, all
 * kept as strings, plus a Bitmap. Getters return exactly what the setters stored, null until set,
 * with no parsing or checks.
 */
package com.melrezo.json;

import android.graphics.Bitmap;

public class RetrieveGpsMatchesEntity {
	private String username;
	private String age;
	private String distanceKm;
	private String mostRecentDate;
	/**
	 * Holds a decoded Bitmap, so each object carries the image's memory with it.
	 */
	private Bitmap bitmap;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDistanceKm() {
		return distanceKm;
	}

	public void setDistanceKm(String distanceKm) {
		this.distanceKm = distanceKm;
	}

	public String getMostRecentDate() {
		return mostRecentDate;
	}

	public void setMostRecentDate(String mostRecentDate) {
		this.mostRecentDate = mostRecentDate;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
