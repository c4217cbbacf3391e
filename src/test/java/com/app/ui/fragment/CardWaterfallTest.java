/*
 * Robolectric tests drive the card screen in waterfall mode, an LRecyclerView with a
 * pull-to-refresh header, an announcement row, user cards and a load-more footer. openCards()
 * starts HomeActivity without setting a home style, opens the card menu and waits for the first
 * user card. card() finds a laid-out row by its name-and-age text. pull() sends a touch gesture
 * that triggers a refresh. restartServer() brings the stopped server back and points the app at
 * its port. Tests read the adapter counts, the fragment's mDatas and the intents that clicks
 * start.
 */
package com.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.R;
import com.app.event.ChangeMatcherEvent;
import com.app.event.SayHelloEvent;
import com.app.model.RecommendAnnouncement;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.util.EventBus;
import com.app.util.config.ConfigManager;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** 卡片 in waterfall mode (the server's home style 1). */
public class CardWaterfallTest extends AppTestBase {

	private HomeActivity activity;
	private LRecyclerView list;

	private void openCards() {
		activity = startHome();
		openScreen(activity, R.id.home_menu_card);
		list = (LRecyclerView) activity.findViewById(R.id.id_lry);
		// card() returns null until the first page is bound, so this waits for the first result to
		// be laid out.
		waitFor(() -> card("小雨 24岁") != null);
	}

	private View card(String info) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// The header, the announcement and the footer have no id_user_info view, so their null
			// TextView is skipped.
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.id_user_info);
			// contentEquals compares the characters, so a non-String CharSequence from getText
			// still matches.
			if (t != null && info.contentEquals(t.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private List<String> texts() {
		return visibleTexts(list);
	}

	/** Drags down from the top of the list and lets go. */
	private void pull() {
		// The press is at y 50, then four moves go down to 400 in 100-pixel steps before the
		// release, so the list sees a drag starting at its top.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 400; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private void restartServer() throws Exception {
		server.start();
		// The app builds its requests from this URL, so it is rewritten with server.getPort() once
		// the server runs again.
		ConfigManager.getInstance().setServerUrl("http://127.0.0.1:" + server.getPort());
	}

	@Test
	public void pageOneShowsAnnouncementThenUserCards() throws Exception {
		openCards();
		waitFor(() -> ((BitmapDrawable) ((ImageView) card("小雨 24岁").findViewById(R.id.id_photo)).getDrawable()).getBitmap().getWidth() == 120);
		// The texts are the header label, the announcement's two lines, then the first three
		// cards. 琳琳 has no verified label, so her card has three texts.
		assertEquals(Arrays.asList("下拉刷新", "今日推荐：附近有12位新朋友", "开通高级会员，无限打招呼 >>",
				"已认证", "小雨 24岁", "在线", "打招呼", "已认证", "晓梅 26岁", "1小时前", "打招呼", "琳琳 22岁", "刚刚活跃", "打招呼"),
				texts().subList(0, 14));
	}

	@Test
	public void refreshReloadsPageOneAndEmptyNextPageStepsBack() {
		openCards();
		pull();
		// Right after the release the header shows its refreshing label. It returns to 下拉刷新 when
		// the reply is handled.
		assertTrue(texts().contains("正在刷新..."));
		waitFor(() -> texts().contains("下拉刷新"));
		// 33 is the header, the announcement, 30 results and the footer.
		assertEquals(33, list.getAdapter().getItemCount());
		// Scrolling to the end starts a load. The footer has a height while the page is loading
		// and drops to 0 when it is done.
		list.scrollBy(0, 5000);
		View footer = list.getChildAt(list.getChildCount() - 1);
		assertTrue(footer.getLayoutParams().height > 0);
		waitFor(() -> footer.getLayoutParams().height == 0);
		// page 2 appended after page 1 in the server's order, with no second announcement
		List<Search> cards = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag("home1"), "mDatas");
		// The announcement plus 30 results from page 1 and 6 from page 2 gives 37. Index 30 is the
		// last user of page 1.
		assertEquals(37, cards.size());
		assertEquals(1, cards.stream().filter(s -> s.getType() == 1).count());
		assertEquals(Arrays.asList("海燕", "春燕", "秀英", "晓彤", "嘉欣", "芷若", "梓萱"),
				cards.subList(30, 37).stream().map(s -> s.getUserBase().getNickName()).collect(Collectors.toList()));
		for (int i = 0; i < 2; i++) {
			// Scrolling back a little and then to the end again triggers another load. asked
			// expects the fifth, then the sixth search.
			list.scrollBy(0, -100);
			list.scrollBy(0, 5000);
			int asked = 5 + i;
			waitFor(() -> server.getSearchPages().size() == asked && footer.getLayoutParams().height == 0);
		}
		// 搜索's page 1, 卡片's page 1, the refresh, page 2, then page 3 twice: the empty one stepped back
		assertEquals(Arrays.asList(1, 2, 3, 3), server.getSearchPages().subList(2, 6));
		// Still 37 data items plus the header and the footer, so the two page-3 replies added
		// nothing.
		assertEquals(39, list.getAdapter().getItemCount());
	}

	@Test
	public void failedRefreshEndsSoTheNextPullReloads() throws Exception {
		openCards();
		server.stop();
		pull();
		waitFor(() -> ShadowToast.showedToast("网络请求失败"));
		// The failed refresh still ends: the header goes back to its idle label, so the next pull
		// starts a new refresh.
		assertTrue(texts().contains("下拉刷新"));
		restartServer();
		pull();
		waitFor(() -> card("小雨 24岁") != null);
		// The second pull reloads the full first page, so the count is 33 again and not doubled.
		assertEquals(33, list.getAdapter().getItemCount());
	}

	@Test
	public void photoOpensMemberSpaceAndAnnouncementOpensPayPage() {
		openCards();
		card("晓梅 26岁").findViewById(R.id.id_photo).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemberSpaceActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("u2", ((UserBase) intent.getSerializableExtra("userBase")).getId());
		// 2 is 晓梅's index in mDatas, after the announcement at 0 and 小雨 at 1.
		assertEquals(2, intent.getIntExtra("position", -1));
		// Child 0 is the refresh header and child 1 the announcement row.
		list.getChildAt(1).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.getPort() + "/pay/apply?serviceId=1003", intent.getStringExtra("url"));
		// an announcement without a pay page, bound to the same card, opens nothing
		List<Search> cards = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag("home1"), "mDatas");
		// Gson's lenient parsing reads the single-quoted JSON. The new announcement sets only a
		// text, so it has no pay page.
		cards.get(0).setRecommendAnnouncement(new Gson().fromJson("{text:'今日推荐'}", RecommendAnnouncement.class));
		list.getAdapter().notifyDataSetChanged();
		settle(100);
		list.getChildAt(1).performClick();
		// A null next intent means the tap started no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sayHelloMarksButtonOnceAndFailureKeepsIt() throws Exception {
		openCards();
		TextView hello = (TextView) card("小雨 24岁").findViewById(R.id.id_user_sa_hello);
		server.stop();
		// With the server down the greeting fails. The button keeps its text, so it can be tapped
		// again.
		hello.performClick();
		waitFor(() -> ShadowToast.showedToast("网络请求失败"));
		assertEquals("打招呼", hello.getText().toString());
		restartServer();
		hello.performClick();
		// The second tap succeeds: the text changes, the button gets the greeted background, and
		// the success dialog shows.
		waitFor(() -> "已打招呼".contentEquals(hello.getText()));
		assertEquals(R.drawable.card_say_hello_shape, shadowOf(hello.getBackground()).getCreatedFromResId());
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("打招呼成功"));
		// A greeted button sends no new request. It only shows a toast.
		hello.performClick();
		assertEquals("已打招呼了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eventsMarkGreetedCardAndReloadForNewLabels() {
		openCards();
		// The event carries 晓梅's id, u2, and her data index 2. Her button changes with no request.
		EventBus.getDefault().post(new SayHelloEvent(true, "u2", 2));
		settle(100);
		assertEquals("已打招呼", ((TextView) card("晓梅 26岁").findViewById(R.id.id_user_sa_hello)).getText().toString());
		EventBus.getDefault().post(new ChangeMatcherEvent(true, Arrays.asList("宅")));
		waitFor(() -> texts().contains("佳怡 29岁"));
		// the announcement and 佳怡, between the header and the footer: the old cards are gone
		assertEquals(4, list.getAdapter().getItemCount());
		// 佳怡 has no photo: her card, reused from 小雨's, shows the default one and its tap opens nothing
		ImageView photo = (ImageView) card("佳怡 29岁").findViewById(R.id.id_photo);
		// 96 is the width of the default photo, unlike the 120 of a loaded one, so nothing left
		// from 小雨's photo remains.
		assertEquals(96, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		photo.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
