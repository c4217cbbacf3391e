/*
 * Tests the search screen's swipe cards. open starts HomeActivity, switches to the search entry,
 * keeps its CardFragment (tag home0) and SwipeAdapterView, and waits for the first card. The
 * helpers read the top card's views, reach the fragment's private adapter and page number by
 * reflection, post ChangeMatcherEvent to search again, and feed synthetic drags. Server options
 * are set before open when the first reply must carry them, and the server is stopped or restarted
 * to force failures.
 */
package com.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.R;
import com.app.event.AttentionStatus;
import com.app.event.ChangeMatcherEvent;
import com.app.event.NearbyMenuClose;
import com.app.event.SayHelloEvent;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.adapter.CardAdapter;
import com.app.util.EventBus;
import com.app.util.config.ConfigManager;
import com.app.widget.swipeadapterview.SwipeAdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** 搜索: the swipe cards of CardFragment, opened from the head menu. */
public class CardFragmentTest extends AppTestBase {

	private HomeActivity activity;
	private CardFragment search;
	private SwipeAdapterView cards;

	private void open() {
		activity = startHome();
		openScreen(activity, R.id.home_menu_search);
		search = (CardFragment) activity.getSupportFragmentManager().findFragmentByTag("home0");
		cards = (SwipeAdapterView) activity.findViewById(R.id.swipe_view);
		waitFor(() -> cards.getSelectedView() != null);
	}

	private View top(int id) {
		return cards.getSelectedView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) top(id)).getText().toString();
	}

	private CardAdapter adapter() {
		// These helpers read fields by name through reflection, so renaming mAdapter or pageNum in
		// CardFragment breaks them.
		return ReflectionHelpers.getField(search, "mAdapter");
	}

	private int pageNum() {
		return ReflectionHelpers.getField(search, "pageNum");
	}

	/** Searches again and waits for the new cards (or for the card view to hide when none). */
	private void research(boolean changed, String... labels) {
		View old = cards.getSelectedView();
		// No labels are sent as null, not as an empty list.
		EventBus.getDefault().post(new ChangeMatcherEvent(changed, labels.length == 0 ? null : Arrays.asList(labels)));
		waitFor(() -> cards.getSelectedView() != null && cards.getSelectedView() != old
				|| cards.getVisibility() == View.GONE);
	}

	/** Drags the top card sideways by dx and lets go; 0 is a tap. */
	private void drag(float dx) {
		float x = cards.getWidth() / 2f, y = cards.getHeight() / 2f;
		// All events share time 0. Two moves, halfway and then full, come before the release at x
		// + dx; with dx 0 the gesture is a tap.
		cards.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	private int bg(int id) {
		// Gives the resource id the background was created from, so backgrounds are compared by
		// resource.
		return shadowOf(top(id).getBackground()).getCreatedFromResId();
	}

	private View dialogView(String tag) {
		// Dialog fragments may appear only after a reply, so this waits for the tag first.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
	}

	@Test
	public void opensWithTopCardOfPageOne() {
		open();
		// The card's texts in depth-first order: name, age, height, province, labels, then the
		// three button labels.
		assertEquals(Arrays.asList("小雨", "24岁", "162cm", "广东", "温柔", "文艺", "关注", "打招呼", "短信招呼"),
				visibleTexts(cards.getSelectedView()));
		// Opening requested page 1 only.
		assertEquals(Arrays.asList(1), server.getSearchPages());
		ViewGroup chips = (ViewGroup) top(R.id.card_tag_layout);
		// The first two label chips take different colours; the fifth chip repeats the first
		// colour, which the swipe test checks.
		assertEquals(0xff65d9ff, ((GradientDrawable) chips.getChildAt(0).getBackground()).getColors()[0]);
		assertEquals(0xff4ed975, ((GradientDrawable) chips.getChildAt(1).getBackground()).getColors()[0]);
		ImageView photo = (ImageView) top(R.id.iv_card_user_img);
		waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 120);
		// The latest dialog is the loading one, hidden once the search reply arrived.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("正在搜索用户", ((TextView) loading.findViewById(R.id.dialog_loading_msg)).getText().toString());
		assertFalse(loading.isShowing());
		// a user without an area shows no province
		ReflectionHelpers.setField(adapter().getItem(0).getUserBase(), "area", null);
		adapter().notifyDataSetChanged();
		assertEquals("", text(R.id.tv_card_address));
	}

	@Test
	public void swipeEitherWayRemovesTopCardShortDragKeepsIt() {
		open();
		// A 40 px drag is too short to remove the card. 200 px either way removes it.
		drag(40);
		assertEquals("小雨", text(R.id.tv_card_user_name));
		drag(200);
		assertEquals("晓梅", text(R.id.tv_card_user_name));
		drag(-200);
		assertEquals("琳琳", text(R.id.tv_card_user_name));
		// Two removals leave 28 cards, so page 1 held 30.
		assertEquals(28, adapter().getCount());
		ImageView photo = (ImageView) top(R.id.iv_card_user_img);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 120);
		// 佳怡 has no photo: her card, reused from 琳琳's, shows the default one
		drag(-200);
		assertEquals(R.drawable.default_head, shadowOf(photo.getDrawable()).getCreatedFromResId());
		drag(-200);
		drag(-200);
		// 婷婷's fifth label takes the first colour again
		ViewGroup chips = (ViewGroup) top(R.id.card_tag_layout);
		assertEquals("爱运动", ((TextView) chips.getChildAt(4)).getText().toString());
		assertEquals(0xff65d9ff, ((GradientDrawable) chips.getChildAt(4).getBackground()).getColors()[0]);
	}

	@Test
	public void lastCardAsksNextPageEmptyOrFailedPageStepsBack() throws Exception {
		open();
		for (int i = 0; i < 29; i++) {
			drag(-200);
		}
		// 29 swipes put page 1's last card on top, which asks for page 2. The adapter then holds
		// that card plus page 2's six users: 1 + 6 = 7.
		waitFor(() -> adapter().getCount() == 7);
		// page 2 follows the last card of page 1 in the server's order
		for (String user : new String[]{"海燕", "春燕", "秀英", "晓彤", "嘉欣", "芷若"}) {
			assertEquals(user, text(R.id.tv_card_user_name));
			drag(-200);
		}
		// the empty page 3 is stepped back and the last card stays
		waitFor(() -> pageNum() == 2);
		// The server records the page number of every search request it answers, in order.
		assertEquals(Arrays.asList(1, 2, 3), server.getSearchPages());
		assertEquals("梓萱", text(R.id.tv_card_user_name));
		assertEquals(View.VISIBLE, cards.getVisibility());
		assertFalse(ShadowToast.showedToast("没有搜索到用户"));
		research(true, "吃货");
		server.stop();
		// The label 吃货 gives two cards. One swipe leaves the last one on top, which asks for page
		// 2 from the stopped server, so the page number falls back to 1.
		drag(-200);
		waitFor(() -> ShadowToast.showedToast("网络请求失败"));
		assertEquals(1, pageNum());
		assertEquals("婷婷", text(R.id.tv_card_user_name));
		// swiping the last card after the failed page asks for that page again
		server.start();
		// The restarted server may be on another port, so the URL is set again.
		ConfigManager.getInstance().setServerUrl("http://127.0.0.1:" + server.getPort());
		drag(-200);
		waitFor(() -> ShadowToast.showedToast("没有搜索到用户"));
		// The log now reads pages 1, 2, 3 from the first run, then 1 from the new search and 2
		// from the retry. The failed request reached no server and is not listed.
		assertEquals(Arrays.asList(1, 2, 3, 1, 2), server.getSearchPages());
	}

	@Test
	public void tapOpensMemberSpaceOfTopCard() {
		open();
		// A zero drag is a tap. The tapped card's UserBase travels as a Serializable extra.
		drag(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemberSpaceActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("u1", ((UserBase) intent.getSerializableExtra("userBase")).getId());
	}

	@Test
	public void followThenUnfollowChangesServerAndButton() {
		open();
		// Following goes through the server. research(false) loads the cards again, and the label
		// must keep the new state.
		top(R.id.card_attention_layout).performClick();
		waitFor(() -> text(R.id.tv_card_attention).equals("已关注"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// Followed shows the default shape as background; unfollowed shows the follow shape.
		assertEquals(R.drawable.shape_round_default_bg, bg(R.id.card_attention_layout));
		research(false);
		assertEquals("已关注", text(R.id.tv_card_attention));
		top(R.id.card_attention_layout).performClick();
		waitFor(() -> text(R.id.tv_card_attention).equals("关注"));
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.shape_round_follow_bg, bg(R.id.card_attention_layout));
		research(false);
		assertEquals("关注", text(R.id.tv_card_attention));
	}

	@Test
	public void buttonTextChoosesFollowOrUnfollowFailuresToast() {
		open();
		// The label picks the request: 关注 sends follow and 已关注 sends unfollow. The posted
		// AttentionStatus therefore makes the second tap an unfollow, which also fails.
		server.stop();
		top(R.id.card_attention_layout).performClick();
		waitFor(() -> ShadowToast.showedToast("关注失败"));
		EventBus.getDefault().post(new AttentionStatus("u1", true));
		top(R.id.card_attention_layout).performClick();
		waitFor(() -> ShadowToast.showedToast("取消关注失败"));
		// A failed unfollow leaves the label as it was.
		assertEquals("已关注", text(R.id.tv_card_attention));
	}

	@Test
	public void sayHelloCompletesOnceThenOnlyToasts() {
		open();
		top(R.id.card_sayhello_layout).performClick();
		waitFor(() -> text(R.id.tv_card_sayhello).equals("已打招呼"));
		assertEquals(R.drawable.shape_round_default_bg, bg(R.id.card_sayhello_layout));
		// Success reuses the loading dialog, showing the success message and its icon.
		Dialog loading = ShadowDialog.getLatestDialog();
		TextView msg = (TextView) loading.findViewById(R.id.dialog_loading_msg);
		assertEquals("打招呼成功", msg.getText().toString());
		assertEquals(View.VISIBLE, loading.findViewById(R.id.dialog_loading_icon).getVisibility());
		assertTrue(loading.isShowing());
		// A second tap sends nothing new: it only shows a toast, and the dialog message stays the
		// same.
		top(R.id.card_sayhello_layout).performClick();
		assertEquals("已打招呼了", ShadowToast.getTextOfLatestToast());
		assertEquals("打招呼成功", msg.getText().toString());
	}

	@Test
	public void smsHelloUnpaidOpensPayPage() {
		open();
		top(R.id.card_sms_hello_layout).performClick();
		View dialog = dialogView("SmPayDialog2");
		// Unpaid users see the upgrade text, and ok starts WebViewActivity with the test server's
		// pay URL for serviceId 1002.
		assertEquals("开通高级会员，向她发送短信传情，回复率提升3倍", ((TextView) dialog.findViewById(R.id.sm_pay_text)).getText().toString());
		dialog.findViewById(R.id.sm_pay_ok).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		String url = "http://127.0.0.1:" + server.getPort() + "/pay/apply?serviceId=1002";
		assertEquals(url, intent.getStringExtra("url"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("高级会员", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
		assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		// No message reaches the server on this path.
		assertTrue(server.getMessages().isEmpty());
	}

	@Test
	public void smsHelloPaidShowsPaySuccessOrSendsMessage() {
		// A senior member with payFlag 1 who is short of beans sees the beans text, and ok leads
		// to SmPaySuccessDialog. Once the server stops reporting a shortage, a tap sends one
		// message.
		server.setSeniorMember(true);
		server.setPayFlag("1");
		open();
		top(R.id.card_sms_hello_layout).performClick();
		View dialog = dialogView("SmPayDialog2");
		assertEquals("您的豆币不足，开通高级会员即可免费发送短信传情", ((TextView) dialog.findViewById(R.id.sm_pay_text)).getText().toString());
		dialog.findViewById(R.id.sm_pay_ok).performClick();
		dialogView("SmPaySuccessDialog");
		server.setShortageOfBeans(false);
		top(R.id.card_sms_hello_layout).performClick();
		waitFor(() -> ShadowToast.showedToast("您的打招呼消息已经发送成功！"));
		List<String> messages = server.getMessages();
		assertEquals(1, messages.size());
		// The message body is checked as a string holding the quoted user id and the greeting
		// type.
		assertTrue(messages.get(0).contains("\"u1\"") && messages.get(0).contains("短信传情打招呼"));
		// A sent SMS greeting also marks the card as greeted.
		waitFor(() -> text(R.id.tv_card_sayhello).equals("已打招呼"));
	}

	@Test
	public void smsButtonShownOnlyForBtnType2() {
		// btnType is set before open so that the first reply already carries it. Both 1 and 3 hide
		// the SMS button.
		server.setBtnType(1);
		open();
		assertEquals(View.GONE, top(R.id.card_sms_hello_layout).getVisibility());
		server.setBtnType(3);
		research(false);
		assertEquals(View.GONE, top(R.id.card_sms_hello_layout).getVisibility());
	}

	@Test
	public void matcherChangeSearchesPageOneWithNewLabels() {
		open();
		// A changed matcher searches page 1 again with the new labels. The unchanged one below
		// leaves two cards here.
		research(true, "吃货");
		assertEquals("晓梅", text(R.id.tv_card_user_name));
		assertEquals(2, adapter().getCount());
		research(false, "宅");
		assertEquals(2, adapter().getCount());
		research(true, "无此标签");
		// A label with no users gives the empty toast and leaves pageNum at 1.
		assertTrue(ShadowToast.showedToast("没有搜索到用户"));
		assertEquals(1, pageNum());
	}

	@Test
	public void eventsUpdateTopCardAndFirstItemAndCloseMenu() {
		open();
		// Events for u1, the top card's user, update both the visible card and the adapter's first
		// item.
		EventBus.getDefault().post(new AttentionStatus("u1", true));
		EventBus.getDefault().post(new SayHelloEvent(true, "u1", 0));
		assertEquals("已关注", text(R.id.tv_card_attention));
		assertEquals("已打招呼", text(R.id.tv_card_sayhello));
		assertEquals(R.drawable.shape_round_default_bg, bg(R.id.card_sayhello_layout));
		assertEquals(1, adapter().getItem(0).getUserBase().getIsFollow());
		assertTrue(adapter().getItem(0).getUserBase().isSayHello());
		activity.findViewById(R.id.home_add).performClick();
		// NearbyMenuClose closes the head menu that was opened just before.
		EventBus.getDefault().post(new NearbyMenuClose(true));
		assertEquals(View.GONE, activity.findViewById(R.id.home_menu).getVisibility());
	}
}
