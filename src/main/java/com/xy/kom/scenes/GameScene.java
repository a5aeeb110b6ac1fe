/*
 * Runs one battle stage: it builds the layers and sprites, plays an intro, lets the player drag
 * hero cards or a fireball into one of five lanes, scrolls the view, and each tick advances the
 * lanes, checks for a win or loss and pays the rewards. createBGAndSprites (which calls
 * createGameUI) and attachEverything build the objects once, and startNextStage rebuilds the scene
 * for each stage. playStartShow then queues effects that end in mStartRunnable, which calls
 * showMainUI and whose timer finally posts addPlayerUI to the update thread. The static mState,
 * mHUD and layers are shared with the dialogs and guide code, and touches, the update loop and the
 * back key all act only while mState is GAME_RUNNING. The update handler ends a stage by setting
 * GAME_PASS or GAME_FAIL, paying the rewards and calling playDialog.
 */
package com.xy.kom.scenes;

import android.opengl.GLES20;
import android.view.KeyEvent;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.modifier.AcceleratedMoveModifier;
import com.melverio.andplugin.modifier.LoopModifier;
import com.melverio.andplugin.modifier.SeqModifier;
import com.melverio.andplugin.modifier.TriggerCondition;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.EffectUtil;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.GameDlg;
import com.xy.kom.stages.StageData;
import com.xy.kom.stages.StageDataConstants;
import com.xy.kom.units.Card;
import com.xy.kom.units.Enemy;
import com.xy.kom.units.Lane;
import com.xy.kom.units.Player;
import com.xy.kom.units.Unit;
import com.xy.kom.units.UnitConstants;
import com.xy.kom.units.UnitPart;

import d.a.a.e.e.d_2;
import d.a.a.e.e.j;
import d.a.a.e.e.k;
import d.a.a.e.e.l;
import d.a.a.e.e.m;
import d.a.a.e.e.n;
import d.a.a.e.e.x;
import d.a.a.e.e.z;
import d.a.a.k.q;

import java.util.ArrayList;
import java.util.TimerTask;

import org.anddev.andengine.util.modifier.IModifier;

/**
 * The overridden onSceneTouchEvent and onAreaTouched come from the two implemented interfaces, and
 * registerHandlers binds this scene as both the scene and the area touch listener.
 */
public class GameScene extends SmartScene implements d.a.a.e.h.b_2.b_3, d.a.a.e.h.b_2.a_2 {
	/**
	 * Y of the radar highlight for lane 0; each further lane adds 10, so lane 3 sits at 38.
	 */
	public static final int RADAR_LANE_START_Y = 8; 
	
	/**
	 * Reused every tenth tick by updateGameScene to build an "m:ss" string; 1234 ticks gives
	 * "2:03".
	 */
	public StringBuffer mStringBuffer;

	public GameActivity mGameActivity;
	public gameSceneUpdateHandler mIUpdateHandler;
	
	/**
	 * Static and replaced on every construction; the constructor's override makes attachChild
	 * detach the entity from any current parent first.
	 */
	public static d.a.a.d.f.f.a_2 mHUD;
	public static SmartSpriteGroup mTopUILayer;
	public static SmartEntity mMainUILayer;
	public static SmartEntity mStageStartLayer;
	
	public static SmartEntity mEffectLayer;
	public SmartEntity mMineralLayer;
	public SmartEntity mAnimalLayer;
	
	public SmartEntity mFrontBgLayer;
	
	/**
	 * Static state read by touch handling, the back key, onPause/onResume and the update handler;
	 * only GAME_RUNNING lets touches through and lets the stage outcome be checked.
	 */
	public static GameSceneState mState;
	
	public d.a.a.d.f.b_2 mCamera;
	public z mCameraShakeModifier;
	
	// Sprites
	public ComposedAnimatedSprite[] mCardLockSprite;
	public d.a.a.e.j.c_2 mUserSelFireBall;
	public NumberSprite mMineralNumberSprite;
	public NumberSprite mTotalCrystalNumberSprite;
	public NumberSprite mFBCrystalNumberSprite;
	
	public l mFortShakeModifier;
	public d.a.a.e.j.c_2[] mSpriteBg;
	public d.a.a.e.j.a_2[] mSmogSprites;
	public ComposedAnimatedSprite[] mFortSprites;
	public ComposedAnimatedSprite[] mFortExplodeSprite;
	public d.a.a.e.j.c_2 mPauseIconSprite;
	// Main UI Sprites
	public Unit mUserSelUnit;
	public ComposedAnimatedSprite mMineSprite;
	public Lane[] mLanes;
	public d.a.a.e.j.c_2 mLaneHLSprite;
	public d.a.a.e.j.c_2 mRadarMapSprite;
	public d.a.a.e.j.c_2 mRadarViewSprite;
	public d.a.a.e.j.c_2 mRadarHLSprite;
	public d.a.a.e.j.c_2[] mCoolDownSprite;
	public d.a.a.e.j.c_2[] mDeactiveSprite;
	public NumberSprite[] mRscText;
	public d.a.a.e.k.a_2 mRscLvText;
	public d.a.a.e.j.c_2 mFortIconLeftSprite;
	public d.a.a.e.j.c_2 mFortIconRightSprite;
	public d.a.a.e.j.c_2 mFortHealthBoxLeftSprite;
	public d.a.a.e.j.c_2 mFortHealthBoxRightSprite;
	public d.a.a.e.j.c_2 mMainUIBottomSprite;
	public d.a.a.e.j.c_2 mStageSprite;
	public NumberSprite mStageNumberSprite;
	public d.a.a.e.j.c_2 mStageStartSprite;
	public NumberSprite mStageStartNumberSprite;
	public d.a.a.e.j.c_2 mFireBallIconSprite;
	public d.a.a.e.j.c_2 mFBCrystalSprite;
	public d.a.a.e.j.c_2 mTotalCrystalSprite;
	/**
	 * Slot index of the card being dragged; for a fireball it is set to the chosen card count plus
	 * one, which is at least mCDScaleAtModifier.length, so the cooldown step on drop is skipped.
	 */
	public int mUserSelIndex;
	/**
	 * One modifier per chosen card, rebuilt in addPlayerUI; a card can be picked up only when its
	 * modifier has finished or has not yet run any time.
	 */
	public x[] mCDScaleAtModifier;
	public z mStageStartModifier;
	/**
	 * True while showMainUI's timer slides the UI in; during that time the update handler leaves
	 * the radar view sprite where it is.
	 */
	private boolean isInAnimated;
	public d.a.a.e.e.a_2 mLaneHLModifier;
	public d.a.a.e.e.a_2 mRadarHLModifier;

	/**
	 * Eight positions: the first four sit near the left fort and the last four near the right.
	 * Smog sprites use them directly, and playFortExplode uses them as bases for the explosions.
	 */
	public int[] sSmogX = {-20, -50, -50, -20, 1080, 1060, 1080, 1060};
	public int[] sSmogY = {0, 90, 190, 290, -10, 300, 80, 180};
	
	/**
	 * Cycles downward from 5 inside the camera shake; a start with a value of 1 or less wraps it
	 * back to 5.
	 */
	public int mShakeRange = 0;
	public float mCameraX;	// save camera's x position for temporary use
	public float mCameraY;	// save camera's y position for temporary use

	public Enemy mEnemy;

	public GamePauseDlg mGamePauseDlg;
	public StageCompleteDlg mStageCompleteDlg;
	
	/**
	 * Units deployed per card slot this stage; each deployment raises that slot's next cost by one
	 * eighth of the base cost. This file increments it on each drop and zeroes it only in
	 * startNextStage.
	 */
	public int[] mUnitAliveNum;
	/**
	 * Both sound counters are zeroed every tenth tick in updateGameScene.
	 */
	public static int[] sDieSoundCount;
	public static int sAttackSoundCount;

	public float curX;
	public float curY;
	public float mInitCameraX;

	/**
	 * Set on touch-down only when the touch is above y 397, so a touch that starts on the card bar
	 * never scrolls the scene.
	 */
	public boolean bGrabbed;
	/**
	 * Latches once the finger has moved more than 30 px horizontally from mGrabbedX, and stays set
	 * until release.
	 */
	public boolean bXScrolled; // let this value limit scene scrolling
	public float mGrabbedX;
	
	/**
	 * Fireball crystal cost: 4 plus 2 for every full 50 stages, capped at 20. Stage 1 gives 4,
	 * stage 101 gives 8, and stage 401 or later gives 20.
	 */
	private int getFBCrystal() {
		int num = 4;
		num += ((GameActivity.sCurrentStage-1)/50)*2;
		if(num > 20) {
			num = 20;
		}
		return num;
	}
	
	/**
	 * Posted by the back key when not running; on stage 11, with the enemy lost and the new-card
	 * popup not yet shown, it shows that popup and returns instead of leaving for the unit select
	 * scene.
	 */
	public Runnable mUnitSelRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAnimalLayer != null && mState != GameSceneState.GAME_PAUSE) {
				mAnimalLayer.clearEntityModifiers();
			}

			if(GameActivity.sCurrentStage == 11 && mEnemy != null && mEnemy.lost() && !mStageCompleteDlg.isNewCardPoped()){	// the player should acquire a new card if he beat level 11 first time.
				mStageCompleteDlg.popNewCard(AppContext.getActivity().mUnitSelectScene);
				return;
			}
			
			GameActivity.sSoundPlayer.pauseBGMusic();
			mGameActivity.mUnitSelectScene.setupUnitSelectScene();
		}
	};
			// 暂停
	public Runnable mPauseRunnable = new Runnable() {
		@Override
		public void run() {
			mState = GameSceneState.GAME_PAUSE;

			if (mGameActivity.getEngine().w() == GameActivity.mGameScene) {
				clearTouchAreas();
				mGamePauseDlg.setupGamePauseMenu();
				
				if (!GameActivity.isVip()) {
					if (Sdk.get().isLoaded("pause")) {
						Sdk.get().showInterstitial("pause");
					} else {
						Sdk.get().loadInterstitial(GameActivity.sInstance,
								"pause", GameActivity.sInstance.mAdListener);
					}
				}
			}
		}
	};
	/**
	 * playStartShow's blockUntil step polls this, so the intro waits on IsTexturesLoaded.
	 */
	public TriggerCondition mStartTrigger = new TriggerCondition() {
		@Override
		public boolean satisfied() { // to determine whether the prerequisite is satisfied
			return IsTexturesLoaded();
		}
	};
	/**
	 * Wraps addPlayerUI so the timer thread in showMainUI can post it to the update thread.
	 */
	private final Runnable mAddPlayerUITask = new Runnable() {
		@Override
		public void run() {
			addPlayerUI();
		}
	};
	/**
	 * The same modifier instance is reused each stage, so it is reset before being registered
	 * again; mHUD's attachChild override detaches the banner layer from any earlier parent.
	 */
	public Runnable mStageNumberRunnable = new Runnable() {
		@Override
		public void run() {
			mHUD.attachChild(mStageStartLayer);
			mStageStartModifier.reset();
			mStageStartLayer.registerEntityModifier(mStageStartModifier);
			GameActivity.sSoundPlayer.playSound(21);
		}
	};
	/**
	 * Last queued intro step; it hops to the update thread to show the UI, switch to GAME_RUNNING
	 * and call updateStage in that order.
	 */
	public Runnable mStartRunnable = new Runnable() {
		@Override
		public void run() {
			mGameActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					showMainUI();
					mState = GameSceneState.GAME_RUNNING;
					mGameActivity.mStageData.updateStage();
				}
			});
		}
	};
	/**
	 * The null check lets several posts, or a post after a successful drop has already nulled the
	 * fireball, pass harmlessly.
	 */
	public Runnable mDetachFBRunnable = new Runnable() {
		@Override
		public void run() {
			if (mUserSelFireBall != null) {
				mUserSelFireBall.detachSelf();
				mUserSelFireBall = null;
			}
		}
	};
	/**
	 * Final queued step of playDialog; the stage-complete menu is built on the update thread.
	 */
	public Runnable mSetupDlgTask = new Runnable() {
		@Override
		public void run() {
			mGameActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					mStageCompleteDlg.setupLevelCompleteMenu();
				}
			});
		}
	};
	/**
	 * Only objects that need no textures are built here; the camera and fort shake modifiers are
	 * created once and reused for every stage.
	 */
	public GameScene(GameActivity context) {
		super(context);
		mHUD = new d.a.a.d.f.f.a_2() {
			@Override
			public synchronized void attachChild(d.a.a.e.b_2 pEntity) {
				pEntity.detachSelf();	// 保证了只有一个层被加载到mHUD上
				super.attachChild(pEntity);
			}
		};
		mGameActivity = context;
		mCamera = mGameActivity.getEngine().p();

		mIUpdateHandler = new gameSceneUpdateHandler();
		mStringBuffer = new StringBuffer();

		// Three die-sound counters and six slot counters, one for each of the six card slots used
		// across the UI.
		sDieSoundCount = new int[3];
		mUnitAliveNum = new int[6];

		createCameraShakeModifier();
		createFortShakeModifier();
	}
	/**
	 * Called from startNextStage after the new Enemy and player reset; it rebuilds the main UI
	 * layer from empty, and sprites that never animate are set to ignore updates.
	 */
	private void addGameMenuSprites() {
		mMainUILayer.detachChildren();
		mMainUILayer.attachChild(mMainUIBottomSprite);
		mMainUIBottomSprite.setIgnoreUpdate(true);
		
		mMainUILayer.attachChild(mStageSprite);
		mStageSprite.setIgnoreUpdate(true);
		mStageNumberSprite.setNumberDirect(mGameActivity.mStageData.mStage);
		// Shifts the number left 8 px per extra digit: stage 5 stays at x 25, stage 42 at 17,
		// stage 123 at 9. Stage must be at least 1 for log10.
		mStageNumberSprite.setPosition(25-Math.round((int)Math.log10(mGameActivity.mStageData.mStage)*8), 425);
		mStageNumberSprite.attachToLayer(mMainUILayer);
		mStageNumberSprite.setIgnoreUpdate(true);

		mStageStartLayer.attachChild(mStageStartSprite);
		mStageStartNumberSprite.setNumberDirect(mGameActivity.mStageData.mStage);
		mStageStartNumberSprite.attachToLayer(mStageStartLayer);
		// The banner and its number are forced to y 170 although both are created at 140.
		mStageStartSprite.setPosition(mStageStartSprite.getX(), 170);
		mStageStartNumberSprite.setPosition(mStageStartNumberSprite.getX(), 170);

		mMineralNumberSprite.setNumberDirect((int)mGameActivity.mPlayer.getResource());
		mMineralNumberSprite.attachToLayer(mMainUILayer);
		for (int i = 0; i < 6; i++) {
			mMainUILayer.attachChild(mCardLockSprite[i]);
			mCardLockSprite[i].setIgnoreUpdate(true);
		}
		mMainUILayer.attachChild(mFireBallIconSprite);
		mFireBallIconSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mFBCrystalSprite);
		mFBCrystalSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mTotalCrystalSprite);
		mTotalCrystalSprite.setIgnoreUpdate(true);
		mTotalCrystalNumberSprite.attachToLayer(mMainUILayer);
		// Costs of 10 to 20 have two digits and sit 5 px further right than single digits.
		int num = getFBCrystal();
		mFBCrystalNumberSprite.setNumberDirect(num);
		if(num >= 10)
			mFBCrystalNumberSprite.setPosition(753, 434);
		else
			mFBCrystalNumberSprite.setPosition(748, 434);
		mFBCrystalNumberSprite.attachToLayer(mMainUILayer);
		mFBCrystalNumberSprite.setIgnoreUpdate(true);
		// The radar group is reattached and then emptied, so the map, the view and later the
		// highlight are added in that draw order each stage.
		mMainUILayer.attachChild(mTopUILayer);
		mTopUILayer.detachChildren();
		mTopUILayer.attachChild(mRadarMapSprite);
		mRadarMapSprite.setIgnoreUpdate(true);
		mTopUILayer.attachChild(mRadarViewSprite);
		mMainUILayer.attachChild(mFortHealthBoxLeftSprite);
		mFortHealthBoxLeftSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mFortHealthBoxRightSprite);
		mFortHealthBoxRightSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mFortIconLeftSprite);
		mFortIconLeftSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mFortIconRightSprite);
		mFortIconRightSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mPauseIconSprite);
		
		// The lane highlight lives on the mineral layer, which initBattlefield attaches before the
		// animal layer, so it sits under the units; it starts hidden until a drag.
		mMineralLayer.attachChild(mLaneHLSprite);
		mLaneHLSprite.setVisible(false);

		mTopUILayer.attachChild(mRadarHLSprite);
		mRadarHLSprite.setVisible(false);
		
		// The mine sprite's updates are switched on only when showMainUI's slide-in ends, and
		// onPause switches them off again.
		mMainUILayer.attachChild(mMineSprite);
	}
	
	/**
	 * Runs on the update thread when the slide-in ends and does nothing if another scene is
	 * current. Chosen card i is placed at x 237 + 75*i (slot 2 at 387), and its cooldown overlay
	 * sits 4 px inside it.
	 */
	private void addPlayerUI() {
		if(mGameActivity.getEngine().w() != GameActivity.mGameScene)
			return;
		
		ArrayList<Card> heroList = mGameActivity.mPlayer.getChosenCards();
		int heroNum = heroList.size();
		int gapX = 75;	// Hero card gap in x
		int startX = 237;
		int startY = 397;
		int i = 0;
		mCDScaleAtModifier = new x[heroNum];
		
		for (i = 0; i < heroNum; i++) {
			if (heroList != null) {
				heroList.get(i).setPosition(startX + i * gapX, startY);
				heroList.get(i).setIsSmall(true);
				heroList.get(i).setScale(0.84f);
				Unit currentUnit = heroList.get(i).getUnit();
				mMainUILayer.attachChild(heroList.get(i));
				mCoolDownSprite[i].setPosition(startX + i * gapX + 4, startY + 4);
				mDeactiveSprite[i].setPosition(startX + i * gapX + 4, startY + 4);
				mMainUILayer.attachChild(mCoolDownSprite[i]);
				mCoolDownSprite[i].setVisible(false);
				mMainUILayer.attachChild(mDeactiveSprite[i]);
				mRscText[i].attachToLayer(mMainUILayer);
				// set no effects for hero that didn't use in battle.
				mCDScaleAtModifier[i] = new x(i < heroNum ? 
						currentUnit.getCD() : 1.0f, 1.04f, 1.04f, 1.1f, 
						0, mCoolDownSprite[i].getBaseWidth() / 2, 0,
						new k.a_2() {
					@Override
					public void onModifierStarted(final IModifier<d.a.a.e.b_2> pModifier, final d.a.a.e.b_2 pItem) {
						pItem.setVisible(true);
					}
					
					@Override
					public void onModifierFinished(final IModifier<d.a.a.e.b_2> pModifier, final d.a.a.e.b_2 pItem) {
						pItem.setVisible(false);
					}
				});
			}
		}
		// Empty slots get tile 0 while below the bag size and tile 1 beyond it; with 3 cards and a
		// bag of 4, slot 3 gets tile 0 and slots 4 and 5 get tile 1.
		for (i = heroNum; i < 6; i++) {
			if (i < AppContext.getActivity().mPlayer.getBagNumber()){
				mCardLockSprite[i].setCurrentTileIndex(0);
			}
			else{
				mCardLockSprite[i].setCurrentTileIndex(1);
			}
		}
		
		mMainUILayer.attachChild(mRscLvText);
		updateRscLv();
		
		mEnemy.getFort().attachSprites(mMainUILayer);
		mGameActivity.mPlayer.getFort().attachSprites(mMainUILayer);
	}
	/**
	 * 1 crystal plus 1 for every full 50 stages, capped at 10: stage 49 gives 1, stage 50 gives 2,
	 * stage 450 or later gives 10.
	 */
	public static int getBaseCrystal(int currentStage) {
		return Math.min(1 + currentStage/50, 10);
	}
	
	/**
	 * Acts only when getEngine().w() is this scene and the stage timer has slots. mState is set
	 * before posting mPauseRunnable, so a second onPause before the runnable runs does not post it
	 * again.
	 */
	public void onPause() {
		if (mGameActivity.getEngine().w() == this) {
			if(StageData.mTotalTimeSlot > 0) {
				if (mState == GameSceneState.GAME_RUNNING) {
					mState = GameSceneState.GAME_PAUSE;
					mGameActivity.runOnUpdateThread(mPauseRunnable);
				}
				mGameActivity.CheckAndHideAD();
				mMineSprite.setIgnoreUpdate(true);
			}
		}
	}
	
	/**
	 * Picks the touch listener by state, so a paused game keeps routing touches to the pause
	 * dialog, and drops any half-finished drag.
	 */
	public void onResume() {
		if (GameSceneState.GAME_PAUSE == mState) {
			setOnSceneTouchListener(mGamePauseDlg);
		} else {
			setOnSceneTouchListener(this);
		}
		clearUserUnit();
		
		if (mGameActivity.getEngine().w() == this) {
			if (mState != GameSceneState.GAME_RUNNING && StageData.mTotalTimeSlot > 0) {
				// The scene and state are checked again inside the runnable because both can
				// change before the update thread runs it.
				mGameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						if (mGameActivity.getEngine().w() == GameActivity.mGameScene && mState != GameSceneState.GAME_RUNNING) {
							if(StageData.mTotalTimeSlot > 0) {
								mGameActivity.CheckAndShowAD();
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Target = mInitCameraX - 1.2 × finger travel, clamped to [400, 800]. From 600 with a 100 px
	 * drag right it gives 480; a 200 px drag right gives 360, clamped to 400.
	 */
	private void onSceneScrolled() {
		if(mState != GameSceneState.GAME_RUNNING)
			return;

		float endX = (mInitCameraX - 1.2f*(curX - mGrabbedX));
		if (endX <= 400) {
			mCamera.R(400, 240);
		} else if (endX >= 800) {
			mCamera.R(800, 240);
		} else {
			mCamera.R(endX, 240);
		}
	}
	/**
	 * Each step is queued in order and started by executeQueue; the stage banner is queued right
	 * after the texture wait, and mStartRunnable is the last step.
	 */
	private void playStartShow() {
		if(mCamera.w() != mHUD)
			mCamera.U(mHUD);
		mHUD.detachChildren();
		// Add Effects
		EffectUtil.startQueue(mFrontBgLayer);
		EffectUtil.blockUntil(mFrontBgLayer, 2000, mStartTrigger); // wait until the textures are loaded
		EffectUtil.delayCall(mAnimalLayer, mStageNumberRunnable, 0);
		EffectUtil.blank(mFrontBgLayer, 200);
		EffectUtil.moveCamera(mFrontBgLayer, 800, 240, 300);
		EffectUtil.moveCamera(mFrontBgLayer, 800, 240, 400, 240, 750);
		EffectUtil.delayCall(mAnimalLayer, mStartRunnable, 10);	// mStartRunnable -> showMainUI()
		EffectUtil.executeQueue();
	}
	/**
	 * Returns early if the scene changed meanwhile. A Timer runs every 10 ms and sets each child's
	 * y to 200 + (initialY - 200) × scale, with scale going from 1.5 down by 0.015. About 34 steps
	 * later (about 340 ms) the children snap to their initial y.
	 */
	private void showMainUI() {
		mMainUILayer.detachSelf();
		if(GameActivity.sCurrentScene != this)
			return;
		
		mMainUILayer.setScaleCenter(400, 240);	// set Sprite's center
		isInAnimated = true;
		EffectUtil.timer.schedule(new TimerTask() {
			public float scale = 1.5f;
			public float step = 0.015f;
			@Override
			public void run() {
				// Scale MainUI Sprites
				for (int i = 0; i < mMainUILayer.getChildCount(); i++) {
					d.a.a.e.b_2 entity = mMainUILayer.getChild(i);
					// A child with initial y 374 starts at 461 and slides up; one at 4 starts at
					// -94 and slides down.
					entity.setPosition(entity.getX(), 200 + (entity.getInitialY() - 200) * scale);
				}
				if (scale <= 1.0f) {
					for (int i = 0; i < mMainUILayer.getChildCount(); i++) {
						d.a.a.e.b_2 entity = mMainUILayer.getChild(i);
						entity.setPosition(entity.getX(), entity.getInitialY());
					}
					// Player cards are added only after the slide-in, so they are never moved by
					// this animation.
					mGameActivity.runOnUpdateThread(mAddPlayerUITask);
					
					if (Guide.isConcerned()) {
						mGameActivity.runOnUpdateThread(mShowStopeGuide);
					}
					
					isInAnimated = false;
					mMineSprite.setIgnoreUpdate(false);
					this.cancel();
				}
				scale -= step;
			}
		}, 0, 10);
		// The pause icon is the only touch area on the HUD, and the HUD's own touches go to this
		// scene's onSceneTouchEvent.
		mHUD.attachChild(mMainUILayer);
		mHUD.registerTouchArea(mPauseIconSprite);
		mHUD.setOnSceneTouchListener(this);
	}
	public Runnable mShowStopeGuide = new Runnable() {
		@Override
		public void run() {
			Guide.showGuide(Guide.STEP.GAME_STOPE);
		}
	};

	/**
	 * Only the last texture in mTexturesAL is checked; onSwitchIn appends the current world's
	 * backgrounds and the guide texture to the end of that list.
	 */
	@Override
	public boolean IsTexturesLoaded() {
		return mTexturesAL.get(mTexturesAL.size() - 1).isLoadedToHardware();
	}
	
	@Override
	public void initTextures() {
		// mTexturesAL is the manager's own list, so the UI textures added next go into that shared
		// list.
		mTexturesAL = GameSceneTextureMgr.mTexturesAL;
		// 由于UI界面的象素合并到PlistTextureManager, 添加它的所在的texture
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(UICommonTextureMgr.tFreeCoin);
		mTexturesAL.add(GameDlg.tGameDlg);
		mTexturesAL.add(GiftBagDlg.tGiftBagDlg);
	}
	
	@Override
	public void initTextureRegions() {
	}
	/**
	 * Background pieces for world w sit at indices w × extCount through w × extCount + extCount -
	 * 1; with 2 pieces, world 1 uses 2 and 3. Odd fort sprites go on the front layer, which
	 * initBattlefield attaches last, and even ones go directly on the scene.
	 */
	public void attachBackground() {
		mFrontBgLayer.detachChildren();
		int i = 0;
	    /* Attach background ... */
		int start = 0;
		int end = GameSceneTextureMgr.mBgNameExtStrings.length;
		for (i = start; i < end; i++) {
			this.attachChild(mSpriteBg[GameActivity.sCurrentWorld
					* end + i]);
		}
		// 重叠的时候显示有问题，需要对引擎的层级模型加深了解
		for (i = 0; i < mFortSprites.length; i++) {
			if(i%2 == 1)
				mFrontBgLayer.attachChild(mFortSprites[i]);
			else
				this.attachChild(mFortSprites[i]);
		}
	}
	@Override
	public void attachEverything() {
		// Five lanes, and six cost labels at x 263 + 75i, y 392, just above the card slots that
		// start at y 397.
		mLanes = new Lane[5];
		for (int i = 0; i < 5; i++) {
			mLanes[i] = new Lane(this, i);
		}
		// stone cost text above each card slot
		mRscText = new NumberSprite[6];
		for (int i = 0; i < 6; i++) {
			mRscText[i] = new NumberSprite(237 + 75 * i + 26.0f, 392, GameSceneTextureMgr.mMainUITexture,
					"mine_spend_number.png", 3, false);
		}
	}
	@Override
	public void createBGAndSprites() {
		mSpriteBg = new d.a.a.e.j.c_2[GameSceneTextureMgr.mBgNameStrings.length*GameSceneTextureMgr.mBgNameExtStrings.length];
		// Create backgrounds
		int i = 0;
	    /* Create background ... */
		for (i = 0; i < GameSceneTextureMgr.mBgNameStrings.length*GameSceneTextureMgr.mBgNameExtStrings.length; i++) {	// 两个层次
			int side = i%GameSceneTextureMgr.mBgNameExtStrings.length;
			if(side < GameSceneTextureMgr.mBgNameExtStrings.length/2){	// left side
				mSpriteBg[i] = new d.a.a.e.j.c_2(-5, -5,
						GameSceneTextureMgr.mBgTextureRegion[i]);
			}else {	// right side
				mSpriteBg[i] = new d.a.a.e.j.c_2(1014, -5,
						GameSceneTextureMgr.mBgTextureRegion[i]);
			}
			mSpriteBg[i].setIgnoreUpdate(true);
		}
		// The array type is d.a.a.e.j.a_2 but every element is a ComposedAnimatedSprite, which
		// playFortExplode's cast relies on.
		mSmogSprites = new d.a.a.e.j.a_2[8];
		for (i = 0; i < 8; i++) {
			mSmogSprites[i] = new ComposedAnimatedSprite(sSmogX[i], sSmogY[i],
					GameSceneTextureMgr.mSmogTextureRegion[i]);
			mSmogSprites[i].setScale(1.3f);
		}
		// Create Fort
		mFortSprites = new ComposedAnimatedSprite[GameSceneTextureMgr.mFortTextureRegion.length];
		int[] fortX = {-5, -5, 1046, 1036};
		for (i = 0; i < mFortSprites.length; i++) {
			mFortSprites[i] = new ComposedAnimatedSprite(fortX[i], 0, 
						GameSceneTextureMgr.mFortTextureRegion[i]);
		}

		// Create Fort Explodes, Mines
		mFortExplodeSprite = new ComposedAnimatedSprite[4];
		for (i = 0; i < mFortExplodeSprite.length; i++) {
			mFortExplodeSprite[i] = new ComposedAnimatedSprite(-200, -200, (PlistComposedTextureRegion) GameSceneTextureMgr.getUnitTextureRegion(0, UnitConstants.UNIT_PART_TYPE_FIREBALL_EXPLODE, true));
		}
		mGamePauseDlg = new GamePauseDlg(this);
		mStageCompleteDlg = new StageCompleteDlg(this);
		
		/* Mine Resources */
		mMineSprite = new ComposedAnimatedSprite(80, 404, GameSceneTextureMgr.mMineRegion);
		mMineSprite.animate(180);

		this.createGameUI();
	}
	/**
	 * Same clearing as the start of initBattlefield, but each layer is null-checked so it can run
	 * before createGameUI has built them.
	 */
	public void cleanBattleField() {
		if(mEffectLayer != null)
			mEffectLayer.detachChildren();
		if(mMineralLayer != null)
			mMineralLayer.detachChildren();
		if(mAnimalLayer != null)
			mAnimalLayer.detachChildren();
		if(mLanes != null && mLanes.length == 5) {
			for (int i = 0; i < 5; i++) {
				mLanes[i].reset();
			}
		}
	}

	/**
	 * Nine steps: a 0.25 s lead, then four pairs of 0.1 s steps. On a first run from 0 the ranges
	 * go 5, 4, 3, 2, and each pair moves by (-r, -r or -1) and then by (+r, +2). The x offsets
	 * cancel per pair, and y nets -3 + 1 + 1 + 1 = 0. On finish the second coordinate is set back
	 * to 240.
	 */
	public void createCameraShakeModifier() {
		d_2[] modArr = new d_2[9];
		modArr[0] = new d_2(0.25f);
		for (int i = 0; i < 4; i++) {	// shake...
			modArr[2 * i + 1] = new d_2(0.1f, new k.a_2() {
				@Override
				public void onModifierStarted(IModifier<d.a.a.e.b_2> arg0, d.a.a.e.b_2 arg1) {
					if (mShakeRange <= 1) {
						mShakeRange = 5;
					} else {
						mShakeRange--;
					}
					if (mShakeRange == 5) {
						// t() and u() are saved only when a new cycle starts at range 5.
						mCameraX = mCamera.t();
						mCameraY = mCamera.u();
					}
					((d.a.a.d.f.d_2) mCamera).s0(50, 50);
					mCamera.R(mCamera.t() - mShakeRange, mCamera.u() - (mShakeRange == 5 ? mShakeRange : 1));
				}
				@Override
				public void onModifierFinished(IModifier<d.a.a.e.b_2> arg0, d.a.a.e.b_2 arg1) {}
			});
			modArr[2 * i + 2] = new d_2(0.1f, new k.a_2() {
				@Override
				public void onModifierStarted(IModifier<d.a.a.e.b_2> arg0, d.a.a.e.b_2 arg1) {
					mCamera.R(mCamera.t() + 0 + mShakeRange, mCamera.u() + 2);
				}
				@Override
				public void onModifierFinished(IModifier<d.a.a.e.b_2> arg0, d.a.a.e.b_2 arg1) {
					((d.a.a.d.f.d_2) mCamera).s0(1000, 1000);
				}
			});
		}
		mCameraShakeModifier = new z(new k.a_2() {
			@Override
			public void onModifierStarted(IModifier<d.a.a.e.b_2> arg0, d.a.a.e.b_2 arg1) {}
			@Override
			public void onModifierFinished(IModifier<d.a.a.e.b_2> arg0, d.a.a.e.b_2 arg1) {
				// reset to original camera position
				mCamera.R(mCamera.t(), 240);
			}
		}, modArr);
	}
	
	/**
	 * Four 0.05 s steps whose offsets cancel in pairs, passed with a count of 6. The reset
	 * override also clears mFinished so the same instance can be registered on a fort again in
	 * every playDialog.
	 */
	public void createFortShakeModifier() {
		m[] moveMod = {new m(0.05f, 5, 0), 
				new m(0.05f, -5, 0), 
				new m(0.05f, 0, 3),
				new m(0.05f, 0, -3) };
		mFortShakeModifier = new l(new z(moveMod), 6) {
			@Override 
			public void reset() {
				super.reset();
				this.mFinished = false;
			}
		};
	}

	/**
	 * Builds every layer and UI sprite once at fixed positions; per-stage content is attached
	 * later by addGameMenuSprites and addPlayerUI.
	 */
	public void createGameUI() { // create UI elements
		// Create several layers for the UI elements
		mMainUILayer = new SmartEntity(0, 0);
		mEffectLayer = new SmartEntity(0, 0);
		mMineralLayer = new SmartEntity(0, 0);
		mFrontBgLayer = new SmartEntity(0, 0);
		mAnimalLayer = new SmartEntity(0, 0);
		mStageStartLayer = new SmartEntity(0, 0);
		mTopUILayer = new SmartSpriteGroup(GameSceneTextureMgr.mMainUITexture, 200);
		// Create Button
		this.createMainUIBottom();
		// Create StageSprites
		// StageNumber + Sprite
		mStageSprite = new d.a.a.e.j.c_2(4, 393, UICommonTextureMgr.rLStage);
		mStageNumberSprite = new NumberSprite(29, 425, UICommonTextureMgr.tUICommon, 
				"stage_number.png", 4, true);
		// start sprite
		mStageStartSprite = new d.a.a.e.j.c_2(0, 140, GameSceneTextureMgr.mStageStartTextureRegion);
		mStageStartNumberSprite = new NumberSprite(270, 140, GameSceneTextureMgr.mMainUITexture,
				"stage_start_number.png", 4, true);
		// start animated modifier 第一个参数state_time影响整个modifier 的执行
		k moveIn = new n(0.6f, -100, 230, 0, 0);
		k stayIn = new d_2(1.9f);
		k moveOut = new n(0.3f, 230, 800, 0, 0);
		k.a_2 modifierListener = new k.a_2() {
			@Override
			public void onModifierStarted(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
				pItem.setAlpha(1);
				pItem.setVisible(true);
			}
			@Override
			public void onModifierFinished(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
				pItem.setVisible(false);
			}
		};
		// The banner runs for 0.6 + 1.9 + 0.3 = 2.8 s; its listener restores alpha and visibility
		// at start and hides it at the end, so reuse in later stages starts visible.
		mStageStartModifier = new z(modifierListener, moveIn, stayIn, moveOut);
		// Temporary Mineral value amount + Sprite
		mMineralNumberSprite = new NumberSprite(134, 416, GameSceneTextureMgr.mMainUITexture,
				"mine_number.png", 5, false);
		// Card slot sprites
		mCardLockSprite = new ComposedAnimatedSprite[6];
		for(int i = 0; i < 6; i++){
			mCardLockSprite[i] = new ComposedAnimatedSprite(237 + 75 * i, 397, UICommonTextureMgr.mrCardSlot.deepCopy());
		}
		// FireBall icon + crystal sprites
		mFireBallIconSprite = new d.a.a.e.j.c_2(697, 417, GameSceneTextureMgr.mFireballIconTextureRegion);
		mFBCrystalSprite = new d.a.a.e.j.c_2(752, 434, UICommonTextureMgr.rIconCrystalBig);
		mTotalCrystalSprite = new d.a.a.e.j.c_2(690, 386, UICommonTextureMgr.rIconCrystal);
		mTotalCrystalSprite.setScale(0.8f);
		mTotalCrystalNumberSprite = new NumberSprite(718, 390, GameSceneTextureMgr.mMainUITexture,
				"mine_number.png", 5, true);
		mFBCrystalNumberSprite = new NumberSprite(748, 447, GameSceneTextureMgr.mMainUITexture,
				"crystal_number.png", 2, false);
		// Fort icons
		mFortIconLeftSprite = new d.a.a.e.j.c_2(2, 1, GameSceneTextureMgr.mFortIconLeftTextureRegion);
		mFortIconRightSprite = new d.a.a.e.j.c_2(720, 1, GameSceneTextureMgr.mFortIconRightTextureRegion);
				mFortIconLeftSprite.setScaleY(AppContext.getScaleYMakeup());
				mFortIconRightSprite.setScaleY(AppContext.getScaleYMakeup());
		mFortHealthBoxLeftSprite = new d.a.a.e.j.c_2(58, 4, GameSceneTextureMgr.mFortHealthBoxLeftTextureRegion);
		mFortHealthBoxRightSprite = new d.a.a.e.j.c_2(532, 4, GameSceneTextureMgr.mFortHealthBoxRightTextureRegion);
		
		// Radar Map Sprites
		mRadarMapSprite = new d.a.a.e.j.c_2(240, 5, GameSceneTextureMgr.mRadarMapTextureRegion);
		mRadarViewSprite = new d.a.a.e.j.c_2(275, 4, GameSceneTextureMgr.mRadarViewTextureRegion);
		mRadarViewSprite.setScaleY(1.02f);

		mRadarHLSprite = new d.a.a.e.j.c_2(240, 8, GameSceneTextureMgr.mRadarHLTextureRegion);
		mRadarHLSprite.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);	// Set Blend Effect for  Sprites
		k.a_2 modifierFListener = new k.a_2() {
			@Override
			public void onModifierStarted(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
				pItem.setVisible(false);
			}
		};
		// A 1 s modifier that hides the radar highlight when finished; callers reset it before
		// each registration.
		mRadarHLModifier = new j(1.0f, modifierFListener);
	     
		this.createPauseButton();	
		
		// Lane highlight texture sprite
		mLaneHLSprite = new d.a.a.e.j.c_2(0, 100, GameSceneTextureMgr.mLanesHLTextureRegion);
		mLaneHLSprite.setScaleCenter(0, 0);
		mLaneHLSprite.setScaleX(1.5f);
		mLaneHLSprite.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);	// Set Blend Effect for highlight Sprites
		k.a_2 listener = new k.a_2() {
			@Override
			public void onModifierStarted(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
				pItem.setVisible(false);
			}
		};
		// Same pattern for the lane highlight, which stays visible until this modifier ends after
		// a drop or release.
		mLaneHLModifier = new j(1.0f, listener);

		//cool down sprite
		mCoolDownSprite = new d.a.a.e.j.c_2[6];
		mDeactiveSprite = new d.a.a.e.j.c_2[6];
		for (int i = 0; i < mCoolDownSprite.length; i++) {
			mCoolDownSprite[i] = new d.a.a.e.j.c_2(-200, -200,
					GameSceneTextureMgr.mCoolDownTextureRegion[i]);
			mDeactiveSprite[i] = new d.a.a.e.j.c_2(-200, -200,
					GameSceneTextureMgr.mCoolDownTextureRegion[i]);
			mCoolDownSprite[i].setScaleY(1.2f);
			mCoolDownSprite[i].setScaleX(1.04f);
			mDeactiveSprite[i].setScaleY(1.2f);
			mDeactiveSprite[i].setScaleX(1.04f);
		}
	}
	
	public void createMainUIBottom(){
		// Its onAreaTouched always returns false.
		mMainUIBottomSprite = new d.a.a.e.j.c_2(0, 374, GameSceneTextureMgr.mMainUIBottomTextureRegion) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
					return false;
			}};
	}
	
	/**
	 * bClicked is set on a g() event, and a later j() event pauses only while running with timer
	 * slots left. All other events are forwarded to handleUnitDrag with the last scene
	 * coordinates, so a drag passing over the icon keeps working.
	 */
	public void createPauseButton(){
		mPauseIconSprite = new d.a.a.e.j.c_2(15, 95, GameSceneTextureMgr.mPauseIconTextureRegion){
			public boolean bClicked = false;
			@Override
			public boolean onAreaTouched(final d.a.a.f.a.a_2 pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.g()) {
					bClicked = true;
				} else if (pSceneTouchEvent.j() && bClicked) {	// Pause
					if (mState == GameSceneState.GAME_RUNNING && StageData.mTotalTimeSlot > 0) {
						mGameActivity.runOnUpdateThread(mPauseRunnable);
					}

				} else {
					handleUnitDrag(pSceneTouchEvent, curX, curY);
				}
				return true;
			}
		};
			mPauseIconSprite.setScaleY(AppContext.getScaleYMakeup());
	}
		
	/**
	 * The animal layer is refilled per lane in a fixed order (fireball circles, right-side biped,
	 * right-side quad, biped, quad layers), so later layers draw over earlier ones. The four scene
	 * layers are then attached after the background, with the front background layer on top.
	 */
	public void initBattlefield(StageData data) {
		mEffectLayer.detachChildren();
		mMineralLayer.detachChildren();
		mAnimalLayer.detachChildren();
		if(mLanes != null && mLanes.length == 5) {
			for (int i = 0; i < 5; i++) {
				mLanes[i].reset();
				mLanes[i].showFBCircle(false);
				for (int j = 0; j < 4; j++) {
					mAnimalLayer.attachChild(mLanes[i].mFireballCircleSprite[j]);
				}
				mAnimalLayer.attachChild(mLanes[i].mBipedLayerRight);
				mAnimalLayer.attachChild(mLanes[i].mQuadLayerRight);	// Attach Layer for Mobs by order
				mAnimalLayer.attachChild(mLanes[i].mBipedLayer);
				mAnimalLayer.attachChild(mLanes[i].mQuadLayer);
			}
		}
		this.attachChild(mMineralLayer);
		this.attachChild(mAnimalLayer);
		this.attachChild(mEffectLayer);
		this.attachChild(mFrontBgLayer);
	}
	
	/**
	 * Ticks run at 10 per second and 600 per minute. Every tenth tick rebuilds the time text, and
	 * at tick 120 a guide still on GAME_STOPE is hidden. Minerals grow by getMineralsPerMin/600
	 * per tick, so 300 per minute adds 0.5 each tick.
	 */
	public void updateGameScene(int totalTicks){
		if(totalTicks % 10 == 0) {
			mStringBuffer.setLength(0);
			mStringBuffer.append(totalTicks / 600).append(':');
			int seconds = (totalTicks / 10) % 60;
			if (seconds >= 10)
				mStringBuffer.append(seconds);
			else
				mStringBuffer.append("0").append(seconds);
			// tutorials
			if (totalTicks / 10 == 12 && Guide.getCurrentStep() == Guide.STEP.GAME_STOPE) {
				Guide.hide();
			}
		}
		
		updateTotalCrystalText();
		mGameActivity.mPlayer.updateResource(1f * mGameActivity.mPlayer.getMineralsPerMin() / 600);
		updateCDBoxes();
		updateTotalMineral();
		
		// The sound counters reset once per second, so they count sounds within the current
		// second.
		if(totalTicks % 10 == 0) {
			sAttackSoundCount = 0;
			sDieSoundCount[0] = 0;
			sDieSoundCount[1] = 0;
			sDieSoundCount[2] = 0;
		}
	}

	@Override
	public void onSwitchOut(SmartScene newScene) {
		hideMainUI();
		mHUD.detachChildren();
		((d.a.a.d.f.d_2) mCamera).r0(400, 240);
		this.unregisterUpdateHandler(mIUpdateHandler);
		Player.changeCoins(0);

		mGameActivity.mStageData.stopTimer();
		
		if (Guide.getCurrentStep() <= Guide.STEP.GAME_NEXT) {
			Guide.reloadStep();
		}
	}
	/**
	 * Clearing the HUD's touch areas and listener stops taps on the hidden UI from reaching this
	 * scene.
	 */
	public void hideMainUI() {
		mMainUILayer.detachSelf();
		mHUD.clearTouchAreas();
		mHUD.setOnSceneTouchListener(null);
	}
	@Override
	public void afterSwitchIn(SmartScene preScene) {
	}
	@Override
	public boolean onSwitchIn(SmartScene preScene) {
		for (int i = 0; i < GameSceneTextureMgr.mBgNameStrings.length; i++) {
			for (int ext = 0; ext < GameSceneTextureMgr.mBgNameExtStrings.length; ext++) {
				mTexturesAL.remove(GameSceneTextureMgr.mBgTexture[ext
						+ i * GameSceneTextureMgr.mBgNameExtStrings.length]);
			}
		}
		for (int ext = 0; ext < GameSceneTextureMgr.mBgNameExtStrings.length; ext++) {
			mTexturesAL.add(GameSceneTextureMgr.mBgTexture[ext
					+ GameActivity.sCurrentWorld
					* GameSceneTextureMgr.mBgNameExtStrings.length]);
		}
		if (Guide.shouldLoadTexture(this)) {
			mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
		} else if (UICommonTextureMgr.getGuideTexture() != null) {
			mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
		}

		return super.onSwitchIn(preScene);
	}
	
	@Override
	public void registerTouchAreas() {
	}
	@Override
	public void registerHandlers() {
		this.unregisterUpdateHandler(mIUpdateHandler);
		this.registerUpdateHandler(mIUpdateHandler);
		this.setOnSceneTouchListener(this);
		this.setOnAreaTouchListener(this);
	}
	/**
	 * g() starts a grab above the card bar and records the finger and t() starting points. h()
	 * scrolls once the finger has moved 30 px or more, and j() applies a last scroll and clears
	 * both flags.
	 */
	public void handleSceneScroll(final d.a.a.f.a.a_2 pSceneTouchEvent) {
		if (pSceneTouchEvent.g()) {
			if(curY < 397){	// touch Y range < 397 can grab scene to move
				bGrabbed = true;
				mGrabbedX = curX;
				mInitCameraX = mCamera.t();
			}
		} else if (pSceneTouchEvent.h()) {
			if(bGrabbed) {
				if(bXScrolled || (curX >= mGrabbedX+30) || (curX <= mGrabbedX-30)) {
					bXScrolled = true;
					onSceneScrolled();
				}
			}
		} else if (pSceneTouchEvent.j()) {
			if (bGrabbed && bXScrolled) {
				onSceneScrolled();
			}
			bGrabbed = false;
			bXScrolled = false;
			// Only a release below y 480 clears any dragged unit and fades both highlights.
			if(curY > 480){
				clearUserUnit();
				mLaneHLModifier.reset();
				mLaneHLSprite.registerEntityModifier(mLaneHLModifier);
				mRadarHLModifier.reset();
				mRadarHLSprite.registerEntityModifier(mRadarHLModifier);
			}
		}
	}
	
	/**
	 * g() picks a card or the fireball, h() moves it and lights the lane under the finger, and j()
	 * drops it into a lane or discards it through clearUserUnit.
	 */
	public void handleUnitDrag(final d.a.a.f.a.a_2 pSceneTouchEvent, float x, float y) {
		if (pSceneTouchEvent.g()) {
			mUserSelUnit = null;
			mUserSelFireBall = null;

			// when finger down on the hero card
			if( x >= 237 && x <= 790 && y >= 397 && y < 480) {
				ArrayList<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
				if (chosenCards == null || chosenCards.size() == 0)
					return;
				int n = chosenCards.size();
				for (int i = 0; i < n; i++) {
					int currRscSpent = getUnitStoneCost(i);
					if (mGameActivity.mPlayer.getChosenCards() != null
							&& x >= 237 + 75 * i && x < 237 + 75 * (i + 1)
							&& mCDScaleAtModifier != null && i < mCDScaleAtModifier.length
							&& mCDScaleAtModifier[i] != null) {
						// Allowed to release hero after the card cooled
						if ((mCDScaleAtModifier[i].isFinished() || mCDScaleAtModifier[i].getSecondsElapsed() <= 0)
								&& mGameActivity.mPlayer.getResource() >= currRscSpent) { 
							// The camp has resources space to put hero
							 if(Guide.getCurrentStep() < Guide.STEP.GAME_DRAG)
								 break;
							mUserSelUnit = mGameActivity.mPlayer.getChosenCards()
									.get(i).getUnit().deepCopy();
							if(mUserSelUnit.getCamp() == 0)
								mUserSelUnit.setSpritePos(x, y);
							else
								mUserSelUnit.setSpritePos(x-50, y-25);
							mUserSelUnit.setAlive(true);
							mUserSelUnit.attachToScene(mMainUILayer);
							mUserSelIndex = i;
							mUserSelUnit.setSelectedLink(i);
							break;
						}
					}
				}
				// The fireball area 695–790 lies right of the six slots, which end at 687; it is
				// picked only if no card was taken and the player has enough crystals.
				if (x >= 695 && x <= 790 && Player.getCrystals() >= getFBCrystal() && mUserSelUnit == null) {
					mUserSelFireBall = new d.a.a.e.j.c_2(x - 44, y - 50, GameSceneTextureMgr.mFireballIconTextureRegion);
					mMainUILayer.attachChild(mUserSelFireBall);
					mUserSelIndex = mGameActivity.mPlayer.getChosenCards().size() + 1;
				}
			}
			
		} else if (pSceneTouchEvent.h()) {
			if (mUserSelUnit != null) {
				if(mUserSelUnit.getCamp() == 0)
					mUserSelUnit.setSpritePos(x, y);
				else
					mUserSelUnit.setSpritePos(x-50, y-25);
			} else if(mUserSelFireBall != null)
				mUserSelFireBall.setPosition(x - 44, y - 50);
			else
				return;
			
			int i = 0;
			// Lane i spans y from 100 + 58i to 158 + 58i, so y 250 is lane 2, and its radar
			// highlight goes to y 28. Only the lane under the finger shows its fireball circle.
			for (i = 0; i < 5; i++) {	// check lane selection
				if (y > 100 + 58 * i && y < 100 + 58 * (i + 1)) {
					if (Guide.getCurrentStep() != Guide.STEP.GAME_DRAG || Guide.isHide()) {
						mLaneHLSprite.setPosition(0, 100 + 58 * i);
						mLaneHLSprite.setAlpha(1);
						mLaneHLSprite.setVisible(true);
					}
					mRadarHLSprite.setPosition(240, RADAR_LANE_START_Y + 10*i);
					mRadarHLSprite.setAlpha(1);
					mRadarHLSprite.setVisible(true);
					if (mUserSelFireBall != null) {
								mLanes[i].showFBCircle(true);
					}
				} else {
					mLanes[i].showFBCircle(false);
				}
			}
			// Above the lanes, or below 390 when not in the guide's drag step, both highlights are
			// hidden.
			if (y < 100 || (y > 390 && (Guide.getCurrentStep() != Guide.STEP.GAME_DRAG || Guide.isHide()))) {
				mLaneHLSprite.setVisible(false);
				mRadarHLSprite.setVisible(false);
			}
		} else if (pSceneTouchEvent.j()) {
			if (mUserSelUnit != null) {
				if(mUserSelUnit.getCamp() == 0)
					mUserSelUnit.setSpritePos(x, y);
				else
					mUserSelUnit.setSpritePos(x-50, y-25);
			}else if(mUserSelFireBall != null)
				mUserSelFireBall.setPosition(x - 44, y - 50);
			else
				return;
			
			for (int i = 0; i < 5; i++) {
				if (mUserSelUnit != null) {
					// 当前释放Hero,进行行选择
					if (y > (i == 0 ? 60 : 100) + 58 * i
							&& y < 100 + 58 * (i + 1)) {
						// During the visible drag guide, a drop counts only inside the highlighted
						// lane; otherwise the loop stops and the unit is discarded.
						if (Guide.getCurrentStep() == Guide.STEP.GAME_DRAG && !Guide.isHide()) {
							if (!mLaneHLSprite.contains(x, y)) {
								// Release failed cause unmatchable lane
								// selected
								break;
							}
						}
						else
							mLaneHLSprite.setPosition(0, 100 + 58 * i);
						mRadarHLSprite.setPosition(240, RADAR_LANE_START_Y + 10*i);
						mUserSelUnit.setPos(0, i, mLanes[i]);
						
						mLanes[i].addUnit(mUserSelUnit, 0);
						mUserSelUnit.detachFromScene(mMainUILayer);
						if (mUserSelUnit.getCamp() == 0)
							mUserSelUnit.attachToScene(mLanes[i].mBipedLayer);
						else
							mUserSelUnit.attachToScene(mLanes[i].mQuadLayer);
						// 为Unit在战场地图上添加一个雷达小点
						mUserSelUnit.updateRadarPosition();
						mUserSelUnit.flashRadarPoint();
						
						// The cost is charged at the current count before mUnitAliveNum is
						// incremented, so the increment raises only the next price.
						int rscNum = getUnitStoneCost(mUserSelUnit.getSelectedLink());
						mGameActivity.mPlayer.updateResource(-rscNum);
						mUnitAliveNum[mUserSelUnit.getSelectedLink()]++;
						
						if(Guide.getCurrentStep() == Guide.STEP.GAME_DRAG){
							Guide.hide();
						}
												
						updateCDBoxes();
						updateTotalMineral();
						//Cool down sprite
						if(mUserSelIndex < mCDScaleAtModifier.length) {
							mCDScaleAtModifier[mUserSelIndex].reset();
							mCoolDownSprite[mUserSelIndex].setVisible(true);
							mCoolDownSprite[mUserSelIndex].registerEntityModifier(mCDScaleAtModifier[mUserSelIndex]);
						}
						mUserSelUnit = null;
					}
				} else if (mUserSelFireBall != null) {// 当前释放FireBall,进行行选择
					// Fireballs use the plain lane bands, cost getFBCrystal crystals, and are
					// nulled so clearUserUnit does not detach them again.
					if (y > 100 + 58 * i
							&& y < 100 + 58 * (i + 1)) {
						mLaneHLSprite.setPosition(0, 100 + 58 * i);
						mRadarHLSprite.setPosition(240, RADAR_LANE_START_Y + 10*i);
						mUserSelFireBall.detachSelf();
						mLanes[i].startFireball();
						Player.changeCrystals(-getFBCrystal());
						updateTotalCrystalText();
						mUserSelFireBall = null;
						mLanes[i].showFBCircle(false);
					}
				}
			}
			// A unit still set here was not dropped in any lane, so clearUserUnit detaches it.
			clearUserUnit();
			if (Guide.getCurrentStep() != Guide.STEP.GAME_DRAG || Guide.isHide()) {
				mLaneHLModifier.reset();
				mLaneHLSprite.registerEntityModifier(mLaneHLModifier);
			}
			mRadarHLModifier.reset();
			mRadarHLSprite.registerEntityModifier(mRadarHLModifier);
		}
	}

	public void hideFBCircle() {
		if (mLanes != null && mLanes.length == 5) {
			for (int i = 0; i < 5; i++) {
				mLanes[i].showFBCircle(false);
			}
		}
	}
	
	/**
	 * It does not null mUserSelUnit; the next g() event does that. The fireball is detached
	 * through the update thread.
	 */
	public void clearUserUnit() {
		if (mUserSelUnit != null) {
			mUserSelUnit.detachUnit();
		}
		if (mUserSelFireBall != null) {
			mGameActivity.runOnUpdateThread(mDetachFBRunnable);
		}

		if (Guide.getCurrentStep() != Guide.STEP.GAME_DRAG || Guide.isHide()) {
			if (mLaneHLSprite != null) {
				mLaneHLSprite.setVisible(false);
				mRadarHLSprite.setVisible(false);
			}
		}
		hideFBCircle();
	}

	@Override
	public boolean onSceneTouchEvent(d.a.a.e.h.b_2 mScene, final d.a.a.f.a.a_2 pSceneTouchEvent) {
		if (Guide.getCurrentStep() == Guide.STEP.GAME_STOPE) {
			Guide.hide();
		}
		
		curX = pSceneTouchEvent.d();
		curY = pSceneTouchEvent.e();
		if (mState != GameSceneState.GAME_RUNNING)
			return false;

		handleUnitDrag(pSceneTouchEvent, curX, curY);
		handleSceneScroll(pSceneTouchEvent);
		return true;
	}

	@Override
	public boolean onAreaTouched(d.a.a.f.a.a_2 pTouchEvent,
			d.a.a.e.h.b_2.c_2 touchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(final int pKeyCode, KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (StageData.mTotalTimeSlot > 0 && mUserSelUnit == null && mUserSelFireBall == null) {
				if (mState == GameSceneState.GAME_RUNNING) {
					mState = GameSceneState.GAME_PAUSE;
					mHUD.clearTouchAreas();
					mGameActivity.runOnUpdateThread(mPauseRunnable);
				} else if (GiftBagDlg.isShowing) {
					mGameActivity.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							GiftBagDlg.close();
						}
					});
				} else if (RichGiftBagDlg.isShowing) {
					mGameActivity.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							RichGiftBagDlg.close();
						}
					});
				}else {
					mGameActivity.runOnUpdateThread(mUnitSelRunnable);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Refreshes each slot's cost label; the deactivate overlay shows when resources are short or
	 * the guide is before GAME_DRAG.
	 */
	public void updateCDBoxes() {
		ArrayList<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
		int heroNum = chosenCards.size();
		// update CD box
		for(int i = 0; i < heroNum; i++){
			if(chosenCards != null){
				int stoneCost = getUnitStoneCost(i);
				mRscText[i].setNumberDirect(stoneCost);
				if(!(mGameActivity.mPlayer.getResource() < stoneCost) && Guide.getCurrentStep() >= Guide.STEP.GAME_DRAG)
					mDeactiveSprite[i].setVisible(false);
				else
					mDeactiveSprite[i].setVisible(true);
			}
		}
		
	}

	/**
	 * Base cost × (1 + deployed/8), rounded and capped at 999. Base 50 with 3 already deployed
	 * gives 68.75, which rounds to 69.
	 */
	public int getUnitStoneCost(int selectedLink){
		Unit unit = mGameActivity.mPlayer.getChosenCards().get(selectedLink).getUnit();
		int stoneCost = 0;
		if(unit.getCamp() == 2){
			stoneCost = Math.round(unit.getStoneCost() * (1 + 1.0f * mUnitAliveNum[selectedLink] / 8));
		}
		else{
			stoneCost = Math.round(unit.getStoneCost() * (1 + 1.0f * mUnitAliveNum[selectedLink] / 8));
		}
		
		if(stoneCost > 999)
			stoneCost = 999;
		return stoneCost;
	}
	
	public class gameSceneUpdateHandler implements d.a.a.d.g.b_2 {
		private gameSceneUpdateHandler() {
		}

		/**
		 * Lanes update even when not running, so the stage ends visually; the drag guide starts on
		 * the first lane holding a unit while GAME_STOPE is hidden.
		 */
		@Override
		public void onUpdate(float pSecondsElapsed) {
			for (int i = 0; i < 5; i++) {
				if (Guide.getCurrentStep() == Guide.STEP.GAME_STOPE && Guide.isHide() && mLanes[i].hasUnit()) {
					playDragGuide(i);
				}
				mLanes[i].onUpdata();
			}
			if (mState != GameSceneState.GAME_RUNNING) {
				return;
			}
			if(!isInAnimated) {
				// Maps t() from 400–800 to a radar view x from 276 to 356.
				mRadarViewSprite.setPosition((mCamera.t() - 400)/5+276, 4);
			}

			// Win. Coins are 80 × the stage's coin speed plus that amount scaled by the player's
			// fort health, on top of the stage's earlier coins. sLastStageReward stores each part
			// for the dialog.
			if(StageData.getTotalTime() > 10 && mEnemy.lost()) {
				GameActivity.sSoundPlayer.pauseBGMusic();
				GameActivity.sSoundPlayer.stopAllSounds();
				GameActivity.sSoundPlayer.playSound(2);
				mState = GameSceneState.GAME_PASS;
				clearTouchAreas();
				clearUserUnit();
				
				int initBonus = Player.getLastStageCoins();
				Player.sLastStageReward[0] = initBonus;
				
				int perMinuteCoins = (int)(80*StageDataConstants.getCoinIncrSpeed(GameActivity.sCurrentStage));
				Player.sLastStageReward[2] = perMinuteCoins;

				UnitPart fort = mGameActivity.mPlayer.getFort();
				float healthPercent = fort.getHealth() / fort.getInitHealth();
				int healthBonus = (int) (perMinuteCoins * healthPercent);
				Player.sLastStageReward[1] = healthBonus;
				
				int totalCoins = perMinuteCoins + healthBonus;
				Player.updateLastStageCoins(totalCoins);
				Player.changeCoins(initBonus+totalCoins);
				Player.sLastStageReward[3] = Player.getLastStageCoins();
				
				int topCrystals = getBaseCrystal(GameActivity.sCurrentStage);
				Player.sLastStageReward[5] = topCrystals;
				int crystalBonus = 0;
				// Bonus crystals only at 50% health or more: top 3 at 80% gives (int)(3 × 0.6) + 1
				// = 2, and at 100% it gives 4, capped to 3.
				if(healthPercent >= 0.5f) {
					healthPercent -= 0.5f;
					crystalBonus = Math.min((int)(topCrystals * (healthPercent / 0.5f)) + 1, topCrystals);	//crystalBonus = topCrystals * [1, healthPercent/1)
					Player.sLastStageReward[4] = crystalBonus;
				}
				Player.setLastStageCrystals(topCrystals + crystalBonus);
				Player.changeCrystals(topCrystals + crystalBonus);
				Player.sLastStageReward[6] = Player.getLastStageCrystals();
				
				mGameActivity.mStageData.mStage++; 
				CCPrefs.setLevelPassed(mGameActivity, 0, GameActivity.sCurrentStage);
				GameActivity.sCurrentStage++;
				Player.updatePlayerExp(5);

				// After mStage++, this is true when the stage just passed was a multiple of 10,
				// for example 20 becoming 21.
				if((mGameActivity.mStageData.mStage-1) % 10 == 0){
					mGameActivity.mShopScene.clearGoods();
					if(GameActivity.sCurrentStage>10)
						CCPrefs.setNewChecked(mGameActivity, false);
				}
				playDialog(true);
				
			} else if(StageData.getTotalTime() > 10 && mGameActivity.mPlayer.lost()){
				int initBonus = Player.getLastStageCoins();
				int perMinuteCoins = (int)(80*StageDataConstants.getCoinIncrSpeed(GameActivity.sCurrentStage)/2);
				UnitPart fort = mEnemy.getFort();
				float healthPercent = fort.getHealth() / fort.getInitHealth();
				int healthBonus = (int) (perMinuteCoins * (1-healthPercent));
				if(Player.getLastStageKill() > 0) {
					float timePercent = StageData.getTotalTime() / 150f;
					int timeBonus = (int)(perMinuteCoins * ((timePercent <= 1)? timePercent : 1));
					healthBonus += timeBonus;
				}

				int totalCoins = healthBonus;
				Player.updateLastStageCoins(totalCoins);
				Player.changeCoins(initBonus + totalCoins);
				
				int baseCrystal = getBaseCrystal(GameActivity.sCurrentStage);
				int crystalBonus = baseCrystal;
				if(Player.getLastStageKill() > 0) {
					int minuteMargin = 60;
					// The margin is time minus 60, capped at 120. With 180 s: r < 120 keeps the
					// base, r < 360 gives half, r < 1080 a quarter, and anything higher gives 0.
					// At 60 s or less the margin is not positive, so a non-negative r gives 0.
					int timeMargin = StageData.getTotalTime() - minuteMargin;
					timeMargin = Math.min(timeMargin, 120);
					int random = q.q(0, 1200);
					if(random >= timeMargin) {	// reduced or no reward
						if(random < timeMargin*3)
							crystalBonus = Math.max(baseCrystal / 2, 1);
						else if(random < timeMargin*9)
							crystalBonus = Math.max(baseCrystal / 4, 1);
						else
							crystalBonus = 0;
					}
				}else 
					crystalBonus = 0;
				if(crystalBonus > 0) {
					Player.setLastStageCrystals(crystalBonus);
					Player.changeCrystals(crystalBonus);
				} else
					Player.setLastStageCrystals(0);
				
				GameActivity.sSoundPlayer.pauseBGMusic();
				GameActivity.sSoundPlayer.stopAllSounds();
				GameActivity.sSoundPlayer.playSound(3);
				mState = GameSceneState.GAME_FAIL;
				clearTouchAreas();
				clearUserUnit();

				playDialog(false);
			}
			// Below half health a fort switches to tile 1 and gets its four smog sprites once; the
			// hasParent check stops them being attached every tick.
			if (mEnemy.getFort().getHealth() < mEnemy.getFort().getInitHealth() * 0.5f) {
				mFortSprites[2].setCurrentTileIndex(1);
				mFortSprites[3].setCurrentTileIndex(1);

				if (!mSmogSprites[4].hasParent()) {
					for (int i = 0; i < 4; i++) {
						mEffectLayer.attachChild(mSmogSprites[i + 4]);
						mSmogSprites[i + 4].animate(40 + i*10);
					}
				}
			}
			if (mGameActivity.mPlayer.getFort().getHealth() < mGameActivity.mPlayer.getFort().getInitHealth() * 0.5f) {
				mFortSprites[0].setCurrentTileIndex(1);
				mFortSprites[1].setCurrentTileIndex(1);

				if (!mSmogSprites[0].hasParent()) {
					for (int i = 0; i < 4; i++) {
						mEffectLayer.attachChild(mSmogSprites[i]);
						mSmogSprites[i].animate(40 + i * 10);
					}
				}
			}
			
		}
		@Override
		public void reset() {
		}
	}
	
	/**
	 * Ends any guide before GAME_NEXT and saves it only on a win. Steps are queued on
	 * mAnimalLayer: the view moves to 800 on a win and 400 on a loss. Fort 3 shakes on a win and
	 * fort 1 on a loss, and the shared modifier is unregistered and reset before being registered
	 * again.
	 */
	public void playDialog(final boolean playerWin) {
		//finish any Guide
		if (Guide.getCurrentStep() < Guide.STEP.GAME_NEXT) {
			Guide.jump(Guide.STEP.GAME_DRAG);
			Guide.showGuide(Guide.STEP.GAME_NEXT);
			Guide.hide();
			if (playerWin) {	// guide finished
				Guide.saveProgress();
			}
		}
		EffectUtil.startQueue(mAnimalLayer);
		EffectUtil.moveCamera(mAnimalLayer, (playerWin)? 800 : 400, 240, 650);
		EffectUtil.delayCall(mAnimalLayer, new Runnable() {
			@Override
			public void run() {
				int myFortNo = (playerWin)? 3 : 1;
				mFortSprites[myFortNo].unregisterEntityModifier(mFortShakeModifier);
				mFortShakeModifier.reset();
				int enemyFortNo = (!playerWin)? 1 : 3;
				mFortSprites[enemyFortNo].registerEntityModifier(mFortShakeModifier);
			}
		}, 500);
		EffectUtil.delayCall(mAnimalLayer, new Runnable() {
			@Override
			public void run() {
				// A win explodes the right side and a loss the left, and then forts 2 and 3 or 0
				// and 1 switch to tile 2.
				playFortExplode(!playerWin);	// losing side's fort explodes
			}
		}, 1200);
		EffectUtil.delayCall(mAnimalLayer, new Runnable() {
			@Override
			public void run() {
				GameActivity.sSoundPlayer.playSound(12);
				int myFortNo = (playerWin) ? 2 : 0;
				mFortSprites[myFortNo].setCurrentTileIndex(2);
				int enemyFortNo = (!playerWin) ? 1 : 3;
				mFortSprites[enemyFortNo].setCurrentTileIndex(2);
			}
		}, 1000);
		EffectUtil.delayCall(mAnimalLayer, mSetupDlgTask, 500);
		EffectUtil.executeQueue();
	}
	
	/**
	 * Order matters: the background is attached before initBattlefield's layers so they draw over
	 * it, and the Enemy and player reset come before addGameMenuSprites reads resources and stage.
	 * Handlers are registered before the intro starts, and the analytics level name is "pve-"
	 * followed by the stage.
	 */
	public void startNextStage() {
		mGameActivity.mStageData.stopTimer();
		mState = GameSceneState.GAME_PAUSE;

		swithToScene();
		GameActivity.sSoundPlayer.stopAllSounds();
		mGameActivity.CheckAndHideAD();
		this.detachChildren();
		clearTouchAreas();
		this.attachBackground();
		hideMainUI();
		this.initBattlefield(mGameActivity.mStageData);
		mEnemy = new Enemy(this, mGameActivity.mStageData);
		mGameActivity.mPlayer.reset();
		this.addGameMenuSprites();

		for (int j = 0; j < 6; j++) {
			mUnitAliveNum[j] = 0;
		}
		this.registerHandlers();
		GameActivity.mCurrentScore = 0;
		mUserSelUnit = null;
		mUserSelFireBall = null;
		
		for(int i = 0; i < mFortSprites.length; i++) {
			mFortSprites[i].setCurrentTileIndex(0);
		}

		this.playStartShow();
		UMGameAgent.startLevel("pve-" + String.valueOf(GameActivity.sCurrentStage));
	}
	
	/**
	 * Created on first use, then right-aligned so its right edge sits at x 217 whatever the text
	 * width.
	 */
	public void updateRscLv() {
		if (mRscLvText == null) {
			mRscLvText = new d.a.a.e.k.a_2(164, 398, GameSceneTextureMgr.mFontRsc, "Lv.1", 6);
		}
		mRscLvText.setText(AppContext.getString(R.string.common_lv_dot_s,
				mGameActivity.mPlayer.getMineralsLevel()));
		mRscLvText.setPosition(217 - mRscLvText.getWidth(),
				395);
	}
	
	public void updateTotalCrystalText() {
		if(mTotalCrystalNumberSprite != null)
			mTotalCrystalNumberSprite.setNumberDirect(Player.getCrystals());
	}
	
	public void updateTotalMineral() {
		mMineralNumberSprite.setNumberDirect((int)mGameActivity.mPlayer.getResource());
	}
	
	/**
	 * Skips the given lane and returns the first lane whose fort enemy has mPosCol of 80 or more.
	 * Otherwise it returns the lane with the largest mPosCol, the lower index winning ties, or -1
	 * when no other lane has one. Columns 30, –, 90 return lane 2.
	 */
	public int findNextFortEnemy(int laneIndex) {
		UnitPart targetEnemyFort = null;
		int targetLane = -1;
		for (int laneIndexOfNext = 0; laneIndexOfNext < 5; laneIndexOfNext++) {
			if (laneIndexOfNext == laneIndex) continue;
			
			UnitPart laneFort = mLanes[laneIndexOfNext].getFortEnemy();
			if (laneFort != null) {
				if (laneFort.mPosCol >= 80) {
					targetLane = laneIndexOfNext;
					break;
				}
				
				if (targetEnemyFort == null || 
						laneFort.mPosCol > targetEnemyFort.mPosCol) {
					targetEnemyFort = laneFort;
					targetLane = laneIndexOfNext;
				}
			}
		}
		
		return targetLane;
	}
	
	public enum GameSceneState {
		GAME_RUNNING,
		GAME_PAUSE,
		GAME_PASS,
		GAME_FAIL
	}
	/**
	 * Checked before and inside the Guide.class lock; the posted work aims the hand at the lane's
	 * center, 129 + 58 × lane, so lane 2 gives 245. It loops forever at a duration of distance /
	 * 150 per pass.
	 */
	public void playDragGuide(final int laneIndex) {
		if (Guide.getCurrentStep() == Guide.STEP.GAME_STOPE && Guide.isHide()) { // double check
			synchronized (Guide.class) {
				if (Guide.getCurrentStep() == Guide.STEP.GAME_STOPE && Guide.isHide()) {
					AppContext.getActivity().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							Guide.showGuide(Guide.STEP.GAME_DRAG);

							final float y = 100 + 0.5f * 58 + laneIndex * 58;
							float time = (Guide.instance.sHand.getY() - y) / 150f;
							LoopModifier mod = new LoopModifier(new SeqModifier(
									new AcceleratedMoveModifier(Guide.instance.sHand.getX(), y, time, 50),
									new m(time, 0, Guide.instance.sHand.getY() - y)), -1);
							Guide.instance.sHand.registerEntityModifier(mod);
							
							GameActivity.mGameScene.mLaneHLSprite.setPosition(0, 100 + laneIndex * 58);
							GameActivity.mGameScene.mLaneHLSprite.setAlpha(1);
							GameActivity.mGameScene.mLaneHLSprite.setVisible(true);
						}
					});
				}
			}
		}

	}

	/**
	 * isLeft picks smog positions 0–3 or 4–7, each jittered by the q.q(-5, 5) values. Each hidden
	 * sprite waits q.q(0, 1000)/1000, then plays a sound, shows itself, animates once and hides
	 * when the animation ends.
	 */
	public void playFortExplode(boolean isLeft) {	// left fort explodes when true, right fort otherwise
		int startWith = ((isLeft)? 0 : 4);
		for (int i = 0; i < mFortExplodeSprite.length; i++) {
			int randX = q.q(-5, 5);
			int randY = q.q(-5, 5);
			mFortExplodeSprite[i].setPosition(sSmogX[i+startWith] + randX, sSmogY[i+startWith] + randY);
			mFortExplodeSprite[i].setVisible(false);
			mFrontBgLayer.attachChild(mFortExplodeSprite[i]);

			int delayMillis = q.q(0, 1000);
			k explodeMod = new d_2(delayMillis / 1000f, 
					new k.a_2() {	// explode once the random delay has passed
				@Override
				public void onModifierStarted(IModifier<d.a.a.e.b_2> arg0, d.a.a.e.b_2 arg1) {
				}
				@Override
				public void onModifierFinished(IModifier<d.a.a.e.b_2> arg0, d.a.a.e.b_2 arg1) {
					GameActivity.sSoundPlayer.playSound(22);
					arg1.setVisible(true);
					((d.a.a.e.j.a_2)arg1).animate(42, false, 
							new d.a.a.e.j.a_2.a_3() {	// stop animation once 
						@Override
						public void onAnimationEnd(d.a.a.e.j.a_2 pAnimatedSprite) {
							pAnimatedSprite.setVisible(false);
						}
					});
				}
			});
			mFortExplodeSprite[i].registerEntityModifier(explodeMod);
		}
	}
}
