/*
 * Base class for every Robolectric test here. Before each test it starts an AppServer and points
 * ConfigManager at its port; after each test it stops that server and clears the static EventBus.
 * Replies reach the main looper from other threads, so the UI is driven through static helpers
 * that pump that looper: waitFor polls a condition, settle pumps for a fixed time, and startHome
 * and openScreen build on both. visibleTexts and screenshot read the decor view for assertions and
 * images.
 */
package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.server.AppServer;
import com.nineoldandroids.animation.ValueAnimator;
import com.app.ui.activity.HomeActivity;
import com.app.util.EventBus;
import com.app.util.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the server replacement on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		// The pulse rings animate forever and each redraw moves the clock on, so the looper would
		// never idle: no animation frames.
		ValueAnimator.setFrameDelay(Long.MAX_VALUE / 4);
		// Port 0 asks for any free port, so the real port is read from getPort only after start
		// and is set in ConfigManager before any activity is built.
		server = new AppServer(0);
		server.start();
		ConfigManager.getInstance().setServerUrl("http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		// Several tests stop the server themselves to force failures, so this stop may run on a
		// server that is already stopped.
		server.stop();
	}

	/** The bus is static and outlives the test's activities: drop their subscribers. */
	@After
	public void clearEventBus() {
		// The subscriber map is private and is read by reflection. Its keys are copied into a list
		// first, so that unregistering does not disturb a loop over the live map.
		Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
		for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
			EventBus.getDefault().unregister(subscriber);
		}
	}

	/** Runs the main looper until the condition holds: Volley delivers from its own threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// The 10 s limit is wall-clock time. Each round idles the looper before testing, so a
		// condition that holds once queued work has run returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The short pause lets the other threads post their deliveries before the next idle.
			sleep(20);
		}
	}

	/** Runs the main looper for a while, so that replies and short delays arrive. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The do-while idles at least once even for 0 ms, and the idle after the loop runs work
		// posted during the last sleep.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Interruption becomes a test failure rather than being swallowed.
			throw new AssertionError(e);
		}
	}

	/** Starts the app as the launcher does and waits for the config reply. */
	protected static HomeActivity startHome() {
		// setup takes the activity through create, start and resume and makes it visible, as a
		// launch would.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> YYApplication.getInstance().getConfigInfo() != null);
		settle(300);
		return activity;
	}

	/** Opens the head menu with "+" and picks an entry. */
	protected static void openScreen(HomeActivity activity, int entryId) {
		// The entry ids belong to the menu that "+" opens, so the clicks must keep this order.
		activity.findViewById(R.id.home_add).performClick();
		activity.findViewById(entryId).performClick();
		settle(500);
	}

	protected static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so assertions compare only non-empty strings, in depth-first
		// view order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	protected static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current laid-out size, which the w360dp-h640dp
		// qualifier sets.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// mkdirs creates target/screens on first use. A name that was used before overwrites the
		// earlier PNG.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
