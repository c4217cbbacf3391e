/*
 * Serializable user record for cards and lists: identity, profile fields, image and status codes.
 * Most fields are read-only. image, isFollow, isSayHello and itemPosition have setters, so a user
 * can be updated after following, greeting or an avatar change, and can record where it was opened
 * from.
 */
package com.app.model;

import java.io.Serializable;

/** A user as shown on cards and lists. */
public class UserBase implements Serializable {
	private String id;
	private String nickName;
	private int age;
	/**
	 * Height is kept as text, not as a number.
	 */
	private String height;
	private Area area;
	private Image image;
	/** 1 = mobile verified. */
	private int isVerifyMobile;
	/** 1 = followed by me. */
	private int isFollow;
	/**
	 * A boolean, unlike the int status flags around it.
	 */
	private boolean isSayHello;
	/** 2 idle, 3 online, 0 offline. */
	private int videoOnLine;
	/** 1 = has video / voice. */
	private int showVideo;
	private int showVoice;
	/** The list position the user was opened from. */
	private int itemPosition;

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public int getAge() {
		return age;
	}

	public String getHeight() {
		return height;
	}

	public Area getArea() {
		return area;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getIsVerifyMobile() {
		return isVerifyMobile;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public boolean isSayHello() {
		return isSayHello;
	}

	public void setSayHello(boolean isSayHello) {
		this.isSayHello = isSayHello;
	}

	public int getVideoOnLine() {
		return videoOnLine;
	}

	public int getShowVideo() {
		return showVideo;
	}

	public int getShowVoice() {
		return showVoice;
	}

	public int getItemPosition() {
		return itemPosition;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}
}
