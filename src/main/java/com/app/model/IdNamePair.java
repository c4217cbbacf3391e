/*
 * Immutable pair of an int id and a name, both set in the constructor.
 */
package com.app.model;

/** An id with its display name (a label). */
public class IdNamePair {
	private int id;
	private String name;

	public IdNamePair(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
