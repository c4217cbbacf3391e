/*
 * Greeting reply with a success flag, a message and contact text; unset strings are null and the
 * unset flag is 0.
 */
package com.app.model.response;

/** Reply to a greeting; contactMsg (may be empty) is the user's contact text. */
public class SayHelloResponse {
	private int isSucceed;
	private String msg;
	private String contactMsg;

	public int getIsSucceed() {
		return isSucceed;
	}

	public String getMsg() {
		return msg;
	}

	public String getContactMsg() {
		return contactMsg;
	}
}
