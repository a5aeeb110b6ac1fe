package com.xy.kom.acheckin;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class GuardService extends Service {
    private static final int GRAY_SERVICE_ID = 1002;

    public static class GrayInnerService extends Service {
        public int onStartCommand(Intent intent, int i, int i2) {
            startForeground(GuardService.GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, i, i2);
        }

        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public IBinder onBind(Intent intent) {
        return new ProcessConnection.Stub() {
        };
    }

    public int onStartCommand(Intent intent, int i, int i2) {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else {
            startService(new Intent(this, GrayInnerService.class));
            startForeground(GRAY_SERVICE_ID, new Notification());
        }
        return Service.START_STICKY;
    }
}
