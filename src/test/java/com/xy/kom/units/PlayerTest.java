/*
 * Checks the static coin and crystal balances on a Robolectric activity that is built but not
 * started. loadPrefs reads them for the activity set on AppContext. Changes are capped at 9999999
 * coins and 99999 crystals, and a change that would go below zero returns false and leaves the
 * balance as it was. A second activity then loads the same values back.
 */
package com.xy.kom.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Coins and crystals change within their caps, a change that would go below zero is refused,
 * and each balance is saved, not as its plain value, so the next game activity loads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Test
	public void coinsAndCrystalsAreCappedRefusedBelowZeroAndSaved() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
		AppContext.setActivity(activity);
		Player.loadPrefs();
		assertEquals(0, Player.getCoins());

		assertTrue(Player.changeCoins(500));
		// 500 - 501 would be -1, so the change is refused and 500 stays.
		assertFalse(Player.changeCoins(-501));
		assertEquals(500, Player.getCoins());
		// 500 + 20000000 exceeds the cap, yet the call returns true and the balance becomes
		// 9999999.
		assertTrue(Player.changeCoins(20000000));
		assertEquals(9999999, Player.getCoins());

		assertTrue(Player.changeCrystals(30));
		assertFalse(Player.changeCrystals(-31));
		assertEquals(30, Player.getCrystals());
		assertTrue(Player.changeCrystals(200000));
		assertEquals(99999, Player.getCrystals());

		// The check only shows that the stored value under total_coin differs from the plain
		// balance; loadPrefs must still turn it back into 9999999.
		assertNotEquals(9999999, CCPrefs.getInt(activity, "total_coin", 0));
		GameActivity restarted = Robolectric.buildActivity(GameActivity.class).get();
		AppContext.setActivity(restarted);
		Player.loadPrefs();
		assertEquals(9999999, Player.getCoins());
		assertEquals(99999, Player.getCrystals());
	}
}
