/*
 * Checks HomeActivity at start: the default search screen with its first card, the state after a
 * failed config request, and switching screens through the head menu. Stopping the base class's
 * server before the build turns the config request into a failure.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.R;
import com.app.YYApplication;
import com.app.widget.swipeadapterview.SwipeAdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestBase {

	@Test
	public void startShowsFirstCardOfFirstSearchPage() {
		HomeActivity activity = startHome();
		final SwipeAdapterView cards = (SwipeAdapterView) activity.findViewById(R.id.swipe_view);
		// The cards come in a reply after the config one, so startHome's wait alone does not cover
		// them.
		waitFor(() -> cards.getSelectedView() != null);
		assertEquals("搜索", ((TextView) activity.findViewById(R.id.home_title)).getText().toString());
		TextView name = (TextView) cards.getSelectedView().findViewById(R.id.tv_card_user_name);
		assertEquals("小雨", name.getText().toString());
	}

	@Test
	public void configFailureToastsAndShowsNoScreen() {
		server.stop();
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
		assertNull(YYApplication.getInstance().getConfigInfo());
		// Without config, no screen is added to home_container.
		assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.home_container)).getChildCount());
	}

	@Test
	public void headMenuSwitchesScreensAndCloses() {
		HomeActivity activity = startHome();
		View menu = activity.findViewById(R.id.home_menu);
		activity.findViewById(R.id.home_add).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		activity.findViewById(R.id.home_menu_voice).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("语聊", ((TextView) activity.findViewById(R.id.home_title)).getText().toString());
		// Switching hides the earlier screen's fragment, tag home0, instead of removing it, so it
		// can still be found by tag.
		assertEquals(View.GONE, activity.getSupportFragmentManager().findFragmentByTag("home0").getView().getVisibility());
	}
}
