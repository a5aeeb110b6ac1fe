package com.xy.kom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Timer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the game activity as the launcher does, waits until its init thread has built every
 * scene and the player and the start menu is up, then stops the engine so a test steps it.
 * finish() destroys it again, which clears the game's static state for the next start; start()
 * does that too for an activity an earlier test left.
 */
public final class GameStarter {
	private static ActivityController<GameActivity> sController;

	private GameStarter() {
	}

	public static GameActivity start() throws InterruptedException {
		// As in a new process: the activity an earlier test left is gone, and the game's shared
		// timer is a new one (a task of that activity's battle may have stopped the old one when
		// the activity's statics were cleared).
		finish();
		EffectUtil.timer = new Timer();
		// Robolectric's media player plays any music file as one of a second.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		sController = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = sController.get();
		long end = System.currentTimeMillis() + 60000;
		while (!isStarted(activity) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("the start menu is up", isStarted(activity));
		activity.getEngine().stop();
		return activity;
	}

	private static boolean isStarted(GameActivity activity) {
		return activity.bInitlized && activity.mStartMenuScene != null
				&& GameActivity.sCurrentScene == activity.mStartMenuScene;
	}

	public static void finish() {
		if (sController != null) {
			sController.pause().stop().destroy();
			sController = null;
		}
	}
}
