/*
 * Event carrying whether the match criteria changed and the chosen labels; labelList is kept as
 * the same list passed in, not copied.
 */
package com.app.event;

import java.util.List;

/** The match criteria changed; when isChange, labelList holds the labels chosen. */
public class ChangeMatcherEvent {
	private boolean isChange;
	private List<String> labelList;

	public ChangeMatcherEvent(boolean isChange, List<String> labelList) {
		this.isChange = isChange;
		this.labelList = labelList;
	}

	public boolean getIsChange() {
		return isChange;
	}

	public List<String> getLabelList() {
		return labelList;
	}
}
