/*
 * Tests ItemImageAdapter's cell sizing in a horizontal RecyclerView on a bare activity. show
 * builds one Image per name, with a thumbnail url on the test server, or adds null for a null
 * name, then lets the layout settle. Up to two photos give square cells; three or more give two
 * squares and a narrow cell with the total count. One case also uses a screen width stored in
 * ConfigManager.
 */
package com.app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.R;
import com.app.model.Image;
import com.app.util.config.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ItemImageAdapterTest extends AppTestBase {

	private RecyclerView show(String... photos) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView view = new RecyclerView(activity);
		view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		List<Image> images = new ArrayList<Image>();
		for (String photo : photos) {
			// A null name adds a null entry, used to test a missing image.
			Image image = null;
			if (photo != null) {
				image = new Image();
				image.setThumbnailUrl("http://127.0.0.1:" + server.getPort() + "/photos/" + photo + ".png");
			}
			images.add(image);
		}
		// Each call builds a new activity, so two calls in one test share no views.
		view.setAdapter(new ItemImageAdapter(images));
		activity.setContentView(view);
		settle(300);
		return view;
	}

	private static ImageView image(RecyclerView view, int i) {
		return (ImageView) view.getChildAt(i).findViewById(R.id.iv_new_thing_image);
	}

	private static TextView count(RecyclerView view, int i) {
		return (TextView) view.getChildAt(i).findViewById(R.id.tv_new_thing_count);
	}

	@Test
	public void showsSquaresAndANarrowCountCellFromThree() {
		// 360px screen: 60dp for the third cell, two squares of 150px
		RecyclerView two = show("u1", "u2");
		assertEquals(2, two.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(150, image(two, i).getWidth());
			assertEquals(150, image(two, i).getHeight());
			assertEquals(View.INVISIBLE, count(two, i).getVisibility());
		}
		// the server's photo, not the 96px placeholder
		waitFor(() -> ((BitmapDrawable) image(two, 1).getDrawable()).getBitmap().getHeight() == 150);

		RecyclerView five = show("u1", "u2", "u3", "u4", "u5");
		// Five photos still show only three cells: two squares and the narrow count cell.
		assertEquals(3, five.getChildCount());
		assertEquals(150, image(five, 1).getWidth());
		assertEquals(60, image(five, 2).getWidth());
		assertEquals(150, image(five, 2).getHeight());
		assertEquals(View.VISIBLE, count(five, 2).getVisibility());
		assertEquals("5", count(five, 2).getText().toString());
		// The third cell ends at the screen's right edge, so the widths fill it exactly: 150 + 150
		// + 60 = 360.
		assertEquals(360, five.getChildAt(2).getRight());
	}

	@Test
	public void storedScreenWidthAndMissingImage() {
		// A stored width of 600 is used instead of the screen's: (600 - 60) / 2 = 270 for each
		// square.
		ConfigManager.getInstance().setScreenWidth(600);
		RecyclerView three = show("u1", null, "u3");
		assertEquals(270, image(three, 0).getWidth());
		// A null entry keeps its cell but makes the image INVISIBLE. The count still reports all
		// three entries.
		assertEquals(View.INVISIBLE, image(three, 1).getVisibility());
		assertEquals(60, image(three, 2).getWidth());
		assertEquals("3", count(three, 2).getText().toString());
	}
}
