/*
 * Walks a new player through the whole guide by tapping and dragging at screen coordinates. Each
 * step is checked through the current step, the guide's parent scene and its visibility, and the
 * saved step is read from CCPrefs. runBattle steps the engine until the battle runs and then
 * cancels the stage timer, so that only tick advances the battle, one mTimeUpdater run and a 0.1 s
 * step at a time. The first test goes through a won battle and a relaunch into the market. The
 * second loses the first battle and checks that nothing is saved and that Retry starts the guide
 * over.
 */
package com.xy.kom.component;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static com.xy.kom.Drive.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.xy.kom.CCPrefs;
import com.xy.kom.Drive;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.scenes.StatusScene;
import com.xy.kom.scenes.UnitSelectScene;
import com.xy.kom.stages.StageData;
import com.xy.kom.units.Enemy;
import com.xy.kom.units.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutorial of a new player: the stage panel on the hub, three cards and Start on the troop
 * screen, then in the first battle the mine and fireball help, a unit dragged onto the lane an
 * enemy comes down, and Next on the won stage; each step shows once, and the win saves the progress
 * that a relaunch restores. A lost first battle saves nothing, and the guide starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	/**
	 * Held in a field so that tick and runBattle use the current game; the relaunch replaces it.
	 */
	private GameActivity activity;

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	/** the guide shows the step on the scene */
	private static void assertShown(int step, Object scene) {
		assertEquals(step, Guide.getCurrentStep());
		assertSame(scene, Guide.instance.getParent());
		assertTrue(Guide.instance.isVisible());
	}

	/** the battle's clock ticks as its timer would, each tick a tenth of a second of game time */
	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			// Runs the timer's task by hand, then gives the engine the tenth of a second it
			// covers.
			activity.mStageData.mTimeUpdater.run();
			activity.getEngine().step(0.1f);
		}
	}

	/** steps the opening show until the battle runs, and stops the stage timer so ticks come from tick() */
	private void runBattle() {
		// At most 400 steps of 0.05 s, 20 s of engine time; the opening show must end within that.
		for (int i = 0; i < 400 && GameScene.mState != GameScene.GameSceneState.GAME_RUNNING; i++)
			activity.getEngine().step(0.05f);
		// Without cancelling, the real timer would add ticks of its own and the counts below would
		// drift.
		activity.mStageData.mTimeUpdater.cancel();
	}

	@Test
	public void newPlayerIsLedThroughHubTroopsAndFirstBattle() throws Exception {
		activity = GameStarter.start();
		StatusScene status = GameActivity.mStatusScene;
		UnitSelectScene troops = GameActivity.mUnitSelectScene;
		assertEquals(Guide.STEP.NOT_START, Guide.getCurrentStep());

		// the hub points at the stage panel, the troop screen at the first row of cards, whose
		// second row the cover keeps; back on the hub and again on the troop screen neither shows
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		assertShown(Guide.STEP.TO_LOCAL, status);
		tap(activity, 220, 295);
		assertShown(Guide.STEP.SELECT, troops);
		// x = 35 + 23 + 36 = 94, y = 80 + 5 + 150 + 40 = 275, a card 150 px below the first row;
		// nothing is chosen.
		tap(activity, 35 + 23 + 36, 80 + 5 + 150 + 40);
		assertTrue(activity.mPlayer.getChosenCards().isEmpty());
		back(activity);
		assertTrue(Guide.isHide());
		tap(activity, 220, 295);
		assertTrue(Guide.isHide());
		// Hiding keeps the step, so the guide can show SELECT again later.
		assertEquals(Guide.STEP.SELECT, Guide.getCurrentStep());

		// three cards bring the Start step; Start begins the battle with the mine and fireball help
		for (int i = 0; i < 3; i++)
			tap(activity, 35 + 23 + i * 100 + 36, 80 + 5 + 40);
		assertShown(Guide.STEP.START, troops);
		// The point (736, 431) lies on Start.
		tap(activity, 696 + 40, 401 + 30);
		GameScene battle = GameActivity.mGameScene;
		assertSame(battle, GameActivity.sCurrentScene);
		runBattle();
		Drive.waitUntil("the mine help shows", () -> {
			// Each poll steps 0.01 s until the mine help appears.
			activity.getEngine().step(0.01f);
			return Guide.getCurrentStep() == Guide.STEP.GAME_STOPE;
		});
		assertShown(Guide.STEP.GAME_STOPE, GameScene.mHUD);

		// a touch hides it; the first enemy on a lane brings the drag help, a unit dragged there
		// hides it
		touch(activity, MotionEvent.ACTION_DOWN, 400, 200);
		touch(activity, MotionEvent.ACTION_UP, 400, 200);
		assertTrue(Guide.isHide());
		// At most 300 ticks, 30 s of game time, for an enemy to reach a lane.
		for (int i = 0; i < 300 && Guide.isHide(); i++)
			tick(1);
		assertShown(Guide.STEP.GAME_DRAG, GameScene.mHUD);
		tick(30);
		// 29 px below the lane highlight's top, inside the lane.
		float laneY = battle.mLaneHLSprite.getY() + 29;
		touch(activity, MotionEvent.ACTION_DOWN, 270, 430);
		touch(activity, MotionEvent.ACTION_MOVE, 200, laneY);
		touch(activity, MotionEvent.ACTION_UP, 200, laneY);
		// Exactly one unit alive on side 0 shows that the drag placed it.
		assertEquals(1, battle.mUnitAliveNum[0]);
		assertTrue(Guide.isHide());
		// -1 is only the default, so nothing has been saved yet.
		assertEquals(-1, CCPrefs.getInt(activity, "guide_step", -1));

		// the enemy fort falls (cut short): the win saves the step of Next, which leads to the
		// troop screen's market step
		Enemy.sFort.mHealth = 0;
		// At most 200 ticks, 20 s, for the win to stop the battle.
		for (int i = 0; i < 200 && GameScene.mState == GameScene.GameSceneState.GAME_RUNNING; i++)
			tick(1);
		assertEquals(Guide.STEP.GAME_NEXT, CCPrefs.getInt(activity, "guide_step", -1));
		// Gives the win its engine time before the Next step is shown.
		Drive.step(activity, 4);
		assertShown(Guide.STEP.GAME_NEXT, GameScene.mHUD);
		// The point (568, 347) lies on Next.
		tap(activity, 490 + 78, 315 + 32);
		assertShown(Guide.STEP.TO_MARKET, troops);

		// a relaunch goes on from the saved step: nothing on the hub, the market step on the troops
		activity = GameStarter.start();
		// The relaunch restores GAME_NEXT from the save, not TO_MARKET.
		assertEquals(Guide.STEP.GAME_NEXT, Guide.getCurrentStep());
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		assertTrue(Guide.isHide());
		tap(activity, 220, 295);
		assertShown(Guide.STEP.TO_MARKET, GameActivity.mUnitSelectScene);

		// the market step with the coins of a stage-1 win, short of every camp-1 card: the troop
		// pack under the hole is refused like any card the player cannot pay for; Back leaves
		tap(activity, 634, 172);
		assertShown(Guide.STEP.BUY, activity.mShopScene);
		// A tap at the pack under the hole stays on BUY and opens no dialog.
		tap(activity, 183, 186);
		assertEquals(Guide.STEP.BUY, Guide.getCurrentStep());
		// Passes whether the dialog was never created or just isn't attached.
		assertTrue(ComfirmDlg.instance == null || !ComfirmDlg.instance.hasParent());
		back(activity);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
	}

	@Test
	public void lostFirstBattleSavesNothing() throws Exception {
		activity = GameStarter.start();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		tap(activity, 220, 295);
		for (int i = 0; i < 3; i++)
			tap(activity, 35 + 23 + i * 100 + 36, 80 + 5 + 40);
		tap(activity, 696 + 40, 401 + 30);
		runBattle();
		// Setting the clock and then zeroing the player's fort makes a single tick end the battle
		// as lost.
		StageData.mTotalTime = 11;
		Player.sFort.mHealth = 0;
		tick(1);
		Drive.step(activity, 4);
		assertEquals(GameScene.GameSceneState.GAME_FAIL, GameScene.mState);
		assertShown(Guide.STEP.GAME_NEXT, GameScene.mHUD);
		assertEquals(-1, CCPrefs.getInt(activity, "guide_step", -1));

		// Retry goes back to the troops, where the guide starts over: the three cards kept bring
		// the Start step again
		tap(activity, 490 + 78, 315 + 32);
		assertShown(Guide.STEP.START, GameActivity.mUnitSelectScene);
	}
}
