/*
 * Abstract base for scenes that build themselves once and then become GameActivity.sCurrentScene.
 * swithToScene runs init, records the previous scene in from, lets onSwitchIn veto, swaps the
 * shared static texture list, hands itself to the engine, calls onSwitchOut on the old scene, runs
 * afterSwitchIn, and arms mLoadTrigger, whose condition polls IsTexturesLoaded and whose action
 * calls onLoadDone.
 */
package com.xy.kom.scenes;

import android.view.KeyEvent;

import com.melverio.andplugin.modifier.TriggerCondition;
import com.melverio.andplugin.modifier.TriggerModifier;
import com.xy.kom.GameActivity;

import d.a.a.e.IEntity;
import d.a.a.e.h.Scene;
import d.a.a.h.d.d.c.a_2;

import java.util.ArrayList;

public abstract class SmartScene extends Scene {
    /**
     * Scene that was current when this one last switched in; back() returns there, and it stays
     * null until the first switch.
     */
    private SmartScene from = null;
    public ArrayList<d.a.a.h.d.d.c.a_2> mTexturesAL;
    public GameActivity mGameActivity;
    public boolean mbInitialized;

    public static ArrayList<d.a.a.h.d.d.c.a_2> sCurrentTexturesAL;

    public final TriggerModifier mLoadTrigger = new TriggerModifier(10f, new TriggerCondition() {
        @Override
        public boolean satisfied() {
            return IsTexturesLoaded();
        }
    }, new Runnable() {

        @Override
        public void run() {
            onLoadDone();
        }

    });

    public SmartScene(GameActivity activity) {
        mGameActivity = activity;
        mbInitialized = false;
    }

    @Override
    public synchronized void attachChild(IEntity pEntity) {
        // Detaching first lets an entity that still has a parent be moved here; the indexed
        // overload below does the same.
        pEntity.detachSelf();
        super.attachChild(pEntity);
    }

    @Override
    public final void back() {
        // Re-enters the previous scene through its own setupScene, so subclass overrides of
        // setupScene also run on back navigation; with no previous scene nothing happens.
        if (from != null) {
            from.setupScene();
        }
    }

    @Override
    public synchronized boolean attachChild(IEntity pEntity, final int pIndex) {
        pEntity.detachSelf();
        return super.attachChild(pEntity, pIndex);
    }

    abstract public boolean IsTexturesLoaded();

    public void onLoadDone() {

    }

    public String getString(int resId) {
        return mGameActivity.getString(resId);
    }

    public void init() {
        // The flag makes the build steps run only on the first switch-in, and their order matters:
        // regions are cut from textures, and sprites need regions before they are attached and
        // registered.
        if (!mbInitialized) {
            initTextures();
            initTextureRegions();
            createBGAndSprites();
            attachEverything();
            registerTouchAreas();
            registerHandlers();

            mbInitialized = true;
        }
    }

    public void afterSwitchIn(SmartScene fromScene) {
    }

    public boolean onSwitchIn(SmartScene fromScenet) {
        return true;
    }

    public void onSwitchOut(final SmartScene toScene) {

    }

    // Unloads the current textures the new list does not share, then loads the new list.
    private void swapInNewTexture(ArrayList<d.a.a.h.d.d.c.a_2> tAL) {
        // The same list object means nothing to swap. Example: current [A,B,C], new [B,D]: A and C
        // go to C().e, then B and D go to C().b, and [B,D] becomes current; contains compares with
        // equals.
        if (sCurrentTexturesAL == tAL) {
            return;
        }
        if (sCurrentTexturesAL != null) {
            for (int i = 0; i < sCurrentTexturesAL.size(); i++) {
                if (!tAL.contains(sCurrentTexturesAL.get(i))) {
                    mGameActivity.getEngine().C().e(sCurrentTexturesAL.get(i));
                }
            }
        }

        for (int i = 0; i < tAL.size(); i++) {
            mGameActivity.getEngine().C().b(tAL.get(i));
        }

        sCurrentTexturesAL = tAL;
    }

    public void loadTexture() {
        swapInNewTexture(mTexturesAL);
    }

    public void setupScene() {
        this.swithToScene();
    }

    public final void swithToScene() {
        init();

        // from is overwritten before onSwitchIn answers, so a vetoed switch still changes where
        // back() leads.
        if (onSwitchIn(from = GameActivity.sCurrentScene)) {

            swapInNewTexture(mTexturesAL);

            mGameActivity.getEngine().W(this);

            if (from != null && from != this) {
                GameActivity.sCurrentScene.onSwitchOut(this);
            }

            GameActivity.sCurrentScene = this;

            afterSwitchIn(from);

            mLoadTrigger.reset();
            this.registerEntityModifier(mLoadTrigger);
        }
    }

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void initTextures();

    public abstract void initTextureRegions();

    public abstract void createBGAndSprites();

    public abstract void attachEverything();

    public abstract void registerHandlers();

    public abstract void registerTouchAreas();

    public String getString(int resId, Object... args) {
        return mGameActivity.getString(resId, args);
    }
}
