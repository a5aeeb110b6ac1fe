/*
 * Plays every rewarded video a player meets, in the order the game reaches them, and checks the
 * reward through Player's static counters: the hub's energy, the troop screen's coins, the
 * market's free and paid refresh, and a won stage's payout. The private button field helper reads
 * each scene's hidden button by reflection, and watch taps it and waits. The counters are shared
 * across scenes, so each check first sets the counter it reads: stamina is zeroed, coins are read
 * before the coin videos, and crystals are zeroed before the paid refresh.
 */
package com.xy.kom;

import static com.xy.kom.Drive.idle;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xy.kom.component.Guide;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each rewarded video, started from its button as the player meets it, pays what getVideoAward
 * gives once the video has played (the stand-in plays it for a second, then the next one loads).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

	/**
	 * Runs even when the test fails, so the next test's GameStarter.start never meets a game left
	 * open.
	 */
	@After
	public void finishGame() {
		GameStarter.finish();
	}

	/** a private button of a scene */
	private static d.a.a.e.i.RectangularShape button(Object scene, String name) throws Exception {
		// getDeclaredField sees only fields declared on the scene's own runtime class, so a
		// misspelt or inherited name throws NoSuchFieldException and fails the test.
		Field field = scene.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (d.a.a.e.i.RectangularShape) field.get(scene);
	}

	/** taps the button, lets the video play and the next one load */
	private static void watch(GameActivity activity, d.a.a.e.i.RectangularShape button) {
		tap(activity, button);
		// Two seconds outlasts the play and the reload; the single engine step after it gives the
		// scene a frame to show or hide its buttons.
		idle(2000);
		activity.getEngine().step(0.05f);
	}

	@Test
	public void eachVideoPaysItsReward() throws Exception {
		GameActivity activity = GameStarter.start();
		Guide.jump(Guide.STEP.DONE);
		// Adds the negative of the current stamina, so stamina becomes 0; from 30 the call adds
		// -30.
		Player.updatePlayerStamina(-Player.getPlayerStamina());
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);

		// the hub, no video loaded yet: no free energy; once one is, the video refills a stage's cost
		d.a.a.e.i.RectangularShape energy = button(GameActivity.mStatusScene, "msBtnFreeEnergy");
		assertFalse(energy.isVisible());
		// The button stays hidden until a video has loaded, and a second of idling is enough for
		// that.
		idle(1000);
		assertTrue(energy.isVisible());
		watch(activity, energy);
		// Starting from zero, one video must give exactly one stage's cost, no more.
		assertEquals(Player.getStamCost(), Player.getPlayerStamina());

		// the troop screen: three free coin videos, each with its dialog; then the button hides and
		// a tap where it was pays nothing
		tap(activity, 220, 295);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		d.a.a.e.i.RectangularShape freeCoin = button(GameActivity.mUnitSelectScene, "msBtnFreeCoin");
		int coins = Player.getCoins();
		// Each round closes its dialog with Ok before the next tap, since an open dialog would
		// take that tap.
		for (int i = 0; i < 3; i++) {
			assertTrue(freeCoin.isVisible());
			watch(activity, freeCoin);
			assertTrue(ComfirmDlg.instance.hasParent());
			tap(activity, button(ComfirmDlg.instance, "sBtnOk"));
		}
		assertFalse(freeCoin.isVisible());
		// A fourth watch on the hidden button must change nothing.
		watch(activity, freeCoin);
		// Three paying videos give 900 coins in all, so 300 each.
		assertEquals(coins + 900, Player.getCoins());

		// the market: the free refresh brings new goods; the paid one without crystals goes to
		// directPay, which outside the coin store plays the free crystal video
		tap(activity, button(GameActivity.mUnitSelectScene, "msBtnMarket"));
		assertSame(activity.mShopScene, GameActivity.sCurrentScene);
		// assertNotSame compares identity, so any refresh that builds a new first Card passes,
		// even if it is the same kind.
		Card first = Player.sAllGoods[0];
		watch(activity, button(activity.mShopScene, "msBtnFreeRefresh"));
		assertNotSame(first, Player.sAllGoods[0]);
		// With no crystals the paid refresh can't be bought, so it goes to directPay, and the 5
		// crystals come only from the video.
		Player.changeCrystals(-Player.getCrystals());
		watch(activity, button(activity.mShopScene, "msBtnRefresh"));
		assertEquals(5, Player.getCrystals());
		assertTrue(ComfirmDlg.instance.hasParent());
		tap(activity, button(ComfirmDlg.instance, "sBtnOk"));

		// a won stage: the middle button doubles the coins
		GameActivity.sCurrentStage = 3;
		GameScene battle = BattleStarter.start(activity);
		BattleStarter.finish(activity, battle, true);
		assertTrue(battle.mStageCompleteDlg.sBtnM.isVisible());
		coins = Player.getCoins();
		watch(activity, battle.mStageCompleteDlg.sBtnM);
		// With getLastStageCoins at 300: (300 - 100) / 2 + 100 = 200, doubled gives 400 coins.
		// Integer division floors, so 301 gives the same.
		assertEquals(coins + 2 * ((Player.getLastStageCoins() - 100) / 2 + 100), Player.getCoins());
		// The hidden button means the doubling pays only once.
		assertFalse(battle.mStageCompleteDlg.sBtnM.isVisible());
	}
}
