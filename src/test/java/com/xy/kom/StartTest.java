/*
 * Drives StartActivity as a user would on first and later launches. A first launch shows the
 * privacy dialog and asks for permission only after the dialog closes. After the request is
 * granted, the splash layout holds one view, and about four seconds later StartActivity finishes
 * and starts GameActivity. GameStarter.launch then runs that intent, and its logo scene gives way
 * to the start menu. A later launch shows no dialog. The second test seeds the stored flag and a
 * request time six minutes old, and checks that the request is made again.
 */
package com.xy.kom;

import static com.xy.kom.Drive.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.df.recharge.SPUtil;
import com.fennevan.app.PrivateDialog;
import com.xy.kom.scenes.LogoScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher as a user starts it: on the first launch the privacy dialog, then the permission
 * request, the splash ad and the game, whose logo gives way to the start menu; a later launch
 * skips the dialog and, within five minutes of the last request, the request too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * assertArrayEquals compares element by element, so this order must match the order of the
	 * request.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION };

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	/** the splash stand-in's view is in the splash layout, and once it times over the game is started */
	private static Intent splashThenGame(Activity start) {
		// After half a second the splash view is in place but no activity has started yet; 3500 ms
		// more makes four seconds in all.
		idle(500);
		assertEquals(1, ((ViewGroup) start.findViewById(R.id.sp_layout)).getChildCount());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		idle(3500);
		assertTrue(start.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void firstLaunchAsksThenSecondGoesStraightToTheSplash() throws Exception {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No permission is asked while the dialog is showing.
		assertNull(shadowOf(start).getLastRequestedPermission());
		dialog.findViewById(com.umeng.sdk.R.id.close).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		// Closing the dialog records it as shown, which later launches read.
		assertTrue(PrivateDialog.hashInitShow());

		ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so all three
		// permissions count as granted.
		start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
		Intent next = splashThenGame(start);

		GameActivity game = GameStarter.launch(next);
		assertTrue(game.getEngine().w() instanceof LogoScene);
		GameStarter.waitForStartMenu(game);
		assertSame(game.mStartMenuScene, game.getEngine().w());
		GameStarter.finish();

		// a second launch: no dialog, no request, straight on to the splash and the game
		Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle(0);
		// The latest dialog is still the first one, so this launch showed none.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(again).getLastRequestedPermission());
		splashThenGame(again);
	}

	@Test
	public void aRequestOlderThanFiveMinutesIsAskedAgain() {
		com.umeng.sdk.impl.SpUtil.put("is_private_show", true);
		// Six minutes is past the five-minute window, so the request is made again.
		SPUtil.put("t_last_req_permission", System.currentTimeMillis() - 6 * 60 * 1000);
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle(0);
		assertNull(ShadowDialog.getLatestDialog());
		assertNotNull(shadowOf(start).getLastRequestedPermission());
		// No splash layout yet, because the splash waits for the pending request.
		assertNull(start.findViewById(R.id.sp_layout));
	}
}
