/*
 * Shrinks its own window and closes itself when a broadcast with the action finish arrives. The
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.xy.kom.acheckin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shown while the screen is off (OnePixelReceiver), as a single pixel in the top left corner, so
 * the app counts as in the foreground. It finishes on the "finish" broadcast sent at screen on.
 */
public class OnePixelActivity extends Activity {
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Gravity pins the window to the top-left corner; the 1x1 size is applied through the
        // window attributes after that.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Registered at run time, so it only listens while this activity exists.
        registerReceiver(mFinishReceiver, new IntentFilter("finish"));
    }

    @Override
    protected void onDestroy() {
        // Must pair with the registerReceiver in onCreate; Android reports a leaked receiver
        // otherwise.
        unregisterReceiver(mFinishReceiver);
        super.onDestroy();
    }
}
