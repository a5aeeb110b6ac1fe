/*
 * A side's fort, modelled as a UnitPart whose level sets its starting health, together with its
 * health bar, health numbers and hit effects. The constructor builds these visuals and the shake
 * modifier before calling reset, which depends on them. beAttacked applies damage through
 * UnitPart, then refreshes the bar, the number text and the dead state. attachSprites puts the bar
 * and the numbers on a layer.
 */
package com.xy.kom.units;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.xy.kom.component.TripleBarEntity;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.scenes.GameSceneTextureMgr;
import com.xy.kom.scenes.SmartEntity;
import com.xy.kom.stages.StageDataConstants;

import d.a.a.e.e.l;
import d.a.a.e.e.m;
import d.a.a.e.e.z;
import d.a.a.e.j.c_2;

public class Fort extends UnitPart {
    public l mFortShakeModifier;
    public d.a.a.e.e.b_2 mHurtModifier;
    public m mFortMoveModifier1;
    public m mFortMoveModifier2;
    public c_2 mFortSlashSprite;
    private TripleBarEntity mHPBar;
    public NumberSprite mHealthNumberSprite;
    public NumberSprite mHealthTotalNumberSprite;
    public StringBuffer mStringBuffer;
    public GameScene mGameScene;

    /**
     * Leaves the sprites unset, and reset and beAttacked rely on them.
     */
    public Fort() {
    }

    public Fort(GameScene gameScene, int stage, boolean bLeftSide) {
        super(100, 100, bLeftSide);
        mGameScene = gameScene;
        mHPBar = new TripleBarEntity((d.a.a.h.d.g.b_2) GameSceneTextureMgr.getUnitTextureRegion(100, 100, bLeftSide), 0, 0);
        mHPBar.setPosition(bLeftSide ? 76:558, 19);
        mFortSlashSprite = new c_2(bLeftSide ? 150 : 640, 16, GameSceneTextureMgr.mFortSlashTextureRegion);
        mHealthNumberSprite = new NumberSprite(bLeftSide ? 88 : 578, 17, GameSceneTextureMgr.mMainUITexture, "health_number.png", 6, false);
        mHealthTotalNumberSprite = new NumberSprite(bLeftSide ? 160 : 650, 17, GameSceneTextureMgr.mMainUITexture, "health_number.png", 6, true);
        mHurtModifier = new d.a.a.e.e.b_2(0.2f, 1, 1, 0.3f, 1, 0.3f, 1);
        createFortShakeModifier();
        mLevel = stage;
        // Keeps (mLevel - 1) in reset from going negative.
        if (mLevel < 1) mLevel = 1;
        mStringBuffer = new StringBuffer();
        reset();
    }

    @Override
    public void reset() {
        // Adds FORT_HEALTH_STEP per level above 1, capped at 99999, and records it as mInitHealth,
        // the full value the bar is measured against.
        mHealth = StageDataConstants.FORT_BASE_HEALTH + (mLevel - 1) * StageDataConstants.FORT_HEALTH_STEP;
        if (mHealth > 99999) mHealth = 99999;
        mInitHealth = mHealth;
        mHealthNumberSprite.setNumberDirect((int) mInitHealth);
        mHealthTotalNumberSprite.setNumberDirect((int) mInitHealth);
        mHPBar.setPercentDirect(100);
        updateHealthText();
        mAttackTarget = null;
        mState = UnitPart.UnitState.UNIT_STAND_ATTACKING;
        // Places the fort just outside the unit columns: -1 on the left, 100 on the right.
        mPosCol = mbLeftSide ? - 1 : 100;
    }

    @Override
    public float getX() {
        return mbLeftSide ? 80F : 1120F;
    }

    public void attachSprites(SmartEntity layer) {
        layer.attachChild(mHPBar);
        layer.attachChild(mFortSlashSprite);
        mHealthNumberSprite.attachToLayer(layer);
        mHealthTotalNumberSprite.attachToLayer(layer);
    }

    @Override
    public float beAttacked(float value) {
        showHurtEffect();
        mBeAttackedNum ++;
        float ret = super.beAttacked(value);
        // With 250 health left of 1000, the bar shows 25.
        mHPBar.setPercent(mHealth * 100 / mInitHealth);
        if (mHealth <= 0) {
            mState = UnitState.UNIT_DEAD;
        }
        updateHealthText();
        return ret;
    }

    @Override
    public void showHurtEffect() {
        ComposedAnimatedSprite[] partSprites = mGameScene.mFortSprites;
        if (partSprites != null && partSprites.length > 0) {
            d.a.a.e.a_2 sprite = partSprites[mbLeftSide ? 1 : 3];
            // The hurt effect restarts only while the blue channel is at least 0.5, and the colour
            // is set to white first.
            if (sprite.getBlue() >= 0.5f) {
                sprite.setColor(1,1,1);
                mHurtModifier.reset();
                sprite.registerEntityModifier(mHurtModifier);
            }
            // A shake restarts only once the last one has finished or has not begun; it is
            // unregistered first so the sprite holds one registration of it.
            if (mFortShakeModifier.isFinished() || mFortShakeModifier.getSecondsElapsed() == 0) {
                mFortShakeModifier.reset();
                sprite.unregisterEntityModifier(mFortShakeModifier);
                sprite.registerEntityModifier(mFortShakeModifier);
            }
        }
    }

    public void updateHealthText() {
        // Only the current value changes on hits; the total keeps the value set in reset.
        mHealthNumberSprite.setNumberDirect(Math.round(getHealth()));
    }

    public void createFortShakeModifier() {
        // The two modifiers differ only in the sign of their second argument, and bLeftSide
        // decides which one runs first in the z group.
        mFortMoveModifier1 = new m(0.05f, -1, 0);
        mFortMoveModifier2 = new m(0.05f, 1, 0);
        z modigrp;
        if (mbLeftSide)
            modigrp = new z(mFortMoveModifier1, mFortMoveModifier2);
        else
            modigrp = new z(mFortMoveModifier2, mFortMoveModifier1);
        // reset also clears mFinished, so a restarted shake is not left marked as finished.
        mFortShakeModifier = new l(modigrp, 2) {
            @Override
            public void reset() {
                super.reset();
                mFinished = false;
            }
        };
    }
}
