/*
 * Asserts nothing. A real-time loop of 20 ms sleeps and 20 ms looper idles acts for the user, and
 * everything it notices is printed with a [launch] prefix. Activities are built from the intents
 * the app starts, so the run follows the app from StartActivity onward. At the end they are
 * destroyed newest first.
 */
package com.xy.kom;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.leancloud.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the launcher under Robolectric as a user would, for the seconds given
 * by -Dseconds (default 20). It follows each activity that gets started, accepts the privacy dialog and
 * the permission request, pumps the main looper while the engine runs in real time, and prints each
 * activity, dialog and scene that comes up. Run only by name: mvn test -Dtest=Launch -Dlaunch.exclude=none -Dseconds=N
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		// Seconds of real time, from the seconds system property, with 20 as the default.
		long seconds = Long.getLong("seconds", 20);
		// -Dkom.cloud=local: the arena's cloud store is the local stand-in (README)
		if ("local".equals(System.getProperty("kom.cloud"))) {
			// A kom.cloud of local is replaced by the URL of a new LocalServer, so code that reads
			// the property later gets that URL.
			System.setProperty("kom.cloud", new LocalServer(0).getUrl());
			print("cloud store stand-in at " + System.getProperty("kom.cloud"));
		}
		GameStarter.playMediaAsOneSecond();
		List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
		controllers.add(Robolectric.buildActivity(StartActivity.class).setup());
		print("activity " + StartActivity.class.getName());
		Activity current = controllers.get(0).get();
		// The last dialog, scene and permission request seen, so each one is handled once.
		Dialog lastDialog = null;
		Object lastScene = null;
		ShadowActivity.PermissionsRequest lastRequest = null;
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Only a newly shown dialog, so the same dialog is never pressed twice.
			if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
				lastDialog = dialog;
				print("dialog " + describe(current, dialog));
				// Dialogs without the close view are only printed.
				View accept = dialog.findViewById(com.umeng.sdk.R.id.close);
				if (accept != null) {
					print("  user presses the dialog's close (accept) button");
					accept.performClick();
				}
			}
			ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
			if (request != null && request != lastRequest) {
				lastRequest = request;
				print("permission request " + String.join(", ", request.requestedPermissions) + ": user grants");
				// All zeros, which is PERMISSION_GRANTED for every requested permission.
				int[] granted = new int[request.requestedPermissions.length];
				current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
			}
			// getNextStartedActivity removes the intent it returns, so each start is built once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents with no explicit component are skipped.
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				print("activity " + type.getName());
				// Built from the intent, so its extras reach the new activity, which becomes
				// current.
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
				controllers.add(controller);
				current = controller.get();
			}
			if (current instanceof GameActivity) {
				GameActivity game = (GameActivity) current;
				// The engine can be null early on; a scene is printed whenever the returned object
				// changes.
				Object scene = game.getEngine() == null ? null : game.getEngine().w();
				if (scene != null && scene != lastScene) {
					lastScene = scene;
					print("scene " + scene.getClass().getName());
				}
			}
		}
		// Newest first, skipping activities that are already destroyed.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = controllers.get(i);
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	private static String describe(Activity activity, Dialog dialog) {
		// Names the dialog after the DialogFragment that holds it, if there is one, otherwise
		// after the dialog's own class.
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
				return fragment.getClass().getName() + " over " + activity.getClass().getSimpleName();
			}
		}
		return dialog.getClass().getName();
	}

	private static void print(String line) {
		System.out.println("[launch] " + line);
	}
}
