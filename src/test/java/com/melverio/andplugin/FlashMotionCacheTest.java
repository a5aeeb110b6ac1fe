/*
 * Loads a real motion file from the app's assets through the FlashMotionCache singleton and checks
 * the header values and keyframe indices it reads. It then checks that the cache returns the same
 * object by file name.
 */
package com.melverio.andplugin;

import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FlashMotionCacheTest {

    /**
     * A motion file the game loads (the app's assets) gives the duration, frame rate, size and
     * keyframe indices the file holds, and is kept under its name.
     */
    @Test
    public void motionFileGivesItsKeyframes() {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        FlashMotionCache.MotionInfo info = FlashMotionCache.INSTANCE.initMotionInfos(assets, "gfx/xml/Gorilla/", "Gorilla_body.xml");
        assertEquals(109, info.duration);
        assertEquals(24, info.frameRate);
        // width is a float, so it is compared with a zero delta.
        assertEquals(40, info.width, 0);
        List<Integer> indices = new ArrayList<Integer>();
        for (FlashMotionCache.KeyFrameInfo keyFrame : info.keyFrameCache) {
            indices.add(keyFrame.index);
        }
        // Indices start at 0; the last, 108, is one less than the duration 109.
        assertEquals(Arrays.asList(0, 12, 24, 53, 80, 96, 108), indices);
        // The lookup takes the file name alone, without the folder.
        assertSame(info, FlashMotionCache.INSTANCE.getMotionInfos("Gorilla_body.xml"));
    }
}
