/*
 * App-wide config reply that HomeActivity stores in the application through setConfigInfo;
 * UserVideoHolder and ToastUtil later read its pay and reply configs from there and treat a
 * missing config as null.
 */
package com.app.model.response;

import com.app.model.PayUrlCfg;
import com.app.model.ReplyCfg;
import com.app.model.SeniorMemberCfg;
import com.app.model.User;

/** The app's config and the signed-in user; homeStyle 1 = waterfall. */
public class GetConfigInfoResponse {
	private PayUrlCfg payUrlCfg;
	private ReplyCfg replyCfg;
	private SeniorMemberCfg seniorMemberCfg;
	/**
	 * Any value other than 1, including an unset 0, is not the waterfall style.
	 */
	private int homeStyle;
	private int uploadVoiceFlag;
	private int serviceTypeFlag;
	private User user;

	public PayUrlCfg getPayUrlCfg() {
		return payUrlCfg;
	}

	public ReplyCfg getReplyCfg() {
		return replyCfg;
	}

	public SeniorMemberCfg getSeniorMemberCfg() {
		return seniorMemberCfg;
	}

	public int getHomeStyle() {
		return homeStyle;
	}

	public int getUploadVoiceFlag() {
		return uploadVoiceFlag;
	}

	public int getServiceTypeFlag() {
		return serviceTypeFlag;
	}

	public User getUser() {
		return user;
	}
}
