/*
 * Walks the head menu's three screens with the shared helpers and asserts nothing, so the run
 * fails only when a wait times out or a screenshot cannot be written.
 */
package com.app;

import com.app.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (kept out of the default test run): `mvn -q test -Dtest=AppStart`.
 * Starts the server replacement, launches HomeActivity, opens each screen from the head menu,
 * saves a screenshot of each into target/screens/ and prints each screen's visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		HomeActivity activity = startHome();
		// entries and names are parallel arrays: index i pairs a menu id with its screenshot name,
		// so both must change together.
		int[] entries = { R.id.home_menu_search, R.id.home_menu_card, R.id.home_menu_voice };
		String[] names = { "search", "card", "voice" };
		for (int i = 0; i < entries.length; i++) {
			openScreen(activity, entries[i]);
			// These 1500 ms come on top of openScreen's 500, so slower replies such as images can
			// arrive before the capture.
			settle(1500);
			System.out.println("== " + names[i] + ": " + screenshot(activity, names[i]));
			System.out.println(visibleTexts(activity.getWindow().getDecorView()));
		}
	}
}
