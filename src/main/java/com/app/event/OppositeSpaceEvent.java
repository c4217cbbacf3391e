/*
 * Event holding one int tag, set once and read through getTag.
 */
package com.app.event;

/** Flies the top card out: tag 1 right, 2 left. */
public class OppositeSpaceEvent {
	private int tag;

	public OppositeSpaceEvent(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}
}
