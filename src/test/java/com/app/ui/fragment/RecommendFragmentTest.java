/*
 * Robolectric tests cover the 语聊 screen of HomeActivity: a TowHeadRefreshListView of voice users,
 * with a refresh header, a call header and a load-more footer, plus an error view. open() shows
 * the screen and keeps the list and the error view. rows() unwraps the HeaderViewListAdapter, so
 * counts and items exclude the header and footer rows. row(i) binds a new view for item i. Failure
 * cases stop the server and start a new AppServer on the same port, so the app's server URL stays
 * valid. The last test drives RecommendAdapter directly with search results fetched through
 * RequestManager.
 */
package com.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.AttentionStatus;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.model.VideoGirlUser;
import com.app.model.request.SearchUserRequest;
import com.app.model.response.SearchUserResponse;
import com.app.server.AppServer;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.PhoneMatchActivity;
import com.app.ui.adapter.RecommendAdapter;
import com.app.util.EventBus;
import com.yy.util.http.HttpCallback;
import com.yy.util.image.ImageOptionsFactory;
import com.yy.widget.pullrefresh.TowHeadRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** 语聊: RecommendFragment's list of voice users, opened from the head menu. */
public class RecommendFragmentTest extends AppTestBase {

	private HomeActivity home;
	private TowHeadRefreshListView list;
	private View error;

	private void open() {
		home = startHome();
		openScreen(home, R.id.home_menu_voice);
		list = (TowHeadRefreshListView) home.findViewById(R.id.id_recommend_list);
		error = home.findViewById(R.id.tv_error);
	}

	private ListAdapter rows() {
		// The list wraps its data adapter with the header and footer rows, so the data count and
		// items come from the wrapped one.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Row i as the list binds it. */
	private View row(int i) {
		// A null convertView makes getView inflate and bind a new row, so assertions read exactly
		// what binding produces for item i.
		return rows().getView(i, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The oval behind a button: 0 the pulsing ring, 1 the inner circle. */
	private static int oval(View row, int buttonId, int child) {
		Drawable bg = ((ViewGroup) row.findViewById(buttonId)).getChildAt(child).getBackground();
		// getColor() returns the oval's ColorStateList, and its default colour is the fill used
		// when no state applies.
		return ((GradientDrawable) bg).getColor().getDefaultColor();
	}

	/** Drags the list down from its top and lets go. */
	private void pull() {
		// All three events share one timestamp. The single move from y 50 to 350 is a 300-pixel
		// drag down from the top.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 350, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 350, 0));
	}

	/** Taps the list's load-more footer. */
	private View more() {
		// The footer is the last row of the wrapping adapter. Its first child is the tappable
		// load-more view, returned so a test can check whether it is visible.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		return footer.getChildAt(0);
	}

	private void waitRows(int n) {
		waitFor(() -> rows().getCount() == n);
		// The count changes before the list lays out the new rows, so the rows are read only after
		// settling.
		settle(100);
	}

	@Test
	public void showsVoiceUsers() {
		open();
		waitRows(5);
		assertEquals("语聊", text(home.findViewById(R.id.dynamic_menu_view), R.id.id_topview));
		assertTrue(visibleTexts(list).contains("语音速配"));
		String[] names = { "小雨", "晓梅", "思思", "欣然", "安娜" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(i), R.id.tv_name));
		}
		View first = row(0);
		assertEquals(Arrays.asList("24岁", "162cm", "广州", "关注", "语音"), Arrays.asList(text(first, R.id.tv_age),
				text(first, R.id.tv_height), text(first, R.id.tv_area), text(first, R.id.tv_attention), text(first, R.id.tv_voice)));
		ViewGroup tags = (ViewGroup) first.findViewById(R.id.tag_layout);
		// Each tag is only checked to be one of the labels in R.array.labels. Which three appear
		// is not asserted.
		List<String> labels = Arrays.asList(home.getResources().getStringArray(R.array.labels));
		assertEquals(3, tags.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(labels.contains(((TextView) tags.getChildAt(i)).getText().toString()));
		}
		// the photo, as a rounded copy of the one loaded
		ImageView icon = (ImageView) first.findViewById(R.id.user_icon);
		waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 120);
		Bitmap photo = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		String url = ((VideoGirlUser) rows().getItem(0)).getUserBase().getImage().getImageUrl();
		// The same URL and image options fetch the loaded source bitmap from the app's image
		// loader, to compare it with the rounded one the row shows.
		Bitmap loaded = YYApplication.getInstance().getImageLoader().get(url, ImageOptionsFactory.create(new ImageView(home))).getBitmap();
		assertEquals(Arrays.asList(120, 160, 120, 160), Arrays.asList(photo.getWidth(), photo.getHeight(), loaded.getWidth(), loaded.getHeight()));
		assertTrue(photo != loaded);
		// no photo, height "0", no city: the default avatar for the signed-in man, 164cm, the province
		View last = row(4);
		Bitmap avatar = ((BitmapDrawable) ((ImageView) last.findViewById(R.id.user_icon)).getDrawable()).getBitmap();
		assertEquals(R.drawable.man_user_icon_default, shadowOf(avatar).getCreatedFromResId());
		assertEquals("164cm", text(last, R.id.tv_height));
		assertEquals("新疆", text(last, R.id.tv_area));
		// status by videoOnLine: 3, 2, 0
		int[] icons = { R.drawable.recommend_icon_online, R.drawable.recommend_icon_idle, R.drawable.recommend_icon_offline };
		View[] views = { first, row(1), last };
		for (int i = 0; i < 3; i++) {
			Drawable status = ((ImageView) views[i].findViewById(R.id.iv_status)).getDrawable();
			// getDrawable builds a new Drawable on each call, so icons are compared by their
			// shared constant state.
			assertEquals(home.getDrawable(icons[i]).getConstantState(), status.getConstantState());
		}
		// the follow button's ring pulses in its own lighter colour
		assertEquals(0xFFFF6A6A, oval(first, R.id.attention_layout, 1));
		assertEquals(0xFFFFAAAA, oval(first, R.id.attention_layout, 0));
	}

	@Test
	public void refreshReplacesAndLoadMoreAppendsThreeLoadsAtMost() {
		open();
		waitRows(5);
		// Each tap on the footer appends 5 rows: 5, then 10, then 15.
		more();
		waitRows(10);
		more();
		waitRows(15);
		View footer = more();
		// A fourth load is refused with a toast, the rows stay at 15, and the footer hides.
		assertEquals("没有更多数据了ಥ_ಥ", ShadowToast.getTextOfLatestToast());
		assertEquals(15, rows().getCount());
		assertEquals(View.GONE, footer.getVisibility());
		// A refresh replaces the rows with page 1 and shows the footer again, so loading more
		// works again.
		pull();
		waitRows(5);
		assertEquals(View.VISIBLE, footer.getVisibility());
		more();
		waitRows(10);
	}

	@Test
	public void showingAgainKeepsTheRows() {
		open();
		waitRows(5);
		// Switching to search and back four times must neither reload nor duplicate the rows, and
		// the list must still be visible.
		for (int i = 0; i < 4; i++) {
			openScreen(home, R.id.home_menu_search);
			openScreen(home, R.id.home_menu_voice);
		}
		assertEquals(5, rows().getCount());
		assertEquals("小雨", text(row(0), R.id.tv_name));
		assertTrue(list.isShown());
	}

	@Test
	public void failedOrEmptyFirstLoadShowsErrorViewThatRetries() throws Exception {
		// This local home hides the field, and list is fetched only after the load succeeds,
		// because open() is not used here.
		HomeActivity home = startHome();
		// Keeping the port lets the new AppServer listen where the app already sends its requests.
		int port = server.getPort();
		server.stop();
		openScreen(home, R.id.home_menu_voice);
		error = home.findViewById(R.id.tv_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		server = new AppServer(port);
		// An empty first reply also shows the error view. Tapping the view repeats the request.
		server.setVoiceListEmpty(true);
		server.start();
		error.performClick();
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		server.setVoiceListEmpty(false);
		error.performClick();
		// The list is looked up only now, and the error view must hide once its 5 rows arrive.
		list = (TowHeadRefreshListView) home.findViewById(R.id.id_recommend_list);
		waitRows(5);
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void emptyReplyKeepsRowsFailureShowsErrorOverThemRetryAppends() throws Exception {
		open();
		waitRows(5);
		// With rows already shown, an empty load-more reply only hides the footer. It keeps the 5
		// rows and shows no error.
		server.setVoiceListEmpty(true);
		View footer = more();
		waitFor(() -> footer.getVisibility() == View.GONE);
		assertEquals(5, rows().getCount());
		assertEquals(View.GONE, error.getVisibility());
		int port = server.getPort();
		server.stop();
		// The refresh fails with the server down. The error view covers the list, and the old 5
		// rows stay in the adapter.
		pull();
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(5, rows().getCount());
		server = new AppServer(port);
		server.start();
		error.performClick();
		// The retry appends the next 5 rows to the kept ones instead of replacing them, which
		// gives 10.
		waitRows(10);
	}

	@Test
	public void followFlipsButtonAndServerAttentionEventUpdatesRow() {
		open();
		waitRows(5);
		View first = row(0);
		first.findViewById(R.id.attention_layout).performClick();
		// Following flips the text after the server replies. The inner circle turns grey instead
		// of red.
		waitFor(() -> "已关注".equals(text(first, R.id.tv_attention)));
		assertEquals(0xFFCDCDCD, oval(first, R.id.attention_layout, 1));
		// The refresh is done only when the first item is a new object. The follow state then
		// comes from the server's reply.
		Object before = rows().getItem(0);
		pull();
		waitFor(() -> rows().getCount() == 5 && rows().getItem(0) != before);
		View again = row(0);
		assertEquals("已关注", text(again, R.id.tv_attention));
		again.findViewById(R.id.attention_layout).performClick();
		waitFor(() -> "关注".equals(text(again, R.id.tv_attention)));
		assertEquals(0xFFFF6A6A, oval(again, R.id.attention_layout, 1));

		// u2 is the second row's user, 晓梅. The event updates her row with no request.
		EventBus.getDefault().post(new AttentionStatus("u2", true));
		assertEquals("已关注", text(row(1), R.id.tv_attention));

		// With the server down the follow fails. The toast shows and the button keeps 关注.
		server.stop();
		View third = row(2);
		third.findViewById(R.id.attention_layout).performClick();
		waitFor(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", text(third, R.id.tv_attention));
	}

	@Test
	public void rowOpensSpaceVoiceAndHeaderOpenCallScreen() {
		open();
		waitRows(5);
		((ViewGroup) row(0)).getChildAt(0).performClick();
		Intent space = shadowOf(home).getNextStartedActivity();
		assertEquals(MemberSpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals("u1", ((UserBase) space.getSerializableExtra("userBase")).getId());
		assertTrue(space.hasExtra("from"));
		row(1).findViewById(R.id.voice_layout).performClick();
		assertEquals("正在呼叫 晓梅...", callText(shadowOf(home).getNextStartedActivity()));
		home.findViewById(R.id.ll_phone_voice_click).performClick();
		assertEquals("正在为你匹配...", callText(shadowOf(home).getNextStartedActivity()));
	}

	private static String callText(Intent intent) {
		assertEquals(PhoneMatchActivity.class.getName(), intent.getComponent().getClassName());
		// The start text is set by PhoneMatchActivity itself, so it is built from the started
		// intent and its rendered text is read.
		return text(Robolectric.buildActivity(PhoneMatchActivity.class, intent).setup().get().getWindow().getDecorView(),
				R.id.phone_match_text);
	}

	private static List<Search> search() {
		// The anonymous callback can only write to an effectively final holder, so the reply goes
		// into a one-element array.
		SearchUserResponse[] reply = new SearchUserResponse[1];
		RequestManager.getInstance().request(new SearchUserRequest(null, 1, 30, null), SearchUserResponse.class,
				new HttpCallback.ResponseCallback() {
					@Override
					public void onSuccess(String url, Object response) {
						reply[0] = (SearchUserResponse) response;
					}
				});
		// Only onSuccess is overridden, so the wait ends only on a successful reply.
		waitFor(() -> reply[0] != null);
		return reply[0].getListSearch();
	}

	@Test
	public void searchItemsSayHelloAndMarkGreeted() {
		HomeActivity home = startHome();
		// RecommendAdapter takes Search items here, not VideoGirlUser, and shows a greet button in
		// place of the voice button.
		RecommendAdapter adapter = new RecommendAdapter(home);
		adapter.addDatas(search());
		ViewGroup parent = new FrameLayout(home);
		View row = adapter.getView(0, null, parent);
		assertEquals("打招呼", text(row, R.id.tv_voice));
		row.findViewById(R.id.voice_layout).performClick();
		UserBase first = ((Search) adapter.getItem(0)).getUserBase();
		waitFor(first::isSayHello);
		// Rebinding with the old row as convertView shows the greeted text, because the user
		// object was marked.
		assertEquals("已打招呼", text(adapter.getView(0, row, parent), R.id.tv_voice));
		// A new search reply marks the same user too, so the greeting reached the server.
		assertTrue(search().get(0).getUserBase().isSayHello());

		// Marking item 1 by its user id changes only local data, so a row bound to it shows the
		// greeted text.
		adapter.notifyItemChanged(((Search) adapter.getItem(1)).getUserBase().getId());
		assertEquals("已打招呼", text(adapter.getView(1, row, parent), R.id.tv_voice));
		// Item 2, bound into the same reused row, shows 打招呼 again, so binding resets the text of a
		// reused row.
		assertEquals("打招呼", text(adapter.getView(2, row, parent), R.id.tv_voice));
	}
}
