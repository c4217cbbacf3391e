/*
 * Search request body. matcherInfo and labelList are sent as given, and null values are left out
 * of the JSON under Gson's default settings.
 */
package com.app.model.request;

import com.app.model.MatcherInfo;

import java.util.List;

/** Searches users by match criteria and labels (null = any), one page at a time (pageNum from 1). */
public class SearchUserRequest {
	private MatcherInfo matcherInfo;
	private int pageNum;
	private int pageSize;
	private List<String> labelList;

	public SearchUserRequest(MatcherInfo matcherInfo, int pageNum, int pageSize, List<String> labelList) {
		// Stored by reference, so changes to the criteria made before sending appear in the body.
		this.matcherInfo = matcherInfo;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.labelList = labelList;
	}
}
