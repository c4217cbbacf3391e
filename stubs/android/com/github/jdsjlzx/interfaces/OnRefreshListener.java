// Stand-in for the outside LRecyclerView library (com.github.jdsjlzx), which the registry does not offer: only what the app calls.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
	void onRefresh();
}
