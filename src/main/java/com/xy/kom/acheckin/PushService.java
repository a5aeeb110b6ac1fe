package com.xy.kom.acheckin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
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
        int[] iArr = {0, 0, 0};
        nDelayTime = iArr;
        String[] strArr = {"", "", ""};
        sTickerText = strArr;
        String[] strArr2 = {"", "", ""};
        sContentTitle = strArr2;
        String[] strArr3 = {"", "", ""};
        sContentText = strArr3;
        String[] strArr4 = {"升级矿场是提高战斗力的最佳途径！", "打通第十关会送您一条火龙哦！", "竞技场第一张卡片的战斗力很重要！", "龙可以同时攻击三个敌人！", "超级合成能使你的合成动物更加厉害！", "每五关商店会自动刷新一次，去看看吧！", "免费金币，免费刷新，免费卡，还有这好事！", "主人，动物们又在嗷嗷叫了！"};
        tips = strArr4;
    }

    public static void addNotification(int i, int i2, String str, String str2) {
        nDelayTime[i] = i2;
        sTickerText[i] = str;
        sContentTitle[i] = str2;
        Intent intent = new Intent(AdApp.getContext(), PushService.class);
        intent.putExtra("serviceIndex", i);
        intent.putExtra("delayTime", i2);
        intent.putExtra("tickerText", str);
        intent.putExtra("contentTitle", str2);
        intent.putExtra("contentText", tips[MathUtils.randomInt(0, tips.length - 1)]);
        AdApp.getContext().startService(intent);
    }

    public static void cleanAllNotification() {
        ((NotificationManager) GameActivity.sInstance.getSystemService("notification")).cancelAll();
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

    public int onStartCommand(final Intent intent, int i, int i2) {
        if (intent == null) {
            return 1;
        }
        final int intExtra = intent.getIntExtra("delayTime", 0);
        this.nIndex = intent.getIntExtra("serviceIndex", 0);
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            public void run() {
                NotificationManager notificationManager = (NotificationManager) PushService.this.getSystemService("notification");
                Notification.Builder builder = new Notification.Builder(PushService.this);
                Intent intent1 = new Intent(PushService.this, GameActivity.class);
                PendingIntent activity = PendingIntent.getActivity(PushService.this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(activity);
                builder.setSmallIcon(R.drawable.noti);
                builder.setTicker(intent.getStringExtra("tickerText"));
                builder.setContentText(intent.getStringExtra("contentText"));
                builder.setContentTitle(intent.getStringExtra("contentTitle"));
                builder.setAutoCancel(true);
                builder.setDefaults(-1);
                if (Build.VERSION.SDK_INT >= 16) {
                    notificationManager.notify((int) System.currentTimeMillis(), builder.build());
                }
            }
        }, (long) intExtra, 86400000);
        super.onStartCommand(intent, i, i2);
        return 1;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
