/*
 * Clicks TestActivity's four buttons in turn and follows each ad step through the latest toast
 * text and the toast count, idling the clock between clicks.
 */
package com.xy.kom;

import com.fennevan.sdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.xy.kom.Drive.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * The buttons load and show the "complete" interstitial and the "video" ad; each closed ad is
     * loaded again, and the toasts tell each step.
     */
    @Test
    public void buttonsLoadAndShowInterstitialAndVideo() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        activity.findViewById(R.id.btn_i_load).performClick();
        idle(1000);
        // Checked by exact text, so any change to the load message fails here.
        assertEquals("插屏加载成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Sdk.get().isLoaded("complete"));

        activity.findViewById(R.id.btn_i_show).performClick();
        idle(500);
        // The total toast count is still 1, the load toast, so showing the ad adds no toast in the
        // first half second.
        assertEquals(1, ShadowToast.shownToastCount());
        // closed after a second, then loaded again
        idle(1500);
        // Exactly one more toast by two seconds after the show, and the ad is loaded again.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(Sdk.get().isLoaded("complete"));

        activity.findViewById(R.id.btn_v1).performClick();
        idle(1000);
        assertEquals("激励视频加载成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_v2).performClick();
        idle(1100);
        // 1100 ms passes the one-second close, and the next 1000 ms covers the reload's toast.
        assertEquals("激励视频关闭", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals("激励视频加载成功", ShadowToast.getTextOfLatestToast());
    }
}
