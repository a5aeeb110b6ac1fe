/*
 * Checks the price formulas against the new player GameStarter builds, setting the static fort and
 * mine levels directly.
 */
package com.xy.kom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The prices the upgrade, troop and evolve screens charge.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void pricesTheScreensCharge() throws Exception {
		GameActivity activity = GameStarter.start();
		Player player = activity.mPlayer;

		// the 4th troop slot of a new player
		assertEquals(1000, player.getUnlockPackMoney());

		// fort at level 60, mine at level 59
		Player.sFortLevel = 60;
		Player.sMineralsLevel = 59;
		assertEquals(1500, player.getFortUpgradeMoney());
		assertEquals(295, player.getMineralsUpgradeMoney());

		// a normal evolve costs a tenth of what the three cards would sell for
		List<Card> cards = player.getAllCards();
		// The new player's first three cards. The evolve price uses integer division, so a sale
		// total of 125 would cost 12.
		int sold = cards.get(0).getRecycleValue() + cards.get(1).getRecycleValue() + cards.get(2).getRecycleValue();
		// With a total below 10 the price would be 0, which would be a weak check.
		assertTrue(sold > 0);
		assertEquals(sold / 10, Calculator.evolveCoin(cards.get(0), cards.get(1), cards.get(2)));
	}
}
