/*
 * Puts a two-frame button into the test activity's engine scene and feeds MotionEvents through
 * Drive.touch. After each event it reads the button's tile index, pressed (1) or released (0), and
 * counts clicks.
 */
package com.melverio.andplugin;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.xy.kom.Drive.touch;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ComposedAnimatedButtonTest {

    /**
     * A button (two frames of the fireball atlas) registered as a touch area of a scene with
     * binding, as the game's button scenes set it: down presses it, moving out releases it, moving
     * back presses it again, and up inside clicks it once.
     */
    @Test
    public void touchesOnTheViewPressReleaseAndClickTheButton() {
        PluginTestActivity activity = PluginTestActivity.start();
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
        // With binding on, moves after the down keep going to the button even outside it, which is
        // how the move to 400, 300 can release it.
        scene.setTouchAreaBindingEnabled(true);
        scene.attachChild(button);
        scene.registerTouchArea(button);
        // The button's corner is at 100, 100, so 100 plus half the width lies inside it
        // horizontally; the test uses the same value for y.
        float inside = 100 + button.getWidth() / 2;

        touch(activity, MotionEvent.ACTION_DOWN, inside, inside);
        assertEquals(1, button.getCurrentTileIndex());
        touch(activity, MotionEvent.ACTION_MOVE, 400, 300);
        assertEquals(0, button.getCurrentTileIndex());
        touch(activity, MotionEvent.ACTION_MOVE, inside + 5, inside);
        assertEquals(1, button.getCurrentTileIndex());
        // Pressing and moving do not click; only the up inside does.
        assertEquals(0, clicks[0]);
        touch(activity, MotionEvent.ACTION_UP, inside + 5, inside);
        assertEquals(0, button.getCurrentTileIndex());
        assertEquals(1, clicks[0]);
    }
}
