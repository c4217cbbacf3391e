/*
 * Small static helpers over the application instance: short toasts, dp conversion, and reads of
 * the current user and the server config.
 */
package com.app.util;

import android.widget.Toast;

import com.app.YYApplication;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.response.GetConfigInfoResponse;
import com.yy.util.DensityUtils;

public class ToastUtil {

	public static void showToast(String msg) {
		// The application context lets any code show a toast without an activity at hand.
		Toast.makeText(YYApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(String msg) {
		showToast(msg);
	}

	public static int dip2px(float dp) {
		return DensityUtils.dip2px(dp);
	}

	/** Whether the signed-in user is a man. */
	public static boolean isMale() {
		User user = YYApplication.getInstance().getCurrentUser();
		// No signed-in user counts as not male; only sex 1 does.
		return user != null && user.getSex() == 1;
	}

	/** The reply config from the server's config, null before it arrived. */
	public static ReplyCfg getReplyCfg() {
		GetConfigInfoResponse config = YYApplication.getInstance().getConfigInfo();
		return config == null ? null : config.getReplyCfg();
	}
}
