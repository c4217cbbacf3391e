/*
 * Tests the timeline list of HerParticipateActivity, which is started with a userId extra and
 * filled from the server. start keeps the ListView in a field so that the row helpers can read a
 * child view by row index and view id. Only laid-out rows exist as children, so each test first
 * waits for the expected child count. The cases cover the date, year and line rules of each row,
 * photo sizing and link styling, rows added straight to the adapter, and a failed load.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.R;
import com.app.model.Tweet;
import com.app.ui.adapter.HerParticipateListAdapter;
import com.google.gson.Gson;
import com.yy.util.date.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HerParticipateActivityTest extends AppTestBase {

	private ListView list;

	/**
	 * Assigns list as a side effect. Every helper below reads it, so start must run before them.
	 */
	private ListView start(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HerParticipateActivity.class).putExtra("userId", userId);
		return list = (ListView) Robolectric.buildActivity(HerParticipateActivity.class, intent).setup().get()
				.findViewById(R.id.her_participate_list);
	}

	/**
	 * Indexes ListView children, which are laid-out rows rather than adapter positions. The two
	 * match only while no row is scrolled off.
	 */
	private View row(int i, int id) {
		return list.getChildAt(i).findViewById(id);
	}

	private int shown(int i, int id) {
		return row(i, id).getVisibility();
	}

	private String text(int i, int id) {
		return ((TextView) row(i, id)).getText().toString();
	}

	private Bitmap image(int i) {
		// The casts expect the head ImageView to hold a BitmapDrawable; any other drawable fails
		// the test with a ClassCastException.
		return ((BitmapDrawable) ((ImageView) row(i, R.id.iv_her_par_item_head)).getDrawable()).getBitmap();
	}

	@Test
	public void showsTimelineGroupedByDayAndYear() {
		start("u1");
		// Three children mean the "u1" timeline has been loaded and laid out.
		waitFor(() -> list.getChildCount() == 3);
		// newest first: 01-02 evening, 01-02 morning, 2024-12-30
		assertEquals("01月02日", text(0, R.id.tv_her_par_item_date));
		// Row 0 is plain text: no head image, a grey background and 5 px left padding.
		assertEquals(View.GONE, shown(0, R.id.iv_her_par_item_head));
		TextView plain = (TextView) row(0, R.id.tv_her_par_item_des);
		assertEquals(0xFFF1F1F1, ((ColorDrawable) plain.getBackground()).getColor());
		assertEquals(5, plain.getPaddingLeft());
		// Row 1 falls on row 0's day, so its date is INVISIBLE, keeping its space, while its
		// divider and year header are GONE.
		assertEquals(View.INVISIBLE, shown(1, R.id.tv_her_par_item_date));
		assertEquals(View.GONE, shown(1, R.id.divide_her_par_item));
		assertEquals(View.GONE, shown(1, R.id.ll_her_par_item_year));
		// Row 2 is the first entry of an earlier year, so its year header shows.
		assertEquals(View.VISIBLE, shown(2, R.id.ll_her_par_item_year));
		assertEquals("2024年", text(2, R.id.tv_her_par_item_year));
		assertEquals("12月30日", text(2, R.id.tv_her_par_item_date));
		// the server's photo (120x160) fitted into photo_size, not the 96px placeholder
		waitFor(() -> image(1).getHeight() == 70);
		TextView linked = (TextView) row(1, R.id.tv_her_par_item_des);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) linked.getBackground()).getColor());
		assertEquals("新年第一天去爬山，路线在这里：白云山步道", linked.getText().toString());
		Spanned spanned = (Spanned) linked.getText();
		// The text may also carry URLSpans. The loop takes the first other ClickableSpan, applies
		// its draw state to a fresh underlined paint, and checks that the span sets the link
		// colour and removes the underline. The throw is reached only if no such span exists.
		for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
			if (!(span instanceof URLSpan)) {
				TextPaint paint = new TextPaint();
				paint.setUnderlineText(true);
				span.updateDrawState(paint);
				assertEquals(0xFFF25E3D, paint.getColor());
				assertFalse(paint.isUnderlineText());
				assertEquals("白云山步道", spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
				return;
			}
		}
		throw new AssertionError("no link span");
	}

	@Test
	public void groupingRulesForTodayYearsAndMissingTimes() {
		// An id with no entries gives an empty list, so the only rows are the four added below.
		start("nobody");
		HerParticipateListAdapter adapter = (HerParticipateListAdapter) list.getAdapter();
		// Using the current time puts row 0 on today whatever day the test runs.
		String now = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
		// Gson's fromJson accepts unquoted names and single quotes. The fourth tweet has no time
		// at all.
		adapter.addHerParticipatess(Arrays.asList(new Gson().fromJson("[{time:'" + now + "',text:'a'},"
				+ "{time:'2024-05-01 10:00:00',text:'b',listImage:[{thumbnailUrl:'/photos/u1.png'}]},"
				+ "{time:'2023-05-01 10:00:00',text:'c'},{text:'d'}]", Tweet[].class)));
		// notifyDataSetChanged makes the ListView lay out the rows that were added.
		adapter.notifyDataSetChanged();
		waitFor(() -> list.getChildCount() == 4);
		assertEquals("今天", text(0, R.id.tv_her_par_item_date));
		// a path that is not http shows the placeholder
		assertEquals(96, image(1).getHeight());
		// the same day of another year is another day, under its year
		assertEquals("05月01日", text(2, R.id.tv_her_par_item_date));
		assertEquals(View.VISIBLE, shown(2, R.id.tv_her_par_item_date));
		assertEquals("2023年", text(2, R.id.tv_her_par_item_year));
		// no time: no date, no year, both lines
		assertEquals(View.INVISIBLE, shown(3, R.id.tv_her_par_item_date));
		assertEquals(View.GONE, shown(3, R.id.ll_her_par_item_year));
		assertEquals(View.VISIBLE, shown(3, R.id.top_line));
		assertEquals(View.VISIBLE, shown(3, R.id.divide_her_par_item));
	}

	@Test
	public void loadFailureToastsAndListsNothing() {
		// Stopping the server before start makes the first load fail.
		server.stop();
		start("u1");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加载动态失败", ShadowToast.getTextOfLatestToast());
		// A failed load leaves the adapter empty rather than filled with earlier rows.
		assertEquals(0, list.getAdapter().getCount());
	}
}
