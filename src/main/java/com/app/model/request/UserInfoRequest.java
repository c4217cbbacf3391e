/*
 * User lookup request; all four fields are set once in the constructor and have no getters.
 */
package com.app.model.request;

/** Asks for a user's full data; the two numbers are named by position, the callers don't name them. */
public class UserInfoRequest {
	private String userId;
	/**
	 * MemberSpaceActivity passes 1 here and 0 for param3.
	 */
	private int param2;
	private int param3;
	private String from;

	public UserInfoRequest(String userId, int param2, int param3, String from) {
		this.userId = userId;
		this.param2 = param2;
		this.param3 = param3;
		this.from = from;
	}
}
