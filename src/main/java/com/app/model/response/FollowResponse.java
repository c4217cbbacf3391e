/*
 * Same shape as the unfollow reply: an int success flag and a message, both read-only.
 */
package com.app.model.response;

/** Reply to a follow. */
public class FollowResponse {
	private int isSucceed;
	private String msg;

	public int getIsSucceed() {
		return isSucceed;
	}

	public String getMsg() {
		return msg;
	}
}
