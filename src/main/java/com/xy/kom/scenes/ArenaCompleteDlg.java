/*
 * Builds and shows the dialog that closes an arena battle. initRegion loads texture regions and
 * four fonts, and initSprite, which reads those regions, must run after it to build the sprites,
 * texts and buttons. showArenaCompleteDlg then attaches them, applies the win or loss rewards to
 * Player, refreshes the level and experience display, and chooses which ad call to make. clear
 * undoes the attaching and the touch registration so the same dialog can be shown again.
 */
package com.xy.kom.scenes;

import android.graphics.Color;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.TripleBarEntity;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.GameDlg;
import com.xy.kom.units.Player;

import d.a.a.e.e.l;
import d.a.a.e.e.m;
import d.a.a.e.e.z;
import d.a.a.e.j.c_2;
import d.a.a.e.k.b_2;

/**
 * Dialog shown when an arena battle ends.
 */
public class ArenaCompleteDlg extends GameDlg {

    /**
     * Holds the coins granted by the most recent showing: the win reward after a win, or the
     * stamina cost value after a loss.
     */
    public static int sRewardCoin = 0;

    public ComposedAnimatedSprite sBtnL, sBtnM, sBtnR;
    private c_2 sBg, mWinSprite, mLoseSprite;

    // complete dlg
    private c_2 mXPSprite, mCoinSprite, mCrystalSprite, mLevelupSprite;

    private c_2 msProcessBarBg;

    private NumberSprite mXPNumber, mCoinNumber, mCrystalNumber;
    private d.a.a.e.k.a_2 mPlayerLevelText, mPlayerExpText;
    private b_2 mPlayerNameText, mEnemyNameText;

    private b_2 mRewardText;

    private b_2 mLostTips;

    private TripleBarEntity msProcessBar;

    // double coin icon attached to L btn
    private c_2 sBLDoubleCoin;
    // label for L btn
    private c_2 sBLMore;
    // label attached to R btn
    private c_2 sBLNext;
    public c_2 sArrow;

    // Regions
    private d.a.a.h.d.g.b_2 mWinTR;
    private d.a.a.h.d.g.b_2 mLoseTR;
    private d.a.a.h.d.g.b_2 mLevelUpTextureRegion;
    private d.a.a.h.d.g.b_2 mXPTextureRegion;

    private PlistTextureRegion mrProcessBar;
    private PlistTextureRegion mrProcessBarBg;

    public PlistComposedTextureRegion rBtn;

    public PlistTextureRegion rLMore;
    public PlistTextureRegion rLNext;
    public PlistTextureRegion rCompleteBg;
    private PlistTextureRegion rDoubleCoinArrow;
    public d.a.a.h.d.g.b_2 mRiverTR;
    public d.a.a.h.d.g.b_2 mSmallVSTR;

    private ArenaScene mArenaScene;

    public c_2 mRiverSprite, mSmallVSSprite;

    private d.a.a.h.d.d.c.a_2 tInfoFontG, tInfoFontB1, tInfoFontB2, tInfoFontB3;
    private d.a.a.h.c.a_2 fInfoG, fInfoB1, fInfoB2, fInfoB3;

    public ArenaCompleteDlg(ArenaScene s) {
        mArenaScene = s;
        init();
    }

    /**
     * Unregisters the left and right buttons as touch areas and detaches every child.
     * showArenaCompleteDlg re-attaches everything it needs on each call.
     */
    public void clear() {
        mArenaScene.unregisterTouchArea(sBtnL);
        mArenaScene.unregisterTouchArea(sBtnR);
        detachChildren();
    }

    @Override
    public void attachEverything() {
        // Only the double-coin icon and the next label are attached here, each to its own button,
        // so they move with that button when the two buttons swap places.
        sBtnL.attachChild(sBLDoubleCoin);
        sBtnR.attachChild(sBLNext);
    }

    @Override
    public final void initRegion() {
        super.initRegion();
        mWinTR = PlistTextureRegionFactory.createFromAsset(
                ArenaScene.mArenaTexture, "z_win.png");
        mLoseTR = PlistTextureRegionFactory.createFromAsset(
                ArenaScene.mArenaTexture, "z_lose.png");
        mrProcessBar = PlistTextureRegionFactory.createFromAsset(
                ArenaScene.mArenaTexture, "process_bar.png");
        mrProcessBarBg = PlistTextureRegionFactory.createFromAsset(
                ArenaScene.mArenaTexture, "process_bar_bg.png");
        mXPTextureRegion = PlistTextureRegionFactory.createFromAsset(
                tGameDlg, "xp_s.png");
        mLevelUpTextureRegion = PlistTextureRegionFactory.createFromAsset(
                tGameDlg, "level-up.png");
        rBtn = PlistTextureRegionFactory.createComposedFromAsset(tGameDlg,
                "btn_up.png", "btn_down.png");
        rLMore = PlistTextureRegionFactory.createFromAsset(tGameDlg,
                "z_more.png");

        rLNext = PlistTextureRegionFactory.createFromAsset(tGameDlg,
                "z_next.png");

        rCompleteBg = PlistTextureRegionFactory.createFromAsset(tGameDlg,
                "complete_bg.png");
        mRiverTR = PlistTextureRegionFactory.createFromAsset(
                ArenaScene.mArenaTexture, "z_wave.png");

        mSmallVSTR = PlistTextureRegionFactory.createFromAsset(
                ArenaScene.mArenaTexture, "z_vs_new.png");

        // Each font gets its own texture, with sizes, typefaces and colours set per use: gold for
        // the two names, blue for the level text, the reward label and the loss tip. The textures
        // are loaded before the fonts built on them.
        tInfoFontG = new d.a.a.h.d.d.c.a_2(256, 256, d.a.a.h.d.c_2.k);
        fInfoG = new d.a.a.h.c.a_2(tInfoFontG, AppContext.getTypeFace(0, true),
                24, true, Color.rgb(255, 197, 35));
        tInfoFontB1 = new d.a.a.h.d.d.c.a_2(128, 128, d.a.a.h.d.c_2.k);
        fInfoB1 = new d.a.a.h.c.a_2(tInfoFontB1, AppContext.getTypeFace(2, false),
                26, true, Color.rgb(36, 103, 255));
        tInfoFontB2 = new d.a.a.h.d.d.c.a_2(128, 128, d.a.a.h.d.c_2.k);
        fInfoB2 = new d.a.a.h.c.a_2(tInfoFontB2, AppContext.getTypeFace(2, false),
                22, true, Color.rgb(36, 103, 255));
        tInfoFontB3 = new d.a.a.h.d.d.c.a_2(256, 128, d.a.a.h.d.c_2.k);
        fInfoB3 = new d.a.a.h.c.a_2(tInfoFontB3,
                AppContext.getTypeFace(1, true), 17, true,
                Color.rgb(36, 103, 255));

        AppContext.loadTextures(tInfoFontG, tInfoFontB1, tInfoFontB2, tInfoFontB3);
        AppContext.loadFonts(fInfoG, fInfoB1, fInfoB2, fInfoB3);

        rDoubleCoinArrow = PlistTextureRegionFactory.createFromAsset(
                GiftBagDlg.mGuideTexture, "arrow_h.png");
    }

    @Override
    public void initSprite() {
        // Centres the background on x = 400. A region 500 wide gives x = 150.
        sBg = new c_2(400 - rCompleteBg.getWidth() / 2, 33, rCompleteBg);
        mWinSprite = new c_2(245f + 50f, 58f, mWinTR);
        mLoseSprite = new c_2(245f + 50f, 58f, mLoseTR);

        mPlayerLevelText = new d.a.a.e.k.a_2(112f + 50f, 175f, fInfoB1,
                "" + AppContext.getString(R.string.common_level) + ":" + Player.getPlayerLevel(), 10);
        mPlayerExpText = new d.a.a.e.k.a_2(527f + 50f, 175f,
                ArenaScene.mFontGreen, Player.getPlayerExp() + "/"
                        + Player.getNexLvExp(), 12);

        msProcessBar = new TripleBarEntity(mrProcessBar, 11, 10);
        msProcessBar.setPosition(210f + 50f, 175f);
        // Starts empty; showArenaCompleteDlg sets the real value before the bar is seen.
        msProcessBar.setPercentDirect(0);

        msProcessBarBg = new c_2(210f + 50f, 175f, mrProcessBarBg);
        mRewardText = new b_2(112f + 50f, 210f, fInfoB2, AppContext.getString(R.string.info_reward) + ":");
        mLostTips = new b_2(112f + 50, 260f, fInfoB3,
                mArenaScene.getString(R.string.arena_lose_tip));
        mXPSprite = new c_2(330f + 50f, 205f, mXPTextureRegion);
        mCoinSprite = new c_2(206f + 50f, 201f, UICommonTextureMgr.rIconCoin);
        mCrystalSprite = new c_2(501f + 50f, 268f, UICommonTextureMgr.rIconCrystal);

        mXPNumber = new NumberSprite(360f + 50f, 201f, tGameDlg,
                "z_number.png", 2, true);
        mCoinNumber = new NumberSprite(236f + 50f, 201f, tGameDlg,
                "z_number.png", 4, true);
        mCrystalNumber = new NumberSprite(530f + 50f, 272f,
                GameSceneTextureMgr.mMainUITexture, "mine_number.png", 3,
                true);
        mLevelupSprite = new c_2(456f + 50f, 192f, mLevelUpTextureRegion);

        // The middle button is never attached in the code shown here. It serves as a layout
        // anchor: with a tile width of 200, the middle button sits at 300, the left one at 300 -
        // 14 - 200 + 50 = 136, and the right one at 300 + 200 + 14 - 50 = 464.
        sBtnM = new ComposedAnimatedSprite(400
                - rBtn.getTileWidth() / 2, 320f, rBtn.deepCopy());
        sBtnL = new ComposedAnimatedButton(sBtnM.getX() - 14 - rBtn.getTileWidth() + 50f,
                sBtnM.getY(), rBtn, new Runnable() {

            @Override
            public void run() {
                // watch a rewarded video
                GameActivity.showVideo(GameActivity.VIDEO_INDEX_WIN_DOUBLE);
            }
        });

        sBtnR = new ComposedAnimatedButton(sBtnM.getX() + sBtnM.getWidth() + 14 - 50f,
                sBtnM.getY(), rBtn.deepCopy(), new Runnable() {

            @Override
            public void run() {
                // Plays sound 0, stops the background music, then sets up the status scene to
                // leave the arena.
                GameActivity.sSoundPlayer.playSound(0);
                GameActivity.sSoundPlayer.stopBGMusic();
                GameActivity.mStatusScene.setupScene();
            }
        });

        // Placed with the more-label's size rather than the icon's own, then nudged 2 pixels up
        // and left.
        sBLDoubleCoin = new c_2(
                (sBtnL.getWidth() - rLMore.getWidth()) / 2 - 2,
                (sBtnL.getHeight() - rLMore.getHeight()) / 2 - 2,
                UICommonTextureMgr.rDoubleCoin);

        sBLMore = new c_2((sBtnL.getWidth() - rLMore.getWidth()) / 2,
                (sBtnL.getHeight() - rLMore.getHeight()) / 2, rLMore);
        sBLNext = new c_2(
                (sBtnR.getWidth() - rLNext.getWidth()) / 2,
                (sBtnR.getHeight() - rLNext.getHeight()) / 2, rLNext);

        mRiverSprite = new c_2(180, 129, mRiverTR);
        mSmallVSSprite = new c_2(320 + 50, 110 + 3, mSmallVSTR);

        sArrow = new c_2(585, 315, rDoubleCoinArrow);
        sArrow.setScale(0.7f);
        sArrow.setRotation(180f);
        // move left and right, looped forever
        final z swayModifier = new z(
                new m(0.5f, -15, 0),
                new m(0.5f, 15, 0));
        // Each leg of the sequence takes 0.5 seconds, so one full sway lasts 1 second. The -1
        // makes the sequence repeat without end.
        sArrow.registerEntityModifier(new l(swayModifier, -1));
    }

    public void showArenaCompleteDlg() {

        // Does nothing, grants no rewards and attaches nothing, unless the arena scene is the
        // engine's current scene.
        if (AppContext.getActivity().getEngine().w() != GameActivity.mArenaScene) {
            return;
        }

        this.attachChild(sGrayCover);
        this.attachChild(sBg);

        this.attachChild(mRiverSprite);
        this.attachChild(mSmallVSSprite);
        mPlayerNameText = new b_2(271f, 130f, fInfoG,
                Player.getPlayerName());
        // Right-aligns the player name so that it ends at x = 348. A name 100 wide starts at 248.
        mPlayerNameText.setPosition(348f - mPlayerNameText.getWidth(), 130f);
        String enemyName = mArenaScene.mEnemyName;
        // Cuts the enemy name to at most 12 characters. "ABCDEFGHIJKLMNO" becomes "ABCDEFGHIJKL",
        // and shorter names stay as they are.
        enemyName = enemyName.substring(0, 12 > enemyName.length() ? enemyName
                .length() : 12);
        mEnemyNameText = new b_2(444f, 130f, fInfoG,
                enemyName);
        this.attachChild(mPlayerNameText);
        this.attachChild(mEnemyNameText);
        // Shows the progress before the battle as experience modulo 100. For example, 1234
        // experience gives 34%.
        msProcessBar
                .setPercentDirect(((Player.getPlayerExp() % 100f) / 100f) * 100);

        // attack step 3: won, 4: lost
        if (mArenaScene.mCurrentAttackStep == mArenaScene.STEP_WIN) {
            this.attachChild(mWinSprite);
            mXPNumber.setNumberDirect(15);
            Player.updatePlayerExp(15);
            Player.updateArenaWon();

            // The coin reward grows with level: level 5 gives 10 * 5 + 90 = 140.
            // Player.getPlayerLevel is read after the experience has been added.
            int reward = (10 * Player.getPlayerLevel() + 90);
            mCoinNumber.setNumberDirect(reward);
            Player.changeCoins(reward);
            // the 15 EXP gained crossed a level, level up now
            if ((Player.getPlayerExp() % 100) <= 14) {
                showLevelupReward();
            }

            // A win resets the losing streak.
            Player.setArenaLostLasted(0);
            sRewardCoin = reward;

        } else if (mArenaScene.mCurrentAttackStep == mArenaScene.STEP_LOSE) {
            mXPNumber.setNumberDirect(1);
            Player.updatePlayerExp(1);

            Player.updateArenaLost();
            int stamCost = Player.getStamCost();
            mCoinNumber.setNumberDirect(stamCost);
            Player.changeCoins(stamCost);
            this.attachChild(mLoseSprite);

            // One point of experience can only cross a level when the remainder becomes exactly 0,
            // for example 199 + 1 = 200.
            if ((Player.getPlayerExp() % 100) <= 0) {
                showLevelupReward();
            }
            Player.setArenaLostLasted(Player.getArenaLostLasted() + 1);
            // The loss tip appears from the third loss in a row onward, and stays until a win
            // resets the streak.
            if (Player.getArenaLostLasted() >= 3) {
                this.attachChild(mLostTips);
            }
            sRewardCoin = stamCost;
        }
        mPlayerLevelText.setText(AppContext.getString(R.string.common_level)
                + ":" + Player.getPlayerLevel());
        // Replaces the text set in initSprite, which used getNexLvExp, with remainder/100.
        mPlayerExpText.setText(Player.getPlayerExp() % 100 + "/100");
        // A remainder below 15 after the reward means the bar wrapped past a level, or is near
        // empty. Resetting it to 0 first makes setPercent start from an empty bar rather than from
        // the pre-battle value.
        if (Player.getPlayerExp() % 100 < 15) {
            msProcessBar.setPercentDirect(0.0f);
        }

        msProcessBar
                .setPercent(((Player.getPlayerExp() % 100f) / 100f) * 100);

        this.attachChild(mPlayerLevelText);
        this.attachChild(msProcessBarBg);
        this.attachChild(msProcessBar);
        this.attachChild(mPlayerExpText);
        this.attachChild(mXPSprite);
        this.attachChild(mXPNumber);
        this.attachChild(mRewardText);
        this.attachChild(mCoinSprite);
        this.attachChild(mCoinNumber);

        this.attachChild(sBtnL);
        this.attachChild(sArrow);
        // The left, double-coin button appears only when a rewarded video is loaded. When it does,
        // the two buttons trade their initial positions, so the video button takes the right-hand
        // slot.
        sBtnL.setVisible(Sdk.get().isLoaded("video"));
        if (sBtnL.isVisible()) {
            sBtnL.setPosition(sBtnR.getInitialX(), sBtnR.getInitialY());
            sBtnR.setPosition(sBtnL.getInitialX(), sBtnL.getInitialY());

            sArrow.setVisible(GameActivity.bBuyGiftArrowSwitch);
        }
        this.attachChild(sBtnR);
        // Any step other than a win is reported to analytics as a failed level.
        if (mArenaScene.mCurrentAttackStep == mArenaScene.STEP_WIN) {
            GameActivity.sCountsWin++;
            UMGameAgent.finishLevel("pvp-" + Player.getPlayerLevel());
        } else {
            UMGameAgent.failLevel("pvp-" + Player.getPlayerLevel());
        }

        if (!GameActivity.isVip()) {
            // Non-VIP players are shown a forced rewarded video only after a win with a video
            // ready. In that case no interstitial is shown.
            if (GameActivity.showForceVideo() && Sdk.get().isLoaded("video") && mArenaScene.mCurrentAttackStep == mArenaScene.STEP_WIN) {
                // play a rewarded video after a won battle
                Sdk.get().showRewardedVideo("video", null);
            } else {

                // If forced videos are on but none is loaded, a load is requested for later
                // showings.
                if (GameActivity.showForceVideo() && !Sdk.get().isLoaded("video")) {
                    Sdk.get().loadRewardedVideo(GameActivity.sInstance, "video", GameActivity.sInstance.mAdListener);
                }

                // Shows the completion interstitial if one is ready; otherwise requests one, so
                // that a later showing can display it.
                if (Sdk.get().isLoaded("complete")) {
                    Sdk.get().showInterstitial("complete");
                } else {
                    // load an ad
                    Sdk.get().loadInterstitial(GameActivity.sInstance, "complete", GameActivity.sInstance.mAdListener);
                }
            }
        }
    }

    public void showLevelupReward() {
        // At 50000 experience or more, no level-up sprite or crystals are given.
        if (Player.getPlayerExp() >= 50000) {
            return;
        }
        // The same crystal reward value is shown and added to the player.
        int reward = Player.getLvUpReward();

        // reward crystals
        mCrystalNumber.setNumberDirect(reward);
        this.attachChild(mLevelupSprite);
        this.attachChild(mCrystalSprite);
        this.attachChild(mCrystalNumber);
        Player.changeCrystals(reward);
    }
}
