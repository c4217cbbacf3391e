/*
 * Wrapper around one UserBase, read through getUserBase.
 */
package com.app.model;

/** One entry of the voice/video chat list. */
public class VideoGirlUser {
	private UserBase userBase;

	public UserBase getUserBase() {
		return userBase;
	}
}
