/*
 * Launch screen that goes through consent, permissions and a splash ad, then opens the game
 * screen. onCreate shows PrivateDialog when the showPrivate option is set and the dialog has not
 * been accepted; otherwise it goes straight to reqPermission, which the dialog's close listener
 * also calls. The permission result, whether real or synthesized, refreshes the config and loads
 * the splash. A delayed MSG_GO_MAIN message guards each wait, so goMain still runs if the ad never
 * reports back. goMain clears pending messages, finishes, and starts the class returned by
 * getGameActivity.
 */
package com.fennevan.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.fennevan.sdk.Sdk;
import com.fennevan.sdk.SdkListener;
import com.umeng.sdk.R;
import com.umeng.sdk.impl.AdApp;
import com.umeng.sdk.impl.AdSdkImpl;
import com.umeng.sdk.impl.LogUtil;
import com.umeng.sdk.impl.SpUtil;

public class StartActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int MSG_GO_MAIN = 10;
    private PrivateDialog mPrivateDialog;
    /**
     * Bound to the main looper so the time-out runs on the UI thread; any other message code
     * returns false.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_GO_MAIN) {
                LogUtil.d();
                goMain();
                return true;
            }
            return false;
        }
    });

    private void goMain() {
        // Removing pending messages first stops a queued MSG_GO_MAIN from starting the game a
        // second time.
        mHandler.removeCallbacksAndMessages(null);
        finish();
        startActivity(new Intent(this, getGameActivity()));
        overridePendingTransition(0, 0);
    }

    private void loadSplashAd() {
        // Fallback: if no callback arrives within 3.5 seconds, goMain runs anyway.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 3500L);
        View layout = findViewById(R.id.sp_layout);
        Sdk.get().loadSplash(this, "s", (FrameLayout) layout, new SdkListener() {

            @Override
            public void onSplashLoadFailed(String code) {
                // The fallback may already have run goMain and finished this activity.
                if (isFinishing()) {
                    return;
                }
                mHandler.removeCallbacksAndMessages(null);
                goMain();
            }

            @Override
            public void onSplashLoaded() {
                if (isFinishing()) {
                    return;
                }
                Sdk.get().showSplash("s");
                // Replaces the 3.5-second load time-out with a 3-second display time-out counted
                // from the show call.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 3000L);
            }

            @Override
            public void onSplashShow() {
                // Once the splash is shown, no time-out is left, and only skip or time-over ends
                // the screen.
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onSplashSkip() {
                goMain();
            }

            @Override
            public void onSplashTimeOver() {
                goMain();
            }
        });
    }

    public Class<?> getGameActivity() {
        return null;
    }

    private void reqPermission() {
        long lastReqTime = (long) SpUtil.get("t_last_req_permission", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Requests at most once every five minutes: a last request made two minutes ago (120000
        // ms) is within 300000 ms, so the request is skipped.
        if (lastReqTime == 0 || (currentTimeMillis - lastReqTime) > 5 * 60 * 1000L) {
            SpUtil.put("t_last_req_permission", currentTimeMillis);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, 1024);
        } else {
            // Runs the same continuation directly, and the null arrays are fine because the
            // handler never reads them.
            onRequestPermissionsResult(1024, null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_main_df);
        // The cast requires showPrivate to be stored as a Boolean in the option map.
        if ((boolean) AdSdkImpl.getOptionMap().get("showPrivate") && !PrivateDialog.hashInitShow()) {
            mPrivateDialog = new PrivateDialog().init(this, (String) AdSdkImpl.getOptionMap().get("privateFile"), new PrivateDialog.PrivateListener() {
                @Override
                public void onResult() {
                    reqPermission();
                }
            });
            mPrivateDialog.show(getFragmentManager(), "");
        } else {
            reqPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1024 from reqPermission continues, and the grant results are not
        // checked, so startup goes on whether or not permissions were granted.
        if (requestCode == 1024) {
            LogUtil.d("onRequestPermissionsResult");
            ((AdApp) getApplication()).updateConfig();
            loadSplashAd();
        }
    }

    @Override
    public void onStop() {
        // Dismisses only when the activity is finishing, so the dialog stays up across a stop
        // while the activity is still alive.
        if (mPrivateDialog != null && isFinishing()) {
            mPrivateDialog.dismiss();
            mPrivateDialog = null;
        }
        super.onStop();
    }
}
