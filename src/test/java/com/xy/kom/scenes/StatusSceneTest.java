/*
 * Walks the hub by taps at fixed screen points and checks the current scene, game mode, energy and
 * saved values. Each test starts its own activity, and the @After hook finishes it. enterName
 * fills and confirms the name dialog, idles the main looper so the click's work runs, and steps
 * the engine once before the name is checked. text reads a private engine text held by the scene.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.component.Guide;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.units.Player;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The hub: Play leads to it with the guide on the stage panel; the stage panel leads to the troop
 * screen for a stage and Back comes back; the arena stays shut before stage 6; once open, an
 * arena fight short of energy asks for crystals, which buy the energy and lead on to the troop
 * screen for the arena. The energy comes back with time; the guide asks once for the name, which
 * the name box's dialog saves; the coin bar's counter opens the coin store and Home the start menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSceneTest {

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void hubLeadsToStageAndArena() throws Exception {
		GameActivity activity = GameStarter.start();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		StatusScene status = GameActivity.mStatusScene;
		assertSame(status, GameActivity.sCurrentScene);
		assertEquals(Guide.STEP.TO_LOCAL, Guide.getCurrentStep());

		// the arena is shut at stage 1; the stage panel leads to the troop screen, Back comes back
		tap(activity, 578, 297);
		assertSame(status, GameActivity.sCurrentScene);
		tap(activity, 220, 295);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		assertEquals(AppContext.GAME_MODE_STAGE, AppContext.getGameMode());
		back(activity);
		assertSame(status, GameActivity.sCurrentScene);

		// stage 7 without energy: the arena asks for a crystal, OK pays it and goes on
		Guide.jump(Guide.STEP.DONE);
		GameActivity.sCurrentStage = 7;
		Player.updatePlayerStamina(-1000);
		Player.changeCrystals(100);
		// setupScene rebuilds the hub for stage 7, opening the arena; with energy emptied, the
		// arena tap brings up the confirm dialog.
		status.setupScene();
		tap(activity, 578, 297);
		assertTrue(ComfirmDlg.instance.hasParent());
		tap(activity, 415 + 40, 310 + 20);
		// OK costs one crystal, 100 becoming 99, and sets the energy to STAMINA_PER_CRYSTAL.
		assertEquals(99, Player.getCrystals());
		assertEquals(Player.STAMINA_PER_CRYSTAL, Player.getPlayerStamina());
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		assertEquals(AppContext.GAME_MODE_ARENA, AppContext.getGameMode());
	}

	private static String text(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		// The text object is read from the owner's own class first, then its mText field from the
		// engine text class.
		Field text = d.a.a.e.k.b_2.class.getDeclaredField("mText");
		text.setAccessible(true);
		return (String) text.get(field.get(owner));
	}

	/** taps the name box, types the name into its dialog and presses OK */
	private static void enterName(GameActivity activity, String name) {
		tap(activity, 54 + 100, 80 + 30);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.getEngine().step(0.016f);
	}

	@Test
	public void energyNameAndCoinBar() throws Exception {
		GameActivity activity = GameStarter.start();
		StatusScene status = GameActivity.mStatusScene;

		// fifteen minutes and one away bring three energy points back; the next one is a minute on
		Player.updatePlayerStamina(-1000);
		// Sixteen minutes back brings three points, one per five minutes. The stamp moves on by
		// the 15 minutes used, leaving one minute toward the next point.
		long stamp = System.currentTimeMillis() - 16 * 60 * 1000;
		CCPrefs.saveLong(activity, "time_stamp", stamp);
		// Play is tapped after the stamp is saved, since showing the hub is what applies the
		// elapsed time.
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		assertEquals(3, Player.getPlayerStamina());
		assertEquals(3, CCPrefs.getSafeInt(activity, "player_stamina"));
		assertEquals(stamp + 15 * 60 * 1000, CCPrefs.getLong(activity, "time_stamp", 0));
		assertEquals("3/" + Player.getPlayerFullStamina(), text(status, "msTEnergy"));

		// the guide's way to the arena asks for the name first, once; a name in blanks keeps the old
		Guide.jump(Guide.STEP.GO_FIGHT);
		GameActivity.sCurrentStage = 6;
		// Stage 6 opens the arena; setupScene puts the guide on the hub and marks guide_input as
		// 1.
		status.setupScene();
		assertSame(status, Guide.instance.getParent());
		assertEquals(1, CCPrefs.getInt(activity, "guide_input", 0));
		// The blanks around the name are trimmed before it is stored, saved and shown.
		enterName(activity, " Hero ");
		assertEquals("Hero", Player.getPlayerName());
		assertEquals("Hero", CCPrefs.getString(activity, "player_name"));
		assertEquals("Hero", text(status, "msTName"));
		assertEquals(Guide.STEP.TO_ARENA, Guide.getCurrentStep());
		// A second GO_FIGHT goes straight on to TO_ARENA, since guide_input keeps the name from
		// being asked again.
		Guide.jump(Guide.STEP.GO_FIGHT);
		status.setupScene();
		assertEquals(Guide.STEP.TO_ARENA, Guide.getCurrentStep());
		Guide.jump(Guide.STEP.DONE);
		// With the guide hidden the name box takes the tap; a name of only blanks leaves the old
		// name in place.
		Guide.hide();
		enterName(activity, "  ");
		assertEquals("Hero", Player.getPlayerName());

		// the coin counter opens the coin store, Back comes back; Home goes to the start menu
		tap(activity, 394 + 30, 25 + 15);
		assertSame(GameActivity.mCoinStoreScene, GameActivity.sCurrentScene);
		back(activity);
		assertSame(status, GameActivity.sCurrentScene);
		tap(activity, 710 + 30, 16 + 15);
		assertSame(activity.mStartMenuScene, GameActivity.sCurrentScene);
	}
}
