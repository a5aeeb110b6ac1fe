/*
 * Test screen whose buttons load and show an interstitial under the tag "complete" and a rewarded
 * video under "video". One shared listener reports each result with a toast and reloads an ad
 * after it closes, so a later show has one loading. A static helper reads and logs the device id
 * and MAC.
 */
package com.xy.kom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fennevan.sdk.Sdk;
import com.fennevan.sdk.SdkListener;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

public class TestActivity extends Activity {

    /**
     * 获取设备Id与mac
     *
     * @param context
     * @return String[] {deviceId, mac}
     */
    public static String[] getTestDeviceInfo(Context context) {
        // Entries stay null when the context is null or a lookup throws, because the exception is
        // swallowed; if only the MAC lookup fails, the id is still filled.
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
                LogUtil.e(deviceInfo[0] + "   " + deviceInfo[1]);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_i_load:
                Sdk.get().loadInterstitial(this, "complete", mAdListener);
                break;
            case R.id.btn_i_show:
                // When no interstitial is ready, this button loads one instead, so a later press
                // can show it.
                if (Sdk.get().isLoaded("complete")) {
                    Sdk.get().showInterstitial("complete");
                } else {
                    Sdk.get().loadInterstitial(this, "complete", mAdListener);
                }
                break;
            case R.id.btn_v1:
                Sdk.get().loadRewardedVideo(this, "video", mAdListener);
                break;
            case R.id.btn_v2:
                Sdk.get().showRewardedVideo("video", mAdListener);
                break;
        }
    }

    /**
     * Shared by every load and show call on this screen; the callbacks reload with the tag they
     * receive, so each reload keeps the same placement.
     */
    private SdkListener mAdListener = new SdkListener() {

        @Override
        public void onVideoAdLoaded(String tag) {
            Toast.makeText(TestActivity.this, "激励视频加载成功", Toast.LENGTH_SHORT).show();
            LogUtil.d();
        }

        @Override
        public void onVideoAdClosed(String tag) {
            Toast.makeText(TestActivity.this, "激励视频关闭", Toast.LENGTH_SHORT).show();
            // Reloads the same tag as soon as the video closes so the next show has one on the
            // way.
            Sdk.get().loadRewardedVideo(TestActivity.this, tag, mAdListener);
            LogUtil.d();
        }

        @Override
        public void onInterstitialLoaded(String tag) {
            Toast.makeText(TestActivity.this, "插屏加载成功", Toast.LENGTH_SHORT).show();
            LogUtil.d();
        }

        @Override
        public void onVideoAdFailed(String tag, String msg) {
            Toast.makeText(TestActivity.this, "激励视频加载失败：" + msg, Toast.LENGTH_SHORT).show();
            LogUtil.d();
        }

        @Override
        public void onInterstitialLoadFailed(String tag, String message) {
            Toast.makeText(TestActivity.this, "插屏加载失败 " + message, Toast.LENGTH_SHORT).show();
            LogUtil.d("fail: " + message);
        }

        @Override
        public void onInterstitialClosed(String tag) {
            // Reloads after the interstitial closes, with no toast.
            Sdk.get().loadInterstitial(TestActivity.this, tag, mAdListener);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d();
    }
}
