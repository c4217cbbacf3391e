/*
 * Request body with a single serviceId field, sent as JSON by Gson.
 */
package com.app.model.request;

/** Pays for a service without a password. */
public class GoNoPasswordPayRequest {
	private String serviceId;

	public GoNoPasswordPayRequest(String serviceId) {
		this.serviceId = serviceId;
	}
}
