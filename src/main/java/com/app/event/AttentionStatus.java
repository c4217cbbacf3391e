/*
 * Event carrying a user id and whether that user is now followed; both values are fixed in the
 * constructor.
 */
package com.app.event;

/** Posted after a follow (status true) or an unfollow (false) of a user. */
public class AttentionStatus {
	private String userId;
	private boolean status;

	public AttentionStatus(String userId, boolean status) {
		this.userId = userId;
		this.status = status;
	}

	public String getUserID() {
		return userId;
	}

	public boolean isStatus() {
		return status;
	}
}
