package com.wbtech.ums;

/**
 * Stand-in for the analytics SDK (outside code that can't be had), under the name the code calls.
 */
public class a_2 {

	/** The last event recorded (the "from" source), null before any. */
	public static String a() {
		return UmsAgent.EVENTS.isEmpty() ? null : UmsAgent.EVENTS.get(UmsAgent.EVENTS.size() - 1);
	}
}
