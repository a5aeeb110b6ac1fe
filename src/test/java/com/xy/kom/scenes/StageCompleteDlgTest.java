package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.idle;
import static com.xy.kom.Drive.step;
import static com.xy.kom.Drive.tap;
import static com.xy.kom.scenes.GameSceneTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.xy.kom.BattleStarter;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.component.Guide;
import com.xy.kom.component.TripleBarEntity;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.stages.StageData;
import com.xy.kom.units.Card;
import com.xy.kom.units.Fort;
import com.xy.kom.units.Player;
import com.xy.kom.units.UnitPart;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The end of a stage. The enemy's fort brought down after the first ten seconds is a win: coins,
 * crystals, the next stage saved, five exp and on a new level its crystal reward; the player's
 * fort brought down is a loss with a small reward. The dialog shows the view for each; Next or
 * Retry goes to the troop screen, the middle button to evolution or the double-coins video, Info
 * to the crystal table; the first time stage 10 is won, the free dragon card is given.
 */
@RunWith(RobolectricTestRunner.class)
public class StageCompleteDlgTest {
	private GameActivity activity;
	private GameScene battle;
	private StageCompleteDlg dlg;

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void aWinSavesTheRewardsAndNextGoesOn() throws Exception {
		start(1);
		Player.updatePlayerExp(95);
		int coins = Player.getCoins();
		int crystals = Player.getCrystals();
		fortFalls(battle.mEnemy.getFort(), 3000);

		// the enemies left on the field die with their fort and pay their kill coins; then 82
		// coins a minute of stage 1, and as much again for a whole fort; one crystal and one more
		// for a fort above half; stage 1 passed and saved; 5 exp, which makes level 2
		assertEquals(GameScene.GameSceneState.GAME_PASS, GameScene.mState);
		int reward = Player.sLastStageReward[0] + 164;
		assertTrue(Player.sLastStageReward[0] > 0);
		assertEquals(reward, Player.getLastStageCoins());
		assertEquals(coins + reward, Player.getCoins());
		assertEquals(crystals + 2, Player.getCrystals());
		assertEquals(1, CCPrefs.getLevelPassed(activity, 0));
		assertEquals(2, GameActivity.sCurrentStage);
		assertEquals(100, Player.getPlayerExp());
		// the killing blow takes the fort's health bar down to empty
		Field bar = Fort.class.getDeclaredField("mHPBar"), length = TripleBarEntity.class.getDeclaredField("length");
		bar.setAccessible(true);
		length.setAccessible(true);
		assertEquals(0f, length.getFloat(bar.get(battle.mEnemy.getFort())), 0f);

		// the win view with the totals and the level-up badge, whose 2 crystals are paid
		step(activity, 5);
		assertSame(GameScene.mHUD, dlg.getParent());
		assertEquals(0, ((ComposedAnimatedSprite) field("sLTitle")).getCurrentTileIndex());
		assertTrue(dlg.sPassLayer.isVisible());
		assertFalse(((SmartEntity) field("sFailLayer")).isVisible());
		assertSame(button("sBtnR"), ((d.a.a.e.b_2) field("sBLNext")).getParent());
		assertEquals(reward, shown(((NumberSprite[]) field("sNumbers"))[7]));
		assertEquals(2, shown(((NumberSprite[]) field("sNumbers"))[8]));
		assertTrue(((d.a.a.e.b_2) field("mLevelupSprite")).isVisible());
		assertEquals(crystals + 4, Player.getCrystals());

		// Info: the crystal table for stages 1-49, a row per health step and the last for less
		SmartEntity info = (SmartEntity) field("sInfoLayer");
		tap(activity, button("sInfo"));
		assertTrue(info.isVisible());
		d.a.a.e.k.a_2[] rows = (d.a.a.e.k.a_2[]) field("sTArea");
		assertTrue(rows[0].isVisible() && rows[1].isVisible());
		assertFalse(rows[2].isVisible());
		tap(activity, button("sInfoClose"));
		assertFalse(info.isVisible());

		// after the first stage the middle button leads to evolution; Next to the troop screen
		assertTrue(((d.a.a.e.b_2) field("sBLEvolve")).isVisible());
		assertFalse(((d.a.a.e.b_2) field("sBMDoubleCoin")).isVisible());
		tap(activity, button("sBtnR"));
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
	}

	@Test
	public void aLossShowsRetryAndTheMiddleButtonLeadsToEvolution() throws Exception {
		start(1);
		idle(1000);
		assertTrue(Sdk.get().isLoaded("video"));
		int coins = Player.getCoins();
		int crystals = Player.getCrystals();
		tick(1);
		activity.runOnUpdateThread(() -> battle.mEnemy.getFort().beAttacked(1500));
		fortFalls(activity.mPlayer.getFort(), 3000);

		// half of 82 a minute for half the enemy's fort, no crystals without a kill, no stage
		assertEquals(GameScene.GameSceneState.GAME_FAIL, GameScene.mState);
		assertEquals(coins + 20, Player.getCoins());
		assertEquals(crystals, Player.getCrystals());
		assertEquals(0, CCPrefs.getLevelPassed(activity, 0));
		assertEquals(1, GameActivity.sCurrentStage);

		step(activity, 5);
		assertSame(GameScene.mHUD, dlg.getParent());
		assertEquals(1, ((ComposedAnimatedSprite) field("sLTitle")).getCurrentTileIndex());
		assertTrue(((SmartEntity) field("sFailLayer")).isVisible());
		assertFalse(dlg.sPassLayer.isVisible());
		assertSame(button("sBtnR"), ((d.a.a.e.b_2) field("sBLRetry")).getParent());
		assertEquals(20, shown(((NumberSprite[]) field("sNumbers"))[7]));

		// on stage 1 the middle button shows Evolve even with a video loaded, and opens it
		assertTrue(((d.a.a.e.b_2) field("sBLEvolve")).isVisible());
		tap(activity, dlg.sBtnM);
		assertSame(activity.mUnitEvolveScene, GameActivity.sCurrentScene);
		assertFalse(dlg.hasParent());
	}

	@Test
	public void laterStagesOfferDoubleCoinsAndStageTenGivesTheDragon() throws Exception {
		// a loss on stage 5 with a video loaded: the middle button offers double coins and takes
		// the right button's place; pressed, it plays the video; Retry goes on
		start(5);
		idle(1000);
		fortFalls(activity.mPlayer.getFort(), 5000);
		step(activity, 5);
		assertTrue(((d.a.a.e.b_2) field("sBMDoubleCoin")).isVisible());
		assertFalse(((d.a.a.e.b_2) field("sBLEvolve")).isVisible());
		assertEquals(button("sBtnR").getInitialX(), dlg.sBtnM.getX(), 0.01f);
		tap(activity, dlg.sBtnM);
		assertSame(battle, GameActivity.sCurrentScene);
		idle(2000);
		assertFalse(dlg.sBtnM.isVisible());
		tap(activity, button("sBtnR"));
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);

		// stage 10 won: Next brings the free dragon card, saved with the others; OK goes on
		start(10);
		int cards = activity.mPlayer.getAllCards().size();
		fortFalls(battle.mEnemy.getFort(), 5500);
		step(activity, 5);
		assertTrue(((d.a.a.e.b_2) field("sBLEvolve")).isVisible());
		tap(activity, button("sBtnR"));
		assertTrue(dlg.isNewCardPoped());
		assertFalse(dlg.isVisible());
		assertEquals(cards + 1, activity.mPlayer.getAllCards().size());
		Card dragon = activity.mPlayer.getAllCards().get(cards);
		assertEquals(2, dragon.getUnit().getCamp());
		assertEquals(cards + 1, CCPrefs.getCardNum(activity));
		assertSame(battle, GameActivity.sCurrentScene);
		tap(activity, button("sBtnOkay"));
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		assertFalse(dlg.isNewCardPoped());
	}

	/** a player past the tutorial, come to the hub, starts the given stage from the troop screen */
	private void start(int stage) throws Exception {
		if (activity == null) {
			activity = GameStarter.start();
			Guide.jump(Guide.STEP.DONE);
			Guide.saveProgress();
			tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		}
		GameActivity.sCurrentStage = stage;
		activity.mStageData.mStage = stage;
		battle = BattleStarter.start(activity);
		dlg = battle.mStageCompleteDlg;
		activity.mStageData.mTimeUpdater.cancel();
	}

	/** the stage clock runs past its first ten seconds, then the fort takes the given blow */
	private void fortFalls(UnitPart fort, float damage) {
		while (StageData.mTotalTimeSlot < 110)
			tick(1);
		activity.runOnUpdateThread(() -> fort.beAttacked(damage));
		activity.getEngine().step(0.05f);
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			activity.mStageData.mTimeUpdater.run();
			activity.getEngine().step(0.1f);
		}
	}

	private Object field(String name) throws Exception {
		Field field = StageCompleteDlg.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(dlg);
	}

	private d.a.a.e.i.RectangularShape button(String name) throws Exception {
		return (d.a.a.e.i.RectangularShape) field(name);
	}
}
