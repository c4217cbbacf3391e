/*
 * Request body with a single userId field, sent as JSON by Gson.
 */
package com.app.model.request;

/** Asks a user (userId) for more photos. */
public class AskForPhotosRequest {
	private String userId;

	public AskForPhotosRequest(String userId) {
		this.userId = userId;
	}
}
