/*
 * Holder of a single flag string, read through getFlag.
 */
package com.app.model;

/** Result of a no-password payment; flag "1" or "2" = paid. */
public class NoPasswordStatus {
	private String flag;

	public String getFlag() {
		return flag;
	}
}
