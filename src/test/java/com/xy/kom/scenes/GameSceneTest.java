/*
 * Both tests enter stage 1 through startFromTheHub, which also checks the opening banner and the
 * camera pan. It returns once the card bar is in, with the stage timer cancelled. From there tick
 * runs the clock task together with a 0.1 s engine step, tickTo ticks up to a given second, drag
 * sends a press, two moves and a release, and shown reads the visible digits of a NumberSprite.
 * Screen points are fixed: the first card is at 260,430, the fireball icon at 740,430, and lane
 * rows are 58 px apart from y 100.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.step;
import static com.xy.kom.Drive.tap;
import static com.xy.kom.Drive.touch;
import static com.xy.kom.Drive.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.stages.StageData;
import com.xy.kom.units.Lane;
import com.xy.kom.units.Player;
import com.xy.kom.units.Unit;
import com.xy.kom.units.UnitPart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle of stage 1 as a player past the tutorial meets it: the stage banner and the camera
 * pan, then minerals come in each tick of the stage clock; the first team comes at 4 s and the
 * first wave at 30 s; a card dragged onto a lane costs its minerals and its unit fights there; a
 * dead enemy leaves a mineral that flies to the bar and is credited; a fireball dragged onto a lane
 * costs crystals and burns the enemies near the player's fort; a drag on the field scrolls it.
 * The test takes over the stage clock and runs its 100 ms ticks itself, each with a tick of the
 * engine.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {
	/**
	 * Set by startFromTheHub and used by every helper below.
	 */
	private GameActivity activity;

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void aBattleFromTheTroopScreen() throws Exception {
		GameScene battle = startFromTheHub();
		Player player = activity.mPlayer;

		// minerals: 60 a minute, a tenth each tick, shown on the bar
		float minerals = player.getResource();
		// Ten ticks of 100 ms make one second, and at 60 a minute that brings one mineral.
		tick(10);
		assertEquals(minerals + 1, player.getResource(), 0.01f);
		// The bar shows the whole part of the resource.
		assertEquals((int) player.getResource(), shown(battle.mMineralNumberSprite));

		// the first team, one unit, comes at 4 s at the right end of a lane
		tickTo(4);
		// The last lane with a unit is kept; at 4 s only the first team's lane has one.
		Lane lane = null;
		for (Lane l : battle.mLanes)
			if (l.hasUnit())
				lane = l;
		assertEquals(1, lane.mAllUnits.size());
		Unit enemy = lane.mAllUnits.get(0);
		assertFalse(enemy.mbLeftSide);
		// Column 99 is the enemy's end of the lane; the player's units start at column 0.
		assertEquals(99, enemy.mPosCol);

		// a card let go on the bar deploys nothing; dragged onto the enemy's lane it deploys its
		// unit there for 10 minerals, and the next one costs an eighth more
		float y = 100 + 58 * lane.mLaneIndex + 29;
		minerals = player.getResource();
		// 200,440 is still over the card bar, so this release deploys nothing and costs nothing.
		drag(260, 430, 200, 440);
		assertEquals(1, lane.mAllUnits.size());
		assertEquals(minerals, player.getResource(), 0.001f);
		// y is the middle of the lane's 58 px row: lane 2 gives 100 + 116 + 29 = 245.
		drag(260, 430, 200, y);
		assertEquals(2, lane.mAllUnits.size());
		Unit bear = lane.mAllUnits.get(1);
		assertTrue(bear.mbLeftSide);
		assertEquals(0, bear.mPosCol);
		assertEquals(minerals - 10, player.getResource(), 0.001f);
		// After the first deploy the card shows a cost of 11, an eighth more than 10.
		assertEquals(11, shown(battle.mRscText[0]));

		// they meet and fight; the enemy dies and leaves a mineral, which flies to the bar after
		// 0.4 s and is credited: 4 more than the clock brings
		for (int i = 0; i < 400 && enemy.mState != UnitPart.UnitState.UNIT_DEAD; i++)
			tick(1);
		assertEquals(UnitPart.UnitState.UNIT_DEAD, enemy.mState);
		assertTrue(bear.mHealth < bear.mInitHealth);
		assertEquals(1, lane.mMinerals.size());
		// The 0.4 s before the mineral flies is waited out with a real 450 ms sleep, before the
		// ticks that let it reach the bar.
		Thread.sleep(450);
		minerals = player.getResource();
		tick(20);
		assertTrue(lane.mMinerals.isEmpty() && lane.mMineralsForRemove.isEmpty());
		// The 20 ticks bring 2 minerals from the clock, and the collected mineral brings 4.
		assertEquals(minerals + 2 + 4, player.getResource(), 0.01f);
		assertTrue(lane.mAllUnits.contains(bear));
		// alone on its lane and past column 60, the bear is the threat the enemy sends its next
		// team against
		int col = bear.mPosCol;
		// Column 61 is set only for this check and put back afterwards, so the fight itself is
		// left as it was.
		bear.mPosCol = 61;
		assertSame(bear, lane.mAllUnits.get(0));
		// (index+1)%5 passes a different lane of the five, yet the answer is the bear's lane.
		assertEquals(lane.mLaneIndex, battle.findNextFortEnemy((lane.mLaneIndex + 1) % 5));
		bear.mPosCol = col;

		// the first wave comes at 30 s
		tickTo(29.9f);
		// tickTo(29.9f) stops at 299 slots; the single tick after it reaches 300 and sends the
		// wave.
		assertEquals(0, battle.mEnemy.mWaveSent);
		tick(1);
		assertEquals(1, battle.mEnemy.mWaveSent);

		// with crystals, the fireball is taken from its icon; let go on the lane of an enemy at
		// the player's fort, it costs 4 crystals and burns it
		Player.changeCrystals(10);
		Unit near = null;
		// Up to 600 ticks, or 60 s, for an enemy to come below column 19, near the player's fort.
		for (int i = 0; i < 600 && near == null; i++) {
			tick(1);
			for (Lane l : battle.mLanes)
				for (Unit u : l.mAllUnits)
					if (!u.mbLeftSide && u.mPosCol < 19)
						near = u;
		}
		assertNotNull(near);
		Lane nearLane = battle.mLanes[near.mPosLane];
		// From the fireball icon to the middle of that enemy's lane row.
		drag(740, 430, 400, 100 + 58 * nearLane.mLaneIndex + 29);
		assertEquals(6, Player.getCrystals());
		tick(1);
		// The crystal count on screen shows the new value only after a tick.
		assertEquals(6, shown(battle.mTotalCrystalNumberSprite));
		// a dead unit is reused for the next enemy sent, so it is checked as it dies; then the
		// fireballs and the shake end within 2.5 s
		int ticks = 0;
		for (; ticks < 25 && near.mState != UnitPart.UnitState.UNIT_DEAD; ticks++)
			tick(1);
		assertEquals(UnitPart.UnitState.UNIT_DEAD, near.mState);
		assertFalse(nearLane.mAllUnits.contains(near));
		// The rest of 25 ticks, 2.5 s in all, lets the fireballs and the shake finish.
		tick(25 - ticks);

		// a drag on the field moves the view by 1.2 times the drag, within its bounds; the radar
		// frame follows
		float x = battle.mCamera.t();
		// Dragging from 500 to 400 adds 120 to t(), 1.2 times the 100 px; the radar frame sits at
		// (t - 400) / 5 + 276, so a t() of 520 puts it at 300.
		drag(500, 200, 400, 200);
		step(activity, 0.5f);
		assertEquals(x + 120, battle.mCamera.t(), 0.01f);
		assertEquals((battle.mCamera.t() - 400) / 5 + 276, battle.mRadarViewSprite.getX(), 0.01f);
		// 600 px the other way would move t() by 720, past its bound, so it stops at 400.
		drag(100, 200, 700, 200);
		step(activity, 0.5f);
		assertEquals(400, battle.mCamera.t(), 0.01f);
		// The battle's timer is stopped before the test ends.
		activity.mStageData.stopTimer();
	}

	@Test
	public void cardsAndTheFireballAreTakenOnlyWhenMineralsCooldownAndCrystalsAllow() throws Exception {
		GameScene battle = startFromTheHub();
		Player player = activity.mPlayer;
		Lane first = battle.mLanes[0];
		Lane second = battle.mLanes[1];

		// 8 minerals at the start of stage 1: the 10-mineral card is greyed and cannot be taken
		assertEquals(8, player.getResource(), 0.5f);
		assertTrue(battle.mDeactiveSprite[0].isVisible());
		// 129 is the middle of lane 0 (100 + 29), and 187 the middle of lane 1.
		drag(260, 430, 200, 129);
		assertFalse(first.hasUnit());
		assertEquals(0, Player.getCrystals());
		// With 0 crystals the drag from the fireball icon is refused.
		drag(740, 430, 400, 129);
		assertFalse(first.mFireballSprite[0].hasParent());
		assertEquals(0, Player.getCrystals());

		// with minerals enough for two, the second drag waits for the card's 9 s cooldown, and
		// then costs 11
		player.setResource(50);
		// One tick after setResource(50) lets the grey cover over the card go.
		tick(1);
		assertFalse(battle.mDeactiveSprite[0].isVisible());
		drag(260, 430, 200, 129);
		assertTrue(first.hasUnit());
		float minerals = player.getResource();
		// Straight after the first deploy the card is cooling down, so the drop on lane 1 is
		// refused and nothing is charged.
		drag(260, 430, 200, 187);
		assertFalse(second.hasUnit());
		assertEquals(minerals, player.getResource(), 0.001f);
		// 91 ticks are 9.1 s, just past the 9 s cooldown.
		tick(91);
		minerals = player.getResource();
		drag(260, 430, 200, 187);
		assertTrue(second.hasUnit());
		assertEquals(minerals - 11, player.getResource(), 0.001f);
		// The card's next cost now shows 13.
		assertEquals(13, shown(battle.mRscText[0]));
		activity.mStageData.stopTimer();
	}

	/**
	 * Plays as a player past the tutorial: Play, the stage panel, the first card, Start; checks the
	 * opening show and returns the running battle with its stage clock taken over and its card bar
	 * in.
	 */
	private GameScene startFromTheHub() throws InterruptedException {
		activity = GameStarter.start();
		Guide.jump(Guide.STEP.DONE);
		Guide.saveProgress();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		// 220,295 opens the stage panel, 80,110 picks the first card, and 740,440 is Start.
		tap(activity, 220, 295);
		tap(activity, 80, 110);
		assertEquals(1, activity.mPlayer.getChosenCards().size());
		tap(activity, 740, 440);
		GameScene battle = GameActivity.mGameScene;
		assertSame(battle, GameActivity.sCurrentScene);

		// the banner with the stage number comes in while the camera pans to the enemy's fort and
		// back
		assertSame(GameScene.mHUD, GameScene.mStageStartLayer.getParent());
		assertEquals(1, shown(battle.mStageStartNumberSprite));
		float farthest = 0;
		// Up to 100 steps of 0.05 s, or 5 s, until the battle runs; farthest keeps the largest t()
		// seen during the pan, which must pass 780.
		for (int i = 0; i < 100 && GameScene.mState != GameScene.GameSceneState.GAME_RUNNING; i++) {
			step(activity, 0.05f);
			farthest = Math.max(farthest, battle.mCamera.t());
		}
		// 230 is where the banner stands at the end of the show.
		assertEquals(230, GameScene.mStageStartLayer.getX(), 0.01f);
		assertTrue(farthest > 780);
		assertEquals(400, battle.mCamera.t(), 0.01f);
		assertEquals(GameScene.GameSceneState.GAME_RUNNING, GameScene.mState);
		assertSame(GameScene.mHUD, GameScene.mMainUILayer.getParent());
		// a card touched while the card bar is still coming in deploys nothing
		drag(260, 430, 200, 129);
		assertFalse(battle.mLanes[0].hasUnit());

		// The timer is cancelled only after the battle runs; from here the tests tick the clock by
		// hand.
		activity.mStageData.mTimeUpdater.cancel();
		// Small 0.01 s steps until mCDScaleAtModifier is set, which marks the card bar as in.
		waitUntil("the card bar is in", () -> {
			activity.getEngine().step(0.01f);
			return battle.mCDScaleAtModifier != null;
		});
		assertSame(GameScene.mMainUILayer, activity.mPlayer.getChosenCards().get(0).getParent());
		// One more second takes the banner out of view.
		step(activity, 1f);
		assertFalse(GameScene.mStageStartLayer.isVisible());
		return battle;
	}

	/** ticks of the stage clock, each with a tick of the engine */
	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			activity.mStageData.mTimeUpdater.run();
			activity.getEngine().step(0.1f);
		}
	}

	private void tickTo(float seconds) {
		// seconds * 10 rounded gives the slot count: 4 s is 40 slots, 29.9 s is 299.
		while (StageData.mTotalTimeSlot < Math.round(seconds * 10))
			tick(1);
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		// A press, a move halfway, a move to the end and a release, so a drag is seen both on the
		// way and at the drop.
		touch(activity, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(activity, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
		touch(activity, MotionEvent.ACTION_MOVE, toX, toY);
		touch(activity, MotionEvent.ACTION_UP, toX, toY);
	}

	/** the number a number sprite shows: its visible digits */
	static int shown(NumberSprite number) {
		// Each visible digit's tile index is taken as that digit, most significant first: visible
		// tiles 1 then 3 give 13.
		int value = 0;
		for (d.a.a.e.j.a_2 digit : number.mNumberSprite)
			if (digit.isVisible())
				value = value * 10 + digit.getCurrentTileIndex();
		return value;
	}
}
