/*
 * Loads the fireball atlas into a PlistTexture, checks its size against the PNG and checks one
 * named region against its plist entry. It then animates a four-frame sprite by stepping the
 * engine by hand. After each step it reads the current frame name and an end counter.
 */
package com.melverio.andplugin;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlistTextureTest {

    /**
     * The fireball atlas the game loads (holy_fire.plist/png in the app's assets, frame names the
     * game asks for) gives regions by name, and a sprite composed of four frames plays them once
     * on the stepped engine and then tells its listener, once.
     */
    @Test
    public void namedRegionsAnimateAComposedSpriteOnce() throws Exception {
        PluginTestActivity activity = PluginTestActivity.start();
        AssetManager assets = activity.getAssets();
        PlistTexture texture = PlistTexture.getPlistTexture(assets, "", "holy_fire.png", "holy_fire.plist");

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding bounds only reads the PNG's width and height without building a bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(assets.open(texture._info.fileFullPath), null, bounds);
        assertEquals(bounds.outWidth, texture.getWidth());
        assertEquals(bounds.outHeight, texture.getHeight());

        PlistCache.PlistItemInfo item = texture.getItem("fire_02.png");
        PlistTextureRegion region = PlistTextureRegionFactory.createFromAsset(texture, "fire_02.png");
        assertEquals("fire_02.png", region.getName());
        assertEquals(item.x, region.getTexturePositionX());
        assertEquals(item.y, region.getTexturePositionY());
        assertEquals(item.width, region.getWidth());
        assertEquals(item.height, region.getHeight());
        // The region must lie wholly inside the atlas.
        assertTrue(item.x + item.width <= texture.getWidth() && item.y + item.height <= texture.getHeight());

        PlistComposedTextureRegion frames = PlistTextureRegionFactory.createComposedFromAsset(texture,
                "fire_01.png", "fire_02.png", "fire_03.png", "fire_04.png");
        ComposedAnimatedSprite sprite = new ComposedAnimatedSprite(10, 20, frames);
        activity.getEngine().getScene().attachChild(sprite);
        final int[] ends = {0};
        // 100 milliseconds per frame and no loop, so the four frames last 0.4 seconds.
        sprite.animate(100, false, new d.a.a.e.j.a_2.a_3() {
            @Override
            public void onAnimationEnd(d.a.a.e.j.a_2 pAnimatedSprite) {
                ends[0]++;
            }
        });

        // At 0.05 seconds the first frame is still up; each later 0.1-second step lands mid-frame,
        // at 0.15, 0.25 and 0.35 seconds, on the next frame.
        activity.getEngine().step(0.05f);
        assertEquals("fire_01.png", sprite.getCurrentName());
        for (String name : new String[] {"fire_02.png", "fire_03.png", "fire_04.png"}) {
            activity.getEngine().step(0.1f);
            assertEquals(name, sprite.getCurrentName());
        }
        // At 0.35 seconds the last frame is still showing, so the listener has not run.
        assertEquals(0, ends[0]);

        // Two more steps take the clock to 0.55 seconds, past the end; the count stays at one and
        // the sprite rests on its last frame.
        activity.getEngine().step(0.1f);
        activity.getEngine().step(0.1f);
        assertEquals(1, ends[0]);
        assertFalse(sprite.isAnimationRunning());
        assertEquals("fire_04.png", sprite.getCurrentName());
    }
}
