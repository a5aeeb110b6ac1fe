/*
 * Starts a battle with BattleStarter and puts two units on lane 2 by hand: first a player bear at
 * column 0, then, once it has walked, an enemy bear three columns ahead of it. Each unit is a
 * deepCopy of a unit whose modifiers were made first. The copy is positioned, added to the lane
 * and attached to the lane's left or right biped layer, in that order. The engine is then stepped
 * until the enemy's health falls.
 */
package com.xy.kom.units;

import static com.xy.kom.Drive.step;
import static org.junit.Assert.assertTrue;

import com.xy.kom.BattleStarter;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.scenes.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A unit is its head, chest and limbs. In a running battle the limbs lead it: each time their walk
 * ends the unit stands and its lane sends it on, step after step; and the right arm's attack
 * reports the hit to the unit, which takes it off its target's health.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitPartsTest {

	@Test
	public void aUnitWalksStepAfterStepAndItsAttacksHitItsTarget() throws Exception {
		GameActivity activity = GameStarter.start();
		GameScene battle = BattleStarter.start(activity);
		Lane lane = battle.mLanes[2];

		// a bear of the player's (a card's unit and its battle copy), put on a lane as a dropped
		// card is
		Unit card = new Unit(0, 0, 0, true);
		card.createModifiers();
		Unit bear = card.deepCopy();
		bear.setPos(0, 2, lane);
		lane.addUnit(bear, 0);
		bear.attachToScene(lane.mBipedLayer);
		float start = bear.getX();
		// Runs the battle for 3, long enough for the limbs to finish more than two walks.
		step(activity, 3f);
		// one step of the walk moves 36 px; only a unit stood up again by its limbs takes more
		assertTrue(bear.getX() > start + 2 * 36);

		// an enemy bear just ahead in the same lane
		Unit model = new Unit(0, 0, 0, false);
		model.createModifiers();
		Unit enemy = model.deepCopy();
		// Counted from the column the bear has walked to, so the enemy stands just ahead of it in
		// the same lane.
		int col = bear.mPosCol + 3;
		enemy.setPos(col, 2, lane);
		lane.addUnit(enemy, col);
		enemy.attachToScene(lane.mBipedLayerRight);
		float health = enemy.mHealth;
		// At most 200 steps of 0.05, 10 in all; the loop stops as soon as the enemy's health drops
		// below its start.
		for (int i = 0; i < 200 && enemy.mHealth >= health; i++) {
			activity.getEngine().step(0.05f);
		}
		assertTrue(enemy.mHealth < health);
		// The hit must come from the bear, which has taken this enemy as its target.
		assertTrue(bear.mAttackTarget == enemy);
		BattleStarter.end(activity);
	}
}
