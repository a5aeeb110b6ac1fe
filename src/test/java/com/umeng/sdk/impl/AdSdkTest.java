/*
 * Calls the ad SDK through Sdk.get() from a plain Robolectric activity and turns every callback
 * into a line in heard. One list comparison can then check the whole order of loads, shows,
 * completions and closes across places. Loads and shows finish on main-looper tasks, so each call
 * is followed by idle, letting that time pass before the next check.
 */
package com.umeng.sdk.impl;

import android.app.Activity;

import com.fennevan.sdk.Sdk;
import com.fennevan.sdk.SdkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.xy.kom.Drive.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * Interstitial and video callbacks use the same wording, so their lines differ only by place.
     */
    private final SdkListener listener = new SdkListener() {
        @Override
        public void onInterstitialLoaded(String placeType) {
            heard.add("loaded " + placeType);
        }

        @Override
        public void onInterstitialLoadFailed(String placeType, String message) {
            heard.add("loadFailed " + placeType + " " + message);
        }

        @Override
        public void onInterstitialShow(String placeType) {
            heard.add("show " + placeType);
        }

        @Override
        public void onInterstitialClosed(String placeType) {
            heard.add("closed " + placeType);
        }

        @Override
        public void onVideoAdLoaded(String placeType) {
            heard.add("loaded " + placeType);
        }

        @Override
        public void onVideoAdShow(String placeType) {
            heard.add("show " + placeType);
        }

        @Override
        public void onVideoAdComplete(String placeType) {
            heard.add("complete " + placeType);
        }

        @Override
        public void onVideoAdClosed(String placeType) {
            heard.add("closed " + placeType);
        }
    };

    /**
     * "complete" and "video" are TT (csj) places, "pause" an NGA (uc) one. The reward goes to the
     * listener given to the show, the other steps to the one given to the load.
     */
    @Test
    public void interstitialsAndVideoLoadAndShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pause place's config makes the adapter build an AdLoaderUc.
        AdConfig pause = AdConfigProvider.getAdPlaces().get("pause").config;
        assertTrue(AdPlaceLoader.sAdapter.createAdLoader(pause) instanceof AdLoaderUc);
        final List<String> rewards = new ArrayList<>();
        // Each place is loaded and given 1000 ms, checked as loaded, shown, and then given 1500 ms
        // so its close is heard before the next place starts.
        for (String place : new String[]{"complete", "pause"}) {
            Sdk.get().loadInterstitial(activity, place, listener);
            idle(1000);
            assertTrue(Sdk.get().isLoaded(place));
            Sdk.get().showInterstitial(place);
            idle(1500);
        }
        Sdk.get().loadRewardedVideo(activity, "video", listener);
        idle(1000);
        // This second listener gets only the reward; load, show, complete and close still go to
        // the listener passed to the load.
        Sdk.get().showRewardedVideo("video", new SdkListener() {
            @Override
            public void onVideoAdReward(String placeType) {
                rewards.add(placeType);
            }
        });
        idle(1500);

        // The video adds complete between show and closed, while interstitials go straight from
        // show to closed.
        assertEquals(Arrays.asList("loaded complete", "show complete", "closed complete",
                "loaded pause", "show pause", "closed pause",
                "loaded video", "show video", "complete video", "closed video"), heard);
        assertEquals(Arrays.asList("video"), rewards);
    }

    @Test
    public void placeWithoutConfigFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // shop has no config, so within 100 ms the load fails with noMatchedCfg and nothing else
        // is heard.
        Sdk.get().loadInterstitial(activity, "shop", listener);
        idle(100);
        assertEquals(Arrays.asList("loadFailed shop noMatchedCfg"), heard);
    }
}
