/*
 * Sets one line of text: it names the passed user being called by nickname, or shows a matching
 * message when no user was passed.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.R;
import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;

/**
 * Voice call screen. The call service is not part of this app: the screen only names whom it calls
 * (extra "userBase") or, without a user, that it is matching one.
 */
public class PhoneMatchActivity extends YYBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_match);
		// null when no "userBase" extra was sent, which picks the matching text; UserActionUtil
		// sends one for action 15.
		UserBase user = (UserBase) getIntent().getSerializableExtra("userBase");
		((TextView) findViewById(R.id.phone_match_text)).setText(
				user != null ? "正在呼叫 " + user.getNickName() + "..." : "正在为你匹配...");
	}
}
