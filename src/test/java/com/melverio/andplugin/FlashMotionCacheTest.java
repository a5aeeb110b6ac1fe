package com.melverio.andplugin;

import android.content.res.AssetManager;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlashMotionCacheTest {

    /**
     * A motion file the game loads (the app's assets) gives the duration, source and keyframe
     * indices the file holds (read here with Android's pull parser), and is kept under its name.
     */
    @Test
    public void motionFileGivesItsKeyframes() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        String dir = "gfx/xml/Gorilla/";
        String name = "Gorilla_body.xml";

        List<Integer> indices = new ArrayList<Integer>();
        String duration = null;
        String frameRate = null;
        String width = null;
        InputStream in = assets.open(dir + name);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("Motion")) {
                duration = parser.getAttributeValue(null, "duration");
            } else if (parser.getName().equals("Source")) {
                frameRate = parser.getAttributeValue(null, "frameRate");
            } else if (parser.getName().equals("Rectangle")) {
                width = parser.getAttributeValue(null, "width");
            } else if (parser.getName().equals("Keyframe")) {
                indices.add(Integer.parseInt(parser.getAttributeValue(null, "index")));
            }
        }
        in.close();
        assertTrue(indices.size() > 1);

        FlashMotionCache.MotionInfo info = FlashMotionCache.INSTANCE.initMotionInfos(assets, dir, name);
        assertEquals(dir + name, info.fileFullPath);
        assertEquals(Integer.parseInt(duration), info.duration);
        assertEquals(Integer.parseInt(frameRate), info.frameRate);
        assertEquals(Float.parseFloat(width), info.width, 0);
        List<Integer> parsed = new ArrayList<Integer>();
        for (FlashMotionCache.KeyFrameInfo keyFrame : info.keyFrameCache) {
            parsed.add(keyFrame.index);
        }
        assertEquals(indices, parsed);
        assertSame(info, FlashMotionCache.INSTANCE.getMotionInfos(name));
    }
}
