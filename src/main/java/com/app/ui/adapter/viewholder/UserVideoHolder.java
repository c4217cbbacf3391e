/*
 * Static helper that opens the pay web page taken from the application's config, adding the
 * caller's from value as a query parameter.
 */
package com.app.ui.adapter.viewholder;

import com.app.YYApplication;
import com.app.model.PayUrlCfg;
import com.app.model.response.GetConfigInfoResponse;
import com.app.ui.YYBaseActivity;

/**
 * Only the one-yuan pay entry of the video holder is used.
 */
public class UserVideoHolder {

	/**
	 * Opens the senior-member pay page, telling it where the user came from. Without the config
	 * nothing happens, as on the other pay paths.
	 */
	public static void showOneyuanPay(String from, YYBaseActivity activity) {
		GetConfigInfoResponse config = YYApplication.getInstance().getConfigInfo();
		PayUrlCfg payUrlCfg = config != null ? config.getPayUrlCfg() : null;
		if (payUrlCfg != null) {
			// Example: from "space" gives the configured url followed by "?from=space", shown
			// under the title 高级会员.
			activity.showWebViewActivity(payUrlCfg.getServiceApplyModeUrl() + "?from=" + from, "高级会员");
		}
	}
}
