/*
 * Every action ends by stepping the stopped engine or running the main looper, so its effects are
 * visible when it returns. Touch positions are scaled from camera units to the content view's
 * actual size and offset.
 */
package com.xy.kom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a test does as the user and the clock would, on any of the engine's game activities (the
 * game's and the plug-in tests' own): touches at points of the 800x480 camera given to the
 * activity's window, Back, steps of the stopped engine, and time on the main looper.
 */
public final class Drive {
	/**
	 * Taken at each DOWN and reused by the events that follow, so a gesture's events share one
	 * down time.
	 */
	private static long sDownTime;

	private Drive() {
	}

	/** a MotionEvent at a camera point, given to the window as the system does, then one engine tick */
	public static void touch(d.a.a.j.b.a_2 activity, int action, float cameraX, float cameraY) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		int[] origin = new int[2];
		view.getLocationInWindow(origin);
		if (action == MotionEvent.ACTION_DOWN)
			sDownTime = SystemClock.uptimeMillis();
		// Scaling example: on a view 1600 wide placed at x 0, camera x 400 becomes 800 px.
		MotionEvent event = MotionEvent.obtain(sDownTime, SystemClock.uptimeMillis(), action,
				origin[0] + cameraX * view.getWidth() / 800f, origin[1] + cameraY * view.getHeight() / 480f, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		// One tick, so the engine handles the touch it was given.
		activity.getEngine().step(0.016f);
	}

	/** down and up at a camera point, a tick for what they queued, then the main looper's tasks (dialogs) */
	public static void tap(d.a.a.j.b.a_2 activity, float cameraX, float cameraY) {
		touch(activity, MotionEvent.ACTION_DOWN, cameraX, cameraY);
		touch(activity, MotionEvent.ACTION_UP, cameraX, cameraY);
		activity.getEngine().step(0.016f);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tap(d.a.a.j.b.a_2 activity, d.a.a.e.i.RectangularShape shape) {
		// The middle of the shape, from its position and size.
		tap(activity, shape.getX() + shape.getWidth() / 2, shape.getY() + shape.getHeight() / 2);
	}

	public static void back(d.a.a.j.b.a_2 activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.getEngine().step(0.016f);
	}

	/** the given seconds of game time, in ticks of 50 ms */
	public static void step(d.a.a.j.b.a_2 activity, float seconds) {
		// t grows by float steps of 0.05, which are not exact, so the tick count can exceed
		// seconds / 0.05 by one.
		for (float t = 0; t < seconds; t += 0.05f)
			activity.getEngine().step(0.05f);
	}

	/** the given time passes on the main looper */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** real time passes, with the main looper's tasks run, until the condition holds (a minute at most) */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		// idle runs the main looper's tasks and sleep gives other threads real time; work that
		// crosses threads needs both.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(20);
			Thread.sleep(20);
		}
		// Checked again after the deadline, so a timeout fails with the given description.
		assertTrue(what, condition.getAsBoolean());
	}
}
