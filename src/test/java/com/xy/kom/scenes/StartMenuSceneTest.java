/*
 * Taps the start menu's sprites on a GameActivity and checks the effects in several places:
 * preferences, the sound player, the sprites' tile indexes, the fragment manager's dialogs and the
 * hub's texts. Android dialogs are closed by clicking their buttons and then idling the main
 * looper, so the dismissal has run before shownDialog looks again. Midway the game is finished and
 * started again to see the sound choice kept. The @After hook finishes whichever activity is left.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;

import com.fennevan.app.PrivateDialog;
import com.xy.kom.AgeTipDialog;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.units.Player;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start menu: the music and sound buttons switch those off and on, their tiles show it and the
 * choice is kept over a restart; Help opens the privacy page, the age sprite the age tip; Play
 * leads to the hub showing the player's coins and energy; Back there comes back, and Back on the
 * menu asks the UC SDK to exit, whose answer finishes the game.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMenuSceneTest {
	private GameActivity activity;

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	/** the dialog fragment of the given class that shows now, or null */
	private DialogFragment shownDialog(Class<? extends DialogFragment> type) {
		// Returns the first fragment of the type whose dialog is showing; a dismissed fragment
		// still held by the manager is skipped.
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
				return (DialogFragment) fragment;
			}
		}
		return null;
	}

	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** the string shown by the engine Text in the given private field */
	private static String text(Object owner, String name) throws Exception {
		// Looks the field up on the owner's own class, then reads mText from the text object it
		// holds.
		return (String) field(d.a.a.e.k.b_2.class, field(owner.getClass(), owner, name), "mText");
	}

	@Test
	public void startMenuButtons() throws Exception {
		activity = GameStarter.start();
		StartMenuScene menu = activity.mStartMenuScene;

		// music and sound off, then on again; then sound off once more for the restart
		tap(activity, menu.mBtnMusicSprite);
		tap(activity, menu.mBtnSoundSprite);
		assertFalse(CCPrefs.isMusicEnabled(activity));
		assertFalse(CCPrefs.isSoundEnabled(activity));
		assertFalse(GameActivity.sSoundPlayer.isMusicEnabled());
		assertFalse(GameActivity.sSoundPlayer.isSoundEnabled());
		assertEquals(1, menu.mBtnMusicSprite.getCurrentTileIndex());
		assertEquals(1, menu.mBtnSoundSprite.getCurrentTileIndex());
		tap(activity, menu.mBtnMusicSprite);
		tap(activity, menu.mBtnSoundSprite);
		assertTrue(CCPrefs.isMusicEnabled(activity));
		assertTrue(GameActivity.sSoundPlayer.isSoundEnabled());
		assertEquals(0, menu.mBtnMusicSprite.getCurrentTileIndex());
		assertEquals(0, menu.mBtnSoundSprite.getCurrentTileIndex());
		// Sound goes off once more, so after the restart music is on and sound off.
		tap(activity, menu.mBtnSoundSprite);

		GameStarter.finish();
		// A restart builds a new activity and menu, so the menu variable must be refreshed.
		activity = GameStarter.start();
		menu = activity.mStartMenuScene;
		assertTrue(GameActivity.sSoundPlayer.isMusicEnabled());
		assertFalse(GameActivity.sSoundPlayer.isSoundEnabled());
		assertEquals(0, menu.mBtnMusicSprite.getCurrentTileIndex());
		assertEquals(1, menu.mBtnSoundSprite.getCurrentTileIndex());

		// Help shows the privacy page until its close button; the age sprite shows the age tip
		tap(activity, menu.mBtnHelpSprite);
		DialogFragment privacy = shownDialog(PrivateDialog.class);
		assertNotNull(privacy);
		privacy.getDialog().findViewById(com.umeng.sdk.R.id.close).performClick();
		// The main looper has to idle before the dismissal takes effect and the dialog stops
		// showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shownDialog(PrivateDialog.class));
		tap(activity, menu.mBtnAgeTipSprite);
		DialogFragment ageTip = shownDialog(AgeTipDialog.class);
		assertNotNull(ageTip);
		((AlertDialog) ageTip.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shownDialog(AgeTipDialog.class));

		// Play: the hub shows the player's coins, crystals and energy
		int coins = Player.getCoins() + 250;
		Player.changeCoins(250);
		// Energy drops by 3, so the hub reads full minus 3 over full: with a full of 30, "27/30".
		Player.updatePlayerStamina(-3);
		tap(activity, menu.mBtnPlaySprite);
		StatusScene status = GameActivity.mStatusScene;
		assertSame(status, GameActivity.sCurrentScene);
		Object coinBar = field(StatusScene.class, status, "mCoinBar");
		assertEquals(String.valueOf(coins), text(coinBar, "mCoinText"));
		assertEquals(String.valueOf(Player.getCrystals()), text(coinBar, "mCrystalText"));
		int full = Player.getPlayerFullStamina();
		assertEquals((full - 3) + "/" + full, text(status, "msTEnergy"));

		// Back on the hub comes back to the menu; Back on the menu exits once the SDK says so
		back(activity);
		assertSame(menu, GameActivity.sCurrentScene);
		back(activity);
		// Back on the menu only asks to exit; the activity finishes once the main looper delivers
		// the exit answer.
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
