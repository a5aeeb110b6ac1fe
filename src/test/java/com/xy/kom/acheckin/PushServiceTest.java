/*
 * Collects the three PushService intents that a game launch sends and checks their delays: 24
 * hours, and minutes to noon and to 20:00 computed as delayAt does. It then feeds the service a
 * null intent, as a sticky restart would, and one noon intent with its delay set to zero, and
 * reads the tip from the notification manager. Sending the tip's content intent starts
 * GameActivity. A second launch clears the shown tip and the static timer.
 */
package com.xy.kom.acheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.xy.kom.Drive;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;

import java.time.LocalTime;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The game's launch asks PushService for three tips: in 24 hours, at the next noon and at the next
 * 20:00. When one is due the service shows a tip from its list, whose tap opens the game; a start
 * with no intent (a sticky restart) schedules nothing; the next launch clears them again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	@After
	public void finishGame() {
		GameStarter.finish();
		// PushService.timer is static, so it is cancelled here so it can't fire during a later
		// test.
		if (PushService.timer != null)
			PushService.timer.cancel();
	}

	/** the delay the game gives for the next given hour o'clock, seen at a minute of the day */
	private static int delayAt(int minuteOfDay, int hour) {
		// Minutes until the hour; adding 1440 keeps the difference non-negative before the modulo.
		// At 12:30 (750) for noon, the result is (720 - 750 + 1440) % 1440 = 1410.
		int gap = (hour * 60 - minuteOfDay + 1440) % 1440;
		// Less than ten minutes away, or already within that hour, gives ten minutes. At 11:55
		// (715) the gap 5 gives 600000 ms; at 12:30 the hour matches, so also 600000; at 9:00
		// (540) it is 180 minutes, 10800000 ms.
		return (gap < 10 || minuteOfDay / 60 == hour ? 10 : gap) * 60000;
	}

	@Test
	public void launchSchedulesThreeTipsThatOpenTheGame() throws Exception {
		// Minutes read both before and after the launch, so a minute boundary crossed during start
		// doesn't fail the delay check.
		int before = LocalTime.now().toSecondOfDay() / 60;
		GameActivity activity = GameStarter.start();
		int after = LocalTime.now().toSecondOfDay() / 60;
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		Intent[] asked = new Intent[3];
		// Pops every started service intent; only PushService ones are kept, placed by
		// serviceIndex, so a missing index of -1 throws and fails the test.
		for (Intent intent; (intent = shadowApp.getNextStartedService()) != null;) {
			if (intent.getComponent().getClassName().equals(PushService.class.getName()))
				asked[intent.getIntExtra("serviceIndex", -1)] = intent;
		}
		// 86400000 ms is 24 hours.
		assertEquals(86400000, asked[0].getIntExtra("delayTime", 0));
		for (int i = 1; i < 3; i++) {
			int delay = asked[i].getIntExtra("delayTime", 0);
			int hour = i == 1 ? 12 : 20;
			assertTrue(delay == delayAt(before, hour) || delay == delayAt(after, hour));
		}
		assertEquals("中午快乐时光", asked[1].getStringExtra("tickerText"));

		// a sticky restart brings no intent: nothing is scheduled
		PushService service = Robolectric.buildService(PushService.class).create().get();
		// 1 is Service.START_STICKY; with a null intent no timer is made.
		assertEquals(1, service.onStartCommand(null, 0, 1));
		assertNull(PushService.timer);

		// noon comes: the service shows the tip
		asked[1].putExtra("delayTime", 0);
		Robolectric.buildService(PushService.class, asked[1]).create().startCommand(0, 1);
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The tip is shown from the service's timer, so the test polls until it appears.
		Drive.waitUntil("the tip is shown", () -> notifications.size() == 1);
		Notification tip = notifications.getAllNotifications().get(0);
		assertEquals("中午快乐时光", tip.tickerText.toString());
		assertEquals("兽王指挥官", shadowOf(tip).getContentTitle().toString());
		assertTrue(Arrays.asList(PushService.tips).contains(shadowOf(tip).getContentText().toString()));

		// its tap opens the game
		while (shadowApp.getNextStartedActivity() != null)
			;
		tip.contentIntent.send();
		assertEquals(GameActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

		// the next launch takes the shown tip away and stops the old schedule
		GameStarter.start();
		// Relaunching cancels the shown notification and clears the timer.
		assertEquals(0, notifications.size());
		assertNull(PushService.timer);
	}
}
