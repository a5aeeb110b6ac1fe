/*
 * Hosts the game on the engine activity and ties its scenes, billing, ad and remote-config code to
 * the Android lifecycle. onCreate loads saved prefs and sound settings, starts a background fetch
 * of the online config, and registers the game-SDK event receiver for login, pay and exit
 * callbacks. It then sets the operator type from the SIM subscriber id and starts the ad SDK. The
 * engine calls onLoadEngine, onLoadResources and onLoadScene to show the logo scene.
 * startInitThread then builds every scene, texture manager and pool off the UI thread and swaps to
 * the start menu on the update thread. Most state is static and shared with the scenes, so
 * onDestroy uses reflection to null static fields and detach scenes, textures and lists.
 */
package com.xy.kom.uc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.xy.kom.uc.component.Guide;
import com.xy.kom.uc.kits.DiscountManager;
import com.xy.kom.uc.kits.GreedPool;
import com.xy.kom.uc.kits.ObjectPool;
import com.xy.kom.uc.layer.ComfirmDlg;
import com.xy.kom.uc.layer.GameDlg;
import com.xy.kom.uc.scenes.ArenaScene;
import com.xy.kom.uc.scenes.CoinStoreScene;
import com.xy.kom.uc.scenes.GameScene;
import com.xy.kom.uc.scenes.GameSceneTextureMgr;
import com.xy.kom.uc.scenes.GiftBagDlg;
import com.xy.kom.uc.scenes.LogoScene;
import com.xy.kom.uc.scenes.RichGiftBagDlg;
import com.xy.kom.uc.scenes.ShopScene;
import com.xy.kom.uc.scenes.SmartScene;
import com.xy.kom.uc.scenes.StartMenuScene;
import com.xy.kom.uc.scenes.StatusScene;
import com.xy.kom.uc.scenes.UICommonTextureMgr;
import com.xy.kom.uc.scenes.UnitEvolveScene;
import com.xy.kom.uc.scenes.UnitSelectScene;
import com.xy.kom.uc.scenes.UpgradeScene;
import com.xy.kom.uc.sounds.SoundPlayer;
import com.xy.kom.uc.stages.StageData;
import com.xy.kom.uc.units.BlankCard;
import com.xy.kom.uc.units.Mineral;
import com.xy.kom.uc.units.Player;
import com.xy.kom.uc.units.UnitMotion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.atlas.ITextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends MelverioGameActivity{

	/**
	 * Log tag used by the privilege-success callback.
	 */
	private static final String TAG = "KomActivity";
	/**
	 * Created on the UI thread by initHandler during onCreate, so it is null before then; its
	 * messages run on the main thread, and only HANDLER_FINISH_GAME is acted on.
	 */
	public static Handler handler;
	Handler mHandler = new Handler();
	public static final String GA_ID = "YOUR_GA_ID";

	protected int TextureCount=0;
	
	/**
	 * Logical screen size; initializeGame measures the device against this 5:3 ratio to derive the
	 * vertical scale correction.
	 */
	public static final int CAMERA_WIDTH = 800;
	public static final int CAMERA_HEIGHT = 480;
	
	public boolean firstTime = true;
	
	/**
	 * Message codes for the static handler; only HANDLER_FINISH_GAME has a case there, and any
	 * other code falls to the default and is ignored.
	 */
	public static final  int HANDLER_SHOW_ERRORDIALOG = 2;
	public static final int HANDLER_FINISH_GAME = 12;
	public static final int HANDLER_SDK_CALLBACK = 14;
	public static final int HANDLER_LOADING_STEP = 18;
	public static final int HANDLER_HIDE_LOADING = 19;
	public static final int HANDLER_PAYBTN_VISIABLE = 20;
	
	/**
	 * Dialog ids handled by onCreateDialog; any other id goes to the superclass.
	 */
	public static final int DLG_CANNOT_CONNECT_ID = 123;
	public static final int DLG_BILLING_NOT_SUPPORTED_ID = 124;
	
	public static ArenaScene mArenaScene;		//PK场景
	
	public static GameScene mGameScene;
	
	public static StartMenuScene mStartMenuScene;
	
	public static StatusScene mStatusScene;
	
	public static SoundPlayer sSoundPlayer;	// 声音播放类
	
	public static int[]	sBestScore;
	
	/**
	 * While true, onKeyDown swallows the back key; it starts true, is cleared by initActivity once
	 * the game is built, is set again on pause and is cleared on resume.
	 */
	private boolean bGameTexturesUnloaded = true;
	
	/**
	 * Makes onPause do its one-time work only once per pause; it is reset in onLoadEngine and
	 * onResume.
	 */
	private boolean bActivityPaused = false;
	
	/**
	 * Parallel arrays indexed by the item id that getIDByItemName returns: mIsCoins picks coins or
	 * crystals, and mStoreCoins gives the amount. For example, index 1 grants 20000 coins and
	 * index 2 grants 50 crystals; a discount product id maps to the same index as its plain
	 * counterpart.
	 */
	public static final boolean[] mIsCoins = { true, true , false,false,false,false};
	public static final int[] mStoreCoins = { 5000, 20000, 50, 50, 200, 800};
	public static final String[] mStoreItems={"fortconquer1","fortconquer2", "fortconquer3","fortconquer4","fortconquer5","fortconquer6"};
	public static final String[] mDiscountItems ={"discount_fortconquer1","discount_fortconquer2",
												"discount_fortconquer3","discount_fortconquer4",
												"discount_fortconquer5","discount_fortconquer6"};
	
	/**
	 * Running purchase total kept in prefs under "bought_money"; saveBoughtRecord reloads it
	 * before adding, so the prefs value is the source of truth.
	 */
	public static int sBoughtMoney = 0;
	public static int sTotalCoin = 0;
	/**
	 * One past the highest passed level (see loadPrefs), and passed to StageData when the game is
	 * built.
	 */
	public static int sCurrentStage = 1;
	public static int sCurrentWorld = 0;
	public static SmartScene sCurrentScene = null;
	public static int mCurrentScore = 0;
	public static boolean bHasRecord = true;

	/**
	 * Set once in onCreate from the subscriber-id prefix; it stays 0 when no subscriber id is
	 * available.
	 */
	public static int _operatorType = 0;			// 0 unknown, 1 China Mobile, 2 China Telecom, 3 China Unicom
	
	/**
	 * Assigned in onCreate before initAdSdk, whose failure callback and the static ad methods
	 * reach the activity through it.
	 */
	public static GameActivity sInstance =null;
	/**
	 * These switches and rates are overwritten by the initOnlineCfg background thread on every
	 * create and resume, and keep their previous values when the fetch fails.
	 */
	public static boolean bBuyBtnNameSwitch =false;
	public static boolean bBuyPriceClearSwitch =false;
	public static boolean bBuyColseClearSwitch =false;
	public static boolean bNoMoneyShowSwitch =false;
	public static boolean bShowGiftSwitch =false;
	public static boolean bBuyGiftArrowSwitch =false;
	public static int n30CrystalsRate = 0;//新的支付点1 价格30的水晶
	public static int n10CrystalsRate = 0;//新的支付点2 价格10的水晶
	public static boolean bDailyGiftSwitch =false;
	public static int nConfigStartTime = 0; //活动开关开启结束时间
	public static int nConfigEndTime = 0;
	public static boolean bMangoPay = false;
	public static boolean bHasBoughtLuckyGift = false;
	protected SmoothCamera mCamera;
	protected BitmapTextureAtlas mFontTexture;
	private SDKEventReceiver receiver;
	
	private LogoScene mLogoScene;

	public ShopScene mShopScene;
	public CoinStoreScene mCoinStoreScene;
	public UpgradeScene mUpgradeScene;
	public UnitSelectScene mUnitSelectScene;
	public UnitEvolveScene mUnitEvolveScene;
	public Player mPlayer;
	public StageData mStageData;
	/**
	 * Read by the pay-success callback: values 0..5 credit the coin store through addPayment, and
	 * anything higher counts as a gift-bag payment.
	 */
	public static int sbPayIndex = 0;	//增加计费的id，平均支付才方便取
	
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
    	// The activity is handed to AppContext before super.onCreate; prefs are loaded before the
    	// sound player so its flags come from saved settings.
    	AppContext.setActivity(this);
    	super.onCreate(savedInstanceState);
    	initLocale();
    	
    	loadPrefs();
    	sSoundPlayer = new SoundPlayer(this);
    	sSoundPlayer.setSoundEnabled(CCPrefs.isSoundEnabled(this));
    	sSoundPlayer.setMusicEnabled(CCPrefs.isMusicEnabled(this));
    	// 媒体音量 
    	setVolumeControlStream (AudioManager.STREAM_MUSIC);

    	//读取在线配置
    	initOnlineCfg();
    	DataProvider.init(this);
    	initHandler();
    	initUCSDK();
    	initDialyGiftEnabled();
    	sInstance = this;

    	// The subscriber id may be null, for example with no SIM; in that case the operator type
    	// stays 0 and the billing interface is never initialized.
    	TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		   
		if (imsi != null){
			// The first two prefix groups pick types 3 and 2; any other non-null id picks 1 and
			// initializes the billing GameInterface, where an exception is printed and ignored.
			if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
		        	_operatorType = 3; // unicom

			} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
		        	_operatorType = 2; // telecom

			} else {
				_operatorType = 1; // mm
				try{
					GameInterface.initializeApp(this);  
				}
		        	catch(Exception e)
		        	{
		        		e.printStackTrace();
		        	}
			}
		}	

        	// Runs last, once sInstance is set, because the ad SDK's failure callback shows its
        	// toast through sInstance.
        	initAdSdk();
	}

    	/**
    	 * Builds the handler here, on the UI thread, so posted messages run on the main thread; a
    	 * finish-game message closes the activity.
    	 */
    	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_FINISH_GAME: {
					finish();
					break;
				}
				default:
					break;
				}
			}
		};
	}


    private void initUCSDK() {
        receiver = new SDKEventReceiver() {
            // Exit confirmed in the SDK's exit screen; exitApp finishes the activity and kills the
            // process.
            @Subscribe(event = 15)
            private void onExit(String data) {
                Log.d("=====test===", "ON_EXIT_SUCC");
                exitApp();
            }

            @Subscribe(event = 16)
            private void onExitCanceled(String data) {
                // 用户在退出界面选择「以后再说」，游戏需要该回调后继续游戏，不需要进行其他处理。
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(GameActivity.this, ">> 继续游戏", Toast.LENGTH_LONG).show();
                    }
                });
            }
            
            // The sid is read inside the runnable; an empty sid takes the offline-login branch.
            @Subscribe(event = 4)
            private void onLoginSucc(String sid) { 
            	
            	runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    	if (TextUtils.isEmpty(sid)) {
                            // “可以通过UCGameSdk.defaultSdk().isLogined()接口查看玩家是否处于离线登录状态”
                            Toast.makeText(GameActivity.this, ">> 离线登录成功", Toast.LENGTH_LONG).show();
                        } else {
	                        Toast.makeText(GameActivity.this, ">> 用户登录成功", Toast.LENGTH_LONG).show();
                        }
                    }
                    
                });
            }
            
            @Subscribe(event = 5)
            private void onLoginFailed(String data) {
            	runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(GameActivity.this, ">> 登录失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
            
            @Subscribe(event = 1)
            private void onInitSucc() {
            	runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                    
                });
            }
            
            @Subscribe(event = 2)
            private void onInitFailed(String data) {
            	runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                    
                });
            }
            
            // Routes the payment by sbPayIndex, which must be set before the pay flow starts;
            // mCoinStoreScene must already be built by initializeGame.
            @Subscribe(event = 7)
            private void onPaySucc(final Bundle data) {
            	runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(GameActivity.this, ">> 支付成功 <<", Toast.LENGTH_LONG).show();

						Log.i("alisdk","此处为支付成功回调: callback data = "+data.getString("response"));//新支付回调
	                    if (sbPayIndex <=5) {
							mCoinStoreScene.addPayment(sbPayIndex);
	                   }else {
	                	   //把礼包支付也归为一类
	                	   GiftBagDlg.giftBagPaySuccess();
	                   }
                    }
                    
                });
            	data.getString("response");
				data.putString("result", "00");
            	Log.i("alisdk", "pay succ"+data);
            }
            
            @Subscribe(event = 8)
            private void onPayFail(String data) {
            	runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(GameActivity.this, ">> 在线支付取消  <<", Toast.LENGTH_LONG).show();

                    }
                    
                });
            	Log.i("alisdk", "pay exit");
            }
            
            @Subscribe(event = 20)
            private void onExecutePrivilegeSucc(String data) {
                Log.d(TAG, "data=" + data);
            }
            
            @Subscribe(event = 21)
            private void onExecutePrivilegeFailed(String data) {
            }
        };
        // Registered before initSdk so the init callbacks reach the receiver; onDestroy
        // unregisters this same receiver through a saved local copy.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        // Passes along whatever launch data the starting intent carries, which may be null.
        ucSdkInit(this.getPullupInfo(this.getIntent()));
    }

    /**
     * Landscape orientation here matches the engine options. If initSdk throws
     * AliLackActivityException, it is printed and the SDK stays uninitialized with no retry.
     */
    private void ucSdkInit(String pullUpInfo) {
        GameParamInfo gameParamInfo = new GameParamInfo();
        gameParamInfo.setGameId(724947); 
        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("pullup_info", pullUpInfo);
        sdkParams.put("app_id", "YOUR_APP_ID");
        sdkParams.put("app_key", "YOUR_APP_KEY");
        try {
            UCGameSdk.defaultSdk().initSdk(this, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Prefers the intent's data URI string and falls back to the "data" extra when that is empty;
     * a null intent gives null.
     */
    private String getPullupInfo(Intent intent) {
		if (intent == null) {
			return null;
		}
		String dataString = intent.getDataString();
		
		if (TextUtils.isEmpty(dataString)) {
			dataString = intent.getStringExtra("data");
		}
		return dataString;
	}
    
    /**
     * Finishes, sends the user to the home screen, then kills this process, so nothing queued
     * after this call gets to run.
     */
    private void exitApp() {
        finish();   
        Intent intent = new Intent(Intent.ACTION_MAIN);      
        intent.addCategory(Intent.CATEGORY_HOME);      
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      
        startActivity(intent);      
        android.os.Process.killProcess(android.os.Process.myPid());        
    }
    
	@Override
	public void onStart() {
		super.onStart();
		
		FlurryLogHelper.logInstallReferrer(this);
	}
	
	/**
	 * Runs before resource loading; it clears the pause flag so the first onResume does not treat
	 * startup as a return from pause.
	 */
	@Override
	public Engine onLoadEngine() {
		bActivityPaused = false;
		
		// Camera covers the full 800x480 logical area, with max velocity 1000 on both axes and
		// zoom speed 1.
		mCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT , 1000, 1000, 1f);
		EngineOptions engineOption = 
			new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,  
		                     new FillResolutionPolicy(), mCamera);
		engineOption.setNeedsSound(true);
		engineOption.setNeedsMusic(true);
		// Touch events are dispatched on the engine's update thread, the same thread that updates
		// entities, rather than the UI thread.
		engineOption.getTouchOptions().setRunOnUpdateThread(true);
		engineOption.getRenderOptions().disableExtensionVertexBufferObjects();
	
		return new Engine(engineOption);
	}
	

	/**
	 * Only the logo scene is prepared here; the real game content is built later by initializeGame
	 * through startInitThread.
	 */
	@Override
	public void onLoadResources() {
		mLogoScene = new LogoScene(this);
		mLogoScene.init();
	}
	

	@Override
	public Scene onLoadScene() {
		mLogoScene.loadTexture();
		mLogoScene.animate();
		return mLogoScene;
	}

	@Override
	public void onLoadComplete() {
        
    }
	
	/**
	 * Runs initializeGame on a new thread so the long load does not block the engine; the final
	 * scene switch is posted back to the update thread.
	 */
	public void startInitThread() {
		Thread thListener = new Thread(new Runnable() {
            public void run() {
            	initializeGame();
            }
        });
		
		thListener.start();
	}

	/*
	 * getter and setter methods
	 */
	public SmoothCamera getCamera() {
		return mCamera;
	}
	
	public Engine getEngine() {
		return mEngine;
	}
	/**
	 * Computes the ratio of the longer screen side to the shorter one, divided by 5/3. For
	 * example, 1280x720 gives 1.778/1.667 ≈ 1.067, and 800x480 gives exactly 1.0; taking larger
	 * over smaller makes it independent of orientation.
	 */
	protected void initializeGame() {
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int widthPixels = dm.widthPixels;  
		int heightPixels = dm.heightPixels;
		float scaleYMakeup;
		if (widthPixels > heightPixels)
			scaleYMakeup = (float)(widthPixels) / heightPixels;
		else
			scaleYMakeup = (float)(heightPixels) / widthPixels;
		
		// 相对于 800x480 (5:3) 的屏幕比例修正
		scaleYMakeup = scaleYMakeup / (5.0f/3);
		AppContext.setScaleYMakeup (scaleYMakeup);
		
		// add dlgs
		GameDlg.initTexture();
		ComfirmDlg.initTexture();
		GiftBagDlg.initTexture();
		RichGiftBagDlg.initTexture();
		
		mStartMenuScene = new StartMenuScene(this);
		
		mUnitSelectScene  = new UnitSelectScene(this);
		mUnitEvolveScene  = new UnitEvolveScene(this);
		mGameScene = new GameScene(this);
		mCoinStoreScene = new CoinStoreScene(this);
		mUpgradeScene = new UpgradeScene(this);
		mShopScene = new ShopScene(this);
		mStatusScene = new StatusScene(this);
		mArenaScene = new ArenaScene(this);
		
		// Clears the static pool registry before BlankCard and Mineral set up their pools, so
		// entries from an earlier activity instance are dropped.
		ObjectPool._pools.clear();
		BlankCard.initPool();
		Mineral.initPool();
		
		Guide.reinit();
		
		// Drops any texture list left from a previous run before the texture managers are
		// initialized again below.
		GameSceneTextureMgr.mTexturesAL = null;
		UICommonTextureMgr.init();
		
		ComfirmDlg.reinit();
		GiftBagDlg.reinit();
		RichGiftBagDlg.reinit();
		
		// Needs mGameScene from above; createPlayer later needs both mGameScene and mStageData, so
		// this order must be kept.
		mStageData = new StageData(mGameScene, sCurrentStage);
		
		// Clears bGameTexturesUnloaded, which from now on lets the back key reach the current
		// scene.
		initActivity();

		mStartMenuScene.init();
		
		// The texture manager needs the activity before its init calls; unit textures and their
		// regions are set up before the general textures.
		GameSceneTextureMgr.mGameActivity = this;
		GameSceneTextureMgr.initUnitTextures();
		GameSceneTextureMgr.createUnitTextureRegions();
		GameSceneTextureMgr.initTextures();
		GameSceneTextureMgr.initTextureRegions();
		UnitMotion.init(this);
		
		createPlayer();
		// Re-reads the purchase total in case it changed in prefs since loadPrefs.
		sBoughtMoney = CCPrefs.getSafeInt(this, "bought_money");
		
		loadUCAds();
		
		// The swap from logo to start menu runs on the update thread; the logo's children are
		// detached before its resources are unloaded.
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
	 * 本地化处理...
	 */
	public void initLocale() {
		// Locale is fixed at 2 whatever the device setting is.
		AppContext.setLocale(2);
	}
	
	/**
	 * 每日免费领取水晶的处理
	 */
	private void initDialyGiftEnabled(){
		// Compares only the stored day number with today's day of the year; when they differ, the
		// static daily-gift flag is forced off.
		long lastDay = CCPrefs.getLastDay(this);
		long curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (lastDay != curDay) {
			bDailyGiftEnabled = false;
		}
	}
	
	public static boolean bDailyGiftEnabled = false;
	
	/**
	 * Requires mGameScene and mStageData to be set, which initializeGame does first.
	 */
	public void createPlayer() {
		mPlayer = new Player(mGameScene, mStageData);
		mPlayer.genCards();
	}
	
	/**
	 * Centers the camera at (400, 240), the middle of the logical screen.
	 */
	private void initActivity() {
		bGameTexturesUnloaded = false;
		
		// set camera params
		mCamera.setCenterDirect(CAMERA_WIDTH/2,CAMERA_HEIGHT/2);
	}
	
	/**
	 * Synchronized on the activity; sCurrentStage becomes the passed level plus one, so 3 passed
	 * levels give stage 4.
	 */
	private synchronized void loadPrefs() {
		sBoughtMoney = CCPrefs.getSafeInt(this, "bought_money");
		bHasRecord = CCPrefs.getRecord(this);
		sCurrentStage = CCPrefs.getLevelPassed(this, 0) + 1;
		Player.loadPrefs();
	}

	/**
	 * For the back key: it is swallowed while the game is unloaded, and otherwise goes to the
	 * current scene, falling back to the default handling when the scene returns false. A null
	 * scene returns false. The cast assumes every engine scene is a SmartScene.
	 */
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
	    if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (bGameTexturesUnloaded) {
				return true;
			} else if (mEngine.getScene() != null) {
				boolean ret = ((SmartScene) mEngine.getScene()).onKeyDown(pKeyCode, pEvent);
				if (!ret) {
					ret = super.onKeyDown(pKeyCode, pEvent);
				}
				return ret;
			} else {
				return false;
			}
	    } else {
	    	return super.onKeyDown(pKeyCode, pEvent);
	    }
	}
	
	/**
	 * 判断 广告条是否出现...
	 */
	public void CheckAndShowAD() {

	}
	
	/**
	 * 判断 广告条是否隐藏...
	 */
	public void CheckAndHideAD() {

	}
	
	/**
	 * Stops all sounds, plays sound 0 as feedback, then opens the more-games screen on the UI
	 * thread.
	 */
	public void openMoreGameScreen() {
		sSoundPlayer.stopAllSounds();
		sSoundPlayer.playSound(0);
		runOnUiThread(showMore);
	}
	
	/**
	 * Static, so it reaches the activity through AppContext rather than an outer instance.
	 */
	private static final Runnable showMore = new Runnable() {
        @Override
		public void run() {
        	GameInterface.viewMoreGames(AppContext.getActivity());
        }
    };
	
	public void openMoreGameInterval() {
		sSoundPlayer.stopAllSounds();
		sSoundPlayer.playSound(0);
		runOnUiThread(showMoreInterval);
	}
	
	private static final Runnable showMoreInterval = new Runnable() {
        @Override
		public void run() {
        }
    };
	
	public void openRateScreen() {
		sSoundPlayer.stopAllSounds();
		sSoundPlayer.playSound(0);
	}
	
	/**
	 * 清内存等清理操作
	 */
	@Override
	protected void onDestroy() {
		// Keeps the receiver in a local because cleanInstance(this, true) below nulls every
		// non-final field of this class, receiver included, before the unregister at the end.
		SDKEventReceiver sdkReceiver = receiver;
		// Ads are destroyed first, while the ADlistener array is still set.
		destroyUCAds();

		// Unloads the current scene's textures before cleanStatic nulls the static list that holds
		// them.
		if (SmartScene.sCurrentTexturesAL != null) {
			for (int i = 0; i < SmartScene.sCurrentTexturesAL.size(); i++) {
		    	AppContext.unloadTextures(SmartScene.sCurrentTexturesAL.get(i));
		    }
		}
		
		cleanStatic(SmartScene.class);
		
		cleanStatic(UICommonTextureMgr.class);
		cleanStatic(GameSceneTextureMgr.class);
		cleanStatic(UnitMotion.class);
		cleanStatic(BlankCard.class);
		
		cleanInstance(sSoundPlayer, true);
		cleanInstance(mPlayer, true);
		// Cleans the activity's own declared fields, static ones too, which detaches and unloads
		// every scene held in fields and nulls sInstance, handler and the rest; inherited fields
		// such as mEngine are left alone.
		cleanInstance(this, true);
		
		GreedPool.resetAll();
		ObjectPool._pools.clear();
		
		Guide.clear();
		// Cleared after every AppContext use above.
		cleanStatic(AppContext.class);

		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(sdkReceiver);
		super.onDestroy();
	}
	
	/**
	 * Visits only static, non-final, non-primitive fields of the given class. Each value gets a
	 * shallow cleanInstance and then the field is set to null; an exception on one field is
	 * printed and the loop goes on. A null class does nothing.
	 */
	private void cleanStatic(Class<?> cls) {
		if (cls != null) {
			Field[] declaredFields = cls.getDeclaredFields();
			for (Field field : declaredFields) {
				if (Modifier.isStatic(field.getModifiers())
						&& !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					try {
						Class<?> objClass = field.getType();
						if (!objClass.isPrimitive()) {
							cleanInstance(field.get(null), false);
							field.set(null, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Visits the non-final reference fields declared by the object's runtime class, static ones
	 * included but not inherited ones. Each value is cleaned shallowly and the field is then set
	 * to null.
	 */
	private void cleanChildren(Object obj) {
		if (obj != null) {
			Class<?> cls = obj.getClass();
			
			Field[] declaredFields = cls.getDeclaredFields();
			for (Field field : declaredFields) {
				if (!Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					try {
						Class<?> objClass = field.getType();
						if (!objClass.isPrimitive()) {
							cleanInstance(field.get(obj), false);
							field.set(obj, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Chooses cleanup by type. A scene is detached and cleared, its textures are unloaded, and its
	 * own fields are cleaned only when it has a texture list. An entity detaches itself and a
	 * texture atlas drops its sources. Lists are emptied, and object arrays have each slot nulled;
	 * primitive arrays match none of these branches. Only the top-level call with bCleanChildren
	 * set also nulls the object's own fields.
	 */
	private void cleanInstance(Object obj, boolean bCleanChildren) {
		if (obj != null) {
			if (obj instanceof SmartScene) {
				SmartScene scene = (SmartScene) obj;
				scene.detachChildren();
				scene.clearChildScene();
				scene.clearTouchAreas();
				scene.clearUpdateHandlers();
				scene.clearEntityModifiers();
				
				if (scene.mTexturesAL != null) {
					for (int i = 0; i < scene.mTexturesAL.size(); i++) {
						scene.mTexturesAL.get(i).clearTextureAtlasSources();
						mEngine.getTextureManager().unloadTexture(scene.mTexturesAL.get(i));
					}
					cleanChildren(scene);
				}
			} else if (obj instanceof IEntity) {
				IEntity entity = (IEntity) obj;
				entity.detachSelf();
			} else if (obj instanceof ITextureAtlas) {
				ITextureAtlas<?> texture = (ITextureAtlas<?>) obj;
				texture.clearTextureAtlasSources();
			} else if (obj instanceof List) {
				List<?> objs = (List<?>) obj;
				for (int i = 0; i < objs.size(); i++) {
					cleanInstance(objs.get(i), false);
				}
				objs.clear();
			} else if (obj instanceof Object[]) {
				Object[] objs = (Object[]) obj;
				for (int i = 0; i < objs.length; i++) {
					cleanInstance(objs[i], false);
					objs[i] = null;
				}
			}
			
			if (bCleanChildren) {
				cleanChildren(obj);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Sounds stop on every pause. On the first pause the game textures count as unloaded, and the
	 * game scene is paused only when a stage is running, that is, when StageData.mTotalTimeSlot is
	 * above 0.
	 */
	protected void onPause() {
		sSoundPlayer.stopAllSounds();
		if (!bActivityPaused) {
			bActivityPaused = true;
			bGameTexturesUnloaded = true;
			
			if (mGameScene != null && StageData.mTotalTimeSlot > 0) {
				mGameScene.onPause();
			}
		}
		super.onPause();
	}
	
	/**
	 * On API 14 and up, dims the system bars. After a real pause it clears both flags and resets
	 * GreedPool; on every resume it re-arms the gift-bag auto-show and fetches the online config
	 * again.
	 */
	protected void onResume() {
		if (Build.VERSION.SDK_INT >= 14) {  
		    // 弱化系统栏显示
		    mRenderSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);  
		}  
        
        super.onResume();
        if (bActivityPaused) {
        	bActivityPaused = false;
        	bGameTexturesUnloaded = false;
        	GreedPool.resetAll();
        }
        
        UnitSelectScene.mHasAutoShowGiftBagDlg = false;
        initOnlineCfg();
	}
	
	public void requestPurchaseItem(String productId, String developerPayload){

	}

	
	/**
	 * Checks store ids first, then discount ids, which map to the same index:
	 * "discount_fortconquer3" gives 2. An unknown or null id gives -1.
	 */
	private int getIDByItemName(String productID){
		for (int i = 0; i < mStoreItems.length; i++){
			if (mStoreItems[i].equals(productID))
				return i;
		}
		for (int i=0; i< mDiscountItems.length;i++){
			if (mDiscountItems[i].equals(productID))
				return i;
		}
		return -1;
	}
	
	/**
	 * An unknown product is ignored with no credit or record. The payload is read as a bonus
	 * percent, and an empty or non-numeric payload counts as 0. During a discount window the
	 * larger of the two rates wins. For example, item 1 at 20% gives 20000 + 20000*20/100 = 24000
	 * coins, while item 2 at 15% gives 50 + 750/100 = 57 crystals through integer division. The
	 * log records the base amount only.
	 */
	public void storeBuyCoin(String productID, String payload){
		int mItemID = getIDByItemName(productID);
		if (mItemID >= 0) {
			saveBoughtRecord(mItemID);
			int nDiscountRate = 0;
			if (payload != null){
				try {
					if (payload.length() > 0) {
						nDiscountRate = Integer.parseInt(payload);
					}
				} catch (NumberFormatException e) {
					
				}
			}
			if (DiscountManager.getInstance().inDiscountTime()) {
				nDiscountRate = Math.max(DiscountManager.getInstance().getDiscountRate(), nDiscountRate);
			}
			if (mIsCoins[mItemID]) {
				Player.changeCoins(mStoreCoins[mItemID] + mStoreCoins[mItemID] * nDiscountRate / 100);
				if (sSoundPlayer != null) {
					sSoundPlayer.playSound(0);
				}
				FlurryLogHelper.log ("Buy Coins", "Coin number", mStoreCoins[mItemID]);
				
			} else {
				Player.changeCrystals(mStoreCoins[mItemID] + mStoreCoins[mItemID] * nDiscountRate / 100);
				if (sSoundPlayer != null) {
					sSoundPlayer.playSound(0);
				}
				FlurryLogHelper.log ("Buy Crystal", "Crystal number", mStoreCoins[mItemID]);
			}
		}
	}
	
	/**
	 * Indexes 0..5 add CoinStoreScene.PRICE[index], and any index of 6 or more adds a flat 20; the
	 * new total is written straight back to prefs.
	 */
	public void saveBoughtRecord(int index) {
		sBoughtMoney = CCPrefs.getSafeInt(this, "bought_money");
		if (index >= 6)
			sBoughtMoney += 20;
		else
			sBoughtMoney += CoinStoreScene.PRICE[index];
		
		CCPrefs.setSafeInt(this, "bought_money", sBoughtMoney);
	}
	
	/**
	 * Returns 0 when the package info can't be read.
	 */
	public int getAppVersion(){
		int versionCode = 0;
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			if (pInfo != null) {
				versionCode = pInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Returns null when the package lookup fails or the key is absent.
	 */
	public String getMetaData(String key){
		String channel = null;
		
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString(key);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}
	
	//检测配置文件
	protected void initOnlineCfg(){
		// Each call starts a new thread, on both create and resume. The response body is read in 4
		// KB chunks and then parsed as JSON. Every result whose Version is at least the app
		// version and whose Channel is "uc" is applied, so a later match overrides an earlier one.
		// A missing key or malformed JSON ends parsing and keeps whatever was already set, and
		// network errors change nothing.
		Thread t = new Thread(new Runnable() {
			public void run() {

				HttpClient httpclient = new DefaultHttpClient();
				String url = "https://leancloud.cn/1.1/classes/CloudConfig";
				HttpGet request = new HttpGet(url);
				request.setHeader("Content-Type", "application/json");
				request.setHeader("X-AVOSCloud-Application-Id","YOUR_APPLICATION_ID");
				request.setHeader("X-AVOSCloud-Application-Key","YOUR_APPLICATION_KEY");
				String strResult = "";
				try {
					HttpResponse response = httpclient.execute(request);
					InputStream inputStream = response.getEntity().getContent();

					ByteArrayOutputStream content = new ByteArrayOutputStream();
					byte[] sBuffer = new byte[4096];
					int n = 0;

					while ((n = inputStream.read(sBuffer, 0, 4096)) != -1) {
						content.write(sBuffer, 0, n);
					}
					strResult = content.toString();
					try{
						JSONObject jsonobject = new JSONObject(strResult);
						JSONArray array = jsonobject.getJSONArray("results");
						int _size = array.length();
						int Version ;
						String Channel  ;
							
						for(int i =0;i<_size;++i)
						{
							JSONObject jsonpet=  array.getJSONObject(i);
							Version = jsonpet.getInt("Version");
							Channel = jsonpet.getString("Channel");
							Log.e("Version----------", Version+"");
							if(Version >=getAppVersion() && Channel.equals("uc")){
								nConfigStartTime = jsonpet.getInt("StartHour");
								nConfigEndTime= jsonpet.getInt("EndHour");
								// judge time validation
								Calendar c = Calendar.getInstance();
								int nHour = c.get(Calendar.HOUR_OF_DAY);
								boolean bTimeFit = false;
								// Hour window: equal start and end never fit; start < end fits
								// [start, end); start > end wraps past midnight, so with start 22
								// and end 6, hours 23 and 3 fit but hour 12 does not.
								if (nConfigStartTime == nConfigEndTime) { //开始和结束时间相同 则表示全天不计费
									bTimeFit = false;
								} else if (nConfigStartTime < nConfigEndTime) {//开始时间小于结束时间
									if (nHour >= nConfigStartTime && nHour < nConfigEndTime) {
										bTimeFit = true;
									}
								} else {
									if ((nHour >= nConfigStartTime && nHour <= 24) || (nHour >=0 && nHour < nConfigEndTime)  ) {
										bTimeFit = true;  //开始时间大于结束时间
									}
								}
								
								// Only some switches depend on the hour window; BuyColseClear,
								// ShowGift and BuyGiftArrow follow the config alone, and the
								// crystal rates change only inside the window.
								bBuyBtnNameSwitch = jsonpet.getInt("BuyBtnNameSwitch") > 0 && bTimeFit;
								bBuyPriceClearSwitch = jsonpet.getInt("BuyPriceClearSwitch") > 0 && bTimeFit;
								bBuyColseClearSwitch = jsonpet.getInt("BuyColseClearSwitch") > 0;
								bNoMoneyShowSwitch = jsonpet.getInt("NoMoneyShowSwitch") > 0 && bTimeFit;
								bShowGiftSwitch = jsonpet.getInt("ShowGiftSwitch") > 0;
								bBuyGiftArrowSwitch = jsonpet.getInt("BuyGiftArrowSwitch") > 0;
								bMangoPay = jsonpet.getInt("MangoPay") > 0 && bTimeFit;
								if (bTimeFit) {
									n30CrystalsRate = jsonpet.getInt("n30CrystalsRate");
									n10CrystalsRate = jsonpet.getInt("n10CrystalsRate");
								}
								bDailyGiftSwitch = false;
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				
			}
		});
		t.start();
	}
	
	public void setSupportPurchaseFlag(boolean result){
		_supportPurchase = result;
	}
	
	private boolean _supportPurchase = false;
	
	public void checkPurchaseSupportted(){

	}

	/**
	 * The two known ids build warning dialogs; the builder does not cache anything itself.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {
	        case DLG_CANNOT_CONNECT_ID:
	            dialog = createDialog(
	                    R.string.cannot_connect_title,
	                    R.string.cannot_connect_message);
	            break;
	        case DLG_BILLING_NOT_SUPPORTED_ID:
	            dialog = createDialog(
	                    R.string.billing_not_supported_title,
	                    R.string.billing_not_supported_message);
	            break;
	        default:
	            dialog = super.onCreateDialog(id);
	            break;
	    }
	    return dialog;
	}

	/**
	 * Builds a non-cancelable warning whose OK button only dismisses it, while the other button
	 * opens the help URL after locale substitution.
	 */
	private Dialog createDialog(int titleId, int messageId) {
		String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
	    final Uri helpUri = Uri.parse(helpUrl);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(titleId)
	            .setIcon(android.R.drawable.stat_sys_warning)
	            .setMessage(messageId)
	            .setCancelable(false)
	            .setPositiveButton(android.R.string.ok, null)
	            .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
	                    startActivity(intent);
	                }
	            });
	    return builder.create();
	}
	
	/**
	 * Replaces the language and/or country of the device into the given string.
	 * The pattern "%lang%" will be replaced by the device's language code and
	 * the pattern "%region%" will be replaced with the device's country code.
	 *
	 * @param str the string to replace the language/country within
	 * @return the string with replacements
	 */
	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
		    // For example, a default locale of fr_CA turns "%lang%" into "fr" and "%region%" into
		    // "ca".
		    Locale locale = Locale.getDefault();
		    str = str.replace("%lang%", locale.getLanguage().toLowerCase());
		    str = str.replace("%region%", locale.getCountry().toLowerCase());
		}
		return str;
	}
	
	 /**
	  * Success does nothing; on failure the exception message is shown as a short toast on the UI
	  * thread through sInstance.
	  */
	 protected void initAdSdk() {
	        initSdk(this, new NGASDK.InitCallback() {
	            @Override
	            public void success() {
	            }

	            @Override
	            public void fail(Throwable e) {
	                final String msg = e.getMessage();
	                sInstance.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                        Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT).show();
	                    }
	                });
	            }
	        });
	    }

	    /**
	     * appId is the only init parameter passed to the ad SDK.
	     */
	    protected void initSdk(Activity activity, NGASDK.InitCallback callback) {
	        // 获取参数，并且初始化sdk，在初始化前请确认填写了AndroidManifest文件中相应位置
	        NGASDK ngasdk = NGASDKFactory.getNGASDK();
	        Map<String, Object> initParams = new HashMap<>();
	        // 必填
	        initParams.put("appId", appID);
	        ngasdk.init(activity, initParams, callback);
	    }
	    
	    /**
	     * Three ad slots indexed 0..2; each slot's properties, listener and position id share the
	     * same index.
	     */
	    public NGAInsertProperties[] mProperties = new NGAInsertProperties[3];
	    public UCADListner[] ADlistener = new UCADListner[3];
	    public String[] UC_INTERSTIAL_ID = {"YOUR_AD_POS_ID_1","YOUR_AD_POS_ID_2","YOUR_AD_POS_ID_3"};
	    public String appID = "YOUR_NGA_APP_ID";
	    /**
	     * Called at the end of initializeGame, on the init thread. It makes a new listener for
	     * every slot each call, but builds the properties only for empty slots, and then requests
	     * a load for all three.
	     */
	    public void loadUCAds(){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					for ( int i = 0; i <=2; i++) {
						ADlistener[i] = new UCADListner(i);
						if (mProperties[i] == null) {
							mProperties[i] = new NGAInsertProperties(this, appID, UC_INTERSTIAL_ID[i]);
							mProperties[i].setListener(ADlistener[i]);
		    		}

						NGASDKFactory.getNGASDK().loadAd(mProperties[i]);
					}
	     }

	    // 加载广告内容
	    public void loadUCAd(int posIndex){
	            // Replaces the slot's properties with a fresh object bound to the existing
	            // listener, so loadUCAds must have filled ADlistener first.
	            mProperties[posIndex] = new NGAInsertProperties(this, appID, UC_INTERSTIAL_ID[posIndex]);
	            mProperties[posIndex].setListener(ADlistener[posIndex]);

	            NGASDKFactory.getNGASDK().loadAd(mProperties[posIndex]);
	    }
	    
	    /**
	     * posIndex must be 0..2 and sInstance set. If the slot's listener holds a controller, the
	     * ad is shown; otherwise a new load is requested. Both paths run on the UI thread.
	     */
	    public static void showVivoAds(final int posIndex) {   
	        	if (sInstance.ADlistener[posIndex].mController != null) {
		    sInstance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					sInstance.ADlistener[posIndex].showAd(sInstance);
				} 
	    		});
	    	}else {
	    		sInstance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					sInstance.loadUCAd(posIndex);
				} 
	    		});
			}
	    }

	    /**
	     * Slots that were never filled are skipped.
	     */
	    public void destroyUCAds(){
	    	for ( int i = 0; i <=2; i++) {
	    		if (ADlistener[i] != null) {
					ADlistener[i].destroyAd(this);
				}
	    	}
	    }

}
