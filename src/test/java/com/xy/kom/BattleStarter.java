/*
 * Helpers that take a started game into a running battle and out of it again. They drive the game
 * with explicit engine steps, plus real time for the stage clock.
 */
package com.xy.kom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xy.kom.scenes.GameScene;
import com.xy.kom.stages.StageData;

/**
 * Opens the troop screen, starts the next stage as its Start does, steps the engine through the
 * opening show until the battle runs, and lets the stage clock (100 ms ticks of real time) run a
 * little, so the main bar has come in. end() stops the clock, as leaving the game does too.
 */
public final class BattleStarter {
	private BattleStarter() {
	}

	public static GameScene start(GameActivity activity) throws InterruptedException {
		activity.mUnitSelectScene.setupUnitSelectScene();
		activity.getEngine().step(0.05f);
		GameScene battle = GameActivity.mGameScene;
		battle.startNextStage();
		// At most 400 steps of 0.05 s, 20 s of game time; the assert after the loop fails if the
		// state was never reached.
		for (int i = 0; i < 400 && GameScene.mState != GameScene.GameSceneState.GAME_RUNNING; i++) {
			activity.getEngine().step(0.05f);
		}
		assertEquals(GameScene.GameSceneState.GAME_RUNNING, GameScene.mState);
		// Eight 100 ms slots, roughly 0.8 s of real time.
		Drive.waitUntil("the stage clock runs", () -> StageData.mTotalTimeSlot >= 8);
		activity.getEngine().step(0.05f);
		return battle;
	}

	public static void end(GameActivity activity) {
		activity.mStageData.stopTimer();
	}

	/**
	 * Ends the running battle with the player's win or loss: the clock is stopped past its first
	 * ten seconds, the losing fort falls, and the engine runs through the closing show until the
	 * result dialog is up.
	 */
	public static void finish(GameActivity activity, GameScene battle, boolean won) {
		end(activity);
		// Set after the clock stops, so no tick changes it before the engine sees it.
		StageData.mTotalTime = 11;
		(won ? battle.mEnemy.getFort() : activity.mPlayer.getFort()).mHealth = 0;
		// Five seconds of 50 ms ticks, for the fort's fall and the closing show.
		Drive.step(activity, 5);
		assertTrue(battle.mStageCompleteDlg.hasParent());
	}
}
