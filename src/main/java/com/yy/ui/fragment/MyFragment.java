/*
 * Turns resume and hidden-state changes into one visibility callback: a fragment counts as shown
 * when it is resumed and not hidden. mVisible suppresses repeats, and because onPause never clears
 * it, coming back to a resumed fragment does not fire again.
 */
package com.yy.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类: 显示给用户时 onVisible(true), 隐藏时 onVisible(false)。
 * 同一次显示只通知一次(从别的页面返回不算再次显示)。
 */
public abstract class MyFragment extends Fragment {

	private boolean mVisible;

	/**
	 * 显示(true, 此时视图已建好)或隐藏(false)
	 */
	protected abstract void onVisible(boolean isVisible);

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			setVisible(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			setVisible(false);
		} else if (isResumed()) {
			setVisible(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图重建后再次显示时重新通知
		mVisible = false;
	}

	private void setVisible(boolean visible) {
		if (mVisible != visible) {
			mVisible = visible;
			onVisible(visible);
		}
	}
}
