/*
 * Keeps one pending alarm that each resetAlarm call pushes ten minutes ahead; when the alarm
 * fires, the receiver does nothing.
 */
package com.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.YYApplication;

/**
 * A timer that browsing restarts: each time the space bar shows a user the alarm moves 10 minutes on.
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	private static final long DELAY = 10 * 60 * 1000L;

	/** Cancels the pending alarm and sets it again 10 minutes from now. */
	public static void resetAlarm() {
		Context context = YYApplication.getInstance();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Same context, request code 0 and intent on every call, so this PendingIntent matches the
		// earlier one and cancel removes it.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pi);
		// RTC counts wall-clock time and does not wake a sleeping device.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + DELAY, pi);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// nothing runs on the alarm itself
	}
}
