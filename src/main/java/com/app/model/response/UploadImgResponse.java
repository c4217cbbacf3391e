/*
 * Holds the one stored Image, returned as held and null while unset.
 */
package com.app.model.response;

import com.app.model.Image;

/** Reply to an upload: the stored image. */
public class UploadImgResponse {
	private Image image;

	public Image getImage() {
		return image;
	}
}
