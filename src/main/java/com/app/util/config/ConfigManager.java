/*
 * Lazily created singleton over the private preferences file "config". Every getter and setter
 * reopens the file through the application and writes with apply, which updates memory at once and
 * disk in the background. Defaults are the server url from a string resource, the width from the
 * display, and 0 for the height and both flags.
 */
package com.app.util.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.R;
import com.app.YYApplication;

/**
 * Settings kept in SharedPreferences.
 */
public class ConfigManager {

	private static ConfigManager instance;

	/**
	 * synchronized so that two threads cannot create two instances.
	 */
	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return YYApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public String getServerUrl() {
		// A stored url wins over the resource value until the key is removed.
		return prefs().getString("server_url", YYApplication.getInstance().getString(R.string.server_url));
	}

	public void setServerUrl(String url) {
		prefs().edit().putString("server_url", url).apply();
	}

	/** The stored width, or the display's while none is stored. */
	public int getScreenWidth() {
		// Once a width is stored, display changes no longer affect the result.
		return prefs().getInt("screen_width", YYApplication.getInstance().getResources().getDisplayMetrics().widthPixels);
	}

	public void setScreenWidth(int width) {
		prefs().edit().putInt("screen_width", width).apply();
	}

	public int getScreenHeight() {
		// 0 means no height has been stored yet.
		return prefs().getInt("screen_height", 0);
	}

	public void setScreenHeight(int height) {
		prefs().edit().putInt("screen_height", height).apply();
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	/** Own avatar thumbnail. */
	public void setHeadImageUrl(String url) {
		prefs().edit().putString("head_image_url", url).apply();
	}

	public int getUploadVoiceFlag() {
		return prefs().getInt("upload_voice_flag", 0);
	}

	public void setUploadVoiceFlag(int flag) {
		prefs().edit().putInt("upload_voice_flag", flag).apply();
	}

	public int getServiceTypeFlag() {
		return prefs().getInt("service_type_flag", 0);
	}

	public void setServiceTypeFlag(int flag) {
		prefs().edit().putInt("service_type_flag", flag).apply();
	}
}
