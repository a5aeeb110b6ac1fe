/*
 * Round-trips the player's cards and the market goods through their saved text. The test adds a
 * dragon card and a random purple card and saves the cards. It then puts a TroopsCard in goods
 * slot 0, empties slot 1 and saves the goods. Finally it builds a second Player, whose genCards
 * must load back an equal list with the same text. Slot 1 checks that an empty slot stays empty,
 * and slot 4 that an untouched good keeps its text.
 */
package com.xy.kom.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The owned cards and the market's goods are saved as text and come back as equal cards with
 * the same stats and price when the player is made again.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void cardsAndGoodsComeBackFromTheirSavedText() throws Exception {
		GameActivity activity = GameStarter.start();
		Player player = activity.mPlayer;
		player.getAllCards().add(Card.genDragonCard(2));
		player.getAllCards().add(Card.genRandomPurpleCard());
		player.saveCardRecord();
		Player.sAllGoods[0] = new TroopsCard();
		Player.sAllGoods[1] = null;
		player.saveGoodsList();

		List<Card> before = new ArrayList<Card>(player.getAllCards());
		// The text is taken before reloading, so the checks compare it with the text of the newly
		// made cards.
		String saved = before.toString();
		String good4 = Player.sAllGoods[4].toString();

		Player again = new Player(activity.mGameScene, activity.mStageData);
		assertTrue(again.genCards());
		assertEquals(before, again.getAllCards());
		assertEquals(saved, again.getAllCards().toString());
		assertTrue(Player.sAllGoods[0] instanceof TroopsCard);
		assertNull(Player.sAllGoods[1]);
		assertEquals(good4, Player.sAllGoods[4].toString());
	}
}
