/*
 * Starts stage 1 from the hub with the tutorial done, cancels the stage clock's timer and advances
 * the clock by hand with tick. assertPaused and assertRunning then tell a stopped clock from a
 * running one by a single tick. The test goes through each way to pause, the held card, Quit, and
 * a new stage before its clock runs. The dialog's private buttons are reached by reflection
 * through button.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static com.xy.kom.Drive.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Instrumentation;
import android.view.MotionEvent;

import com.xy.kom.BattleStarter;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.component.Guide;
import com.xy.kom.stages.StageData;
import com.xy.kom.units.Player;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pause dialog. The pause icon, the Back key and the activity going to the background each
 * pause a running battle: the dialog comes up and the stage clock stands still. Resume goes on;
 * Quit leaves for the troop screen without any reward. While a card is held, and before the clock
 * runs, Back does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePauseDlgTest {
	/**
	 * Both fields are set in the test and read by tick and the assertion helpers.
	 */
	private GameActivity activity;
	private GameScene battle;

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void iconBackAndTheBackgroundPauseResumeGoesOnQuitLeaves() throws Exception {
		activity = GameStarter.start();
		Guide.jump(Guide.STEP.DONE);
		// saveProgress stores the DONE step, so the later screens treat the tutorial as finished.
		Guide.saveProgress();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		tap(activity, 220, 295);
		tap(activity, 80, 110);
		battle = BattleStarter.start(activity);
		// With the timer cancelled, only tick moves mTotalTimeSlot, so no timer tick can land
		// between the two reads in the helpers.
		activity.mStageData.mTimeUpdater.cancel();
		GamePauseDlg dlg = battle.mGamePauseDlg;

		// the pause icon: the dialog is up and the clock stands; Resume goes on
		tap(activity, battle.mPauseIconSprite);
		assertPaused(dlg);
		tap(activity, button(dlg, "sBtnResume"));
		assertRunning(dlg);

		// Back: paused; a tap beside the buttons does nothing; Resume
		back(activity);
		assertPaused(dlg);
		// 400,400 lies outside the dialog's buttons, so the game stays paused.
		tap(activity, 400, 400);
		assertPaused(dlg);
		tap(activity, button(dlg, "sBtnResume"));
		assertRunning(dlg);

		// Back while a card is held does not pause
		for (int i = 0; i < 20; i++)
			tick();
		// The card at 260,430 is held from ACTION_DOWN until the ACTION_UP below, and Back is
		// pressed in between.
		touch(activity, MotionEvent.ACTION_DOWN, 260, 430);
		back(activity);
		assertEquals(GameScene.GameSceneState.GAME_RUNNING, GameScene.mState);
		// Released at 260,440, still over the card bar, so nothing is deployed.
		touch(activity, MotionEvent.ACTION_UP, 260, 440);

		// the activity goes to the background and comes back: paused
		Instrumentation instrumentation = new Instrumentation();
		// One engine step between the pause and resume calls lets the game react to going to the
		// background before the activity comes back.
		instrumentation.callActivityOnPause(activity);
		activity.getEngine().step(0.05f);
		instrumentation.callActivityOnResume(activity);
		assertPaused(dlg);

		// Quit: the troop screen, the battle failed, no coins and no stage
		int coins = Player.getCoins();
		int crystals = Player.getCrystals();
		tap(activity, button(dlg, "sBtnQuit"));
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		assertEquals(GameScene.GameSceneState.GAME_FAIL, GameScene.mState);
		assertFalse(dlg.hasParent());
		assertEquals(coins, Player.getCoins());
		assertEquals(crystals, Player.getCrystals());
		// No stage is recorded as passed and sCurrentStage stays at 1.
		assertEquals(0, CCPrefs.getLevelPassed(activity, 0));
		assertEquals(1, GameActivity.sCurrentStage);

		// a new battle: Back during the opening show, before the clock runs, does nothing
		activity.mUnitSelectScene.setupUnitSelectScene();
		battle.startNextStage();
		activity.getEngine().step(0.05f);
		back(activity);
		assertFalse(dlg.hasParent());
		assertSame(battle, GameActivity.sCurrentScene);
	}

	private void assertPaused(GamePauseDlg dlg) {
		assertEquals(GameScene.GameSceneState.GAME_PAUSE, GameScene.mState);
		assertSame(GameScene.mHUD, dlg.getParent());
		// Reads the clock, ticks once and expects no change, since a paused battle must not count
		// the timer task.
		int time = StageData.mTotalTimeSlot;
		tick();
		assertEquals(time, StageData.mTotalTimeSlot);
	}

	private void assertRunning(GamePauseDlg dlg) {
		assertEquals(GameScene.GameSceneState.GAME_RUNNING, GameScene.mState);
		assertFalse(dlg.hasParent());
		// While running, one tick must add exactly one slot.
		int time = StageData.mTotalTimeSlot;
		tick();
		assertEquals(time + 1, StageData.mTotalTimeSlot);
	}

	/** one tick of the stage clock, with a tick of the engine */
	private void tick() {
		activity.mStageData.mTimeUpdater.run();
		activity.getEngine().step(0.1f);
	}

	/**
	 * Reads the private field named name from the dialog passed in, such as sBtnResume or
	 * sBtnQuit, and casts it to RectangularShape so it can be tapped.
	 */
	private static d.a.a.e.i.RectangularShape button(Object dlg, String name) throws Exception {
		Field field = dlg.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (d.a.a.e.i.RectangularShape) field.get(dlg);
	}
}
