package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK (outside code that can't be had): events are kept in memory
 * and logged.
 */
public class UmsAgent {

	/** Event names in the order recorded. */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void onEvent(Context context, String event) {
		onEvent(context, event, null);
	}

	public static void onEvent(Context context, String event, String value) {
		EVENTS.add(event);
		Log.d("UmsAgent", value == null ? event : event + " " + value);
	}
}
