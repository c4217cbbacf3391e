/*
 * Serializable criteria object whose clone copies each field shallowly. Every field is a primitive
 * or a String, so the copy shares no mutable state.
 */
package com.app.model;

import java.io.Serializable;

/**
 * Match criteria sent with a search. sex: -1 any, 1 men, 0 women; an age or height bound of 0
 * means no bound; an empty province means any province.
 */
public class MatcherInfo implements Cloneable, Serializable {
	/**
	 * Starts at -1, meaning any sex, until it is set.
	 */
	private int sex = -1;
	private int minAge;
	private int maxAge;
	private int minHeight;
	private int maxHeight;
	private String provinceName;

	@Override
	public MatcherInfo clone() throws CloneNotSupportedException {
		return (MatcherInfo) super.clone();
	}
}
