/*
 * Checks that progress survives being saved and then abandoned mid-battle: it wins stage 1, takes
 * a dragon card and picks two cards, upgrades the fort and mine, spends arena energy, ends the
 * guide and saves. It then starts the next battle, quits the game once it runs, and relaunches.
 * Each value is read before the quit and compared after the relaunch. Cards are compared by their
 * text. A replaced default uncaught-exception handler collects anything thrown on any thread, so a
 * timer task left by the abandoned battle that throws later fails the final check. @After puts the
 * old handler back.
 */
package com.xy.kom;

import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xy.kom.component.Guide;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.scenes.UnitSelectScene;
import com.xy.kom.stages.StageData;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Saved progress: a stage won, its coins and crystals, a new card, the troop chosen, the fort and
 * mine raised, energy spent and the guide ended all come back when the game is launched again,
 * after the player left it just as the next battle's main bar came in; the battle after that runs,
 * and no timer task of the left battle throws meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedProgressTest {
	/**
	 * Filled from whatever thread throws; the final assertEquals against an empty list prints any
	 * exception it holds.
	 */
	private final List<Throwable> mThrown = new ArrayList<>();
	private Thread.UncaughtExceptionHandler mHandler;

	@After
	public void finishGame() {
		GameStarter.finish();
		// If the test failed before saving the handler, mHandler is still null and this clears the
		// default handler.
		Thread.setDefaultUncaughtExceptionHandler(mHandler);
	}

	/**
	 * The relaunch builds new Card objects, so lists are compared by toString text rather than by
	 * Card.equals.
	 */
	private static List<String> names(List<Card> cards) {
		List<String> names = new ArrayList<>();
		for (Card card : cards)
			names.add(card.toString());
		return names;
	}

	@Test
	public void progressSurvivesLeavingDuringABattleAndRelaunching() throws Exception {
		mHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> mThrown.add(e));
		GameActivity game = GameStarter.start();
		tap(game, game.mStartMenuScene.mBtnPlaySprite);

		// win stage 1
		BattleStarter.finish(game, BattleStarter.start(game), true);
		// Winning stage 1 moves the current stage on to 2.
		assertEquals(2, GameActivity.sCurrentStage);
		assertTrue(Player.getCoins() > 0 && Player.getCrystals() > 0);

		// a dragon card won and chosen with another on the troop screen; fort and mine up; energy
		// spent on the arena; guide ended
		Player player = game.mPlayer;
		player.genFirstFreeDragon();
		// Rebuilds the troop grid so it holds the card just generated; the engine step lets the
		// scene apply it.
		game.mUnitSelectScene.setupUnitSelectScene();
		game.getEngine().step(0.05f);
		// mAllCards is private and holds the cards in grid order; 5 and 2 are grid positions, and
		// the assert after checks both were taken.
		Field field = UnitSelectScene.class.getDeclaredField("mAllCards");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<Card> grid = (List<Card>) field.get(game.mUnitSelectScene);
		game.mUnitSelectScene.onChooseCard(grid.get(5));
		game.mUnitSelectScene.onChooseCard(grid.get(2));
		assertEquals(2, player.getChosenCards().size());
		player.upgradeFort();
		player.upgradeMineralsLevel();
		Player.payArenaStam();
		Guide.jump(Guide.STEP.DONE);
		Guide.saveProgress();
		// Snapshot taken after saveProgress, so the relaunch is compared with what was saved.
		int coins = Player.getCoins();
		int crystals = Player.getCrystals();
		int stamina = Player.getPlayerStamina();
		List<String> cards = names(Player.sCards);
		List<String> chosen = names(player.getChosenCards());

		// leave as the next battle's main bar comes in (the troop screen saves the troop)
		GameActivity.mGameScene.startNextStage();
		// At most 400 steps of 0.05 s, 20 s of engine time, for the opening show; the assert after
		// fails if the battle never started running.
		for (int i = 0; i < 400 && GameScene.mState != GameScene.GameSceneState.GAME_RUNNING; i++)
			game.getEngine().step(0.05f);
		assertEquals(GameScene.GameSceneState.GAME_RUNNING, GameScene.mState);
		// Finishing while the battle runs is the leaving that the relaunch must survive.
		GameStarter.finish();

		GameActivity activity = GameStarter.start();
		assertEquals(2, GameActivity.sCurrentStage);
		assertEquals(coins, Player.getCoins());
		assertEquals(crystals, Player.getCrystals());
		// One upgrade each takes fort and mine from 1 to 2, and a level-2 mine yields 70 per
		// minute.
		assertEquals(2, Player.sFortLevel);
		assertEquals(2, activity.mPlayer.getMineralsLevel());
		assertEquals(70, activity.mPlayer.getMineralsPerMin());
		assertEquals(stamina, Player.getPlayerStamina());
		assertEquals(Guide.STEP.DONE, Guide.getCurrentStep());
		assertEquals(cards, names(Player.sCards));
		assertEquals(chosen, names(activity.mPlayer.getChosenCards()));

		// the next battle runs, and the left one's clock stays stopped
		BattleStarter.start(activity);
		// mTotalTimeSlot is static, so reaching 15 shows the new battle's clock advancing.
		Drive.waitUntil("the stage clock runs on", () -> StageData.mTotalTimeSlot >= 15);
		BattleStarter.end(activity);
		assertEquals(new ArrayList<Throwable>(), mThrown);
	}
}
