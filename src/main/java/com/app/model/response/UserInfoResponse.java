/*
 * Holds one User; MemberSpaceActivity ignores a reply whose user is null.
 */
package com.app.model.response;

import com.app.model.User;

/** A user's full data. */
public class UserInfoResponse {
	private User user;

	public User getUser() {
		return user;
	}
}
