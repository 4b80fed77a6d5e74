/*
 * Holds references to one profile row's views (title, age, location, sex, country, online status,
 * gall_pic image and viewProfileVi layout) behind plain getters and setters. It does no view
 * lookup or binding itself, so each getter returns null until the matching setter has been called
 * by whoever fills the holder.
 */
package com.melrezo.utilility;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

public class PortalAdapterViewHolder implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the version check in Java serialization stable when members
	 * change, instead of relying on a computed default.
	 */
	private static final long serialVersionUID = -5833260619130813519L;
	private TextView title, age, location, sexTextView, country; 
	 private ImageView gall_pic;
	 private RelativeLayout viewProfileVi;
	 private TextView onlineStatus;
	public TextView getTitle() {
		return title;
	}
	public void setTitle(TextView title) {
		this.title = title;
	}
	public TextView getAge() {
		return age;
	}
	public void setAge(TextView age) {
		this.age = age;
	}
	public TextView getLocation() {
		return location;
	}
	public void setLocation(TextView location) {
		this.location = location;
	}
	public ImageView getGall_pic() {
		return gall_pic;
	}
	public void setGall_pic(ImageView gall_pic) {
		this.gall_pic = gall_pic;
	}
	public TextView getSexTextView() {
		return sexTextView;
	}
	public void setSexTextView(TextView sexTextView) {
		this.sexTextView = sexTextView;
	}
	public RelativeLayout getViewProfileVi() {
		return viewProfileVi;
	}
	public void setViewProfileVi(RelativeLayout viewProfileVi) {
		this.viewProfileVi = viewProfileVi;
	}
	public TextView getCountry() {
		return country;
	}
	public void setCountry(TextView country) {
		this.country = country;
	}
	public TextView getOnlineStatus() {
		return onlineStatus;
	}
	public void setOnlineStatus(TextView onlineStatus) {
		this.onlineStatus = onlineStatus;
	} 
	
	

}
