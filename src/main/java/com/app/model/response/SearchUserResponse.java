/*
 * Search page: a list of results, an optional announcement and a button mode, each returned as
 * held and null or 0 while unset.
 */
package com.app.model.response;

import com.app.model.RecommendAnnouncement;
import com.app.model.Search;

import java.util.ArrayList;

/** One page of search results; btnType 1 = follow and greet, 2 = adds the SMS greeting. */
public class SearchUserResponse {
	private ArrayList<Search> listSearch;
	private RecommendAnnouncement recommendAnnouncement;
	/**
	 * 0, the unset value, matches neither mode listed above.
	 */
	private int btnType;

	public ArrayList<Search> getListSearch() {
		return listSearch;
	}

	public RecommendAnnouncement getRecommendAnnouncement() {
		return recommendAnnouncement;
	}

	public int getBtnType() {
		return btnType;
	}
}
