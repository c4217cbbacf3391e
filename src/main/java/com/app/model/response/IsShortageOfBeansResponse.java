/*
 * One int flag; any value but 1, including unset 0, reads as enough beans.
 */
package com.app.model.response;

/** isShortageOfBeans 1 = not enough beans. */
public class IsShortageOfBeansResponse {
	private int isShortageOfBeans;

	public int getIsShortageOfBeans() {
		return isShortageOfBeans;
	}
}
