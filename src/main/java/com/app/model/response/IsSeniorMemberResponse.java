/*
 * One int flag; any other value, including unset 0, means not senior.
 */
package com.app.model.response;

/** isSucceed 1 = senior member. */
public class IsSeniorMemberResponse {
	private int isSucceed;

	public int getIsSucceed() {
		return isSucceed;
	}
}
