/*
 * Event with a single flag, fixed at construction and read through isClose.
 */
package com.app.event;

/** Asks the screens to close the head menu when close is true. */
public class NearbyMenuClose {
	private boolean close;

	public NearbyMenuClose(boolean close) {
		this.close = close;
	}

	public boolean isClose() {
		return close;
	}
}
