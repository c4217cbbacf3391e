/*
 * Holds one user id, set in the constructor, with no getter.
 */
package com.app.model.request;

/** Asks for a user's timeline posts. */
public class TweetListRequest {
	private String userId;

	public TweetListRequest(String userId) {
		this.userId = userId;
	}
}
