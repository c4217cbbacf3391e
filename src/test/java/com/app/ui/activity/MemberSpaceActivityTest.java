/*
 * Tests MemberSpaceActivity as it is reached from a search card. tapCard starts the home screen,
 * swipes a given number of cards away, taps the next one and returns the captured intent. open
 * builds the space from that intent and waits for its two list rows. The fields hold the space,
 * its bottom bar and its photo grid; open sets them and the helpers read them. The cases cover the
 * header, the photo grid and its ask tile, the photo viewer, the follow and greet buttons, paging
 * to the next users, and failures forced by stopping the server.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.R;
import com.app.YYApplication;
import com.app.event.AttentionStatus;
import com.app.event.UploadUserImageEvent;
import com.app.model.Image;
import com.app.model.SeniorMemberCfg;
import com.app.model.User;
import com.app.ui.adapter.viewholder.UserHeaderHolder;
import com.app.util.EventBus;
import com.app.util.config.ConfigManager;
import com.app.widget.swipeadapterview.SwipeAdapterView;
import com.app.widget.viewflow.MemSpaceBottomLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;

public class MemberSpaceActivityTest extends AppTestBase {
	private MemberSpaceActivity space;
	private MemSpaceBottomLayout bar;
	private GridView grid;
	/**
	 * Set by onEventMainThread once this test is registered on the bus, which only the upload test
	 * does.
	 */
	private boolean uploaded;

	/** Swipes cards away on 搜索, taps the top one and returns the intent the app started. */
	private static Intent tapCard(int swipes) {
		HomeActivity home = startHome();
		SwipeAdapterView cards = (SwipeAdapterView) home.findViewById(R.id.swipe_view);
		waitFor(() -> cards.getSelectedView() != null);
		// Each swipe runs from the card's centre to x 0 at the same height. A down and an up at
		// one point is a tap.
		float x = cards.getWidth() / 2f, y = cards.getHeight() / 2f;
		for (int i = 0; i < swipes; i++) {
			touch(cards, MotionEvent.ACTION_DOWN, x, y);
			touch(cards, MotionEvent.ACTION_MOVE, 0, y);
			touch(cards, MotionEvent.ACTION_UP, 0, y);
		}
		touch(cards, MotionEvent.ACTION_DOWN, x, y);
		touch(cards, MotionEvent.ACTION_UP, x, y);
		// The tap asks the home activity to start the member space. The shadow records that intent
		// instead of launching it, and open builds the activity from it.
		return shadowOf(home).getNextStartedActivity();
	}

	private void open(int swipes) {
		space = Robolectric.buildActivity(MemberSpaceActivity.class, tapCard(swipes)).setup().get();
		bar = (MemSpaceBottomLayout) space.findViewById(R.id.mem_space_bottom);
		RecyclerView list = (RecyclerView) space.findViewById(R.id.mem_space_list);
		// Two children mean the header and the photo row are bound. The grid lives in the second
		// row, so it is looked up only after this wait.
		waitFor(() -> list.getChildCount() == 2);
		grid = (GridView) space.findViewById(R.id.gridView);
		settle(300);
	}

	private static void touch(View v, int action, float x, float y) {
		// Each event gets down time 0 and the current uptime as its event time.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private View button(int i) {
		// The buttons are children of the bar's first child. As the asserts show, index 0 is
		// follow, 1 greet, 2 SMS greet and 3 voice.
		return ((ViewGroup) bar.getChildAt(0)).getChildAt(i);
	}

	private String buttonText(int i) {
		// Takes the first visible text, so a button showing no text fails with an
		// IndexOutOfBoundsException.
		return visibleTexts(button(i)).get(0);
	}

	private String name() {
		return ((TextView) space.findViewById(R.id.tv_name)).getText().toString();
	}

	private Fragment dialog(String tag) {
		return space.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private void tapTile() {
		int last = grid.getAdapter().getCount() - 1;
		// The ask tile sits at the last adapter position. The same index serves as child, position
		// and id.
		grid.performItemClick(grid.getChildAt(last), last, last);
	}

	private static void toast(String text) {
		// Only the latest toast is checked, so a toast already showing the same text ends the wait
		// at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void topCardShowsHeaderPhotosAndVoiceBar() {
		open(0);
		assertEquals("小雨", name());
		assertEquals(View.VISIBLE, space.findViewById(R.id.iv_auth).getVisibility());
		assertEquals(View.VISIBLE, space.findViewById(R.id.iv_status).getVisibility());
		waitFor(() -> space.findViewById(R.id.head_image_layout).getBackground() != null);
		// 10 photos: the first 8 and the ask tile
		assertEquals(9, grid.getAdapter().getCount());
		// The ask tile is an Image whose thumbnail url is the marker askPicture.
		assertEquals("askPicture", ((Image) grid.getAdapter().getItem(8)).getThumbnailUrl());
		assertEquals(Arrays.asList("关注", "语音"), visibleTexts(bar));
		button(3).performClick();
		// The voice button starts PhoneMatchActivity.
		assertEquals(PhoneMatchActivity.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
		// rebound before the earlier avatar arrives: the late avatar and ring stay off the new user
		UserHeaderHolder header = (UserHeaderHolder) ((RecyclerView) space.findViewById(R.id.mem_space_list)).findViewHolderForAdapterPosition(0);
		// The first bind requests a real avatar. Binding another user straight after must drop
		// that result, which the null background after the 500 ms settle checks.
		header.bind(new Gson().fromJson("{nickName:'志强',image:{thumbnailUrl:'http://127.0.0.1:" + server.getPort() + "/photos/u12.png'}}", User.class));
		header.bind(new Gson().fromJson("{nickName:'安娜'}", User.class));
		settle(500);
		assertNull(space.findViewById(R.id.head_image_layout).getBackground());
	}

	@Test
	public void helloUserShowsOneAskTileAfterRebindAndSmsButtonByFlags() {
		open(2);
		assertEquals("琳琳", name());
		((RecyclerView) space.findViewById(R.id.mem_space_list)).getAdapter().notifyDataSetChanged();
		settle(100);
		// 5 photos and one ask tile
		assertEquals(6, grid.getAdapter().getCount());
		waitFor(() -> visibleTexts(bar).equals(Arrays.asList("关注", "打招呼", "短信招呼")));
		button(2).performClick();
		waitFor(() -> dialog("SmPayDialog2") != null);
		User linlin = new Gson().fromJson("{id:'u3'}", User.class);
		// Service type flag 1 hides the SMS button. With service type 0, a senior member flag of 0
		// hides it as well.
		ConfigManager.getInstance().setServiceTypeFlag(1);
		// setUser reads the flags again, so each change is followed by a fresh setUser.
		bar.setUser(linlin);
		settle(300);
		assertEquals(Arrays.asList("关注", "打招呼"), visibleTexts(bar));
		ConfigManager.getInstance().setServiceTypeFlag(0);
		SeniorMemberCfg.setInstance(new Gson().fromJson("{seniorMemberFlag:0}", SeniorMemberCfg.class));
		bar.setUser(linlin);
		settle(300);
		assertEquals(Arrays.asList("关注", "打招呼"), visibleTexts(bar));
	}

	@Test
	public void askTileWithoutAvatarUploadsPickedImageThenAsks() throws Exception {
		open(0);
		// Registers this test so that onEventMainThread records the upload event. AppTestBase's
		// clearEventBus unregisters it afterwards.
		EventBus.getDefault().register(this);
		tapTile();
		waitFor(() -> dialog("dialog") != null);
		// With no avatar, the tile first shows a confirm dialog, and its ok button opens the
		// picture dialog.
		dialog("dialog").getView().findViewById(R.id.common_dialog_ok).performClick();
		settle(100);
		dialog("InsertPictureDialog").getView().findViewById(R.id.insert_picture_gallery).performClick();
		Intent pick = shadowOf(space).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File file = new File(space.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		// An 800 by 600 image; the stored avatar must be its 600 by 600 square crop.
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Delivers the file as the gallery's result, which starts the upload.
		shadowOf(space).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		toast("上传头像成功");
		assertTrue(uploaded);
		// the server keeps the square crop as my avatar
		Image avatar = YYApplication.getInstance().getCurrentUser().getImage();
		Bitmap stored = BitmapFactory.decodeStream(new URL(avatar.getImageUrl()).openStream());
		assertEquals(600, stored.getWidth());
		assertEquals(600, stored.getHeight());
		// After the upload, the app moves on to recording a voice, with from set to
		// avoidAskForPhotos.
		Intent voice = shadowOf(space).getNextStartedActivity();
		assertEquals(TranscribeVoiceActivity.class.getName(), voice.getComponent().getClassName());
		assertEquals("avoidAskForPhotos", voice.getStringExtra("from"));
		// With an avatar now set, a second tap sends the ask request.
		tapTile();
		toast("索要请求已发送");
	}

	public void onEventMainThread(UploadUserImageEvent event) {
		uploaded = true;
	}

	@Test
	public void askTileToastsAvatarUnderReviewAndFailure() {
		open(0);
		// An avatar with isMain 10 gets the under-review toast, and no confirm dialog opens.
		YYApplication.getInstance().getCurrentUser().setImage(new Gson().fromJson("{isMain:10}", Image.class));
		tapTile();
		toast("头像审核中，审核通过后才能索要");
		assertNull(dialog("dialog"));
		// With the server stopped, the ask request fails and shows the failure toast.
		server.stop();
		tapTile();
		toast("索要照片失败！");
	}

	@Test
	public void photoOpensViewerAtItWithBarPagesAndTapCloses() {
		open(2);
		// Read before greeting, so the viewer's greeting can be checked as one more.
		int count = YYApplication.getInstance().getSayHelloCount();
		grid.getChildAt(2).performClick();
		settle(100);
		// The viewer is a dialog fragment added under the empty tag.
		View root = dialog("").getView();
		TextView title = (TextView) root.findViewById(R.id.tv_title);
		// Grid child 2 opens the viewer at photo 3 of 5, because the title counts from 1.
		assertEquals("3/5", title.getText().toString());
		((ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(4, false);
		assertEquals("5/5", title.getText().toString());
		// greeting from the viewer's bar: the reply's contact message, and the space's bar marked through SayHelloEvent
		MemSpaceBottomLayout viewerBar = (MemSpaceBottomLayout) root.findViewById(R.id.bottomLayout);
		((ViewGroup) viewerBar.getChildAt(0)).getChildAt(1).performClick();
		waitFor(() -> dialog("dialog") != null);
		assertEquals("微信：linlin_22", ((TextView) dialog("dialog").getView().findViewById(R.id.show_contact_message)).getText().toString());
		assertEquals(count + 1, YYApplication.getInstance().getSayHelloCount());
		assertEquals("已打招呼", buttonText(1));
		// A tap inside the viewer closes it, so no fragment remains under that tag.
		touch(root, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() / 2f);
		touch(root, MotionEvent.ACTION_UP, root.getWidth() / 2f, root.getHeight() / 2f);
		settle(100);
		assertNull(dialog(""));
	}

	@Test
	public void barFollowsUnfollowsAndAppliesOnlyTheShownUsersStatus() {
		open(2);
		button(0).performClick();
		waitFor(() -> "已关注".equals(buttonText(0)));
		// the space applied the posted AttentionStatus to its user, so a second tap unfollows
		button(0).performClick();
		waitFor(() -> "关注".equals(buttonText(0)));
		// A status for u1, who is not shown, leaves the button alone. Only the shown user's id,
		// u3, changes it.
		EventBus.getDefault().post(new AttentionStatus("u1", true));
		assertEquals("关注", buttonText(0));
		EventBus.getDefault().post(new AttentionStatus("u3", true));
		assertEquals("已关注", buttonText(0));
	}

	@Test
	public void nextUsersPageFiveAtATime() {
		open(0);
		View next = bar.findViewById(0xf054);
		assertEquals(View.VISIBLE, next.getVisibility());
		// the space filled the cache with page 1; the sixth tap fetches page 2 and shows its first
		for (String user : new String[]{"小雨", "晓梅", "琳琳", "佳怡", "思思", "婷婷"}) {
			next.performClick();
			waitFor(() -> user.equals(name()));
		}
		// The grid and bar are rebuilt for the first user of page 2.
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals(Arrays.asList("关注", "打招呼"), visibleTexts(bar).subList(0, 2));
		AlarmManager alarms = (AlarmManager) space.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// Taps go on from the seventh to the fortieth. Each one waits only for the name to change,
		// since which user comes next is not checked here.
		for (int i = 6; i < 40; i++) {
			String shown = name();
			next.performClick();
			waitFor(() -> !shown.equals(name()));
		}
		// past the last user the empty page keeps it shown
		assertEquals("梓萱", name());
		next.performClick();
		settle(300);
		assertEquals("梓萱", name());
	}

	@Test
	public void userInfoFailureToasts() {
		Intent intent = tapCard(0);
		// The intent is captured while the server still runs. Stopping it only now makes just the
		// user-info request fail.
		server.stop();
		space = Robolectric.buildActivity(MemberSpaceActivity.class, intent).setup().get();
		toast("加载用户资料失败");
		// No list rows are bound when the user info fails.
		assertEquals(0, ((RecyclerView) space.findViewById(R.id.mem_space_list)).getChildCount());
	}
}
