/*
 * Drives the troop screen by taps, a swipe and the back key. It checks the pages, the player's
 * chosen cards, the bag size, the coins, the confirm dialog, the saved choice and the scene shown.
 * Private fields of UnitSelectScene are read by name through reflection, so renaming them there
 * breaks these tests only when they run. Each test opens the screen through openTroopScreen and
 * stops the game in finishGame.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static com.xy.kom.Drive.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.Drive;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.component.Guide;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The troop screen: the arrows and a swipe turn the pages of cards; taps choose cards up to the
 * bag size and a tap on a slot takes one out; the first locked slot is bought with coins, or, short
 * of coins, leads to the coin store's pay; Start with no card only shows its tip, with cards it
 * starts the battle, and the chosen cards are saved; Home goes back to the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitSelectSceneTest {
	private GameActivity activity;
	private UnitSelectScene scene;

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	private Object field(String name) throws Exception {
		// Throws NoSuchFieldException unless UnitSelectScene itself declares the name; fields it
		// inherits are not found this way.
		Field field = UnitSelectScene.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(scene);
	}

	/** the troop screen of a player past the guide, reached from the start menu through the hub */
	private void openTroopScreen() throws Exception {
		activity = GameStarter.start();
		Guide.jump(Guide.STEP.DONE);
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		tap(activity, 220, 295);
		scene = GameActivity.mUnitSelectScene;
		assertSame(scene, GameActivity.sCurrentScene);
	}

	/** taps the card in the given place (0..7) of the page shown */
	private void tapCard(int place) {
		// Cards sit four to a row, 100 px apart, in two rows 150 px apart, and each is tapped 59
		// px and 45 px inside its corner. Place 5 is tapped at x 35 + 23 + 100 + 36 = 194 and y 80
		// + 5 + 150 + 40 = 275.
		tap(activity, 35 + 23 + place % 4 * 100 + 36, 80 + 5 + place / 4 * 150 + 40);
	}

	private void tapSlot(int slot) {
		// Slots sit 75 px apart from x 238 and are tapped 30 px inside, so slot 3 is tapped at
		// (493, 429).
		tap(activity, 238 + slot * 75 + 30, 399 + 30);
	}

	private boolean visible(String name) throws Exception {
		// The named field must be a d.a.a.e.a_2; any other type fails the cast with
		// ClassCastException.
		return ((d.a.a.e.a_2) field(name)).isVisible();
	}

	@Test
	public void pagesChoosesUnlocksAndStarts() throws Exception {
		openTroopScreen();
		// The five cards of a new game plus these four dragons give the nine cards the paging
		// below counts on.
		for (int i = 0; i < 4; i++)
			activity.mPlayer.genFirstFreeDragon();
		Player.changeCoins(1000);
		// Sets the screen up again, so it shows the added cards and the coins given after it was
		// opened.
		scene.setupScene();

		// nine cards: two pages; the right arrow turns to the second, the left arrow's centre back,
		// then again the right arrow and a swipe to the right back
		@SuppressWarnings("unchecked")
		List<Card> cards = (List<Card>) field("mAllCards");
		// Nine cards fill two pages of eight, so card 8 stands alone on the second page, and the
		// first page shows no left arrow.
		assertFalse(visible("msArrowL"));
		tap(activity, (d.a.a.e.i.RectangularShape) field("msArrowR"));
		assertTrue(cards.get(8).hasParent());
		assertFalse(cards.get(0).hasParent());
		assertTrue(visible("msArrowL"));
		assertFalse(visible("msArrowR"));
		tap(activity, (d.a.a.e.i.RectangularShape) field("msArrowL"));
		assertTrue(cards.get(0).hasParent());
		assertFalse(cards.get(8).hasParent());
		tap(activity, (d.a.a.e.i.RectangularShape) field("msArrowR"));
		// A drag of 110 px to the right, from x 150 to 260, turns back to the first page just as
		// the left arrow does.
		touch(activity, MotionEvent.ACTION_DOWN, 150, 200);
		touch(activity, MotionEvent.ACTION_MOVE, 260, 200);
		touch(activity, MotionEvent.ACTION_UP, 260, 200);
		assertTrue(cards.get(0).hasParent());
		assertFalse(cards.get(8).hasParent());
		assertTrue(activity.mPlayer.getChosenCards().isEmpty());

		// four taps choose three cards, the bag's size; a tap on the first slot takes its card out
		for (int place = 0; place < 4; place++)
			tapCard(place);
		// The fourth tap is refused because the bag holds three. `chosen` is read again after
		// later taps, so it must be the player's live list.
		List<Card> chosen = activity.mPlayer.getChosenCards();
		assertEquals(3, chosen.size());
		assertEquals(cards.get(0), chosen.get(0));
		tapSlot(0);
		assertEquals(2, chosen.size());
		assertFalse(chosen.contains(cards.get(0)));

		// the fourth slot costs 1000 coins; then a fourth card fits
		tapSlot(3);
		// Slot 3 is the first locked one while the bag holds three, so tapping it opens the
		// purchase dialog.
		assertTrue(ComfirmDlg.instance.hasParent());
		// The dialog's OK button: with exactly 1000 coins the slot is bought and the balance ends
		// at 0.
		tap(activity, 415 + 40, 310 + 20);
		assertFalse(ComfirmDlg.instance.hasParent());
		assertEquals(0, Player.getCoins());
		assertEquals(4, activity.mPlayer.getBagNumber());
		// Card 0 was taken out above, so it can be chosen again; place 4 is the first card of the
		// second row.
		tapCard(0);
		tapCard(4);
		assertEquals(4, chosen.size());

		// Start leads to the battle of the stage; the chosen cards are saved
		tap(activity, 696 + 40, 401 + 30);
		assertSame(GameActivity.mGameScene, GameActivity.sCurrentScene);
		assertEquals(AppContext.GAME_MODE_STAGE, AppContext.getGameMode());
		// One saved string per chosen card under keys CHOSEN_PREFIX0 to CHOSEN_PREFIX3, and none
		// under the next key.
		for (int i = 0; i < 4; i++)
			assertEquals(chosen.get(i).toString(), CCPrefs.getString(activity, "CHOSEN_PREFIX" + i));
		assertNull(CCPrefs.getString(activity, "CHOSEN_PREFIX4"));
		activity.mStageData.stopTimer();
	}

	@Test
	public void startWithoutCardsAndUnlockWithoutCoins() throws Exception {
		openTroopScreen();
		// Reset first, so the later check that it equals 1 can only pass if the pay set it.
		CoinStoreScene.snPayIndex = 0;

		// Start with no card chosen shows the tip and stays
		d.a.a.e.a_2 tip = (d.a.a.e.a_2) field("msTipsNoChoose");
		// The tip starts fully transparent; after Start with no card and a step of 0.5 it is fully
		// shown.
		assertEquals(0, tip.getAlpha(), 0);
		tap(activity, 696 + 40, 401 + 30);
		Drive.step(activity, 0.5f);
		assertEquals(1, tip.getAlpha(), 0);
		assertSame(scene, GameActivity.sCurrentScene);

		// only the first locked slot offers itself; Back closes its dialog and stays
		tapSlot(4);
		// Slot 4 lies beyond the first locked slot (3), so tapping it opens no dialog.
		assertFalse(ComfirmDlg.instance.hasParent());
		tapSlot(3);
		assertTrue(ComfirmDlg.instance.hasParent());
		back(activity);
		assertFalse(ComfirmDlg.instance.hasParent());
		assertSame(scene, GameActivity.sCurrentScene);

		// short of coins, OK buys nothing and asks the coin store to pay for a coin pack
		tapSlot(3);
		// Same OK button as in the first test, but now with 0 coins: the bag stays at 3 and the
		// coin pack's pay is asked for instead.
		tap(activity, 415 + 40, 310 + 20);
		Drive.idle(100);
		assertFalse(ComfirmDlg.instance.hasParent());
		assertEquals(3, activity.mPlayer.getBagNumber());
		assertEquals(0, Player.getCoins());
		assertEquals(1, CoinStoreScene.snPayIndex);
		assertSame(scene, GameActivity.sCurrentScene);

		// the coin bar's Home leads to the hub
		tap(activity, 710 + 30, 16 + 15);
		// The Home button of the coin bar, tapped 30 and 15 px inside its corner at (710, 16).
		assertSame(GameActivity.mStatusScene, GameActivity.sCurrentScene);
	}
}
