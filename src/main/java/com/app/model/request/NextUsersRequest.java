/*
 * Request body holding a page index and a page size, serialized to JSON by RequestManager.
 */
package com.app.model.request;

/** Pages through the users one by one in the member space (pageIndex from 1). */
public class NextUsersRequest {
	private int pageIndex;
	private int pageSize;

	public NextUsersRequest(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
}
