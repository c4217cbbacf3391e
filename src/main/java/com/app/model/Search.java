/*
 * One result entry. type selects which fields matter: userBase with its labels and online status
 * for a user card, or recommendAnnouncement otherwise. type and the announcement have setters, so
 * a caller can build an announcement entry itself.
 */
package com.app.model;

import java.util.List;

/** One search result: a user card (type 0) or an announcement card (any other type). */
public class Search {
	private int type;
	private UserBase userBase;
	private List<String> listLabel;
	private String onlineStatus;
	private RecommendAnnouncement recommendAnnouncement;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public UserBase getUserBase() {
		return userBase;
	}

	public List<String> getListLabel() {
		return listLabel;
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}

	public RecommendAnnouncement getRecommendAnnouncement() {
		return recommendAnnouncement;
	}

	public void setRecommendAnnouncement(RecommendAnnouncement recommendAnnouncement) {
		this.recommendAnnouncement = recommendAnnouncement;
	}
}
