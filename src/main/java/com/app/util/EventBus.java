/*
 * One bus, built eagerly; this getDefault hides the parent's, so greenrobot's own default is a
 * different bus.
 */
package com.app.util;

/**
 * The app's one event bus; subscribers declare public void onEventMainThread(X).
 */
public class EventBus extends de.greenrobot.event.EventBus {

	private static final EventBus instance = new EventBus();

	public static EventBus getDefault() {
		return instance;
	}
}
