/*
 * Serializable holder of an area id and its province and city names, with getters only.
 */
package com.app.model;

import java.io.Serializable;

/** A user's area: province and city. */
public class Area implements Serializable {
	private String id;
	private String provinceName;
	private String cityName;

	public String getId() {
		return id;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}
}
