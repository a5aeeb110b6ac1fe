/*
 * Covers the keep-alive services and receivers in two tests. One builds GuardService, checks its
 * foreground notification id, then builds the inner service from the intent that GuardService
 * started, checking that it takes the same id and then drops foreground and stops itself. The
 * other starts the game, empties the queue of started activities, and sends screen-off and
 * screen-on broadcasts, idling the main looper each time so receivers run. It reads what each
 * broadcast started.
 */
package com.xy.kom.acheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xy.kom.GameStarter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowService;

/**
 * The keep-alive pieces: GuardService goes to the foreground and starts its inner service, which
 * takes the same notification id and leaves again; while the game runs, screen off shows the
 * one-pixel activity and screen on finishes it and goes home; once the game is left, screen off
 * shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void guardServiceGoesForegroundWithItsInnerService() {
		// startCommand(0, 1) passes flags 0 and start id 1, as a first start.
		ShadowService guard = shadowOf(Robolectric.buildService(GuardService.class, new Intent())
				.create().startCommand(0, 1).get());
		assertEquals(1002, guard.getLastForegroundNotificationId());
		assertFalse(guard.isForegroundStopped());

		// getNextStartedService takes the intent off the queue, so it is read only once.
		Intent inner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GuardService.GrayInnerService.class.getName(), inner.getComponent().getClassName());
		// Built from the very intent GuardService sent, so any extras reach the inner service.
		ShadowService gray = shadowOf(Robolectric.buildService(GuardService.GrayInnerService.class, inner)
				.create().startCommand(0, 1).get());
		assertEquals(1002, gray.getLastForegroundNotificationId());
		// The inner service gives up foreground and stops itself, while GuardService stays in the
		// foreground.
		assertTrue(gray.isForegroundStopped());
		assertTrue(gray.isStoppedBySelf());
	}

	@Test
	public void screenOffShowsOnePixelUntilScreenOn() throws Exception {
		GameStarter.start();
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		// The empty loop drains the activities the launch started, so the next read sees only what
		// a broadcast starts.
		while (shadowApp.getNextStartedActivity() != null)
			;

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so idling it runs the receivers before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		Intent shown = shadowApp.getNextStartedActivity();
		assertEquals(OnePixelActivity.class.getName(), shown.getComponent().getClassName());
		// Tests the flag bit by mask, since other flags may be set as well.
		assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		OnePixelActivity pixel = Robolectric.buildActivity(OnePixelActivity.class, shown).setup().get();
		// The window's width is a single pixel.
		assertEquals(1, pixel.getWindow().getAttributes().width);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pixel.isFinishing());
		// Screen-on finishes the pixel activity and starts a home-category intent.
		assertTrue(shadowApp.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		GameStarter.finish();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// After finish, screen-off starts nothing.
		assertNull(shadowApp.getNextStartedActivity());
	}
}
