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
 * The prices the upgrade, troop and evolve screens charge a new player.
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

		// fort and mine at level 1, then at level 60 and 59
		assertEquals(516, player.getFortUpgradeMoney());
		assertEquals(5, player.getMineralsUpgradeMoney());
		Player.sFortLevel = 60;
		Player.sMineralsLevel = 59;
		assertEquals(1500, player.getFortUpgradeMoney());
		assertEquals(295, player.getMineralsUpgradeMoney());

		// the 4th troop slot, then the 6th
		assertEquals(1000, player.getUnlockPackMoney());
		CCPrefs.setSafeInt(activity, "pack_number", 5);
		assertEquals(20000, player.getUnlockPackMoney());

		// a normal evolve costs a tenth of what the three cards would sell for
		List<Card> cards = player.getAllCards();
		int sold = cards.get(0).getRecycleValue() + cards.get(1).getRecycleValue() + cards.get(2).getRecycleValue();
		assertTrue(sold > 0);
		assertEquals(sold / 10, Calculator.evolveCoin(cards.get(0), cards.get(1), cards.get(2)));
	}
}
