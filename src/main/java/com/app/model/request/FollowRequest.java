/*
 * Request body with a single userId field, sent as JSON by Gson.
 */
package com.app.model.request;

/** Follows a user (userId). */
public class FollowRequest {
	private String userId;

	public FollowRequest(String userId) {
		this.userId = userId;
	}
}
