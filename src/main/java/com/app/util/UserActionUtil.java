/*
 * Turns an action code into a screen; only the voice call opens anything.
 */
package com.app.util;

import android.content.Intent;

import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.PhoneMatchActivity;

/**
 * Actions on a user started from a list or a space.
 */
public class UserActionUtil {

	/**
	 * 15 = voice call: opens the call screen for the user. Other actions are not used.
	 */
	public static void performAction(int action, UserBase user, YYBaseActivity activity) {
		if (action == 15) {
			Intent intent = new Intent(activity, PhoneMatchActivity.class);
			// "userBase" is the extra key PhoneMatchActivity reads; without it that screen shows
			// its matching text.
			intent.putExtra("userBase", user);
			activity.startActivity(intent);
		}
	}
}
