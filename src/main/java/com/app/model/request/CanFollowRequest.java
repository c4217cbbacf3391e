/*
 * Request body with a single userId field, sent as JSON by Gson.
 */
package com.app.model.request;

/** Unfollows a user (userId). */
public class CanFollowRequest {
	private String userId;

	public CanFollowRequest(String userId) {
		this.userId = userId;
	}
}
