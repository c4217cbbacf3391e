/*
 * Base activity that gives every screen one reusable loading dialog, a web page opener, an
 * avatar-picker dialog and an empty hook for closing the home menu. The loading dialog is built on
 * first use and kept. Show, complete and dismiss share one Handler and one delayed-dismiss
 * Runnable, so any new show or dismiss first cancels a pending auto-close.
 */
package com.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.ui.activity.WebViewActivity;
import com.yy.widget.InsertPictureDialog;

/**
 * Activity 基类: 加载框、网页、头像选择
 */
public class YYBaseActivity extends FragmentActivity {

	private Dialog mLoadingDialog;
	/**
	 * new Handler() binds to the looper of the thread that builds the activity, the main thread,
	 * so the delayed dismiss runs there too.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismissLoadingDialog();
		}
	};

	public void showLoadingDialog(String msg) {
		setLoadingDialog(msg, null);
	}

	public void dismissLoadingDialog() {
		mHandler.removeCallbacks(mDismissRunnable);
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 加载框改为完成状态(图标代替转圈), 1 秒后关闭
	 */
	public void onCompleteLoadingDialog(String msg, Drawable icon) {
		setLoadingDialog(msg, icon);
		// Posted after setLoadingDialog has cleared any older one, so only this close is pending;
		// a showLoadingDialog within the second removes it and the dialog stays open.
		mHandler.postDelayed(mDismissRunnable, 1000);
	}

	/**
	 * 打开或更新加载框: icon 为 null 时转圈, 否则显示图标
	 */
	private void setLoadingDialog(String msg, Drawable icon) {
		mHandler.removeCallbacks(mDismissRunnable);
		// Built once and reused; outside taps do not close it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(this);
			mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mLoadingDialog.setContentView(R.layout.dialog_loading);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		((TextView) mLoadingDialog.findViewById(R.id.dialog_loading_msg)).setText(msg);
		ImageView iconView = (ImageView) mLoadingDialog.findViewById(R.id.dialog_loading_icon);
		iconView.setImageDrawable(icon);
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
		mLoadingDialog.findViewById(R.id.dialog_loading_bar).setVisibility(icon == null ? View.VISIBLE : View.GONE);
		// Shown only when hidden, so a second call just updates the text and icon in place.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void showWebViewActivity(String url, String title) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * 关闭加号菜单, HomeActivity 实现
	 */
	public void closeHeadMenuHome() {
	}

	public void showInsertCropHeadImageDialog(InsertPictureDialog.OnImageAddListener listener) {
		InsertPictureDialog.newInstance(listener).show(getSupportFragmentManager(), "InsertPictureDialog");
	}
}
