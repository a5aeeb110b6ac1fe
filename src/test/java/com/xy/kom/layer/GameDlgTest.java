package com.xy.kom.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xy.kom.BattleStarter;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.scenes.GameScene;

import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pause dialog, a GameDlg: Back in a running battle shows it over the battle on the HUD, with
 * the gray cover under it; it takes the touches there, and Resume hides it and gives the touches
 * back to the battle.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDlgTest {
	private GameActivity activity;
	private View view;
	private long downTime;

	@Test
	public void backPausesTheBattleUnderTheDialogAndResumeHidesIt() throws Exception {
		activity = GameStarter.start();
		view = findRenderView(activity.getWindow().getDecorView());
		GameScene battle = BattleStarter.start(activity);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.getEngine().step(0.05f);
		GameDlg dlg = battle.mGamePauseDlg;
		assertSame(GameScene.mHUD, dlg.getParent());
		assertSame(dlg, dlg.sGrayCover.getParent());
		assertSame(dlg.sGrayCover, dlg.getChild(0));
		assertEquals(GameScene.GameSceneState.GAME_PAUSE, GameScene.mState);

		// a touch beside the buttons leaves it up; Resume (430..570, 240..296) hides it
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
		assertSame(GameScene.mHUD, dlg.getParent());
		touch(MotionEvent.ACTION_DOWN, 500, 268);
		touch(MotionEvent.ACTION_UP, 500, 268);
		assertFalse(dlg.hasParent());
		assertEquals(GameScene.GameSceneState.GAME_RUNNING, GameScene.mState);
		BattleStarter.end(activity);
	}

	private static View findRenderView(View v) {
		if (v instanceof RenderSurfaceView) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findRenderView(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A MotionEvent at a camera point, given to the activity's window, then one engine tick. */
	private void touch(int action, float cameraX, float cameraY) {
		int[] origin = new int[2];
		view.getLocationInWindow(origin);
		float x = origin[0] + cameraX * view.getWidth() / 800f;
		float y = origin[1] + cameraY * view.getHeight() / 480f;
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		activity.getEngine().step(0.016f);
	}
}
