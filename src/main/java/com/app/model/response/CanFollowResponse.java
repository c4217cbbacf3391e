/*
 * Read-only reply with an int success flag and a message; unset, the flag reads 0.
 */
package com.app.model.response;

/** Reply to an unfollow. */
public class CanFollowResponse {
	private int isSucceed;
	private String msg;

	public int getIsSucceed() {
		return isSucceed;
	}

	public String getMsg() {
		return msg;
	}
}
