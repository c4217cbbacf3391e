/*
 * One page of users as a list; the getter returns it as held, null while unset.
 */
package com.app.model.response;

import com.app.model.User;

import java.util.List;

/** The next page of users. */
public class NextUsersResponse {
	private List<User> listUser;

	public List<User> getListUser() {
		return listUser;
	}
}
