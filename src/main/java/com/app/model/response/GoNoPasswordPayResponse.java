/*
 * Wraps one NoPasswordStatus for the payment result; the getter returns null while it is unset.
 */
package com.app.model.response;

import com.app.model.NoPasswordStatus;

/** Reply to a no-password payment. */
public class GoNoPasswordPayResponse {
	private NoPasswordStatus noPasswordStatus;

	public NoPasswordStatus getNoPasswordStatus() {
		return noPasswordStatus;
	}
}
