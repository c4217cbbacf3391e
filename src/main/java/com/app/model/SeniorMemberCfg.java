/*
 * Single app-wide holder of senior-member texts, service ids and a flag. setInstance replaces it,
 * and getInstance lazily creates an empty one. A read before setInstance therefore gets null
 * fields and 0, and a later setInstance discards that empty object.
 */
package com.app.model;

/** Senior-member texts and service ids from the config; one instance for the app. */
public class SeniorMemberCfg {
	private static SeniorMemberCfg instance;

	private String lessThanBeansTxt;
	private String lessThanBeansServiceid;
	private String spaceSeniorMemberPayTxt;
	private String checkboxServiceid;
	private String temporaryServiceId;
	private int seniorMemberFlag;

	/** The config's instance, or an empty one until the config has arrived. */
	public static SeniorMemberCfg getInstance() {
		// setInstance(null) makes the next call build a fresh empty instance.
		if (instance == null) {
			instance = new SeniorMemberCfg();
		}
		return instance;
	}

	public static void setInstance(SeniorMemberCfg cfg) {
		instance = cfg;
	}

	public String getLessThanBeansTxt() {
		return lessThanBeansTxt;
	}

	public String getLessThanBeansServiceid() {
		return lessThanBeansServiceid;
	}

	public String getSpaceSeniorMemberPayTxt() {
		return spaceSeniorMemberPayTxt;
	}

	public String getCheckboxServiceid() {
		return checkboxServiceid;
	}

	public String getTemporaryServiceId() {
		return temporaryServiceId;
	}

	/**
	 * The only field with a setter; it changes whichever instance is current at the time.
	 */
	public void setTemporaryServiceId(String temporaryServiceId) {
		this.temporaryServiceId = temporaryServiceId;
	}

	public int getSeniorMemberFlag() {
		return seniorMemberFlag;
	}
}
