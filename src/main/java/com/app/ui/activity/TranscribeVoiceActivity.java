/*
 * Only sets its layout; everything it shows comes from activity_transcribe_voice.
 */
package com.app.ui.activity;

import android.os.Bundle;

import com.app.R;
import com.app.ui.YYBaseActivity;

/**
 * Voice introduction screen (extra "from" names the caller). Recording needs a microphone, which
 * this app does not drive: the screen only says so.
 */
public class TranscribeVoiceActivity extends YYBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transcribe_voice);
	}
}
