/*
 * Post record with time, text and images. previousDate is the one field set after loading, through
 * setPreviousDate.
 */
package com.app.model;

import java.util.ArrayList;

/** A timeline post: time "yyyy-MM-dd HH:mm:ss", HTML text, photos. */
public class Tweet {
	private String time;
	private String text;
	private ArrayList<Image> listImage;
	/** Set by the list: the time of the first post of this post's day. */
	private String previousDate;

	public String getTime() {
		return time;
	}

	public String getText() {
		return text;
	}

	public ArrayList<Image> getListImage() {
		return listImage;
	}

	public String getPreviousDate() {
		return previousDate;
	}

	public void setPreviousDate(String previousDate) {
		this.previousDate = previousDate;
	}
}
