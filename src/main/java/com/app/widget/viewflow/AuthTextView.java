/*
 * A TextView that adds no behaviour; its only constructor takes an AttributeSet, as layout
 * inflation supplies.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 认证标识文字
 */
public class AuthTextView extends TextView {

	public AuthTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
