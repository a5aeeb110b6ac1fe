/*
 * Starts a game and a battle through GameStarter and BattleStarter, presses Back to pause, taps
 * Resume at a fixed screen point, and checks the scene state on both sides. It ends the battle
 * through BattleStarter.end before returning.
 */
package com.xy.kom.layer;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.xy.kom.BattleStarter;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.scenes.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pause dialog, a GameDlg: Back in a running battle shows it over the battle on the HUD, with
 * the gray cover under it, and Resume hides it and lets the battle run again.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDlgTest {

	@Test
	public void backPausesTheBattleUnderTheDialogAndResumeHidesIt() throws Exception {
		GameActivity activity = GameStarter.start();
		GameScene battle = BattleStarter.start(activity);

		back(activity);
		GameDlg dlg = battle.mGamePauseDlg;
		// mHUD and mState are static on GameScene, so these checks read state shared by the whole
		// game rather than by the battle instance.
		assertSame(GameScene.mHUD, dlg.getParent());
		assertSame(dlg.sGrayCover, dlg.getChild(0));
		assertEquals(GameScene.GameSceneState.GAME_PAUSE, GameScene.mState);

		// Resume: 430..570, 240..296
		tap(activity, 500, 268);
		// The tap at 500,268 is the centre of the Resume box noted above: (430+570)/2 = 500 and
		// (240+296)/2 = 268.
		assertFalse(dlg.hasParent());
		assertEquals(GameScene.GameSceneState.GAME_RUNNING, GameScene.mState);
		BattleStarter.end(activity);
	}
}
