/*
 * Holder of three strings, the announcement text, the event text and the event pay URL, exposed
 * through getters only.
 */
package com.app.model;

/** The announcement card shown first in the search results; text and eventText are HTML. */
public class RecommendAnnouncement {
	private String text;
	private String eventText;
	private String eventPayUrl;

	public String getText() {
		return text;
	}

	public String getEventText() {
		return eventText;
	}

	public String getEventPayUrl() {
		return eventPayUrl;
	}
}
