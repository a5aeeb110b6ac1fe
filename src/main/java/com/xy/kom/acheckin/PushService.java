package com.xy.kom.acheckin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.umeng.sdk.impl.AdApp;
import com.xy.kom.GameActivity;
import com.xy.kom.R;

import engine.base.util.math.MathUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {
    public static int[] nDelayTime;
    public static int nTimeExpired;
    public static String[] sContentText;
    public static String[] sContentTitle;
    public static String[] sTickerText;
    public static Timer timer;
    public static String[] tips;
    public int nIndex = 0;

    static {
        nDelayTime = new int[]{0, 0, 0};
        sTickerText = new String[]{"", "", ""};
        sContentTitle = new String[]{"", "", ""};
        sContentText = new String[]{"", "", ""};
        tips = new String[]{"升级矿场是提高战斗力的最佳途径！", "打通第十关会送您一条火龙哦！", "竞技场第一张卡片的战斗力很重要！", "龙可以同时攻击三个敌人！", "超级合成能使你的合成动物更加厉害！", "每五关商店会自动刷新一次，去看看吧！", "免费金币，免费刷新，免费卡，还有这好事！", "主人，动物们又在嗷嗷叫了！"};
    }

    public static void addNotification(int index, int delayMs, String tickerText, String contentTitle) {
        nDelayTime[index] = delayMs;
        sTickerText[index] = tickerText;
        sContentTitle[index] = contentTitle;
        Intent intent = new Intent(AdApp.getContext(), PushService.class);
        intent.putExtra("serviceIndex", index);
        intent.putExtra("delayTime", delayMs);
        intent.putExtra("tickerText", tickerText);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("contentText", tips[MathUtils.randomInt(0, tips.length - 1)]);
        AdApp.getContext().startService(intent);
    }

    public static void cleanAllNotification() {
        ((NotificationManager) GameActivity.sInstance.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void onCreate() {
        Log.e("addNotification", "===========create=======");
        new Thread(new Runnable() {
            public void run() {
                int i = 0;
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    i++;
                    nTimeExpired = i;
                }
            }
        }).start();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent == null) {
            return Service.START_STICKY;
        }
        final int delayMs = intent.getIntExtra("delayTime", 0);
        this.nIndex = intent.getIntExtra("serviceIndex", 0);
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            public void run() {
                NotificationManager notificationManager = (NotificationManager) PushService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(PushService.this);
                Intent intent1 = new Intent(PushService.this, GameActivity.class);
                PendingIntent contentIntent = PendingIntent.getActivity(PushService.this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);
                builder.setSmallIcon(R.drawable.noti);
                builder.setTicker(intent.getStringExtra("tickerText"));
                builder.setContentText(intent.getStringExtra("contentText"));
                builder.setContentTitle(intent.getStringExtra("contentTitle"));
                builder.setAutoCancel(true);
                builder.setDefaults(Notification.DEFAULT_ALL);
                if (Build.VERSION.SDK_INT >= 16) {
                    notificationManager.notify((int) System.currentTimeMillis(), builder.build());
                }
            }
        }, (long) delayMs, 86400000);
        super.onStartCommand(intent, flags, startId);
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
