/*
 * Holds the post list as is; HerParticipateActivity skips it when null.
 */
package com.app.model.response;

import com.app.model.Tweet;

import java.util.ArrayList;

/** A user's timeline posts, newest first. */
public class TweetListResponse {
	private ArrayList<Tweet> listTweet;

	public ArrayList<Tweet> getListTweet() {
		return listTweet;
	}
}
