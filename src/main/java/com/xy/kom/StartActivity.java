/*
 * Launch screen that takes the user through an optional privacy dialog, a runtime permission
 * request and a splash ad, then moves to GameActivity. The permission result with code 1024 drives
 * the rest: it refreshes the app config, starts the splash and checks for lost orders. A delayed
 * MSG_GO_MAIN message on a main-thread Handler moves on if the splash callbacks do not. goMain may
 * show the privacy dialog again before this activity finishes.
 */
package com.xy.kom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.df.recharge.OnCheckOrderListener;
import com.df.recharge.Recharge;
import com.df.recharge.SPUtil;
import com.fennevan.app.PrivateDialog;
import com.fennevan.sdk.Sdk;
import com.fennevan.sdk.SdkListener;
import com.umeng.sdk.impl.AdApp;

public class StartActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int MSG_GO_MAIN = 10;

    private PrivateDialog mPrivateDialog;
    private Intent intent;

    /**
     * Handles the delayed fallback on the main looper and leaves any other message unhandled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_GO_MAIN) {
                com.umeng.sdk.impl.LogUtil.d();
                goMain();
                return true;
            }
            return false;
        }
    });

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.logo);
        long now = System.currentTimeMillis();
        // Shows the privacy dialog first when the config asks for it and it has not been shown
        // before; permissions are requested only after the user answers.
        if ((boolean) AppConfig.getConfig().get("showPrivate")
                && !PrivateDialog.hashInitShow()) {
            mPrivateDialog = new PrivateDialog().init(this, (String) AppConfig.getConfig().get("privateFile"), new PrivateDialog.PrivateListener() {
                @Override
                public void onResult() {
                    mPrivateDialog.dismiss();
                    requestPermissions(now);
                }
            });
            mPrivateDialog.show(getFragmentManager(), "");
        } else {
            // Time of the last permission request in milliseconds, or 0 if none was stored.
            long llast = (long) SPUtil.get("t_last_req_permission", 0l);
            // skip asking again if permissions were requested within the last five minutes
            if (llast != 0 && now - llast <= 5 * 60 * 1000) {

                // Goes straight on with the same request code and null arrays, since the handler
                // reads only the code. With the last request 2 minutes ago, now - llast is 120000,
                // which is within 300000.
                onRequestPermissionsResult(1024, null, null);
            } else {
                requestPermissions(now);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only code 1024, the one requestPermissions uses, continues start-up, and the same path
        // runs whatever was granted or denied.
        if (requestCode == 1024) {
            AdApp app = (AdApp) getApplication();
            app.updateConfig();
            loadSplashAd();
            // Checks for lost orders again; a lost order found here replaces the text stored at
            // start-up.
            Recharge.get().checkOrder(new OnCheckOrderListener() {
                @Override
                public void onCheckOrderResult(boolean hasLostOrder, String extra) {
                    if (hasLostOrder) {
                        GameApplication.sLostOrderDesc = extra;
                    }
                }
            });
            Recharge.get().onEvent("onAppActive", null);
        }
    }

    /**
     * Always asks for storage; when the SDK config value frp is 1, or absent because 1 is the
     * default, it also asks for phone state and fine location. It stores the time taken in
     * onCreate as the last request time before asking.
     */
    private void requestPermissions(long now) {
        String[] permissions;
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int frp = Sdk.get().getConfig().optInt("frp", 1);
        if (frp == 1) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        SPUtil.put("t_last_req_permission", now);
        ActivityCompat.requestPermissions(this,
                permissions, 1024);
    }

    private void loadSplashAd() {
        // Fallback that moves on to the game after 3.5 s if no splash callback arrives; it is
        // posted before the layout is set.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 3500);
        setContentView(R.layout.activity_main_df);
        View splashLayout = findViewById(R.id.sp_layout);
        Sdk.get().loadSplash(StartActivity.this, "s", (FrameLayout) splashLayout, new SdkListener() {
            @Override
            public void onSplashLoaded() {
                if (StartActivity.this.isFinishing()) {
                    return;
                }
                Sdk.get().showSplash("s");
                // A loaded splash replaces the fallback with a fresh 3 s one.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 3000);
            }

            @Override
            public void onSplashTimeOver() {
                goMain();
            }

            @Override
            public void onSplashShow() {
                // Once the splash is shown, the fallback is cancelled, and time-over or skip moves
                // on instead.
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onSplashLoadFailed(String msg) {
                if (StartActivity.this.isFinishing()) {
                    return;
                }
                mHandler.removeCallbacksAndMessages(null);
                goMain();
            }

            @Override
            public void onSplashSkip() {
                goMain();
            }
        });
    }

    /**
     * Shows the privacy dialog here too if it has still not been shown, and starts the game only
     * after the user answers.
     */
    private void goMain() {
        intent = new Intent(this, GameActivity.class);
        if ((boolean) (AppConfig.getConfig().get("showPrivate"))
                && !PrivateDialog.hashInitShow()) {
            mPrivateDialog = new PrivateDialog().init(this, (String) AppConfig.getConfig().get("privateFile"), new PrivateDialog.PrivateListener() {
                @Override
                public void onResult() {
                    mPrivateDialog.dismiss();
                    goMainFinal(intent);
                }
            });
            mPrivateDialog.show(getFragmentManager(), "");
        } else {
            goMainFinal(intent);
        }
    }

    /**
     * Finishes this activity before starting the game so it does not stay in the back stack, and
     * turns off the transition animation.
     */
    private void goMainFinal(Intent intent) {
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
