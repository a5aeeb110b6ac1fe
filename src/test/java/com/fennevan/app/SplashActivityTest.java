/*
 * Starts SplashActivity with a type extra and advances time with Drive.idle. It checks the ad
 * container, the daily counters kept in SpUtil and whether the activity has finished.
 */
package com.fennevan.app;

import android.content.Intent;
import android.widget.FrameLayout;

import com.umeng.sdk.R;
import com.umeng.sdk.impl.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.xy.kom.Drive.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity start(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Type "s": the "os" splash is shown in the container, counted for the day, and the activity
     * finishes when it times over.
     */
    @Test
    public void splashShowsThenFinishes() {
        SplashActivity activity = start("s");
        FrameLayout container = activity.findViewById(R.id.container);
        idle(500);
        assertEquals(1, container.getChildCount());
        // Half a second in, the splash is in the container and its daily count is 1.
        assertEquals(1, (int) SpUtil.get("sp_st_day_max_count", 0));
        assertFalse(activity.isFinishing());
        // 3500 more milliseconds, 4000 in all, and the splash is gone and the activity is
        // finishing.
        idle(3500);
        assertEquals(0, container.getChildCount());
        assertTrue(activity.isFinishing());
    }

    /**
     * Type "oi": the "oi" interstitial is shown as soon as it loads, counted for the day, and the
     * activity finishes when it closes.
     */
    @Test
    public void interstitialShowsThenFinishes() {
        SplashActivity activity = start("oi");
        idle(500);
        // The interstitial uses its own daily counter, separate from the splash one.
        assertEquals(1, (int) SpUtil.get("sp_gt_day_max_count", 0));
        assertFalse(activity.isFinishing());
        // By 2000 milliseconds in all, the interstitial has closed and the activity finishes.
        idle(1500);
        assertTrue(activity.isFinishing());
    }
}
