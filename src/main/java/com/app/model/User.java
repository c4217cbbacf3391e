/*
 * Extends UserBase with sex, a photo list and the user's MatcherInfo, all read-only here.
 */
package com.app.model;

import java.util.List;

/** A full user: adds sex, photos and match criteria. */
public class User extends UserBase {
	/** 1 man, 0 woman. */
	private int sex;
	private List<Image> listImage;
	private MatcherInfo matcherInfo;

	public int getSex() {
		return sex;
	}

	public List<Image> getListImage() {
		return listImage;
	}

	public MatcherInfo getMatcherInfo() {
		return matcherInfo;
	}
}
