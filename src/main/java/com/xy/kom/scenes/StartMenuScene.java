/*
 * Start menu scene: builds a locale-chosen cover background, an age-tip sprite and four buttons
 * with up and down images (play, help, music, sound), then reacts to their touches. initTextures
 * creates the textures and the list SmartScene swaps in, initTextureRegions cuts regions from
 * them, and createBGAndSprites builds and attaches the sprites that registerTouchAreas then
 * registers. The back key asks for exit confirmation before the activity finishes.
 */
package com.xy.kom.scenes;

import android.view.KeyEvent;

import com.df.recharge.OnExitListener;
import com.df.recharge.Recharge;
import com.fennevan.app.PrivateDialog;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.AgeTipDialog;
import com.xy.kom.AppConfig;
import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;

import d.a.a.e.h.Scene;
import d.a.a.e.h.d.h;
import d.a.a.e.j.Sprite;
import d.a.a.f.a.TouchEvent;

import java.util.ArrayList;

public class StartMenuScene extends SmartScene implements Scene.IOnSceneTouchListener {
    public d.a.a.h.d.g.b_2 mCoverBgRegion;
    public d.a.a.h.d.g.b_2 mBtnAgeTipRegion;
    public Sprite mBtnAgeTipSprite;

    public ComposedAnimatedButton mBtnPlaySprite;
    public ComposedAnimatedButton mBtnHelpSprite;
    public ComposedAnimatedButton mBtnMusicSprite;
    public ComposedAnimatedButton mBtnSoundSprite;

    public PlistComposedTextureRegion mBtnPlayRegion;
    public PlistComposedTextureRegion mBtnHelpRegion;
    public PlistComposedTextureRegion mBtnMusicRegion;
    public PlistComposedTextureRegion mBtnSoundRegion;

    public d.a.a.h.d.d.c.a_2 mStartBgTexture;
    public PlistTexture mStartBtnsTexture;
    public d.a.a.h.d.d.c.a_2 mAgeTipTexture;

    public h mStartMenuBg;

    public StartMenuScene(GameActivity activity) {
        super(activity);

        this.setTouchAreaBindingEnabled(true);
        setOnSceneTouchListenerBindingEnabled(true);
    }

    public void backToStartMenu() {
        // Sound and music start, the switch icons are synced with stored prefs, and only then does
        // the scene switch run; because updateMusicSwitch comes before swithToScene, the buttons
        // must already exist from an earlier init when this is called.
        GameActivity.sSoundPlayer.playSound(0);

        GameActivity.sSoundPlayer.playBGMusic();
        updateMusicSwitch();
        swithToScene();
        mGameActivity.CheckAndShowAD();
        // Positions come from the initial coordinates, so repeated calls never stack the 18-unit y
        // offset; with sBoughtMoney at zero the buttons keep whatever position they last had.
        if (GameActivity.sBoughtMoney > 0) {
            mBtnPlaySprite.setPosition(mBtnPlaySprite.getInitialX(), mBtnPlaySprite.getInitialY() + 18);
            mBtnHelpSprite.setPosition(mBtnHelpSprite.getInitialX(), mBtnHelpSprite.getInitialY() + 18);
        }
    }

    @Override
    public boolean IsTexturesLoaded() {
        // Only the background and button textures are checked; both are null until initTextures
        // runs, which makes the result false.
        return (mStartBgTexture == null ? false: mStartBgTexture.isLoadedToHardware())
                && (mStartBtnsTexture == null ? false: mStartBtnsTexture.isLoadedToHardware());
    }

    @Override
    public void createBGAndSprites() {

        this.setBackground(mStartMenuBg = new h(new Sprite(0,0, mCoverBgRegion)));
        // Centers the play button on x = 400 using integer division: a tile width of 201 gives 400
        // - 100 = 300.
        int x = 400 - mBtnPlayRegion.getTileWidth()/2;

        mBtnPlaySprite = new ComposedAnimatedButton(x, 319, mBtnPlayRegion, new Runnable() {

            @Override
            public void run() {
                // The player is created on demand before the status scene is set up on the update
                // thread, where tryCacheAd follows.
                if (mGameActivity.mPlayer == null) {
                    mGameActivity.createPlayer();
                }

                mGameActivity.runOnUpdateThread(new Runnable() {

                    @Override
                    public void run() {
                        GameActivity.mStatusScene.setupScene();

                        GameActivity.sInstance.tryCacheAd();
                    }
                });

            }

        });


        mBtnAgeTipSprite = new Sprite(0, 240, mBtnAgeTipRegion) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                    float pTouchAreaLocalY) {
                // When g() holds, the dialog is posted to the UI thread; true is returned for
                // every touch, so the sprite consumes all touches on it.
                if (pSceneTouchEvent.g()) {
                    mGameActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            new AgeTipDialog().show(mGameActivity.getFragmentManager(), "");
                        }
                    });
                }
                return true;
            }
        };

        mBtnAgeTipSprite.setScale(0.3f);
        mBtnAgeTipSprite.setVisible(true);

        mBtnHelpSprite = new ComposedAnimatedButton(8, 18, mBtnHelpRegion, new Runnable() {

            @Override
            public void run() {
                mGameActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Expects the config to hold a Boolean under showPrivate and a file name
                        // under privateFile; a missing showPrivate value throws when unboxed. The
                        // dialog listener does nothing on result.
                        if ((Boolean)(AppConfig.getConfig().get("showPrivate"))) {
                            new PrivateDialog().init(mGameActivity, (String)(AppConfig.getConfig().get("privateFile")), new PrivateDialog.PrivateListener(){

                                @Override
                                public void onResult() {
                                    
                                }
                                
                            }).show(mGameActivity.getFragmentManager(), "");
                        }
                    }
                });
            }
        });

        mBtnHelpSprite.setScale(0.6f);
        mBtnHelpSprite.setVisible(true);

        final float MUSIC_BTN_X = 680;

        mBtnMusicSprite = new ComposedAnimatedButton(MUSIC_BTN_X, 16, mBtnMusicRegion, new Runnable() {

            @Override
            public void run() {
                // Toggles the stored preference first, then reads it back so the sound player, the
                // icons and background playback all follow the stored value.
                CCPrefs.enableMusic(mGameActivity, !CCPrefs.isMusicEnabled(mGameActivity));
                GameActivity.sSoundPlayer.setMusicEnabled(CCPrefs.isMusicEnabled(mGameActivity));
                updateMusicSwitch();
                if (GameActivity.sSoundPlayer.isMusicEnabled()) {
                    GameActivity.sSoundPlayer.playBGMusic();
                } else {
                    GameActivity.sSoundPlayer.stopBGMusic();
                }
            }
        });
        // Placed 60 units right of the music button on the same y, which puts it at (740, 16).
        mBtnSoundSprite = new ComposedAnimatedButton(mBtnMusicSprite.getX() + 60, mBtnMusicSprite.getY(), mBtnSoundRegion, new Runnable() {

            @Override
            public void run() {
                // Only the sound flag changes; background music is left as it is.
                CCPrefs.enableSound(mGameActivity, !CCPrefs.isSoundEnabled(mGameActivity));
                GameActivity.sSoundPlayer.setSoundEnabled(CCPrefs.isSoundEnabled(mGameActivity));

                updateMusicSwitch();
            }
        });

        this.attachChild(mBtnPlaySprite);
        this.attachChild(mBtnAgeTipSprite);
        this.attachChild(mBtnHelpSprite);
        this.attachChild(mBtnMusicSprite);
        this.attachChild(mBtnSoundSprite);
    }

    public void updateMusicSwitch() {
        // Tile 0 stands for enabled and tile 1 for disabled; copying the current tile into the off
        // tile makes the button's off tile match the stored state.
        mBtnMusicSprite.setCurrentTileIndex(CCPrefs.isMusicEnabled(mGameActivity) ? 0:1);
        mBtnSoundSprite.setCurrentTileIndex(CCPrefs.isSoundEnabled(mGameActivity) ? 0: 1);

        mBtnMusicSprite.setOffTileIndex(mBtnMusicSprite.getCurrentTileIndex());
        mBtnSoundSprite.setOffTileIndex(mBtnSoundSprite.getCurrentTileIndex());
    }

    @Override
    public void initTextureRegions() {
        // getLocale must return 0, 1 or 2 to index these arrays, as in initTextures; any other
        // value throws ArrayIndexOutOfBoundsException.
        final String[] STARTBG = {"gfx/cover/cover_bg.jpg", "gfx/cover/cover_bg_kr.jpg", "gfx/cover/cover_bg_cn.jpg"};
        // These calls read the textures made in initTextures, so that method must run first, as
        // init ensures.
        mCoverBgRegion = d.a.a.h.d.d.c.c_2.a(mStartBgTexture, mGameActivity, STARTBG[AppContext.getLocale()], 0, 0);
        mBtnAgeTipRegion = d.a.a.h.d.d.c.c_2.a(mAgeTipTexture, mGameActivity, "gfx/cover/age_tip.jpg", 0, 0);

        mBtnPlayRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_start_up.png", "cover_btn_start_down.png");
        mBtnHelpRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_help_up.png", "cover_btn_help_down.png");
        mBtnMusicRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_music_up.png", "cover_btn_music_down.png");
        mBtnSoundRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_sound_up.png", "cover_btn_sound_down.png");
    }

    @Override
    public void initTextures() {

        final d.a.a.h.d.c_2 options = d.a.a.h.d.c_2.k;
        mStartBgTexture = new d.a.a.h.d.d.c.a_2(1024, 512, options);
        mAgeTipTexture = new d.a.a.h.d.d.c.a_2(256, 256, options);
        String[] STARTBTNS = {"cover_btns.png", "cover_btns_kr.png", "cover_btns_cn.png"};
        String[] STARTBTNSPLIST = {"cover_btns.plist", "cover_btns_kr.plist", "cover_btns_cn.plist"};
        mStartBtnsTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/cover/", STARTBTNS[AppContext.getLocale()], STARTBTNSPLIST[AppContext.getLocale()], options);

        // PlistTexture fits this list because it extends the list's texture type. The shared
        // UICommonTextureMgr.tUICommon is listed too, so when another scene's list holds that same
        // object, swapInNewTexture does not pass it to C().e.
        mTexturesAL = new ArrayList<d.a.a.h.d.d.c.a_2>();
        mTexturesAL.add(mStartBgTexture);
        mTexturesAL.add(mAgeTipTexture);
        mTexturesAL.add(mStartBtnsTexture);
        mTexturesAL.add(UICommonTextureMgr.tUICommon);
    }

    @Override
    public void registerHandlers() {
        // onSceneTouchEvent below returns true for every event.
        this.setOnSceneTouchListener(this);
    }

    @Override
    public void registerTouchAreas() {
        this.registerTouchArea(mBtnPlaySprite);
        this.registerTouchArea(mBtnAgeTipSprite);
        this.registerTouchArea(mBtnHelpSprite);
        this.registerTouchArea(mBtnMusicSprite);
        this.registerTouchArea(mBtnSoundSprite);
    }

    /**
     * Left empty because createBGAndSprites already attaches every sprite.
     */
    @Override
    public void attachEverything() {

    }

    @Override
    public void setupScene() {
        // Routes every switch-in, including SmartScene.back() from another scene, through the
        // music and layout refresh in backToStartMenu.
        backToStartMenu();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down action is handled and consumed; on confirmed exit the static
        // gift-bag state is cleared before the activity finishes, and all other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Recharge.get().exitConfirm(GameActivity.sInstance, new OnExitListener() {

                @Override
                public void onExitGame() {
                    UnitSelectScene.mHasAutoShowGiftBagDlg = false;
                    GiftBagDlg.mCard4Daily = null;
                    mGameActivity.finish();
                }
            });

            return true;
        }
        return false;
    }


    @Override
    public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {
        return true;
    }
}
