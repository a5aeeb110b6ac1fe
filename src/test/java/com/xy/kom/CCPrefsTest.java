package com.xy.kom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's saved values are still there for the next game activity, and the safe ints are not
 * stored as their plain value.
 */
@RunWith(RobolectricTestRunner.class)
public class CCPrefsTest {

	@Test
	public void savedValuesComeBackAfterRestart() {
		GameActivity first = Robolectric.buildActivity(GameActivity.class).get();
		CCPrefs.setSafeInt(first, "total_coin", 1234);
		CCPrefs.setLevelPassed(first, 0, 7);
		CCPrefs.setCardNum(first, 2);
		CCPrefs.setCard(first, 1, "h=1;c=2;l=3;");
		CCPrefs.saveString(first, "player_name", "Tester");
		CCPrefs.saveString(first, "CHOSEN_PREFIX0", null);
		CCPrefs.saveLong(first, "time_stamp", 99L);
		CCPrefs.enableMusic(first, false);
		CCPrefs.setRecord(first, true);

		GameActivity second = Robolectric.buildActivity(GameActivity.class).get();
		assertEquals(1234, CCPrefs.getSafeInt(second, "total_coin"));
		assertEquals(7, CCPrefs.getLevelPassed(second, 0));
		assertEquals(2, CCPrefs.getCardNum(second));
		assertEquals("h=1;c=2;l=3;", CCPrefs.getCard(second, 1));
		assertEquals("Tester", CCPrefs.getString(second, "player_name"));
		assertNull(CCPrefs.getString(second, "CHOSEN_PREFIX0"));
		assertEquals(99L, CCPrefs.getLong(second, "time_stamp", 0));
		assertFalse(CCPrefs.isMusicEnabled(second));
		assertTrue(CCPrefs.isSoundEnabled(second));
		assertTrue(CCPrefs.getRecord(second));
		// a safe int never saved gives the default, and a saved one is not kept as its plain value
		assertEquals(3, CCPrefs.getSafeInt(second, "pack_number", 3));
		assertNotEquals(1234, CCPrefs.getInt(second, "total_coin", 0));
	}
}
