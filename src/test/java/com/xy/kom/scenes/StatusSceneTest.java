package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.component.Guide;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.units.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hub: Play leads to it with the guide on the stage panel; the stage panel leads to the troop
 * screen for a stage and Back comes back; the arena stays shut before stage 6; once open, an
 * arena fight short of energy asks for crystals, which buy the energy and lead on to the troop
 * screen for the arena.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSceneTest {

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void hubLeadsToStageAndArena() throws Exception {
		GameActivity activity = GameStarter.start();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		StatusScene status = GameActivity.mStatusScene;
		assertSame(status, GameActivity.sCurrentScene);
		assertEquals(Guide.STEP.TO_LOCAL, Guide.getCurrentStep());

		// the arena is shut at stage 1; the stage panel leads to the troop screen, Back comes back
		tap(activity, 578, 297);
		assertSame(status, GameActivity.sCurrentScene);
		tap(activity, 220, 295);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		assertEquals(AppContext.GAME_MODE_STAGE, AppContext.getGameMode());
		back(activity);
		assertSame(status, GameActivity.sCurrentScene);

		// stage 7 without energy: the arena asks for a crystal, OK pays it and goes on
		Guide.jump(Guide.STEP.DONE);
		GameActivity.sCurrentStage = 7;
		Player.updatePlayerStamina(-1000);
		Player.changeCrystals(100);
		status.setupScene();
		tap(activity, 578, 297);
		assertTrue(ComfirmDlg.instance.hasParent());
		tap(activity, 415 + 40, 310 + 20);
		assertEquals(99, Player.getCrystals());
		assertEquals(Player.STAMINA_PER_CRYSTAL, Player.getPlayerStamina());
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		assertEquals(AppContext.GAME_MODE_ARENA, AppContext.getGameMode());
	}
}
