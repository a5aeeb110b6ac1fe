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

		List<String> saved = new ArrayList<String>();
		for (Card card : player.getAllCards())
			saved.add(card.toString());
		List<Card> before = new ArrayList<Card>(player.getAllCards());
		String good4 = Player.sAllGoods[4].toString();

		Player again = new Player(activity.mGameScene, activity.mStageData);
		assertTrue(again.genCards());
		List<Card> after = again.getAllCards();
		assertEquals(saved.size(), after.size());
		for (int i = 0; i < saved.size(); i++) {
			assertEquals(saved.get(i), after.get(i).toString());
			assertEquals(before.get(i), after.get(i));
			assertEquals(before.get(i).getValue(), after.get(i).getValue());
			assertEquals(before.get(i).getUnit().getCamp(), after.get(i).getUnit().getCamp());
		}
		assertTrue(Player.sAllGoods[0] instanceof TroopsCard);
		assertNull(Player.sAllGoods[1]);
		assertEquals(good4, Player.sAllGoods[4].toString());
	}
}
