/*
 * Event carrying whether the greeting was sent, the greeted user's id and a list position, all
 * fixed at construction.
 */
package com.app.event;

/** Posted after greeting a user; position is the list position the user was opened from. */
public class SayHelloEvent {
	private boolean isSayHello;
	private String userId;
	private int position;

	public SayHelloEvent(boolean isSayHello, String userId, int position) {
		this.isSayHello = isSayHello;
		this.userId = userId;
		this.position = position;
	}

	public boolean isSayHello() {
		return isSayHello;
	}

	public String getUserId() {
		return userId;
	}

	public int getPosition() {
		return position;
	}
}
