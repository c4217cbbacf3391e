/*
 * Read-only photo-request reply; an unset int reads as 0, which is neither a sent request nor the
 * avatar error.
 */
package com.app.model.response;

/** Reply to asking for photos: isSucceed 1 = sent; errType 1 = own avatar missing or under review. */
public class AskForPhotosResponse {
	private int isSucceed;
	private int errType;
	private String msg;

	public int getIsSucceed() {
		return isSucceed;
	}

	public int getErrType() {
		return errType;
	}

	public String getMsg() {
		return msg;
	}
}
