/*
 * Holds one list of users; the getter returns that same list, or null while unset.
 */
package com.app.model.response;

import com.app.model.VideoGirlUser;

import java.util.ArrayList;

/** The users with voice or video. */
public class GetVideoGirlUserResponse {
	private ArrayList<VideoGirlUser> listUser;

	public ArrayList<VideoGirlUser> getListUser() {
		return listUser;
	}
}
