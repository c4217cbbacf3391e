/*
 * Holder of an int flag and a voice URL, exposed through getters only.
 */
package com.app.model;

/** Reply settings: whether to ask for a voice after an avatar upload, and the voice set. */
public class ReplyCfg {
	private int noImgUploadVoice;
	private String voiceUrl;

	public int getNoImgUploadVoice() {
		return noImgUploadVoice;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}
}
