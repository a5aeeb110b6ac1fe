/*
 * Hosts the game's activity: it sets up the engine, camera, sounds and ad and payment hooks, then
 * builds every scene and game object, and finally tears down shared static state when it is
 * destroyed. The startup order matters: onCreate loads prefs and sounds, onLoadEngine creates the
 * camera, the logo scene shows while startInitThread runs initializeGame in the background, and
 * removeLogoScene then hands over to the start menu. Most game state lives in public static
 * fields, reached from other classes through sInstance. Rewarded videos go through showVideo and
 * getVideoAward, and purchases go through storeBuyCoin and saveBoughtRecord, which also keep the
 * spending total that isVip compares against.
 */
package com.xy.kom;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.df.recharge.Recharge;
import com.fennevan.sdk.Sdk;
import com.fennevan.sdk.SdkListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.acheckin.OnePixelReceiver;
import com.xy.kom.acheckin.PushService;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.DiscountManager;
import com.xy.kom.kits.GreedPool;
import com.xy.kom.kits.ObjectPool;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.layer.GameDlg;
import com.xy.kom.scenes.ArenaCompleteDlg;
import com.xy.kom.scenes.ArenaScene;
import com.xy.kom.scenes.CoinStoreScene;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.scenes.GameSceneTextureMgr;
import com.xy.kom.scenes.GiftBagDlg;
import com.xy.kom.scenes.LogoScene;
import com.xy.kom.scenes.RichGiftBagDlg;
import com.xy.kom.scenes.ShopScene;
import com.xy.kom.scenes.SmartScene;
import com.xy.kom.scenes.StartMenuScene;
import com.xy.kom.scenes.StatusScene;
import com.xy.kom.scenes.UICommonTextureMgr;
import com.xy.kom.scenes.UnitEvolveScene;
import com.xy.kom.scenes.UnitSelectScene;
import com.xy.kom.scenes.UpgradeScene;
import com.xy.kom.sounds.SoundPlayer;
import com.xy.kom.stages.StageData;
import com.xy.kom.units.BlankCard;
import com.xy.kom.units.Mineral;
import com.xy.kom.units.Player;
import com.xy.kom.units.UnitMotion;

import d.a.a.d.f.d_2;
import d.a.a.e.b_2;
import d.a.a.h.d.d.c.a_2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.anddev.andengine.engine.options.EngineOptions;
import org.json.JSONObject;

public class GameActivity extends MelverioGameActivity {
    public static final String GA_ID = "UA-00000000-0";

    // =========================================================================
    // CONSTANTS
    // =========================================================================

    // 480 x 800
    public static final int CAMERA_WIDTH = 800;
    /**
     * The camera is fixed at 800x480, an aspect of 5/3; initializeGame scales vertical layout
     * against this ratio.
     */
    public static final int CAMERA_HEIGHT = 480;

    // 商店各项是否为金币（否则为钻石）
    public static final boolean[] mIsCoins = new boolean[]{
            true, true, true, false, false, true, false
    };

    //金币商店中的数字
    public static final int[] mStoreCoins = new int[]{
            5000, 20000, 100000, 100, 500, 60000, 1000
    };

    /**
     * Product names whose array index is the purchase id; the same index selects the amount in
     * mStoreCoins and, through mIsCoins, whether coins or crystals are granted.
     */
    public static final String[] mStoreItems = new String[]{
            "fortconquer1", "fortconquer2", "fortconquer3", "fortconquer4", "fortconquer5", "fortconquer6"
    };

    /**
     * Discounted variants share indices with mStoreItems, so a discounted purchase grants the same
     * base amount as the normal one.
     */
    public static final String[] mDiscountItems = new String[]{
            "discount_fortconquer1", "discount_fortconquer2", "discount_fortconquer3", "discount_fortconquer4", "discount_fortconquer5", "discount_fortconquer6"
    };

    public static final int[] mStoreCoins_migu = new int[]{
            5000, 20000, 50, 50, 200, 800, 1000
    };

    // =========================================================================
    // STATIC FIELDS
    // =========================================================================
    public static final String PID_VIDEO = "video";
    /**
     * Ad placement ids, passed both to the ad loaders and to isLoaded checks in tryCacheAd.
     */
    public static final String PID_STATUS = "status";
    public static final String PID_PAUSE = "pause";
    public static final String PID_COMPLETE = "complete";
    /**
     * Set in onCreate and read by static helpers and ad callbacks that have no activity reference
     * of their own.
     */
    public static GameActivity sInstance = null;
    public static boolean bHasBoughtLuckyGift = false;
    public static int sTotalCoin = 0;
    public static int sBoughtMoney = 0;
    public static int sCurrentStage = 1;
    public static int sCurrentWorld = 0;        //current world
    public static SmartScene sCurrentScene = null;
    public static GameScene mGameScene = null;
    public static int[] sBestScore;
    public static int mCurrentScore = 0;
    public static boolean bHasRecord = true;
    public static CoinStoreScene mCoinStoreScene;
    public static UnitSelectScene mUnitSelectScene;
    public static StatusScene mStatusScene;
    public static boolean bMangoPay = false;
    public static boolean bBuyBtnNameSwitch = false;
    public static boolean bBuyPriceClearSwitch = false;
    public static boolean bBuyColseClearSwitch = false;
    public static boolean bNoMoneyShowSwitch = true;
    public static boolean bShowGiftSwitch = true;
    public static boolean bBuyGiftArrowSwitch = true;
    public static int n30CrystalsRate = 0;
    public static int n10CrystalsRate = 0;
    public static boolean bOnlinePay = true;
    public static boolean bDailyGiftEnabled = false;
    public static boolean bDailyGiftSwitch = false;
    public static int sCountsWin = 0;
    public static boolean bShowCsjVideo = false;
    public static int nConfigStartTime = 0;
    public static int nConfigEndTime = 0;
    /**
     * Indexes into mVideoADCount and selectors for the branch taken in getVideoAward.
     */
    public static int VIDEO_INDEX_FREECOIN = 0;
    public static int VIDEO_INDEX_ENERGY = 1;
    public static int VIDEO_INDEX_REFRESH_MARKET = 2;
    public static int VIDEO_INDEX_WIN_DOUBLE = 3;
    public static int VIDEO_INDEX_FREECRYSTAL = 4;
    /**
     * Rewritten by each getVideoAward call before the toast reads it, so it holds the amount of
     * the latest video reward.
     */
    public static int mRewardCoins = 100;
    public static SoundPlayer sSoundPlayer;
    public static ArenaScene mArenaScene;

    // =========================================================================
    // MEMBER FIELDS
    // =========================================================================

    public int TextureCount = 0;

    public UpgradeScene mUpgradeScene = null;
    public ShopScene mShopScene;
    public UnitEvolveScene mUnitEvolveScene;
    public Player mPlayer;
    public d_2 mCamera;
    public StartMenuScene mStartMenuScene;
    public a_2 mFontTexture;
    public StageData mStageData;
    public boolean bInitlized = false;
    /**
     * True from a pause until the next resume, and before initActivity runs; while set, onKeyDown
     * swallows the back key.
     */
    private boolean bGameTexturesUnloaded = true;
    /**
     * Guards onPause and onResume so their bookkeeping runs only once per pause/resume pair.
     */
    private boolean bActivityPaused = false;
    private PowerManager.WakeLock mWakeLock = null;
    private LogoScene mLogoScene;

    private BroadcastReceiver mOnepxReceiver = null;

    /**
     * Shared ad callbacks: closing an ad starts loading the next one on the same placement, so a
     * fresh ad is usually ready for the next show.
     */
    public SdkListener mAdListener = new SdkListener() {

        @Override
        public void onInterstitialClicked(String pid) {
        }

        @Override
        public void onInterstitialClosed(String pid) {
            Sdk.get().loadInterstitial(GameActivity.this, pid, mAdListener);
        }

        @Override
        public void onVideoAdClicked(String pid) {
        }

        @Override
        public void onVideoAdClosed(String pid) {
            Sdk.get().loadRewardedVideo(GameActivity.this, pid, mAdListener);
        }

        @Override
        public void onVideoAdComplete(String pid) {
            if (mStatusScene != null)
                mStatusScene.refreshFreeCoin();
        }

        // Once a video is ready, the scenes refresh their free coin or crystal buttons, which
        // depend on video availability.
        @Override
        public void onVideoAdLoaded(String pid) {
            if (mStatusScene != null)
                mStatusScene.refreshFreeCoin();
            if (mUnitSelectScene != null)
                mUnitSelectScene.refreshFreeCoin();
            if (mCoinStoreScene != null)
                mCoinStoreScene.refreshFreeCrystal();
        }

        @Override
        public void onVideoAdShow(String pid) {
            Toast.makeText(sInstance, "视频播放完或者点击后您才能获得奖励哦！", Toast.LENGTH_SHORT).show();
        }
    };

    //视频次数：免费金币，能量补充，刷新商店，胜利双倍，免费钻石
    public int[] mVideoADCount = new int[]{
            0, 0, 0, 0, 0,
    };

    /**
     * Returning true from the dialog callback closes the reward dialog without further action.
     */
    private ComfirmDlg.CallBack mTaskReward = new ComfirmDlg.CallBack() {
        @Override
        public boolean onCall(int result) {
            return true;
        }
    };

    /**
     * Returns true when the configured frequency is positive and the win count is a multiple of
     * it; with "vf" at 3, wins 0, 3, 6 and so on qualify, and a frequency of 0 never forces a
     * video.
     */
    public static boolean showForceVideo() {
        if (getVideoFreq() > 0)
            if (sCountsWin % getVideoFreq() == 0)
                return true;
        return false;
    }

    /**
     * Reads "vf" from the remote config, or 0 until the config has arrived.
     */
    private static int getVideoFreq() {
        if (Sdk.get().getConfig() != null)
            return Sdk.get().getConfig().optInt("vf", 0);
        else
            return 0;
    }

    /**
     * The spending threshold for VIP status, from the remote "vm" value, with 20 as the default
     * when absent or before the config loads.
     */
    public static int getVipMoney() {
        if (Sdk.get().getConfig() != null)
            return Sdk.get().getConfig().optInt("vm", 20);
        else
            return 20;
    }

    /**
     * When a video is ready it is shown with a listener that grants the reward for this index;
     * otherwise the request only starts a load, so the player gets nothing now and can retry
     * later.
     */
    public static void showVideo(final int index) {
        if (Sdk.get().isLoaded(PID_VIDEO)) {
            Sdk.get().showRewardedVideo(PID_VIDEO, new SdkListener() {

                @Override
                public void onVideoAdReward(String pid) {
                    sInstance.getVideoAward(index);
                }

            });
            Recharge.get().onEvent("onGameWatchRewardVideo", null);
        } else
            Sdk.get().loadRewardedVideo(sInstance, PID_VIDEO, sInstance.mAdListener);
    }

    /**
     * For example, with the default threshold of 20, a total purchase record of 20 or more counts
     * as VIP.
     */
    public static boolean isVip() {
        return sBoughtMoney >= getVipMoney();
    }

    // =========================================================================
    // FOR AndEngine
    // =========================================================================
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so that code running during the engine setup can
        // already reach the activity.
        AppContext.setActivity(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        initLocale();
        loadPrefs();

        // setup sounds
        sSoundPlayer = new SoundPlayer(this);
        sSoundPlayer.setSoundEnabled(CCPrefs.isSoundEnabled(this));
        sSoundPlayer.setMusicEnabled(CCPrefs.isMusicEnabled(this));

        // set volume control stream for all sounds
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        initOnlineCfg();
        initDialyGiftEnabled();

        // Assigned only after initOnlineCfg and the daily gift check, which do not use it.
        sInstance = this;
        Recharge.get().onCreate(this, AppConfig.getConfig());
        startAllServices();
        // Screen on and off reach only a receiver registered in code.
        mOnepxReceiver = new OnePixelReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mOnepxReceiver, screenFilter);
        UMGameAgent.init(this);
    }

    @Override
    public d.a.a.d.b_2 onLoadEngine() {
        bActivityPaused = false;
        // Camera spans the fixed 800x480 logical area regardless of the device resolution.
        mCamera = new d_2(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 1000, 1000, 1.0f);

        // Landscape engine options built around that camera; the returned engine is what mEngine
        // refers to later.
        EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new d.a.a.d.h.c.b_2(), this.mCamera);
        engineOptions.l(true);
        engineOptions.k(true);
        engineOptions.e().d(true);
        engineOptions.b().b();
        return new d.a.a.d.b_2(engineOptions);
    }

    /**
     * Only the logo scene is prepared here; the heavy game resources are loaded later by
     * initializeGame.
     */
    @Override
    public void onLoadResources() {
        mLogoScene = new LogoScene(this);
        mLogoScene.init();
    }

    /**
     * The logo scene is the first scene shown, animating while the rest of the game initialises.
     */
    @Override
    public d.a.a.e.h.b_2 onLoadScene() {
        mLogoScene.loadTexture();
        mLogoScene.animate();

        return mLogoScene;
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        sSoundPlayer.stopAllSounds();
        MobclickAgent.onPause(this);

        Recharge.get().onPause(this);

        // A repeated onPause without a resume in between skips this block, so the game scene is
        // not paused twice.
        if (!bActivityPaused) {
            bActivityPaused = true;
            bGameTexturesUnloaded = true;
            // The game scene is paused only while a stage timeline is present, that is, when
            // mTotalTimeSlot is positive.
            if (mGameScene != null && StageData.mTotalTimeSlot > 0)
                mGameScene.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // View.SYSTEM_UI_FLAG_LOW_PROFILE exists from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= 14) {
            mRenderSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }


        // The UI flag is set before the base resume so the low profile mode is already active when
        // rendering restarts.
        super.onResume();
        // Only a resume that follows a recorded pause clears the flags and resets the greed pools.
        if (bActivityPaused) {
            bActivityPaused = false;
            bGameTexturesUnloaded = false;

            GreedPool.resetAll();
        }

        // Re-reads the remote config on every resume, so switches change once a later config has
        // arrived.
        initOnlineCfg();

        MobclickAgent.onResume(this);

        Recharge.get().onResume(this);
    }
    // =========================================================================
    // METHOD
    // =========================================================================

    @Override
    public void onStop() {
        super.onStop();
        Recharge.get().onStop(this);
    }

    @Override
    public void onDestroy() {
        // The whole teardown sits in one try block, so an exception stops the remaining cleanup
        // but super.onDestroy still runs.
        try {
            releaseLock();// 释放

            // Every texture list that is still registered is unloaded before the static fields
            // holding them are nulled below.
            if (SmartScene.sCurrentTexturesAL != null) {
                for (int i = 0; i < SmartScene.sCurrentTexturesAL.size(); ++i) {
                    AppContext.unloadTextures(SmartScene.sCurrentTexturesAL.get(i));
                }
            }

            Recharge.get().onDestroy(this);
            unregisterReceiver(mOnepxReceiver);
            // The battle's timer tasks stop before the statics they use are cleaned: one that ran on
            // would throw and stop the shared timer for the next launch.
            EffectUtil.timer.cancel();
            EffectUtil.timer = new Timer();
            if (mStageData != null)
                mStageData.mStageTimer.cancel();

            // Static, non-final, non-primitive fields of these classes are nulled so that a
            // relaunch in the same process starts from fresh state.
            cleanStatic(SmartScene.class);
            cleanStatic(UICommonTextureMgr.class);
            cleanStatic(GameSceneTextureMgr.class);
            cleanStatic(UnitMotion.class);
            cleanStatic(BlankCard.class);
            // Clears the fields declared on the sound player and the player objects themselves,
            // one level deep.
            cleanInstance(sSoundPlayer, true);//音效
            cleanInstance(mPlayer, true);
            // Nulls every non-final reference field that GameActivity itself declares, statics
            // included, such as sInstance, the scenes and mAdListener; primitive statics like
            // sCurrentStage keep their values.
            cleanInstance(this, true);
            // Pools are reset after the objects referencing them are cleared.
            GreedPool.resetAll();
            ObjectPool._pools.clear();
            Guide.clear();
            cleanStatic(AppContext.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public d.a.a.d.b_2 getEngine() {
        return mEngine;
    }

    public d_2 getCamera() {
        return mCamera;
    }

    @Override
    public void onActivityResult(int reqCode, int paymentCode, Intent result) {
        super.onActivityResult(reqCode, paymentCode, result);
        Recharge.get().onActivityResult(reqCode, paymentCode, result);
    }

    /**
     * The back key goes to the current scene first; only when the scene does not handle it does
     * the default handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While textures are unloaded after a pause, the key is consumed and ignored, so no
            // scene sees it.
            if (bGameTexturesUnloaded) return true;
            if (mEngine.w() != null) {
                boolean bHandled = ((SmartScene) mEngine.w()).onKeyDown(keyCode, event);
                // An unhandled key falls back to the default behaviour, while a handled one
                // returns true.
                if (!bHandled)
                    return super.onKeyDown(keyCode, event);
                else
                    return bHandled;
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Recharge.get().handleIntent(intent);
    }

    /**
     * Compares day-of-year with the last saved day; on a different day the gift flag is turned
     * off, and it is never turned on here.
     */
    private void initDialyGiftEnabled() {
        int now = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (CCPrefs.getLastDay(this) != now) {
            bDailyGiftEnabled = false;
        }
    }

    public void initLocale() {
        AppContext.setLocale(UIConstants.CHINESE);
    }

    /**
     * Reads the remote config switches, and does nothing until the config is available.
     */
    public void initOnlineCfg() {
        JSONObject config = Sdk.get().getConfig();
        // 在线配置尚未获取时保持当前设置
        if (config == null) return;
        // A value of 205 or more turns online pay on; smaller values, including the default 1,
        // leave the current setting unchanged.
        int mvOnlinePay = config.optInt("mv_online_pay", 1);
        if (mvOnlinePay >= 205) bOnlinePay = true;

        // Unlike online pay, this switch is also turned off when the value is below 205 or
        // missing.
        int mvBuyBtnName = config.optInt("mv_buy_btn_name", 0);
        if (mvBuyBtnName >= 205) bBuyBtnNameSwitch = true;
        else bBuyBtnNameSwitch = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Recharge.get().onRestart(this);
    }

    /**
     * Marks textures as loaded so the back key works again, and centres the camera at (400, 240).
     */
    private void initActivity() {
        bGameTexturesUnloaded = false;
        mCamera.r0(GameActivity.CAMERA_WIDTH / 2, GameActivity.CAMERA_HEIGHT / 2);
    }

    /**
     * Restores purchase totals, record state and the stage to play, then the player's own saved
     * data.
     */
    private synchronized void loadPrefs() {

        sBoughtMoney = CCPrefs.getSafeInt(GameActivity.this, "bought_money");

        bHasRecord = CCPrefs.getRecord(this);

        // The next stage is one past the highest passed level; with nothing passed it is stage 1.
        sCurrentStage = CCPrefs.getLevelPassed(this, 0) + 1;

        Player.loadPrefs();
    }

    /**
     * Releases the wake lock if one is held and drops the reference; it does nothing when
     * mWakeLock is null.
     */
    private synchronized void releaseLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * Frees one object by its kind: scenes are detached and stripped, entities detach themselves,
     * texture atlases drop their sources, and lists or arrays have their elements freed and
     * emptied. When recursively is true the object's own fields are then cleared; nested calls
     * pass false, so the walk goes only one level deep.
     */
    private void cleanInstance(Object object, boolean recursively) {
        if (object == null) return;

        // A scene loses its children, child scene, touch areas, update handlers and modifiers
        // before its textures go.
        if (object instanceof SmartScene) {
            SmartScene scene = (SmartScene) object;

            scene.detachChildren();
            scene.clearChildScene();

            scene.clearTouchAreas();

            scene.clearUpdateHandlers();

            scene.clearEntityModifiers();

            // Each atlas is cleared and passed to mEngine.C().e; the scene's fields are cleared
            // only when it has a texture list.
            if (scene.mTexturesAL != null) {
                for (int i = 0; i < scene.mTexturesAL.size(); ++i) {
                    scene.mTexturesAL.get(i).clearTextureAtlasSources();
                    mEngine.C().e(scene.mTexturesAL.get(i));
                }

                cleanChildren(scene);
            }
        } else if (object instanceof b_2) {
            ((b_2) object).detachSelf();
        } else if (object instanceof d.a.a.h.d.d.a_2) {
            ((d.a.a.h.d.d.a_2) object).clearTextureAtlasSources();
        } else if (object instanceof List<?>) {
            // List elements are freed without recursion and the list is then cleared, so the
            // caller's list becomes empty.
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) object;
            for (int i = 0; i < list.size(); ++i) {
                cleanInstance(list.get(i), false);
            }
            list.clear();
        } else if (object instanceof Object[]) {
            // Array slots are freed and set to null; the array object itself stays the same size.
            Object[] array = (Object[]) object;
            for (int i = 0; i < array.length; ++i) {
                cleanInstance(array[i], false);
                array[i] = null;
            }
        }

        // Runs after the kind-specific cleanup, so field clearing never undoes those steps.
        if (recursively) {
            cleanChildren(object);
        }
    }

    /**
     * Frees and nulls every reference field declared on the object's runtime class; inherited
     * fields are not visited.
     */
    private void cleanChildren(Object object) {
        if (object == null) return;

        // recursive
        Class<?> clazz = object.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            // Final fields are skipped because they cannot be reassigned.
            if (Modifier.isFinal(field.getModifiers())) {
                continue;
            }

            field.setAccessible(true);

            try {
                // Primitive fields are left alone; arrays, including int arrays, count as
                // references and are nulled.
                if (!field.getType().isPrimitive()) {
                    Object fieldObject = field.get(object);
                    cleanInstance(fieldObject, false);
                    // A failure on one field is printed and the loop carries on with the next
                    // field.
                    field.set(object, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The static counterpart of cleanChildren: it visits only static non-final fields, reading and
     * writing them with a null receiver.
     */
    private void cleanStatic(Class<?> clazz) {
        if (clazz == null) return;

        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);

                try {
                    if (!field.getType().isPrimitive()) {
                        Object fieldObject = field.get(null);
                        cleanInstance(fieldObject, false);
                        // After its contents are freed, the static reference is set to null so the
                        // class no longer holds the object.
                        field.set(null, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在新线程中初始化游戏
     */
    public void startInitThread() {
        // initializeGame does a lot of loading, so it runs on a plain background thread; callers
        // learn it has finished through bInitlized.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initializeGame();
            }
        }).start();
    }

    /**
     * 初始化游戏中要用到的所有数据
     */
    public void initializeGame() {
        // Screen metrics feed the vertical layout correction stored in AppContext.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float scale;
        // Takes the ratio of the long side to the short side, so the result does not depend on
        // orientation.
        if (screenWidth > screenHeight) {
            scale = (float) screenWidth / screenHeight;
        } else {
            scale = (float) screenHeight / screenWidth;
        }
        // Divides by the 5/3 camera aspect; a 1920x1080 screen gives 1.778 / 1.667, about 1.067,
        // and an 800x480 screen gives exactly 1.
        AppContext.setScaleYMakeup(scale / (5f / 3f));

        //初始化通用纹理
        GameDlg.initTexture();
        ComfirmDlg.initTexture();
        GiftBagDlg.initTexture();
        RichGiftBagDlg.initTexture();

        // Each scene is constructed before the pools and texture managers are reset, and before
        // StageData receives mGameScene.
        mStartMenuScene = new StartMenuScene(this);
        mUnitSelectScene = new UnitSelectScene(this);
        mUnitEvolveScene = new UnitEvolveScene(this);
        mGameScene = new GameScene(this);
        mCoinStoreScene = new CoinStoreScene(this);
        mUpgradeScene = new UpgradeScene(this);
        mShopScene = new ShopScene(this);
        mStatusScene = new StatusScene(this);
        mArenaScene = new ArenaScene(this);

        // Pools are emptied first, so the card and mineral pools start from scratch on every
        // initialisation.
        ObjectPool._pools.clear();
        BlankCard.initPool();
        Mineral.initPool();
        Guide.reinit();
        GameSceneTextureMgr.mTexturesAL = null;
        UICommonTextureMgr.init();

        ComfirmDlg.reinit();
        GiftBagDlg.reinit();
        RichGiftBagDlg.reinit();

        // Stage data needs the game scene and the current stage that loadPrefs restored.
        mStageData = new StageData(mGameScene, sCurrentStage);

        // Relies on mCamera, which onLoadEngine already created.
        initActivity();
        mStartMenuScene.init();


        // The texture manager keeps the activity before building unit textures and regions, which
        // run in the order shown.
        GameSceneTextureMgr.mGameActivity = this;
        GameSceneTextureMgr.initUnitTextures();

        GameSceneTextureMgr.createUnitTextureRegions();
        GameSceneTextureMgr.initTextures();
        GameSceneTextureMgr.initTextureRegions(); //现在初始化了游戏的纹理和相应的TextureRegion

        UnitMotion.init(this);

        // The player is created last, because it needs both the game scene and the stage data.
        createPlayer();
        // The purchase total is read again from prefs, and bInitlized is set only after every step
        // has succeeded.
        sBoughtMoney = CCPrefs.getSafeInt(this, "bought_money");
        bInitlized = true;
    }

    /**
     * Builds the player around the current game scene and stage data, then generates its cards.
     */
    public void createPlayer() {
        mPlayer = new Player(mGameScene, mStageData);
        mPlayer.genCards();
    }

    public void removeLogoScene() {
        // Scene changes run on the engine's update thread; mStartMenuScene must already exist, so
        // this requires initializeGame to have finished.
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                mLogoScene.detachChildren();
                mLogoScene.unloadResource();
                mStartMenuScene.setupScene();
            }
        });
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails.
     */
    public int getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads a string from the application's manifest meta-data, returning null when the package
     * lookup fails.
     */
    public String getMetaData(String key) {
        String value;
        try {
            value = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    /**
     * 距离下一个指定整点的毫秒数，最少10分钟
     */
    public int getDelay2Tomorrow(int hour) {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        // Minutes until the next given hour: at 09:30 with hour 12, (12+24-9)%24 gives 3, then
        // 3*60-30 gives 150 minutes.
        int minutes = (hour + 24 - currentHour) % 24 * 60 - currentMinute;
        // Results below 10 become 10, and minutes turn into milliseconds; 150 minutes gives
        // 9,000,000, and the largest value, 1440 minutes, still fits in an int.
        return (minutes < 10 ? 10 : minutes) * 60000;
    }

    public void startAllServices() {
        // No notifications are scheduled below API 16.
        if (Build.VERSION.SDK_INT < 16) {
            return;
        }
        try {
            PushService.cleanAllNotification();
            // Old notifications are cleared first, then three are scheduled with ids 0 to 2: one a
            // day (86,400,000 ms) later, and two at the next 12:00 and 20:00.
            PushService.addNotification(0, 86400000, "你听到动物躁动的吼声了吗？", "兽王指挥官");
            PushService.addNotification(1, getDelay2Tomorrow(12), "中午快乐时光", "兽王指挥官");
            PushService.addNotification(2, getDelay2Tomorrow(20), "傍晚快乐时光", "兽王指挥官");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a load for each interstitial placement and the video placement that has no ad ready,
     * leaving loaded ones untouched.
     */
    public void tryCacheAd() {
        if (!Sdk.get().isLoaded(PID_STATUS))
            Sdk.get().loadInterstitial(this, PID_STATUS, mAdListener);
        if (!Sdk.get().isLoaded(PID_PAUSE))
            Sdk.get().loadInterstitial(this, PID_PAUSE, mAdListener);
        if (!Sdk.get().isLoaded(PID_COMPLETE))
            Sdk.get().loadInterstitial(this, PID_COMPLETE, mAdListener);
        if (!Sdk.get().isLoaded(PID_VIDEO))
            Sdk.get().loadRewardedVideo(this, PID_VIDEO, mAdListener);
    }

    /**
     * Resets the watch counter for one video kind; index must be one of the VIDEO_INDEX values.
     */
    public void resetVideo(int index) {
        mVideoADCount[index] = 0;
    }

    /**
     * Grants the reward for a completed video of the given kind and counts the view; index must
     * lie within mVideoADCount.
     */
    private void getVideoAward(int index) {
        GameActivity activity = sInstance;
        if (activity == null) return;

        // 300 is the default amount, which the branches below may override before it is shown.
        mRewardCoins = 300;
        mVideoADCount[index]++;
        if (index == VIDEO_INDEX_FREECOIN) {
            Player.changeCoins(300);
            ComfirmDlg.showDialog(sCurrentScene, ComfirmDlg.TYPE.FREE_COIN, null, mTaskReward);
            mStatusScene.refreshFreeCoin();
            mUnitSelectScene.refreshFreeCoin();
        } else if (index == VIDEO_INDEX_ENERGY) {
            Player.updatePlayerStamina(Player.getStamCost());
            if (mStatusScene != null)
                mStatusScene.refreshFreeCoin();
        } else if (index == VIDEO_INDEX_REFRESH_MARKET) {
            // Market refresh changes scene entities, so it is posted to the update thread instead
            // of running in the ad callback.
            activity.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    sInstance.mShopScene.refreshGoods();
                    sInstance.mShopScene.refreshFreeFresh();
                }
            });
        } else if (index == VIDEO_INDEX_WIN_DOUBLE) {
            // Stage win: earnings above 100 are halved and then doubled, so 300 coins give
            // (300-100)/2+100 = 200, then 400; at 100 or less the default 300 is doubled to 600.
            if (AppContext.getGameMode() == AppContext.GAME_MODE_STAGE && sCurrentScene == mGameScene) {
                if (Player.getLastStageCoins() > 100)
                    mRewardCoins = (Player.getLastStageCoins() - 100) / 2 + 100;
                mRewardCoins *= 2;
                Player.changeCoins(mRewardCoins);
                mGameScene.mStageCompleteDlg.sBtnM.setVisible(false);
                mGameScene.mStageCompleteDlg.sArrow.setVisible(false);
            } else if (AppContext.getGameMode() == AppContext.GAME_MODE_ARENA && sCurrentScene == mArenaScene) {
                // Arena win uses the same halving without the doubling, so 300 gives 200, and 100
                // or less keeps 300.
                int rewardCoin = ArenaCompleteDlg.sRewardCoin;
                if (rewardCoin > 100)
                    mRewardCoins = (rewardCoin - 100) / 2 + 100;
                Player.changeCoins(mRewardCoins);
                mArenaScene.mArenaCompleteDlg.sBtnL.setVisible(false);
                mArenaScene.unregisterTouchArea(mArenaScene.mArenaCompleteDlg.sBtnL);
                mArenaScene.mArenaCompleteDlg.sArrow.setVisible(false);
            }
            // The toast is posted to the UI thread because the reward callback may arrive on
            // another thread.
            sInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sInstance, "获得广告奖励" + mRewardCoins + "金币", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (index == VIDEO_INDEX_FREECRYSTAL) {
            // Free crystal reward is a fixed 5 crystals; mRewardCoins is set to 5 so the dialog
            // can show the amount.
            mRewardCoins = 5;
            Player.changeCrystals(5);
            mCoinStoreScene.refreshFreeCrystal();
            ComfirmDlg.showDialog(sCurrentScene, ComfirmDlg.TYPE.FREE_COIN, null, mTaskReward);
        }
        // The coin sound plays for every video kind, including indices that match no branch.
        sSoundPlayer.playSound(SoundPlayer.COIN);
    }

    /**
     * 在普通商品和折扣商品中查找编号，找不到返回-1
     */
    private int getIDByItemName(String itemName) {
        // Normal names are searched first; a discounted name resolves to the same index, 0 to 5.
        for (int i = 0; i < mStoreItems.length; ++i) {
            if (mStoreItems[i].equals(itemName))
                return i;
        }
        for (int i = 0; i < mDiscountItems.length; ++i) {
            if (mDiscountItems[i].equals(itemName))
                return i;
        }
        return -1;
    }

    /**
     * Adds the price of product id to the saved purchase total and stores it; ids 6 and above add
     * a flat 20. The total is re-read from prefs first, so sBoughtMoney matches the saved value.
     */
    public void saveBoughtRecord(int id) {
        int boughtMoney = CCPrefs.getSafeInt(this, "bought_money");
        sBoughtMoney = boughtMoney;
        if (id >= 6) {
            boughtMoney += 20;
            sBoughtMoney = boughtMoney;
        } else {
            sBoughtMoney = boughtMoney + CoinStoreScene.PRICE[id];
        }
        CCPrefs.setSafeInt(this, "bought_money", sBoughtMoney);
    }

    /**
     * Grants a purchase: an unknown name is ignored, while a known one is recorded and then
     * credited with its base amount plus a bonus percentage.
     */
    public void storeBuyCoin(String itemName, String extraRate) {
        int id = getIDByItemName(itemName);
        if (id < 0) return;

        saveBoughtRecord(id);
        int rate;
        // The bonus comes from extraRate as an integer percent; null, empty or non-numeric text
        // gives 0.
        if (extraRate != null) {
            try {
                if (extraRate.length() > 0)
                    rate = Integer.parseInt(extraRate);
                else
                    rate = 0;
            } catch (NumberFormatException e) {
                rate = 0;
            }
        } else {
            rate = 0;
        }
        // During a discount period, the larger of the discount rate and the given rate applies.
        if (DiscountManager.getInstance().inDiscountTime())
            rate = Math.max(DiscountManager.getInstance().getDiscountRate(), rate);

        // Integer bonus: product 1 (20000 coins) at 15 percent gives 20000 + 3000 = 23000; product
        // 3 (100 crystals) at 15 percent gives 115.
        if (mIsCoins[id]) {
            Player.changeCoins(mStoreCoins[id] + mStoreCoins[id] * rate / 100);
            if (sSoundPlayer != null)
                sSoundPlayer.playSound(0);
        } else {
            Player.changeCrystals(mStoreCoins[id] + mStoreCoins[id] * rate / 100);
            if (sSoundPlayer != null)
                sSoundPlayer.playSound(0);
        }
    }

    /**
     * This method and the next two only stop current sounds and play the button sound.
     */
    public void openMoreGameInterval() {
        sSoundPlayer.stopAllSounds();
        sSoundPlayer.playSound(SoundPlayer.BUTTON);
    }

    public void openMoreGameScreen() {
        sSoundPlayer.stopAllSounds();
        sSoundPlayer.playSound(SoundPlayer.BUTTON);
    }

    public void openRateScreen() {
        sSoundPlayer.stopAllSounds();
        sSoundPlayer.playSound(SoundPlayer.BUTTON);
    }

    /**
     * This hook and the next two have empty bodies and do nothing when called.
     */
    public void CheckAndHideAD() {
    }

    public void CheckAndShowAD() {
    }

    public void requestPurchaseItem(String paramString1, String paramString2) {
    }
}
