/*
 * Drives the evolve screen under Robolectric by tapping screen coordinates the way a player would.
 * It then checks the scene's pick fields, the player's card list, the balances and the saved
 * cards. Each test starts a new game through openCampOne and stops it in finishGame. `cards` is
 * read after taps without being fetched again, so the checks rely on it being the player's own
 * list and not a copy.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.step;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.df.recharge.SPUtil;
import com.xy.kom.CCPrefs;
import com.xy.kom.Calculator;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.component.Guide;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The evolve screen, opened from the troop screen: three cards of the camp tab shown are picked
 * into the head, chest and limbs slots and a tap on the slot frame gives one back; Evolve pays
 * coins and super-evolve crystals (or leads to the direct pay), both replace the three cards with
 * the new one, which is shown until a tap and saved; a camp tab drops the picks.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitEvolveSceneTest {
	private GameActivity activity;
	private UnitEvolveScene evolve;
	private List<Card> cards;

	@After
	public void finishGame() {
		// Runs after every test, whether it passed or failed, and stops the game that openCampOne
		// started.
		GameStarter.finish();
	}

	/** Play, the stage panel, the troop screen's Evolve button, then the tab of camp 1 */
	private void openCampOne() throws Exception {
		activity = GameStarter.start();
		// Taken before any tap, so the tests can watch this list shrink and grow as the scene
		// replaces cards.
		cards = activity.mPlayer.getAllCards();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		// Puts the guide at its end, so the next taps reach the screens of a player past the
		// guide.
		Guide.jump(Guide.STEP.DONE);
		tap(activity, 220, 295);
		tap(activity, 557, 279);
		evolve = activity.mUnitEvolveScene;
		// Checks that the Evolve button really opened this scene before the camp 1 tab is tapped
		// on it.
		assertSame(evolve, GameActivity.sCurrentScene);
		tap(activity, 52, 193);
	}

	/** the card in place i of the camp shown */
	private void pick(int i) {
		// Places sit 165 px apart along the row at y 177, starting at x 163: place 2 is tapped at
		// 163 + 330 = 493.
		tap(activity, 163 + 165 * i, 177);
	}

	/**
	 * Taps places 0, 1 and 2 in that order, which the tests expect to fill head, chest and limbs,
	 * then runs the engine on by 1 before any slot is read.
	 */
	private void pickThree() {
		pick(0);
		pick(1);
		pick(2);
		step(activity, 1);
	}

	private List<String> savedCards() {
		List<String> saved = new ArrayList<String>();
		for (int i = 0; i < CCPrefs.getCardNum(activity); i++)
			saved.add(CCPrefs.getCard(activity, i));
		return saved;
	}

	@Test
	public void pickUnpickAndEvolve() throws Exception {
		openCampOne();
		// Camp 1 shows cards 2 to 4 of the list, since subList's end is exclusive. They are copied
		// because the evolve removes them from `cards`.
		List<Card> camp = new ArrayList<Card>(cards.subList(2, 5));
		pickThree();
		assertEquals(camp.get(0), evolve.mSelHeadCard);
		assertEquals(camp.get(1), evolve.mSelChestCard);
		assertEquals(camp.get(2), evolve.mSelLimbsCard);

		// a tap on the chest slot gives it back, and it can be picked again
		tap(activity, 224, 402);
		// Only the chest slot is emptied; head and limbs keep their cards.
		assertNull(evolve.mSelChestCard);
		pick(1);
		assertEquals(camp.get(1), evolve.mSelChestCard);

		// no coins: nothing happens
		tap(activity, 693, 432);
		// With no coins the tap removes nothing, so the list still holds five cards.
		assertEquals(5, cards.size());

		// The price is taken from the three picked cards before paying, so the balance below can
		// be checked exactly.
		int price = Calculator.evolveCoin(camp.get(0), camp.get(1), camp.get(2));
		Player.changeCoins(1000);
		tap(activity, 693, 432);
		assertEquals(1000 - price, Player.getCoins());
		// 5 - 3 picked + 1 new = 3.
		assertEquals(3, cards.size());
		assertFalse(cards.contains(camp.get(0)) || cards.contains(camp.get(1)) || cards.contains(camp.get(2)));
		// With indices 2 to 4 removed and the new card added, the new card sits at index 2, the
		// end of the list.
		Card made = cards.get(2);
		assertTrue(made.toString().startsWith("h=8;c=9;l=10;"));
		// The saved cards must match the list's text in the same order.
		assertEquals(cards.toString(), savedCards().toString());
		assertEquals(made, evolve.mEvolvedCard);
		// The new card is shown as a child of the scene until it is tapped away.
		assertSame(evolve, evolve.mEvolvedCard.getParent());

		// a tap closes the new card
		step(activity, 3);
		tap(activity, 400, 240);
		assertFalse(evolve.mEvolvedCard.hasParent());

		back(activity);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
	}

	@Test
	public void superEvolveAndTabs() throws Exception {
		openCampOne();

		// a picked card is not picked twice; a camp tab drops the picks
		pick(0);
		pick(0);
		// The second tap on place 0 left the chest empty, so a card already in the head is not
		// picked again.
		assertEquals(cards.get(2), evolve.mSelHeadCard);
		assertNull(evolve.mSelChestCard);
		// The other camp's tab at y 127 drops the picks; the tap at y 193 returns to camp 1 for
		// the next steps.
		tap(activity, 52, 127);
		assertNull(evolve.mSelHeadCard);
		tap(activity, 52, 193);

		// short of crystals, super-evolve leads to the crystals' pay
		pickThree();
		// With no crystals the tap only stores this order description for the pay and leaves the
		// five cards alone.
		tap(activity, 487, 432);
		assertEquals("1000水晶＋60000金币", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		assertEquals(5, cards.size());

		// camp 1 pays half the crystal price
		int price = Math.min(100, (Card.calcDragonBaseValue() + 10) / 2) / 2;
		// Take the dragon base value plus 10, halve it, cap it at 100, then halve it again for
		// camp 1. With a base value of 90 that is min(100, 50) / 2 = 25. Exactly the price is
		// given, so the balance must end at 0.
		Player.changeCrystals(price);
		tap(activity, 487, 432);
		assertEquals(0, Player.getCrystals());
		assertEquals(3, cards.size());
		assertEquals(cards.get(2), evolve.mEvolvedCard);
		assertEquals(cards.toString(), savedCards().toString());
	}
}
