/*
 * Message reply holding only an int success flag, 0 while unset.
 */
package com.app.model.response;

/** Reply to a message. */
public class SendMessageResponse {
	private int isSucceed;

	public int getIsSucceed() {
		return isSucceed;
	}
}
