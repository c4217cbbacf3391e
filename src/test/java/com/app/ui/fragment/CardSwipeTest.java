/*
 * Robolectric tests drive the card screen in swipe mode. They start HomeActivity against the test
 * server and open the card menu, then read the RecyclerView stack, whose last child is the top
 * card. Helpers drag the top card sideways, advance the main looper until the fly-out ends, and
 * wait for the server to count the expected searches. open() must run before any helper that uses
 * activity or rv. onEvent fills thrown only when a test registers this class on the bus, and only
 * for subscribers listed in fragments.
 */
package com.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.R;
import com.app.event.ChangeMatcherEvent;
import com.app.event.OppositeSpaceEvent;
import com.app.event.SayHelloEvent;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.util.EventBus;
import com.app.util.anim.AnimationHelper;
import com.app.util.config.ConfigManager;

import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 卡片 in swipe-card mode (any home style but 1). */
public class CardSwipeTest extends AppTestBase {

	/**
	 * Subscribers whose handler exceptions count; open() adds the card fragment found under the
	 * tag "home1".
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<Throwable> thrown = new ArrayList<Throwable>();
	private HomeActivity activity;
	private RecyclerView rv;

	/** What the fragments' event handlers threw (the bus only logs it). */
	public void onEvent(SubscriberExceptionEvent e) {
		// Exceptions from any other subscriber, such as other screens of HomeActivity, are ignored
		// so they cannot fail the card tests.
		if (fragments.contains(e.causingSubscriber)) {
			thrown.add(e.throwable);
		}
	}

	private void open() {
		// Style 0 is any value but 1, so the screen builds the swipe stack instead of the
		// waterfall list.
		server.setHomeStyle(0);
		activity = startHome();
		openScreen(activity, R.id.home_menu_card);
		fragments.add(activity.getSupportFragmentManager().findFragmentByTag("home1"));
		rv = (RecyclerView) activity.findViewById(R.id.recycler_view_rv);
	}

	/** Opens the cards with the guide already seen. */
	private void openCards() {
		// Setting the key the guide writes when dismissed keeps the guide overlay away, so drags
		// reach the stack.
		ConfigManager.getInstance().putBoolean("mask_guide", true);
		open();
		// Until the first page is bound the stack has no children, and top() would read index -1.
		waitFor(() -> rv.getChildCount() > 0);
	}

	private View top() {
		// Later children draw over earlier ones, so the last child is the visible top card and
		// child 0 is the bottom of the stack.
		return rv.getChildAt(rv.getChildCount() - 1);
	}

	private String topName() {
		return text(top(), R.id.tv_card_user_name);
	}

	private static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	/** Runs the fly-out's animation to its end. */
	private static void fly() {
		// The main looper is paused in these tests, so a second of its clock must pass before the
		// delayed animation frames run and the card leaves the stack.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle(200);
	}

	private void drag(int fromX, int toX) {
		// Both touch points are at y 320, so the drag is horizontal. A toX larger than fromX drags
		// right, as drag(120, 360) does, and a smaller one drags left.
		AnimationHelper.simulateSwipe(activity, fromX, 320, toX, 320, 20, 0);
		fly();
	}

	/** Waits until the server got n searches and the last reply arrived (its loading dialog closed). */
	private void searched(int n) {
		// The count alone can be reached before the reply is handled. Waiting for the latest
		// dialog to close as well means the list already holds that reply's cards.
		waitFor(() -> server.getSearchPages().size() == n && !ShadowDialog.getLatestDialog().isShowing());
	}

	private static boolean dialogShows(String text) {
		// No dialog may have been shown yet, so the null check must run before isShowing.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
	}

	private static int resId(ImageView v) {
		// Images are compared by the drawable resource they were inflated from, not by their
		// pixels.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void guideTakesTwoTapsThenStaysHidden() {
		open();
		View guide = activity.findViewById(R.id.guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// The first tap only moves the guide to its second step, an arrow and a second text image.
		// The guide stays visible.
		guide.performClick();
		assertEquals(R.drawable.arrow_right, resId((ImageView) activity.findViewById(R.id.iv1)));
		assertEquals(R.drawable.guide_text2, resId((ImageView) activity.findViewById(R.id.iv2)));
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		// Dismissing the guide stores the flag, so openCards() can skip the guide by presetting
		// it.
		assertTrue(ConfigManager.getInstance().getBoolean("mask_guide", false));
		open();
		assertEquals(View.GONE, activity.findViewById(R.id.guide).getVisibility());
	}

	@Test
	public void stackShowsFirstResultOnTopAndButtonsByType() throws Exception {
		openCards();
		// 120 is the width of the loaded photo, so the wait ends only once the download has
		// replaced the first image.
		waitFor(() -> ((BitmapDrawable) ((ImageView) top().findViewById(R.id.iv_card_user_img)).getDrawable()).getBitmap().getWidth() == 120);
		// Only four of the result cards are laid out at once, although the adapter holds the whole
		// page.
		assertEquals(4, rv.getChildCount());
		assertEquals(Arrays.asList("已认证", "小雨", "24", "162cm", "广东", "温柔", "文艺", "没感觉", "打招呼", "短信招呼"),
				visibleTexts(top()));
		// 佳怡's height "0", fourth result, at the bottom of the stack
		assertEquals("160cm", text(rv.getChildAt(0), R.id.tv_card_height));
		// The reload that follows uses the new button type, and the SMS button of the top card
		// then hides.
		server.setBtnType(1);
		EventBus.getDefault().post(new ChangeMatcherEvent(false, null));
		waitFor(() -> top().findViewById(R.id.card_sms_hello_layout).getVisibility() == View.GONE);
		// The reload replaces the data rather than appending it: still one page of 30, with the
		// same user on top.
		assertEquals(30, rv.getAdapter().getItemCount());
		assertEquals("小雨", topName());
	}

	@Test
	public void swipeRightSaysHelloAndLeftOnlyRemoves() {
		openCards();
		// A drag to the right greets the top user, which shows the success dialog. The card is
		// already gone by the time the dialog is checked.
		drag(120, 360);
		assertEquals("晓梅", topName());
		waitFor(() -> dialogShows("打招呼成功"));
		fly();
		// A drag to the left opens no dialog, so the latest dialog is still the closed one from
		// the greeting.
		drag(240, 0);
		assertEquals("琳琳", topName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 30 results minus the two cards flown away.
		assertEquals(28, rv.getAdapter().getItemCount());
		// a card without a user flies right and greets nobody
		List<Search> cards = ReflectionHelpers.getField(fragments.get(0), "mDatas");
		cards.add(new Search());
		rv.getAdapter().notifyDataSetChanged();
		settle(100);
		drag(120, 360);
		assertEquals("琳琳", topName());
	}

	@Test
	public void userWithoutPhotoShowsDefaultHeadOnReusedCard() {
		openCards();
		// Five left swipes remove the first five results, which leaves the sixth user on top.
		for (int i = 0; i < 5; i++) {
			drag(240, 0);
		}
		assertEquals("婷婷", topName());
		// New labels reload from page 1. The server's reply to "宅" has a single result, so the
		// stack shrinks to one card whose view was bound before to a user with a photo.
		EventBus.getDefault().post(new ChangeMatcherEvent(true, Arrays.asList("宅")));
		waitFor(() -> rv.getAdapter().getItemCount() == 1);
		// The count changes before layout rebinds the card, so the name and image are read only
		// after settling.
		settle(200);
		assertEquals("佳怡", topName());
		assertEquals(R.drawable.default_head, resId((ImageView) top().findViewById(R.id.iv_card_user_img)));
	}

	@Test
	public void nearTheEndAsksNextPageAndEmptyPageStepsBack() {
		openCards();
		// Thirty results minus 28 swipes leaves two cards, and that near-empty stack makes the
		// screen ask for the next page.
		for (int i = 0; i < 28; i++) {
			drag(240, 0);
		}
		searched(3);
		// the two cards left stay on top, then page 2 in the server's order
		for (String user : new String[]{"雨桐", "海燕", "春燕", "秀英", "晓彤"}) {
			assertEquals(user, topName());
			drag(240, 0);
		}
		// Three items after the "旅行" reload, so each following swipe brings the stack near its end
		// and asks for another page.
		EventBus.getDefault().post(new ChangeMatcherEvent(true, Arrays.asList("旅行")));
		waitFor(() -> rv.getAdapter().getItemCount() == 3);
		drag(240, 0);
		searched(6);
		drag(240, 0);
		searched(7);
		// 搜索 and 卡片 ask page 1 at the start, 卡片 page 2, both page 1 for the new labels, then page 2 twice
		assertEquals(Arrays.asList(1, 1, 2, 1, 1, 2, 2), server.getSearchPages());
		// The repeated 2 at the end of the page list shows the page counter did not move past the
		// page that brought no new cards.
		assertEquals("婷婷", topName());
		// her fifth label takes the first colour again
		ViewGroup chips = (ViewGroup) top().findViewById(R.id.card_tag_layout);
		// getColors()[0] is the start colour of the chip's gradient background.
		assertEquals(0xff65d9ff, ((GradientDrawable) chips.getChildAt(4).getBackground()).getColors()[0]);
	}

	@Test
	public void tapOpensMemberSpaceAndButtonsFlyTheCard() {
		openCards();
		// Tapping the card body opens the member space of the top user: u1 is the first result,
		// 小雨.
		top().findViewById(R.id.id_card).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemberSpaceActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("u1", ((UserBase) intent.getSerializableExtra("userBase")).getId());
		// The follow button flies the top card too. fly() finishes the animation before the next
		// card is read.
		top().findViewById(R.id.card_attention_layout).performClick();
		fly();
		assertEquals("晓梅", topName());
		View hello = top().findViewById(R.id.card_sayhello_layout);
		hello.performClick();
		waitFor(() -> dialogShows("打招呼成功"));
		fly();
		assertEquals("琳琳", topName());
		// marked before it flew right, so the swipe sends no second greeting
		assertEquals("已打招呼了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsButtonStartsPayFlow() {
		openCards();
		top().findViewById(R.id.card_sms_hello_layout).performClick();
		// The SMS button opens a pay dialog fragment rather than sending anything. The wait covers
		// the fragment transaction.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SmPayDialog2") != null);
		DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SmPayDialog2");
		assertTrue(visibleTexts(pay.getDialog().getWindow().getDecorView()).contains("开通高级会员，向她发送短信传情，回复率提升3倍"));
	}

	@Test
	public void eventsFlyTheCardAndMarkItGreeted() {
		openCards();
		// The event starts the fly-out, but the card stays on top until the animation ends. After
		// a short settle it is still 小雨, and only fly() removes it.
		EventBus.getDefault().post(new OppositeSpaceEvent(2));
		settle(100);
		assertEquals("小雨", topName());
		fly();
		assertEquals("晓梅", topName());
		// The event names u2, 晓梅, who is on top now, so her greet button switches to the greeted
		// text without a request.
		EventBus.getDefault().post(new SayHelloEvent(true, "u2", 0));
		assertEquals("已打招呼", text(top(), R.id.tv_card_sayhello));
		EventBus.getDefault().post(new OppositeSpaceEvent(1));
		fly();
		// 晓梅 flew right already greeted: no new greeting
		assertEquals("已打招呼了", ShadowToast.getTextOfLatestToast());
		assertEquals("琳琳", topName());
	}

	@Test
	public void sayHelloEventWithoutCardsIsIgnored() {
		// Registering lets onEvent collect exceptions thrown by the card fragment's handlers.
		EventBus.getDefault().register(this);
		server.setHomeStyle(0);
		activity = startHome();
		// The server stops after home has loaded but before the card screen asks for its first
		// page, so that request fails and the card list stays empty.
		server.stop();
		openScreen(activity, R.id.home_menu_card);
		fragments.add(activity.getSupportFragmentManager().findFragmentByTag("home1"));
		waitFor(() -> ShadowToast.showedToast("网络请求失败"));
		EventBus.getDefault().post(new SayHelloEvent(true, "u1", 0));
		// An empty list means the fragment handled a greeting event with no cards without
		// throwing.
		assertEquals(Arrays.asList(), thrown);
	}
}
