/*
 * Keeps at most one game activity alive, through a static controller. launch tears down the
 * previous activity first, and waitForStartMenu polls until initialisation shows. finish runs the
 * lifecycle in reverse.
 */
package com.xy.kom;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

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
		return waitForStartMenu(launch(null));
	}

	/** Builds the game activity from the given intent (null: a plain one); its logo is up. */
	public static GameActivity launch(Intent intent) {
		// As in a new process: the activity an earlier test left is gone.
		finish();
		// Set before setup, so music loaded during creation already gets the one-second info.
		playMediaAsOneSecond();
		sController = Robolectric.buildActivity(GameActivity.class, intent).setup();
		return sController.get();
	}

	/** Waits until the init thread is done and the start menu is up, then stops the engine. */
	public static GameActivity waitForStartMenu(GameActivity activity) throws InterruptedException {
		// All three must hold; the last one waits until the start menu is the current scene.
		Drive.waitUntil("the start menu is up", () -> activity.bInitlized && activity.mStartMenuScene != null
				&& GameActivity.sCurrentScene == activity.mStartMenuScene);
		activity.getEngine().stop();
		return activity;
	}

	/** Robolectric's media player plays any music file as one of a second. */
	public static void playMediaAsOneSecond() {
		// Every data source gets a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public static void finish() {
		if (sController != null) {
			// The lifecycle in reverse order, then null, so a second call does nothing.
			sController.pause().stop().destroy();
			sController = null;
		}
	}
}
