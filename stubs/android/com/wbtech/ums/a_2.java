package com.wbtech.ums;

import android.content.Context;

/**
 * Stand-in for the analytics SDK (outside code that can't be had), under the name the code calls.
 */
public class a_2 {

	public static void a(Context context, String event) {
		UmsAgent.a(context, event);
	}

	/** The last event recorded (the "from" source), null before any. */
	public static String a() {
		return UmsAgent.EVENTS.isEmpty() ? null : UmsAgent.EVENTS.get(UmsAgent.EVENTS.size() - 1);
	}
}
