/*
 * Builds the label list from the string-array resource labels and gives each entry its array index
 * as id. The list is rebuilt on every call through the app instance's resources, so the
 * Application must already exist.
 */
package com.app.data;

import com.app.R;
import com.app.YYApplication;
import com.app.model.IdNamePair;

import java.util.ArrayList;

/**
 * The labels a user can carry; the string-array "labels", ids are the indexes.
 */
public class LabelManager {

	private static LabelManager instance;

	public static synchronized LabelManager getInstance() {
		if (instance == null) {
			instance = new LabelManager();
		}
		return instance;
	}

	public ArrayList<IdNamePair> getLabels() {
		String[] names = YYApplication.getInstance().getResources().getStringArray(R.array.labels);
		ArrayList<IdNamePair> labels = new ArrayList<IdNamePair>();
		// The index becomes the id, so names {"a","b"} give (0,"a") and (1,"b").
		for (int i = 0; i < names.length; i++) {
			labels.add(new IdNamePair(i, names[i]));
		}
		return labels;
	}
}
