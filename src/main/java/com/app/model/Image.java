/*
 * Serializable photo record with full and thumbnail URLs and an isMain code. The URLs can be
 * changed, but isMain can only be read.
 */
package com.app.model;

import java.io.Serializable;

/** A photo: full image and thumbnail URLs. isMain 10 = avatar under review. */
public class Image implements Serializable {
	private String imageUrl;
	private String thumbnailUrl;
	private int isMain;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public int getIsMain() {
		return isMain;
	}
}
