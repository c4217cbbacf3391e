/*
 * Home screen with a title, an add button that toggles a menu, and three menu items that each pick
 * a screen. onCreate holds a loading dialog open until the config reply arrives, stores the reply
 * in the application and shows screen 0. On failure the dialog closes and only the server message
 * is shown. Screens are fragments tagged "home" plus their index; each is added on first show and
 * afterwards only shown or hidden.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.model.response.GetConfigInfoResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.fragment.CardFragment;
import com.app.ui.fragment.CardRecyclerViewFragment;
import com.app.ui.fragment.RecommendFragment;
import com.app.util.ToastUtil;
import com.yy.util.http.HttpCallback;

/**
 * 首页: 标题栏的加号菜单切换 搜索 / 卡片 / 语聊
 */
public class HomeActivity extends YYBaseActivity implements View.OnClickListener {

	// 菜单项, 下标即页面序号
	private static final int[] MENU_IDS = {R.id.home_menu_search, R.id.home_menu_card, R.id.home_menu_voice};

	private TextView mTitle;
	private View mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mTitle = (TextView) findViewById(R.id.home_title);
		mMenu = findViewById(R.id.home_menu);
		findViewById(R.id.home_add).setOnClickListener(this);
		// Every menu item shares this activity as listener; onClick finds which item was tapped by
		// its position in MENU_IDS.
		for (int id : MENU_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showLoadingDialog("正在加载...");
		RequestManager.getInstance().request(GetConfigInfoResponse.class, new HttpCallback.ResponseCallback() {
			@Override
			public void onSuccess(String url, Object response) {
				dismissLoadingDialog();
				// Stored before any screen is built, so config readers such as
				// ToastUtil.getReplyCfg no longer get null.
				YYApplication.getInstance().setConfigInfo((GetConfigInfoResponse) response);
				showScreen(0);
			}

			@Override
			public void onFailure(String url, Throwable error, int statusCode, String msg) {
				dismissLoadingDialog();
				ToastUtil.showToast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home_add) {
			// The add button only toggles the menu; it never changes the screen.
			mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		for (int i = 0; i < MENU_IDS.length; i++) {
			if (MENU_IDS[i] == v.getId()) {
				showScreen(i);
			}
		}
	}

	@Override
	public void closeHeadMenuHome() {
		mMenu.setVisibility(View.GONE);
	}

	/**
	 * 显示第 index 页: 第一次添加, 之后 show/hide
	 */
	private void showScreen(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < MENU_IDS.length; i++) {
			Fragment f = fm.findFragmentByTag("home" + i);
			if (i == index && f == null) {
				// The tag "home" + i is what findFragmentByTag looks for next time; for example,
				// index 1 gives "home1".
				ft.add(R.id.home_container, newScreen(i), "home" + i);
			} else if (i == index) {
				ft.show(f);
			} else if (f != null) {
				ft.hide(f);
			}
		}
		// commitNow applies the change at once, so a quick second call already finds the new
		// fragment by its tag.
		ft.commitNow();
		closeHeadMenuHome();
		// The title is copied from the chosen menu item's text, so the labels live only in the
		// layout.
		mTitle.setText(((TextView) findViewById(MENU_IDS[index])).getText());
	}

	private Fragment newScreen(int index) {
		switch (index) {
		case 0:
			return new CardFragment();
		case 1:
			return new CardRecyclerViewFragment();
		// Index 2, and any other value, gives RecommendFragment.
		default:
			return new RecommendFragment();
		}
	}
}
