/*
 * Event holding only a success flag, set by its constructor.
 */
package com.app.event;

/** Posted after the own avatar was uploaded. */
public class UploadUserImageEvent {
	private boolean success;

	public UploadUserImageEvent(boolean success) {
		this.success = success;
	}
}
