package com.xy.kom.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melverio.andplugin.ComposedAnimatedButton;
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
	private GameActivity activity;

	/** a tap at a camera point on the game's view, as the system delivers it, each half one engine tick */
	private void tap(float cameraX, float cameraY) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		float x = cameraX * view.getWidth() / 800f;
		float y = cameraY * view.getHeight() / 480f;
		long down = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int action : actions) {
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
			activity.getEngine().step(0.016f);
		}
		activity.getEngine().step(0.016f);
	}

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	@Test
	public void hubLeadsToStageAndArena() throws Exception {
		activity = GameStarter.start();
		ComposedAnimatedButton play = activity.mStartMenuScene.mBtnPlaySprite;
		tap(play.getX() + play.getWidth() / 2, play.getY() + play.getHeight() / 2);
		StatusScene status = GameActivity.mStatusScene;
		assertSame(status, GameActivity.sCurrentScene);
		assertEquals(Guide.STEP.TO_LOCAL, Guide.getCurrentStep());

		// the arena is shut at stage 1; the stage panel leads to the troop screen, Back comes back
		tap(578, 297);
		assertSame(status, GameActivity.sCurrentScene);
		tap(220, 295);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		assertEquals(AppContext.GAME_MODE_STAGE, AppContext.getGameMode());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.getEngine().step(0.016f);
		assertSame(status, GameActivity.sCurrentScene);

		// stage 7 without energy: the arena asks for a crystal, OK pays it and goes on
		Guide.jump(Guide.STEP.DONE);
		GameActivity.sCurrentStage = 7;
		Player.updatePlayerStamina(-1000);
		Player.changeCrystals(100);
		status.setupScene();
		tap(578, 297);
		assertTrue(ComfirmDlg.instance.hasParent());
		tap(415 + 40, 310 + 20);
		assertEquals(99, Player.getCrystals());
		assertEquals(Player.STAMINA_PER_CRYSTAL, Player.getPlayerStamina());
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		assertEquals(AppContext.GAME_MODE_ARENA, AppContext.getGameMode());
	}
}
