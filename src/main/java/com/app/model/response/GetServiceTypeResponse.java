/*
 * Both flags are strings, so a check must compare text with "1"; an unset flag is null.
 */
package com.app.model.response;

/** Service-type flags, "1" or "0". */
public class GetServiceTypeResponse {
	private String isUserReadmsg;
	private String isUserBeans;

	public String getIsUserReadmsg() {
		return isUserReadmsg;
	}

	public String getIsUserBeans() {
		return isUserBeans;
	}
}
