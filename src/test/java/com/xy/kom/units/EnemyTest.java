/*
 * Starts the next stage for several stage numbers and checks the enemy fort's level and starting
 * health, and how many units the enemy's first team sends. Each stage is set both on the static
 * sCurrentStage and on the stage data before startNextStage is called.
 */
package com.xy.kom.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The enemy's fort gains a level every five stages, and its first team is one unit up to stage
 * 10, up to two up to stage 35 and up to three past stage 100.
 */
@RunWith(RobolectricTestRunner.class)
public class EnemyTest {

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void fortLevelAndTeamFollowTheStage() throws Exception {
		GameActivity activity = GameStarter.start();

		int[] stages = { 5, 6, 12, 200 };
		int[] levels = { 1, 2, 3, 40 };
		int[] firstTeamCaps = { 1, 1, 2, 3 };
		for (int i = 0; i < stages.length; i++) {
			// as the troop screen's start button does for the next stage
			GameActivity.sCurrentStage = stages[i];
			activity.mStageData.mStage = stages[i];
			GameActivity.mGameScene.startNextStage();
			Enemy enemy = GameActivity.mGameScene.mEnemy;
			assertEquals(levels[i], enemy.getFort().mLevel);
			// Health starts at 3000 and grows by 500 per level above 1: at level 40 (stage 200) it
			// is 3000 + 500 × 39 = 22500.
			assertEquals(3000 + 500 * (levels[i] - 1), (int) enemy.getFort().getInitHealth());

			enemy.createATeam(0, null);
			int sent = 0;
			for (int lane = 0; lane < 5; lane++)
				sent += enemy.mUnitCreated.get(lane).size();
			// The units counted over all five lanes must equal the enemy's own count of units
			// sent.
			assertEquals(sent, enemy.mUnitSent);
			assertTrue(sent >= 1 && sent <= firstTeamCaps[i]);
		}
	}
}
