/*
 * Runs one arena match between the player's chosen cards and an opponent's cards that arrive over
 * the network. startBattle lays out the player's side and calls requestBattle; receiveNetworkData
 * or receiveNetworkError then post work to the update thread, which either lays out the enemy
 * cards and shows the start button or shows an error with retry and cancel buttons. After start,
 * the match is a loop of callbacks: startNextBattleStep launches both attack sprites, the listener
 * passed with mLeftAttackModifiers calls bothSideBeAttacked, the damage runnables look for a dead
 * card, and scrollCards reseats the survivors and calls startNextBattleStep again. All of these
 * share mCurrentAttackStep, and many of them return early once it is STEP_WIN or STEP_LOSE, or
 * when the engine's w() is not this scene.
 */
package com.xy.kom.scenes;

import android.graphics.Color;
import android.view.KeyEvent;

import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.modifier.DelayCallModifier;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.LoadingCircle;
import com.xy.kom.kits.ArenaAgent;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.layer.GameDlg;
import com.xy.kom.stages.StageDataConstants;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;
import com.xy.kom.units.Unit;

import d.a.a.e.e.d_2;
import d.a.a.e.e.k;
import d.a.a.e.e.m;
import d.a.a.e.e.n;
import d.a.a.e.e.o;
import d.a.a.e.e.q;
import d.a.a.e.e.v;
import d.a.a.e.e.x;
import d.a.a.e.e.y;
import d.a.a.e.e.z;
import d.a.a.e.h.d.h;
import d.a.a.h.d.g.b_2;

import java.util.ArrayList;

import org.anddev.andengine.util.modifier.IModifier;

public class ArenaScene extends ButtonSupportScene {
    public d.a.a.h.d.d.c.a_2 mArenaBgTexture;
    public h mSpriteBackground;
    public ComposedAnimatedButton mRetryButton;
    public ComposedAnimatedButton mCancelButton;
    public static PlistTexture mArenaTexture;
    public b_2 mBgTextureRegion;
    public b_2 mBattleEyeTR;
    public b_2 mSTextureRegion, mVTextureRegion;
    public d.a.a.e.j.c_2 mSSprite, mVSprite;
    public d.a.a.e.j.c_2 mBattleEyeSprite;
    public ComposedAnimatedButton mBattleStartButton;
    public b_2 mErrorIconTR;
    public d.a.a.e.j.c_2 mErrorIconSprite;
    public PlistComposedTextureRegion mBattleStartTR, mCancelTR,
            mRetryTR;
    public GameActivity mGameActivity;
    public static d.a.a.h.c.a_2 mFontPlayerInfo;
    public d.a.a.h.d.d.c.a_2 mFontErrorTextureAtlas;
    public d.a.a.h.d.d.c.a_2 mFontWhiteTextureAtlas, mFontGreenTextureAtlas;
    public static d.a.a.h.d.d.c.a_2 mFontInfoTexture;
    public static d.a.a.h.c.a_2 mFontWhite;
    public static d.a.a.h.c.a_2 mFontGreen;
    public d.a.a.h.c.a_2 mFontError;
    public d.a.a.e.k.a_2 mErrorText;
    public static boolean bArenaFinished;
    public d.a.a.e.j.c_2 mFortIconLeftSprite;
    public d.a.a.e.j.c_2 mFortIconRightSprite;
    public d.a.a.e.j.b_2 mLeftAttackSprite;
    public d.a.a.e.j.b_2 mRightAttackSprite;
    public PlistComposedTextureRegion mAttackExplodeTR;
    public d.a.a.e.j.b_2 mLeftExplodeSprite;
    public d.a.a.e.j.b_2 mRightExplodeSprite;
    public String mPlayerInfoLeft;
    public d.a.a.e.k.a_2 mPlayerText;
    public String mEnemyInfoRight;
    public d.a.a.e.k.a_2 mEnemyText;
    /**
     * The totals are the sums of every card's initial health from attachPlayerCards. The current
     * values are recomputed after each exchange, and checkWinLose and the start button compare
     * them against zero.
     */
    public float mPlayerTotalHP,mEnemyTotalHP;
    public float mPlayerHP,mEnemyHP;

    /**
     * These are the values of mCurrentAttackStep. startBattle sets STEP_PREPARING,
     * handleNetworkData moves it to STEP_DATA_RECEIVED, the start button's runnable moves it to
     * STEP_BATTLE, and checkWinLose ends with STEP_WIN or STEP_LOSE, after which the guarded
     * battle methods do nothing.
     */
    public final int STEP_PREPARING= 0;
    public final int STEP_DATA_RECEIVED = 1;
    public final int STEP_BATTLE = 2;
    public final int STEP_WIN= 3;
    public final int STEP_LOSE= 4;

    /**
     * handleNetworkError uses mErrorCode to pick the message. receiveNetworkData stores
     * mEnemyLevel and mEnemyName, and attachPlayersInfo draws them.
     */
    public int mErrorCode, mEnemyLevel;
    public String mEnemyName;
    private d.a.a.e.k.a_2 mLoadingText;
    private LoadingCircle mLoadingCircle;

    public x mVScaleAtModifier, mSScaleAtModifier;
    public d.a.a.e.g.c_2 sGrayCover;
    public ArenaCompleteDlg mArenaCompleteDlg;
    /**
     * mPlayerCards comes from the player's chosen cards and mEnemyCards from receiveNetworkData.
     * List order is the seating and attack order, and the seat listeners call indexOf on these
     * lists to tell which slot a finished card holds.
     */
    public ArrayList<Card> mPlayerCards, mEnemyCards;


    public ArenaScene(GameActivity gameActivity) {
        super(gameActivity);
        mGameActivity = gameActivity;
    }

    /**
     * Card layout for the left side, indexed first by card count minus one and then by slot, so
     * row i has i+1 {x, y} pairs. The enemy side reuses this table, mirrored as 800 - x - 156 *
     * scale.
     */
    public final int[][][] CARD_POS_LEFT = {
            {{122, 124}},
            {{40, 156}, {200, 156}},
            {{20, 156}, {145, 156}, {270, 156}},
            {{80, 60}, {205, 60}, {80, 250}, {205, 250}},
            {{20, 60}, {145, 60}, {270, 60}, {80, 250}, {205, 250}},
            {{20, 60}, {145, 60}, {270, 60}, {20, 250}, {145, 250}, {270, 250}},
    };

    /**
     * Entry 0 (120, 124) is the front seat of the current attacker, drawn at full scale. Entries 1
     * to 5 form a waiting column at x 8, with y rising 75 per slot from 10 to 310.
     */
    public final int[][] CARD_SEAT_LEFT = {
            {120, 124}, {8, 10}, {8, 85}, {8, 160}, {8, 235}, {8, 310},
    };

    @Override
    public void registerHandlers() {

    }

    @Override
    public boolean IsTexturesLoaded() {
        return false;
    }

    @Override
    public void initTextures() {
        // The three font atlases and the info atlas are loaded together with their fonts just
        // below, before the locale-specific arena sheet is fetched.
        mArenaBgTexture = new d.a.a.h.d.d.c.a_2(1024, 512,
                d.a.a.h.d.c_2.k);
        mFontErrorTextureAtlas = new d.a.a.h.d.d.c.a_2(256, 256,
                d.a.a.h.d.c_2.k);
        mFontWhiteTextureAtlas = new d.a.a.h.d.d.c.a_2(128, 128,
                d.a.a.h.d.c_2.k);
        mFontGreenTextureAtlas = new d.a.a.h.d.d.c.a_2(128, 128,
                d.a.a.h.d.c_2.k);
        mFontInfoTexture= new d.a.a.h.d.d.c.a_2(256, 256,
                d.a.a.h.d.c_2.g);
        mFontPlayerInfo = new d.a.a.h.c.a_2(mFontInfoTexture, AppContext
                .getTypeFace(0, false), 22, true,
                Color.rgb(19, 12, 0));
        mFontError = new d.a.a.h.c.a_2(mFontErrorTextureAtlas,
                AppContext.getTypeFace(2, true), 36, true, Color.WHITE);
        mFontWhite = new d.a.a.h.c.a_2(mFontWhiteTextureAtlas, AppContext
                .getTypeFace(2, false), 24, true, Color.WHITE);
        mFontGreen = new d.a.a.h.c.a_2(mFontGreenTextureAtlas, AppContext
                .getTypeFace(2, false), 20, true, Color.GREEN);

        AppContext.loadTextures(mFontInfoTexture, mFontErrorTextureAtlas, mFontGreenTextureAtlas, mFontWhiteTextureAtlas);
        AppContext.loadFonts(mFontPlayerInfo, mFontError, mFontGreen, mFontWhite);
        // AppContext.getLocale() indexes both arrays, so it must return 0, 1 or 2, and the png and
        // plist at the same index are always used as a pair.
        String[] textures = {"arena.png", "arena_kr.png", "arena_cn.png"};
        String[] textures_plist = {"arena.plist", "arena_kr.plist", "arena_cn.plist"};
        mArenaTexture = PlistTexture.getPlistTexture(mGameActivity
                .getAssets(), "gfx/game_common/", textures[AppContext.getLocale()], textures_plist[AppContext.getLocale()], d.a.a.h.d.c_2.k);

        // mTexturesAL gathers every texture this scene draws from, including the shared dialog and
        // UI sheets, because the cancel button and gray cover come from those sheets rather than
        // from the arena sheet.
        mTexturesAL = new ArrayList<>();
        mTexturesAL.add(GameSceneTextureMgr.mMainUITexture);
        mTexturesAL.add(UICommonTextureMgr.tUICommon);
        mTexturesAL.add(UICommonTextureMgr.tFreeCoin);
        mTexturesAL.add(GameDlg.tGameDlg);
        mTexturesAL.add(ComfirmDlg.tDlg);
        mTexturesAL.add(mArenaTexture);
        mTexturesAL.add(mArenaBgTexture);
    }

    @Override
    public void initTextureRegions() {
        mBgTextureRegion = d.a.a.h.d.d.c.c_2.a(
                mArenaBgTexture, mGameActivity, "gfx/bg/arena.jpg", 0, 0);

        mBattleEyeTR = PlistTextureRegionFactory.createFromAsset(
                mArenaTexture, "light_eye.png");

        mBattleStartTR = PlistTextureRegionFactory.createComposedFromAsset(
                mArenaTexture, "btn_attack_up.png",
                "btn_attack_down.png");

        mErrorIconTR = PlistTextureRegionFactory.createFromAsset(
                mArenaTexture, "arena_error.png");
        mRetryTR = PlistTextureRegionFactory.createComposedFromAsset(
                mArenaTexture, "btn_retry_up.png",
                "btn_retry_down.png");
        // The cancel button's regions come from ComfirmDlg.tDlg, which is why that dialog texture
        // is listed in mTexturesAL.
        mCancelTR = PlistTextureRegionFactory.createComposedFromAsset(
                ComfirmDlg.tDlg, "btn_cancel_up.png",
                "btn_cancel_down.png");
        mVTextureRegion = PlistTextureRegionFactory.createFromAsset(
                mArenaTexture, "font_v.png");
        mSTextureRegion = PlistTextureRegionFactory.createFromAsset(
                mArenaTexture, "font_s.png");
    }

    @Override
    public void registerTouchAreas() {
    }

    @Override
    public void attachEverything() {
        setBackground(mSpriteBackground);
        createSeatModifiers();
        createAttackModifiers();
    }

    /**
     * Network callbacks only store their data and post these runnables through runOnUpdateThread,
     * so all child attach and detach work happens on the engine's update thread.
     */
    public Runnable mNetworkDataRunnable = new Runnable() {
        @Override
        public void run() {
            handleNetworkData();
        }
    };
    public Runnable mNetworkErrorRunnable = new Runnable() {
        @Override
        public void run() {
            handleNetworkError();
        }
    };
    /**
     * Shared by the cancel button and the back key. It stops every running modifier, removes all
     * children and the error widgets, stops the music and sets up the status scene.
     */
    public Runnable mUnitSelRunnable = new Runnable() {
        @Override
        public void run() {
            clearModifiers();
            detachChildren();
            detachNetworkError();
            GameActivity.sSoundPlayer.stopBGMusic();
            GameActivity.mStatusScene.setupScene();
        }
    };

    /**
     * Retry removes the error widgets and runs the whole startBattle sequence again, including a
     * fresh requestBattle.
     */
    public Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            detachNetworkError();
            startBattle();
        }
    };

    /**
     * These reach checkRightCardDead and checkLeftCardDead after the card's HP update is handed
     * over in bothSideBeAttacked.
     */
    public Runnable mRightDamageDoneRunnable = new Runnable() {
        @Override
        public void run() {
            checkRightCardDead();
        }
    };

    public Runnable mLeftDamageDoneRunnable = new Runnable() {
        @Override
        public void run() {
            checkLeftCardDead();
        }
    };
    /**
     * Shows the completion dialog and registers its two buttons. Unlike mShowDlgRunnable, it plays
     * no result sound and leaves the music running.
     */
    public Runnable mArenaCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            mArenaCompleteDlg.showArenaCompleteDlg();
            attachChild(mArenaCompleteDlg);
            registerTouchArea(mArenaCompleteDlg.sBtnL);
            registerTouchArea(mArenaCompleteDlg.sBtnR);
        }
    };

    public Runnable mAttachInfoRunnable = new Runnable() {
        @Override
        public void run() {
            attachPlayersInfo();
        }
    };

    /**
     * Plays sound 2 when the step is STEP_WIN and sound 3 for any other step, so reaching here
     * with STEP_LOSE gives the losing sound.
     */
    public Runnable mShowDlgRunnable = new Runnable() {
        @Override
        public void run() {
            mArenaCompleteDlg.showArenaCompleteDlg();
            attachChild(mArenaCompleteDlg);
            GameActivity.sSoundPlayer.stopBGMusic();
            GameActivity.sSoundPlayer.stopAllSounds();
            if (mCurrentAttackStep == STEP_WIN)
                GameActivity.sSoundPlayer.playSound(2);
            else
                GameActivity.sSoundPlayer.playSound(3);
        }
    };

    /**
     * checkWinLose schedules this with a 1.2 delay. It posts the dialog display to the update
     * thread and registers the dialog buttons as touch areas at once.
     */
    public Runnable mDelayShowRunnable = new Runnable() {
        @Override
        public void run() {
            mGameActivity.runOnUpdateThread(mShowDlgRunnable);
            registerTouchArea(mArenaCompleteDlg.sBtnL);
            registerTouchArea(mArenaCompleteDlg.sBtnR);
        }
    };

    /**
     * Sums only positive unit health, so an overkilled card does not cut the total. Healths 50,
     * -10 and 30 give 80.
     */
    public void updatePlayerHP() {
        int rest = 0;
        for (int i = 0; i < mPlayerCards.size(); i++) {
            if (mPlayerCards.get(i).getUnit().getHealth() > 0) {
                rest += mPlayerCards.get(i).getUnit().getHealth();
            }
        }
        mPlayerHP = rest;
    }

    public void updateEnemyHP() {
        int rest = 0;
        for (int i = 0; i < mEnemyCards.size(); i++) {
            if (mEnemyCards.get(i).getUnit().getHealth() > 0) {
                rest += mEnemyCards.get(i).getUnit().getHealth();
            }
        }
        mEnemyHP = rest;
    }

    /**
     * swithToScene and the STEP_PREPARING reset come before attachPlayerCards, whose guards return
     * 0 on a WIN or LOSE step or when w() is not this scene. The loading circle and text stay
     * attached until handleNetworkData or handleNetworkError removes them.
     */
    public void startBattle() {
        swithToScene();
        mCurrentAttackStep = STEP_PREPARING;
        mGameActivity.CheckAndHideAD();
        detachChildren();
        mArenaCompleteDlg.clear();

        mPlayerCards = mGameActivity.mPlayer.getChosenCards();
        mBattleEyeSprite.setVisible(true);
        attachChild(mBattleEyeSprite);

        mPlayerTotalHP = attachPlayerCards(true, mPlayerCards);
        // The player cards were inserted at child index 0, so the eye sprite is moved back to
        // index 0 afterwards to sit before them in the child order again.
        setChildIndex(mBattleEyeSprite, 0);
        mPlayerHP = mPlayerTotalHP;

        mCurrentDragonIndex = 0;

        attachChild(mLoadingCircle);
        attachChild(mLoadingText);
        mGameActivity.CheckAndHideAD();
        ArenaAgent.getInstance().requestBattle();
    }

    /**
     * Calls requestBattle(j) for j from 1 to 500, repeated 300 times, which makes 150,000 calls.
     * It sleeps 500 ms on the calling thread before each call.
     */
    public void uploadFakeData(){
        for(int i=0;i<300;i++) {
            for (int j = 1; j <= 500; j++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ArenaAgent.getInstance().requestBattle(j);
            }
        }

    }

    /**
     * Removes the icon, text and both buttons, and unregisters the buttons' touch areas. The gray
     * cover is not removed here; detachChildren in startBattle and detachChild in
     * handleNetworkData take it away.
     */
    public void detachNetworkError() {
        if (mGameActivity.getEngine().w() != this)
            return;
        detachChild(mErrorIconSprite);
        detachChild(mErrorText);

        detachChild(mRetryButton);
        detachChild(mCancelButton);

        unregisterTouchArea(mRetryButton);
        unregisterTouchArea(mCancelButton);
    }

    /**
     * Posted from showVSandStart. It draws the player's level and name at top left beside the left
     * fort icon, and the enemy's level and name at bottom right beside the right fort icon.
     */
    public void attachPlayersInfo() {
        if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE)
            return;

        if (mGameActivity.getEngine().w() != this)
            return;

        attachChild(mFortIconLeftSprite);
        attachChild(mFortIconRightSprite);

        mPlayerInfoLeft = "" + Player.getPlayerLevel() + "  " + Player.getPlayerName();
        mPlayerText = new d.a.a.e.k.a_2(95, 22,
                mFontPlayerInfo, mPlayerInfoLeft, 30);
        attachChild(mPlayerText);

        int enemyLevel = mEnemyLevel;
        String name = mEnemyName;
        // Caps the enemy name at 12 characters, so a 15-character name keeps only its first 12 and
        // a 5-character name is kept whole.
        String enemyName = name.substring(0, name.length() > 12 ? 12 : name.length());

        mEnemyInfoRight = "" + enemyLevel + "  " + enemyName;
        mEnemyText = new d.a.a.e.k.a_2(650-enemyName.length()*12,
                430, mFontPlayerInfo, mEnemyInfoRight, 30);
        // The x given to the constructor is replaced here, so the enemy text ends exactly at x 700
        // whatever its width.
        mEnemyText.setPosition(700 - mEnemyText.getWidth(), 430);
        attachChild(mEnemyText);
    }

    /**
     * The fields are written before the runnable is posted, so handleNetworkData reads this level,
     * name and card list.
     */
    public void receiveNetworkData(int level, String name,ArrayList<Card> cards) {
        mEnemyLevel = level;
        mEnemyName  = name;
        mEnemyCards = cards;
        mGameActivity.runOnUpdateThread(mNetworkDataRunnable);
    }

    public void receiveNetworkError(int code) {
        mErrorCode = code;
        mGameActivity.runOnUpdateThread(mNetworkErrorRunnable);
    }

    /**
     * Hides and unregisters the start button, covers the scene with the gray cover, and offers
     * retry and cancel. It also removes the loading widgets that startBattle attached.
     */
    public void handleNetworkError() {
        if (mGameActivity.getEngine().w() != this)
            return;
        mBattleStartButton.setVisible(false);
        unregisterTouchArea(mBattleStartButton);
        GameActivity.sSoundPlayer.playSound(0);

        attachChild(sGrayCover);
        attachChild(mErrorIconSprite);
        // Codes above 4 show the network error text and codes up to 4 show the no-rival text, so
        // code 3 gives no rival and code 7 gives a network error.
        if (mErrorCode > 4)
            mErrorText.setText(getString(R.string.arena_net_err));
        else
            mErrorText.setText(getString(R.string.arena_no_rival));
        attachChild(mErrorText);

        attachChild(mRetryButton);
        attachChild(mCancelButton);

        registerTouchArea(mRetryButton);
        registerTouchArea(mCancelButton);
        mLoadingCircle.detachSelf();
        mLoadingText.detachSelf();
    }

    /**
     * It is synchronized, and it proceeds only while the step is STEP_PREPARING. A second delivery
     * for the same request, or one after the battle began, is therefore ignored.
     */
    public synchronized void handleNetworkData() {
        if (mGameActivity.getEngine().w() != this)
            return;

        if (mCurrentAttackStep != STEP_PREPARING) {
            return;
        }
        mCurrentAttackStep = STEP_DATA_RECEIVED;
        GameActivity.sSoundPlayer.playSound(0);
        ArrayList<Card> tmp = mEnemyCards;
        Player.payArenaStam();
        GameActivity.sSoundPlayer.playBGMusic();
        mEnemyCards = tmp;
        // The enemy side is laid out only now, after payArenaStam. mEnemyHP starts equal to the
        // total, which lets the start button's guard pass.
        mEnemyTotalHP = attachPlayerCards(false, mEnemyCards);
        mEnemyHP = mEnemyTotalHP;
        mLoadingCircle.detachSelf();
        mLoadingText.detachSelf();
        setChildIndex(mBattleEyeSprite, 0);
        detachChild(sGrayCover);
        attachChild(mBattleStartButton);
        registerTouchArea(mBattleStartButton);
        mBattleStartButton.setVisible(true);
        // The effect layer is attached last, after both sides called attachAttackEffects on it, so
        // it follows the cards in the child list.
        attachChild(mAttackEffectLayer);
    }

    @Override
    public void createBGAndSprites() {
        // Taken from a shared pool and sized to cover x -20 to 820 and y -20 to 500, which
        // overshoots the 800-wide layout on both sides.
        sGrayCover = UICommonTextureMgr.spGrayCoverPool.get();
        sGrayCover.setPosition(-20, -20);
        sGrayCover.setSize(840, 520);
        sGrayCover.setAlpha(0.6f);
        mSpriteBackground = new h(new d.a.a.e.j.c_2(0, 0,
                mBgTextureRegion));
        mFortIconLeftSprite = new d.a.a.e.j.c_2(12, 11, GameSceneTextureMgr.mFortIconLeftTextureRegion);
        mFortIconRightSprite = new d.a.a.e.j.c_2(710, 386, GameSceneTextureMgr.mFortIconRightTextureRegion);
        mFortIconLeftSprite.setScaleY(AppContext.getScaleYMakeup());
        mFortIconRightSprite.setScaleY(AppContext.getScaleYMakeup());
        mBattleEyeSprite = new d.a.a.e.j.c_2(222, 127, mBattleEyeTR);

        // Runs when the start button is pressed. It moves to STEP_BATTLE, which also makes
        // onKeyDown swallow the back key, hides the eye, adds V and S hidden, and seats both
        // sides.
        Runnable start = new Runnable() {
            @Override
            public void run() {
                GameActivity.sSoundPlayer.playSound(0);
                // The guard keeps the button inert until handleNetworkData has supplied a
                // non-empty enemy list with positive health.
                if (mEnemyCards == null || mEnemyCards.size() <=0 || mEnemyHP <=0)
                    return;
                mCurrentAttackStep = STEP_BATTLE;

                mBattleStartButton.setVisible(false);
                unregisterTouchArea(mBattleStartButton);
                mBattleEyeSprite.setVisible(false);
                attachChild(mVSprite);
                mVSprite.setVisible(false);
                attachChild(mSSprite);
                mSSprite.setVisible(false);

                getNextCardSeated(true);
                getNextCardSeated(false);
                UMGameAgent.startLevel("pvp-" + Player.getPlayerLevel());
            }
        };

        mBattleStartButton = new ComposedAnimatedButton(
                350.5f, 194f, mBattleStartTR, start);

        mVSprite =  new d.a.a.e.j.c_2(328,186,mVTextureRegion);
        mSSprite =  new d.a.a.e.j.c_2(404,210,mSTextureRegion);
        // Only the S modifier gets a listener. When it finishes, both letters go back to child
        // index 0 and startNextBattleStep launches the first exchange.
        mVScaleAtModifier = new x(0.2f, 3f, 1f, mVSprite.getWidth(),mVSprite.getScaleCenterY());
        mSScaleAtModifier = new x(0.2f,3f,1f, 0, mSSprite.getScaleCenterY(), new k.a_2() {
            @Override
            public void onModifierStarted(final IModifier<d.a.a.e.b_2> pModifier,
                                          final d.a.a.e.b_2 pItem) {
            }

            @Override
            public void onModifierFinished(final IModifier<d.a.a.e.b_2> pModifier,
                                           final d.a.a.e.b_2 pItem) {
                setChildIndex(mVSprite, 0);
                setChildIndex(mSSprite, 0);
                startNextBattleStep();
            }
        });

        mErrorIconSprite = new d.a.a.e.j.c_2(377, 120, mErrorIconTR);
        mErrorText = new d.a.a.e.k.a_2(310, 180,
                mFontError, getString(R.string.arena_net_err), 20);
        // Centres the text on x 400 using its measured width. The loading text below is centred
        // the same way at y 270.
        mErrorText.setPosition(400-mErrorText.getWidth()/2, 180);

        mRetryButton = new ComposedAnimatedButton(416f, 225f, mRetryTR, mRetryRunnable);
        mCancelButton = new ComposedAnimatedButton(262f, 225f, mCancelTR, mUnitSelRunnable);
        mAttackEffectLayer = new SmartEntity();
        mArenaCompleteDlg = new ArenaCompleteDlg(this);
        mLoadingCircle = new LoadingCircle(360, 180,
                PlistTextureRegionFactory.createFromAsset(mArenaTexture, "waiting_point.png"),
                40, 16);
        mLoadingCircle.animate(0.1f);
        mLoadingText = new d.a.a.e.k.a_2(310, 180,
                mFontError, getString(R.string.arena_loading), 20);
        mLoadingText.setPosition(400-mLoadingText.getWidth()/2, 270);
    }

    public k mLeftAttackModifiers;
    public k mRightAttackModifiers;
    public k mLeftBeAttackedModifiers;
    public k mRightBeAttackedModifiers;
    public k mLeftDeadModifier;
    public k mRightDeadModifier;
    public k mLeftColorModifiers;
    public k mRightColorModifiers;
    public int mLeftAttackIndex;
    public int mRightAttackIndex;
    public int mCurrentAttackStep = 0;
    public int mCurrentDragonIndex = 0;
    public float mCurrentTotalDamage = 0;
    public SmartEntity mAttackEffectLayer;

    /**
     * Builds each side's attack, hit and death sequences. Left and right differ only in the sign
     * of their offsets, and only the left attack sequence carries the listener that triggers
     * bothSideBeAttacked.
     */
    public void createOneSideModifiers(final boolean left) {
        k.a_2 attackListener = new k.a_2() {
            @Override
            public void onModifierStarted(final IModifier<d.a.a.e.b_2> pModifier,
                    final d.a.a.e.b_2 entity) {
            }

            @Override
            public void onModifierFinished(final IModifier<d.a.a.e.b_2> pModifier,
                    final d.a.a.e.b_2 entity) {
                bothSideBeAttacked();
            }
        };
        d_2 attackDelay = new d_2(0.4f);
        // 236 is the gap between the attack anchors 282 and 518 set in startNextBattleStep: left
        // uses +236 and right uses -236. The listener shows the sprite and, when it is a
        // d.a.a.e.j.a_2, calls animate(50, 1); it hides the sprite again on finish.
        m fly = new m(0.25f, left ? 236f : -236f, 0,
                new k.a_2() {
                    @Override
                    public void onModifierStarted(final IModifier<d.a.a.e.b_2> pModifier,
                            final d.a.a.e.b_2 entity) {
                        entity.setVisible(true);
                        if (entity instanceof d.a.a.e.j.a_2)
                            ((d.a.a.e.j.a_2) entity)
                                    .animate(50, 1);
                    }

                    @Override
                    public void onModifierFinished(final IModifier<d.a.a.e.b_2> pModifier,
                            final d.a.a.e.b_2 entity) {
                        entity.setVisible(false);
                    }
                });
        // Only the left sequence gets attackListener, so each exchange's damage is applied once,
        // from the left side's sequence, even though both sides attack.
        if (left) {
            mLeftAttackModifiers = new z(attackListener, attackDelay,
                    fly);
        } else {
            mRightAttackModifiers = new z(attackDelay, fly);
        }
        // The -10/+10 pair, mirrored for the right side, is applied in order within one sequence,
        // so the offsets cancel and the card ends where it started.
        m beAttacked = new m(0.05f, 0, left ? -10 : 10);
        m beAttackedBack = new m(0.05f, 0, left ? 10 : -10);

        if (left) {
            mLeftBeAttackedModifiers = new z(beAttacked,
                    beAttackedBack);
        } else {
            mRightBeAttackedModifiers = new z(beAttacked,
                    beAttackedBack);
        }

        // The left side gets -720 and -300 and the right side gets +720 and +300, so the two death
        // sequences mirror each other.
        v rotate = new v(0.4f, left ? -720f : 720f);
        m dead = new m(0.4f, left ? -300 : 300, 0);

        if (left) {
            mLeftDeadModifier = new q(rotate, dead);
        } else {
            mRightDeadModifier = new q(rotate, dead);
        }

    }

    public void createAttackModifiers() {
        // Each side keeps its own instance, because in one exchange each is reset and registered
        // on a different card's frame.
        mLeftColorModifiers = new d.a.a.e.e.b_2(0.1f, 1f, 1f, 0.3f,
                1f, 0.3f, 1f);
        mRightColorModifiers = new d.a.a.e.e.b_2(0.1f, 1f, 1f, 0.3f,
                1f, 0.3f, 1f);
        createOneSideModifiers(true);
        createOneSideModifiers(false);
    }

    /**
     * Starts one exchange. Each side's current attacker, at mLeftAttackIndex or mRightAttackIndex,
     * gets its attack sprite placed at its anchor with the reset attack sequence, and plays its
     * race's attack sound.
     */
    public void startNextBattleStep() {
        if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE)
            return;

        if (mGameActivity.getEngine().w() != this)
            return;

        ArrayList<Card> cards = mPlayerCards;
        int size = mPlayerCards.size();
        if (mLeftAttackIndex < size) {
            Card card = cards.get(mLeftAttackIndex);
            // getAttackSprite may return null; such a card gets no attack sequence, and on the
            // left side no listener fires to call bothSideBeAttacked.
            mLeftAttackSprite = card.getUnit().getAttackSprite();

            if (mLeftAttackSprite != null) {
                mLeftAttackSprite.setPosition(
                        282 - mLeftAttackSprite.getWidth() / 2f,
                        240 - mLeftAttackSprite.getHeight() / 2f);

                // For head race 17 the sprite's top is set at y 250 instead of centring the sprite
                // on y 240.
                if (card.getUnit().mUnitPartHead.mRace == 17) {
                    mLeftAttackSprite.setPosition(
                            282 - mLeftAttackSprite.getWidth() / 2f,
                            240 + 10);
                }

                mLeftAttackModifiers.reset();
                mLeftAttackSprite.registerEntityModifier(mLeftAttackModifiers);
                // Column 7 of the race's row in UNIT_BASE_PROPS is cast to int and used as the
                // sound id.
                GameActivity.sSoundPlayer.playSound((int)StageDataConstants.UNIT_BASE_PROPS[card.getUnit().mUnitPartHead.mRace][7]);
            }
        }

        cards = mEnemyCards;
        size = mEnemyCards.size();
        if (mRightAttackIndex < size) {

            Card card = cards.get(mRightAttackIndex);
            mRightAttackSprite = card.getUnit().getAttackSprite();

            if (mRightAttackSprite != null) {
                // The right sprite is flipped so it faces the player, and it is anchored at 518,
                // which mirrors 282 about x 400.
                mRightAttackSprite.setFlippedHorizontal(true);
                mRightAttackSprite.setPosition(
                        518 - mRightAttackSprite.getWidth() / 2f,
                        240 - mRightAttackSprite.getHeight() / 2f);
                if (card.getUnit().mUnitPartHead.mRace == 17) {
                    mRightAttackSprite.setPosition(
                            518 - mRightAttackSprite.getWidth() / 2f,
                            240 + 10);
                }


                mRightAttackModifiers.reset();
                mRightAttackSprite.registerEntityModifier(mRightAttackModifiers);
                GameActivity.sSoundPlayer.playSound((int)StageDataConstants.UNIT_BASE_PROPS[card.getUnit().mUnitPartHead.mRace][7]);
            }
        }
    }

    /**
     * Settles one exchange. Both current attackers fight until one would fall, each side loses the
     * damage of that many hits, the loser is set to exactly 0, and HP bars, hit sequences, totals
     * and explosions follow.
     */
    public void bothSideBeAttacked() {
        if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE)
            return;
        if (mGameActivity.getEngine().w() != this)
            return;
        Card l = mPlayerCards.get(mLeftAttackIndex);
        Card r = mEnemyCards.get(mRightAttackIndex);
        float lAttack = l.getUnit().getAttack();
        float rAttack = r.getUnit().getAttack();

        // A camp value of 2 multiplies that side's attack by 1.5, so 20 becomes 30.
        if (l.getUnit().getCamp() == 2){
            lAttack *= 1.5f;
        }

        if (r.getUnit().getCamp() == 2){
            rAttack *= 1.5f;
        }

        // both cards trade blows until the first of them falls
        float lCount = l.getUnit().getHealth() / rAttack;
        float rCount = r.getUnit().getHealth() / lAttack;
        // lCount and rCount are the hits each card survives. For left 100 health and 20 attack
        // against right 90 health and 30 attack: lCount 3.33, rCount 4.5, t 3.33, and the right
        // loses 20 × 3.33 = 66.7, keeping 23.3, while the left is set to 0.
        float t = Math.min(lCount, rCount);
        float lDamage = rAttack * t;
        float rDamage = lAttack * t;
        mRightColorModifiers.reset();
        if (r.getCardFrame() != null)
            r.getCardFrame().registerEntityModifier(mRightColorModifiers);
        // When lCount equals rCount the right card is the one set to 0. The left then loses
        // rAttack times lCount, which equals its whole health, so it ends at about zero.
        if (lCount >= rCount)
            r.getUnit().setHealth(0);
        else
            r.getUnit().setHealth(r.getUnit().getHealth() - rDamage);

        // The percent is current health over initial health, so 23.3 of 90 gives about 25.9. The
        // runnable and 1000 are handed to setHPercent together.
        r.setHPercent(r.getUnit().getHealth()
                / r.getUnit().getInitHealth() * 100, mRightDamageDoneRunnable, 1000);

        mRightBeAttackedModifiers.reset();
        r.registerEntityModifier(mRightBeAttackedModifiers);

        mLeftColorModifiers.reset();
        l.getCardFrame().registerEntityModifier(mLeftColorModifiers);
        if (lCount < rCount)
            l.getUnit().setHealth(0);
        else
            l.getUnit().setHealth(l.getUnit().getHealth() - lDamage);
        l.setHPercent(l.getUnit().getHealth()
                / l.getUnit().getInitHealth() * 100, mLeftDamageDoneRunnable, 1000);
        mLeftBeAttackedModifiers.reset();
        l.registerEntityModifier(mLeftBeAttackedModifiers);

        // Both totals are recomputed before the damage runnables run checkWinLose, so the win and
        // lose test sees this exchange.
        updatePlayerHP();
        updateEnemyHP();
        mLeftAttackSprite.setVisible(false);
        mRightAttackSprite.setVisible(false);
        playExplode(l, r);
    }

    /**
     * Does something only when the current left attacker died. It spins the card out around (78,
     * 116), where 78 is half the 156 width used for mirroring, reseats the survivors, and then
     * tests for the end of the match.
     */
    public void checkLeftCardDead() {
        Card left = mPlayerCards.get(mLeftAttackIndex);
        if (left.getUnit().getHealth() <= 0) {
            left.setRotationCenter(78, 116);
            mLeftDeadModifier.reset();
            left.registerEntityModifier(mLeftDeadModifier);
            scrollCards(true);
            checkWinLose();
        }
    }

    /**
     * It is synchronized and sets the step before scheduling the dialog, so later guarded calls
     * stop the battle loop. The enemy total is checked first, so if both totals reach 0 the result
     * is STEP_WIN.
     */
    public synchronized void checkWinLose() {
        if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE)
            return;
        if (mGameActivity.getEngine().w() != this)
            return;
        if (mEnemyHP <= 0) {
            mCurrentAttackStep = STEP_WIN;
            registerEntityModifier(new DelayCallModifier(1.2f,
                    mDelayShowRunnable));
        }else if (mPlayerHP <= 0) {
            mCurrentAttackStep = STEP_LOSE;
            registerEntityModifier(new DelayCallModifier(1.2f,
                    mDelayShowRunnable));
        }
    }

    public void checkRightCardDead() {
        Card right = mEnemyCards.get(mRightAttackIndex);
        if (right.getUnit().getHealth() <= 0) {
            right.setRotationCenter(78, 116);
            mRightDeadModifier.reset();
            right.registerEntityModifier(mRightDeadModifier);
            scrollCards(false);
            checkWinLose();
        }
    }

    /**
     * Lays out one side and returns the sum of initial health, with each unit's health reset to
     * full. Row size - 1 of CARD_POS_LEFT must exist, so size must be 1 to 6; an empty list
     * returns 0.
     */
    public float attachPlayerCards(final boolean left,ArrayList<Card> cards){
        float health = 0;
        if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE)
            return health;

        if (mGameActivity.getEngine().w() != this)
            return health;

        int size = cards.size();
        for (int i = 0; i < size; i++) {
            if (cards == null)
                continue;
            if (left) {
                int[] pos = CARD_POS_LEFT[size - 1][i];
                Card card = cards.get(i);
                card.setIsSmall(false);
                card.updateView();

                // A lone card is drawn at scale 1; two or more are drawn at 0.72, which matches
                // cardzoom in createOneSideSeatModifiers.
                if (size == 1 && i == 0) {
                    card.setScale(1f);
                } else {
                    card.setScale(0.72f);
                }

                card.setPosition(pos[0], pos[1]);
                card.showHPBar();
                card.setHPercentDirect(100);
                Unit unit = card.getUnit();
                unit.setHealth(unit.getInitHealth());
                health += unit.getInitHealth();
                attachChild(card,0);
                card.setVisible(true);
                unit.attachAttackEffects(mAttackEffectLayer);
            } else {
                int[] pos = CARD_POS_LEFT[size - 1][i];
                Card card = cards.get(i);

                card.setIsSmall(false);
                card.updateView();

                float zoom = 0.72f;
                // The right side mirrors the left positions: for two cards, slot 0 at x 40 gives
                // 800 - 40 - 156 × 0.72 = 647.68, truncated to 647.
                int x = (int) (800 - pos[0] - 156 * zoom);
                int y = pos[1];

                // A single enemy card is scaled to 1, so its x is recomputed as 800 - 122 - 156 =
                // 522.
                if (size == 1 && i == 0) {
                    zoom = 1.0f;
                    x = (int) (800 - pos[0] - 156 * zoom);
                }
                card.setScale(zoom);
                card.setPosition(x, y);
                card.showHPBar();
                card.setHPercentDirect(100);
                Unit unit = card.getUnit();
                unit.setHealth(unit.getInitHealth());
                health += unit.getInitHealth();
                attachChild(card,0);
                card.setVisible(true);
                unit.attachAttackEffects(mAttackEffectLayer);
            }
        }
        return health;
    }



    public k[][] mLeftSeatModifiers;
    public k[][] mRightSeatModifiers;

    /**
     * Prebuilds sequences for every card count from 1 to 6 and every slot. getNextCardSeated picks
     * one by count and slot and resets it before use.
     */
    public void createSeatModifiers() {
        mLeftSeatModifiers = new k[6][];
        mRightSeatModifiers = new k[6][];
        createOneSideSeatModifiers(true, mLeftSeatModifiers);
        createOneSideSeatModifiers(false, mRightSeatModifiers);
    }

    public void createOneSideSeatModifiers(final boolean left,
            final k[][] modifiers) {
        for (int i = 0; i < 6; i++) {
            int totals = i + 1;
            modifiers[i] = new k[totals];
            for (int k = 0; k < totals; k++) {
                // cardzoom is the scale attachPlayerCards gave the card: 1 for a lone card,
                // otherwise 0.72. cardzoomNext is 1 for slot 0, 0.8 for slot 1 and 0.7 for later
                // slots.
                float cardzoom = i == 0 ? 1f : 0.72f;
                float cardzoomNext = k == 0 ? 1f : 0.8f;
                if (k > 1) {
                    cardzoomNext = 0.7f;
                }
                y scale = new y(0.25f,
                        cardzoom, cardzoomNext);

                float topX = CARD_POS_LEFT[i][k][0];
                float topY = CARD_POS_LEFT[i][k][1];

                // calc next pos
                float seatX = CARD_SEAT_LEFT[0][0];
                // The first target uses the front seat's x (120) with the slot's own seat y;
                // seatMove then goes from 120 to the slot's x. Slot 2 goes to (120, 85) and then
                // to x 8, while slot 0 stays at 120.
                float seatY = CARD_SEAT_LEFT[k][1];
                float seatXMove = CARD_SEAT_LEFT[k][0];

                float zoomCut0 = 156 * cardzoom;
                float zoomCut = 156 * cardzoomNext;

                if (!left) {
                    // Mirroring uses the scale at each stage: a right slot-1 card aims at 800 -
                    // 120 - 124.8 = 555.2 and then at 800 - 8 - 124.8 = 667.2.
                    topX = 800 - topX - zoomCut0;
                    seatX = 800 - seatX - zoomCut;
                    seatXMove = 800 - seatXMove - zoomCut;
                }

                n move = new n(0.25f, topX, seatX, topY,
                        seatY);

                o seatMove = new o(0.25f, seatX, seatXMove,
                        new d.a.a.e.e.k.a_2() {
                            @Override
                            public void onModifierStarted(
                                    final IModifier<d.a.a.e.b_2> pModifier,
                                    final d.a.a.e.b_2 entity) {
                                // Sound 10 plays only for the first player card, which is
                                // identified by x below 400 and index 0.
                                if (entity.getX() < 400
                                        && mPlayerCards.indexOf(entity) == 0) {
                                    GameActivity.sSoundPlayer.playSound(10);
                                }
                            }

                            @Override
                            public void onModifierFinished(
                                    final IModifier<d.a.a.e.b_2> pModifier,
                                    final d.a.a.e.b_2 entity) {
                                int playerCount = mPlayerCards.size();
                                int enemyCount = mEnemyCards.size();
                                // x below 400 means a player card. Only the side with more cards
                                // can start the VS, the player side on a tie, and only its last
                                // card does so; with 3 against 5, the fifth enemy card triggers
                                // it.
                                if (entity.getX() < 400) {

                                    if (playerCount >= enemyCount) {
                                        // VS用的,选完最后一个
                                        if (playerCount == mPlayerCards.indexOf(entity) + 1) {
                                            showVSandStart();
                                        }
                                    }

                                } else {
                                    if (playerCount < enemyCount) {
                                        // VS用的,选完最后一个
                                        if (enemyCount == mEnemyCards.indexOf(entity) + 1) {
                                            showVSandStart();
                                        }
                                    }
                                }

                            }
                        });
                q inner = new q(scale, move);
                // The first argument grows 0.05 per slot, so slot 0 gets 0.25 and slot 3 gets
                // 0.40, making the slots differ in this leading value.
                d_2 del0 = new d_2(0.25f+k*0.05f);
                d_2 del = new d_2(0.25f);

                z group = new z(del0, inner, del, seatMove);

                modifiers[i][k] = group;
            }
        }
    }

    /**
     * Called once per match from the seat listener. It resets both attack indices to 0, posts the
     * info text to the update thread, and starts the V and S sequences, whose S listener begins
     * the first exchange.
     */
    public void showVSandStart() {
        if (mGameActivity.getEngine().w() != this)
            return;
        mGameActivity.runOnUpdateThread(mAttachInfoRunnable);
        GameActivity.sSoundPlayer.playSound(21);

        mLeftAttackIndex = 0;
        mRightAttackIndex = 0;
        mVSprite.setVisible(true);
        mVScaleAtModifier.reset();
        mVSprite.registerEntityModifier(mVScaleAtModifier);
        mSSprite.setVisible(true);
        mSScaleAtModifier.reset();
        mSSprite.registerEntityModifier(mSScaleAtModifier);
    }

    /**
     * Registers the prebuilt sequence [size - 1][i] on each card, so the list size must be between
     * 1 and 6. Sound 10 plays once per call, and only for the left side.
     */
    public synchronized void getNextCardSeated(final boolean left) {
        if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE)
            return;
        if (mGameActivity.getEngine().w() != this)
            return;
        ArrayList<Card> cards = left ? mPlayerCards : mEnemyCards;
        int size = cards.size();
        k[][] seatModifiers = left ? mLeftSeatModifiers
                : mRightSeatModifiers;

        for (int i = 0; i < size; i++) {
            Card card = cards.get(i);
            seatModifiers[size - 1][i].reset();
            card.registerEntityModifier(seatModifiers[size - 1][i]);

            if (i==0 && left){
                GameActivity.sSoundPlayer.playSound(10);
            }
        }
    }

    /**
     * Rotation is set back to 0 because the death sequence spins cards, and a spun card would
     * otherwise stay rotated in the next layout.
     */
    public void clearCardModifiers(ArrayList<Card> cards) {
        if (cards != null && cards.size() != 0) {
            int size = cards.size();
            for (int i = 0; i < size; i++) {
                Card card = cards.get(i);
                card.clearEntityModifiers();
                card.setRotation(0);
            }
        }
    }

    /**
     * Hides the sprite and removes its modifiers; when it is a d.a.a.e.j.a_2, stopAnimation(0) is
     * also called. A null sprite is skipped.
     */
    public void clearModifier(d.a.a.e.j.b_2 sprite){
        if (sprite != null){
            sprite.setVisible(false);
            sprite.clearEntityModifiers();
            if (sprite instanceof d.a.a.e.j.a_2)
                ((d.a.a.e.j.a_2)sprite).stopAnimation(0);
        }
    }

    /**
     * Used before leaving the arena, so no sequence or animation keeps running on sprites and
     * cards that are detached next.
     */
    public void clearModifiers() {
        clearModifier(mLeftAttackSprite);
        clearModifier(mRightAttackSprite);
        clearModifier(mLeftExplodeSprite);
        clearModifier(mRightExplodeSprite);
        clearModifier(mVSprite);
        clearModifier(mSSprite);
        clearCardModifiers(mPlayerCards);
        clearCardModifiers(mEnemyCards);
    }

    /**
     * After a card dies, moves that side's living cards into the seats: the first living card
     * after the attacker takes the front seat and becomes the new attacker, and the rest fill the
     * waiting column in circular order.
     */
    public void scrollCards(boolean left) {
        if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE)
            return;
        if (mGameActivity.getEngine().w() != this)
            return;
        GameActivity.sSoundPlayer.playSound(10);
        ArrayList<Card> cards = left ? mPlayerCards : mEnemyCards;
        int index = left ? mLeftAttackIndex : mRightAttackIndex;
        int liveIndex = 0;
        int totals = 0;
        // totals counts living cards. When it is 0 the walk below does nothing and the attack
        // index stays on the dead card, which leaves checkWinLose to end the match.
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getUnit().getHealth() > 0) { // not dead
                totals++;
            }
        }

        // walk the cards circularly from the one after the attacker, seating each living card in turn
        for (int i = 0; i < totals; i++) {
            // With four cards, attacker 1 dead and card 3 dead: index 2 takes seat 0 and becomes
            // the attacker, card 3 is skipped, and card 0 takes seat 1. The inner loop always
            // stops because totals > 0 guarantees a living card.
            index = (index + 1) % cards.size();
            while (cards.get(index).getUnit().getHealth() <= 0) { // dead card
                index = (index + 1) % cards.size();
            }
            Card card = cards.get(index);
            float cardzoom = card.getScaleX();
            // The scale starts from the card's current scale, and the targets are 1 for the front
            // seat, 0.8 for the next and 0.7 for the rest, matching the seat sequences.
            float cardzoomNext = i == 0 ? 1f : i == 1 ? 0.8f : 0.7f;
            y scale = new y(0.2f,
                    cardzoom, cardzoomNext);

            float topX = card.getX();
            float topY = card.getY();
            float seatX = CARD_SEAT_LEFT[i][0];
            float seatY = CARD_SEAT_LEFT[i][1];
            float zoomCut = 156 * cardzoomNext;

            if (!left) {
                // Only the x is mirrored, using the target scale: the right front seat is 800 -
                // 120 - 156 = 524.
                seatX = 800 - seatX - zoomCut;
            }
            n move = new n(0.2f, topX, seatX, topY,
                    seatY);
            z seatMove = new z(new k.a_2() {
                        @Override
                        public void onModifierStarted(final IModifier<d.a.a.e.b_2> pModifier,
                                                      final d.a.a.e.b_2 pItem) {
                        }

                        @Override
                        public void onModifierFinished(final IModifier<d.a.a.e.b_2> pModifier,
                                                       final d.a.a.e.b_2 entity) {
                            // Only the card that is now its side's attacker restarts the loop when
                            // it arrives. The side is told by x below 400, and the attack index is
                            // set below before this listener can finish.
                            if (entity.getX()<400){
                                if (mPlayerCards.indexOf(entity) == mLeftAttackIndex)
                                    startNextBattleStep();
                            }else{
                                if (mEnemyCards.indexOf(entity) == mRightAttackIndex)
                                    startNextBattleStep();
                            }
                        }},scale,move);
            card.registerEntityModifier(seatMove);

            //attack index changed
            if (i == 0) {
                if (left)
                    mLeftAttackIndex = index;
                else
                    mRightAttackIndex = index;
            }

            // liveIndex reaches totals on the last pass of the loop, so this break ends it at the
            // same point as the loop bound.
            if (++liveIndex == totals)
                break;
        }
    }

    /**
     * Shows each unit's explosion over the opposing card: the left card's explosion is placed at
     * 596 and the right card's at 204, mirrored about x 400. One explosion sound plays if either
     * sprite exists.
     */
    public void playExplode(Card l,Card r){
        if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE)
            return;
        if (mGameActivity.getEngine().w() != this)
            return;
        mLeftExplodeSprite = l.getUnit().getExplodeSprite();
        mRightExplodeSprite = r.getUnit().getExplodeSprite();
        boolean playSound = false;
        if (mLeftExplodeSprite != null){
            mLeftExplodeSprite.setPosition(596 - mLeftExplodeSprite.getWidth() / 2f,
                        240 - mLeftExplodeSprite.getHeight() / 2f);
            // For head race 1 the explosion's top is set at y 250 instead of centring it on y 240.
            if (l.getUnit().mUnitPartHead.mRace == 1) {
                mLeftExplodeSprite.setPosition(
                        596 - mLeftExplodeSprite.getWidth() / 2f,
                        240 + 10);
            }
            mLeftExplodeSprite.setVisible(true);
            if (mLeftExplodeSprite instanceof d.a.a.e.j.a_2)
                ((d.a.a.e.j.a_2)mLeftExplodeSprite).animate(83, 1, mExplodeListener);
            playSound = true;
        }
        if (mRightExplodeSprite != null){
            mRightExplodeSprite.setFlippedHorizontal(true);
            mRightExplodeSprite.setPosition(204 - mRightExplodeSprite.getWidth() / 2f,
                        240 - mRightExplodeSprite.getHeight() / 2f);
            if (r.getUnit().mUnitPartHead.mRace == 1) {
                mRightExplodeSprite.setPosition(
                        204 - mRightExplodeSprite.getWidth() / 2f,
                        240 + 10);
            }
            mRightExplodeSprite.setVisible(true);
            if (mRightExplodeSprite instanceof d.a.a.e.j.a_2)
                ((d.a.a.e.j.a_2)mRightExplodeSprite).animate(83, 1, mExplodeListener);
            playSound = true;
        }

        if (playSound)
            GameActivity.sSoundPlayer.playSound(22);

    }

    /**
     * When an explosion animation ends, the sprite is hidden and parked at (900, 500), outside the
     * 800-wide layout.
     */
    public d.a.a.e.j.a_2.a_3 mExplodeListener = new d.a.a.e.j.a_2.a_3() {
        @Override
        public void onAnimationEnd(final d.a.a.e.j.a_2 sprite) {
            sprite.setVisible(false);
            sprite.setPosition(900,500);
        }
    };

    /**
     * During STEP_BATTLE the back key is consumed and does nothing. In other steps it returns to
     * the status scene through mUnitSelRunnable. Other keys are not handled.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mCurrentAttackStep == STEP_BATTLE) //attacking now
                return true;
            GameActivity.sSoundPlayer.stopBGMusic();
            mGameActivity.runOnUpdateThread(mUnitSelRunnable);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSwitchIn(SmartScene informer) {
        // Removes every background texture from this scene's list before the base switch-in runs.
        // The flat index is i × extension count + j, so with two extensions i = 1 and j = 1 remove
        // entry 3.
        for (int i = 0; i < GameSceneTextureMgr.mBgNameStrings.length; i++) {
            for (int j = 0; j < GameSceneTextureMgr.mBgNameExtStrings.length; j++) {
                mTexturesAL.remove(GameSceneTextureMgr.mBgTexture[i * GameSceneTextureMgr.mBgNameExtStrings.length + j]);
            }
        }
        return super.onSwitchIn(informer);
    }
}
