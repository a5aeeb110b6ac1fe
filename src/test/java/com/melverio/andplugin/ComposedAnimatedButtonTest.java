package com.melverio.andplugin;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComposedAnimatedButtonTest {

    private PluginTestActivity activity;
    private long downTime;

    /** A MotionEvent at a camera point, delivered to the activity's window as the system does, then one engine tick. */
    private void touch(int action, float cameraX, float cameraY) {
        View view = activity.getRenderSurfaceView();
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

    /**
     * A button (two frames of the fireball atlas) registered as a touch area of a scene with
     * binding, as the game's button scenes set it: down presses it, moving out releases it, moving
     * back presses it again, and up inside clicks it once.
     */
    @Test
    public void touchesOnTheViewPressReleaseAndClickTheButton() {
        activity = PluginTestActivity.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getRenderSurfaceView().getWidth() > 0);
        PlistTexture texture = PlistTexture.getPlistTexture(activity.getAssets(), "", "holy_fire.png", "holy_fire.plist");
        PlistComposedTextureRegion tiles = PlistTextureRegionFactory.createComposedFromAsset(texture, "fire_01.png", "fire_02.png");
        final int[] clicks = {0};
        ComposedAnimatedButton button = new ComposedAnimatedButton(100, 100, tiles, new Runnable() {
            @Override
            public void run() {
                clicks[0]++;
            }
        });
        d.a.a.e.h.b_2 scene = activity.getEngine().getScene();
        scene.setOnAreaTouchTraversalFrontToBack();
        scene.setTouchAreaBindingEnabled(true);
        scene.attachChild(button);
        scene.registerTouchArea(button);
        float inside = 100 + button.getWidth() / 2;

        touch(MotionEvent.ACTION_DOWN, inside, inside);
        assertEquals(1, button.getCurrentTileIndex());
        touch(MotionEvent.ACTION_MOVE, 400, 300);
        assertEquals(0, button.getCurrentTileIndex());
        touch(MotionEvent.ACTION_MOVE, inside + 5, inside);
        assertEquals(1, button.getCurrentTileIndex());
        assertEquals(0, clicks[0]);
        touch(MotionEvent.ACTION_UP, inside + 5, inside);
        assertEquals(0, button.getCurrentTileIndex());
        assertEquals(1, clicks[0]);
    }
}
