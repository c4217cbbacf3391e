/*
 * Holds process-wide state for the app, reachable through the static instance that onCreate sets.
 * onCreate builds one Volley request queue and two image loaders that share it. setConfigInfo
 * stores the server's config reply, pushes its senior-member settings and flags into
 * SeniorMemberCfg and ConfigManager, and takes the signed-in user from it. The user getters read
 * currentUser directly, so setConfigInfo must have run first; only getHomeStyle copes with a
 * missing config.
 */
package com.app;

import android.app.Application;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.model.Image;
import com.app.model.SeniorMemberCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.response.GetConfigInfoResponse;
import com.app.util.config.ConfigManager;
import com.yy.util.image.AppImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: request queue, image loaders, the server's config and the signed-in user.
 */
public class YYApplication extends Application {

	/**
	 * Set in onCreate; it is null before the Application has been created.
	 */
	private static YYApplication instance;

	private RequestQueue requestQueue;
	private AppImageLoader imageLoader;
	private AppImageLoader secondaryImageLoader;
	private GetConfigInfoResponse configInfo;
	private User currentUser;
	private int sayHelloCount;
	/** Users seen in search results. */
	private final List<UserBase> userBases = new ArrayList<UserBase>();

	public static YYApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		requestQueue = Volley.newRequestQueue(this);
		// maxMemory is the heap limit in bytes, cast to int. The primary loader gets an eighth and
		// the secondary a sixteenth; with a 256 MB limit that is 33554432 and 16777216.
		int memory = (int) Runtime.getRuntime().maxMemory();
		imageLoader = new AppImageLoader(requestQueue, memory / 8);
		secondaryImageLoader = new AppImageLoader(requestQueue, memory / 16);
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public AppImageLoader getImageLoader() {
		return imageLoader;
	}

	public AppImageLoader getSecondaryImageLoader() {
		return secondaryImageLoader;
	}

	public GetConfigInfoResponse getConfigInfo() {
		return configInfo;
	}

	/** Keeps the server's config and hands its parts to where they are read. */
	public void setConfigInfo(GetConfigInfoResponse config) {
		// config must not be null, since its getters are called directly; all the settings pushed
		// below come from this same reply.
		configInfo = config;
		SeniorMemberCfg.setInstance(config.getSeniorMemberCfg());
		ConfigManager.getInstance().setUploadVoiceFlag(config.getUploadVoiceFlag());
		ConfigManager.getInstance().setServiceTypeFlag(config.getServiceTypeFlag());
		// currentUser is replaced on every config, and every user getter below reads it without a
		// null check.
		currentUser = config.getUser();
	}

	public User getCurrentUser() {
		return currentUser;
	}

	/** 1 = waterfall, anything else = swipe cards. */
	public int getHomeStyle() {
		// Returns 0 before any config has arrived, which falls into the swipe-card case.
		return configInfo == null ? 0 : configInfo.getHomeStyle();
	}

	public String getUserNickName() {
		return currentUser.getNickName();
	}

	/** Own avatar thumbnail. */
	public String getUserHeadUrl() {
		Image image = currentUser.getImage();
		// Returns null when the user has no image, instead of failing.
		return image == null ? null : image.getThumbnailUrl();
	}

	public String getUserCity() {
		return currentUser.getArea().getCityName();
	}

	public String getUserAge() {
		// Age as text, so 25 becomes "25".
		return String.valueOf(currentUser.getAge());
	}

	/** "1" man, "0" woman. */
	public String getSex() {
		return String.valueOf(currentUser.getSex());
	}

	public String getAreaId() {
		return currentUser.getArea().getId();
	}

	public String getChannel() {
		return getString(R.string.channel);
	}

	/** The client type, a number. */
	public String getNetworkId() {
		return getString(R.string.network_id);
	}

	/**
	 * Settings.Secure.ANDROID_ID. Not named getDeviceId: Context.getDeviceId() (API 34) returns int.
	 */
	public String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public int getSayHelloCount() {
		return sayHelloCount;
	}

	public void setSayHelloCount(int count) {
		sayHelloCount = count;
	}

	public void cacheUserBases(List<UserBase> list) {
		// Appends without checking for duplicates, so the same user can appear more than once;
		// nothing here ever removes entries.
		userBases.addAll(list);
	}
}
