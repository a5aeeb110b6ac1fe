/*
 * Models one body part of a unit, or a whole unit when it holds child parts, as a tree where most
 * state-changing calls (stand, move, attack, celebrate, dead, reset, setSpeed, setAttackTarget,
 * setSpritePos) pass from a part down to its first mChildNum children, and stand also climbs to
 * the parent. initDefaultValues fills health, damage, speed and cooldown from StageDataConstants
 * tables scaled by a stage factor. createModifiers builds walk, attack, celebrate and transition
 * modifiers for parts without children, timed by a key-frame duration derived from speed. Parts of
 * types 1, 3 and 26, and race 3's type 22, follow a host part whose modifiers are combined with
 * their own. Modifier listeners put the tree back into a standing state when an animation ends,
 * and createSprite with setInitSpritePosition builds and places the sprite, mirroring it for
 * right-side parts.
 */
package com.xy.kom.units;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.FlashMotionCache;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.xy.kom.GameActivity;
import com.xy.kom.scenes.GameSceneTextureMgr;
import com.xy.kom.scenes.SpriteFreeRotation;
import com.xy.kom.stages.StageDataConstants;

import d.a.a.e.e.d_2;
import d.a.a.e.e.k;
import d.a.a.e.e.q;
import d.a.a.e.e.z;
import d.a.a.e.j.b_2;
import d.a.a.e.j.c_2;
import d.a.a.h.d.g.e_2;

import java.util.ArrayList;
import java.util.Arrays;

import org.anddev.andengine.util.modifier.IModifier;

public class UnitPart {

    /**
     * Part kind. Types 15–17 are handled as attack effects: flipped for the right side, given no
     * leading element in their attack modifiers, and hidden on death.
     */
    public int mPartType;
    private int mQuality;

    /**
     * getCamp derives the camp from this number: 0–7 is camp 0, 8–15 camp 1, 16–19 camp 2 and
     * anything higher camp 3. Race 100 is treated as a building that ignores move and celebrate.
     */
    public int mRace;
    public int mCamp;

    public float mSpeed;
    public float mHealth;
    public float mDps;
    public int mBeAttackedNum;

    /**
     * Set by initDefaultValues to twice the rounded table value, e.g. a table value of 2.6 rounds
     * to 3 and gives 6.
     */
    public int mAttackDistance;
    public int mTargetDist;
    /**
     * 9 by default and 15 for camp 2, set in initDefaultValues.
     */
    public float mCoolDown;
    public float mDpa1;
    public float mDpa2;

    public int mPosCol;
    public int mPosLane;

    /**
     * True for the left side; isEnemy returns its negation, and right-side parts get mirrored
     * positions and rotations and use the right-hand modifier arrays.
     */
    public boolean mbLeftSide;

    /**
     * The two stand states record what the part did before stopping; move, attack and celebrate
     * read them to choose between a full action and a transition modifier. stand maps WALK to
     * STAND_WALKING, and both ATTACK and CELE to STAND_ATTACKING.
     */
    public enum UnitState {
        UNIT_WALK, UNIT_STAND_WALKING, UNIT_STAND_ATTACKING, UNIT_ATTACK, UNIT_CELE, UNIT_DEAD
    }

    public UnitState mState;
    
    public int mLevel;
    /**
     * Health after the scaling in initDefaultValues; mHealth starts at the same value and drops
     * from there.
     */
    public float mInitHealth;
    /**
     * Set by the constructor or setParentItem. stand climbs through it, attackDone is passed to
     * it, and parts of types 1, 3 and 26 and race 3's type 22 read sprites from its mChildParts
     * (index 0, or index 3 for type 22).
     */
    public UnitPart mParent;
    public UnitPart mHost;// part whose motion this part follows
    /**
     * Number of children the recursive calls visit. Loops index mChildParts by this count rather
     * than by the list size, so it must not exceed the list length. A part with a positive count
     * only delegates in createModifiers, addModifierListeners and deepCopy.
     */
    public int mChildNum;


    /**
     * Stays -1 until setStageMatched is called; initDefaultValues replaces any value of 0 or below
     * with GameActivity.sCurrentStage.
     */
    private int mStageMatch = -1;

    public ArrayList<UnitPart> mChildParts;

    public b_2 mBaseSprite;
    /**
     * Captured at the end of setInitSpritePosition; reset writes them back to the sprite.
     */
    public float mInitRotation;
    public float mBaseScaleX;
    public float mBaseScaleY;

    /**
     * Sprite position minus the race's chest position, stored by setInitSpritePosition;
     * setSpritePos adds it to the offset it receives.
     */
    public float mOffsetX;
    public float mOffsetY;

    /**
     * The constructor sets this to 1; for dragon types 24 and 25, setSpritePos uses a size-based
     * placement whenever it differs from 1.
     */
    public float mScale;
    
    public String mDescriptionString;

    public k mWalkModifier;

    /**
     * Two attack variants: attack(1) plays the second set and any other factor plays the first.
     * The Paral fields hold the version combined with the host's modifier, and attack prefers them
     * when mAttackParalModifier is present.
     */
    public k mAttackModifier;
    public k mAttackParalModifier;
    public k mAttackModifier2;
    public k mAttackParalModifier2;
    
    public k mCeleModifier;
    public k mCeleParalModifier;
    
    public k mW2AModifier;
    public k mW2AParalModifier;
    
    public k mA2WModifier;
    public k mA2WParalModifier;
    
    /**
     * Thirteen slots filled by createModifiers: 0 walk, 2 and 3 first attack, 4 and 5 second
     * attack, 6 and 7 celebrate, 8 and 9 walk-to-attack, 10 and 11 attack-to-walk. Each odd slot
     * holds the host-combined version for parts that follow a host and stays null for the other
     * parts.
     */
    public k[] mAllActionModifiers; 
    /**
     * Recomputed from mSpeed by initDefaultValues and createModifiers. It is passed to
     * UnitMotion.initCampModifiersWithSpeed and sets the length of the leading element in
     * createAttackModifier.
     */
    public float mDurationMakeup;
    
    /**
     * Rotation center derived from motion info in setInitSpritePosition, mirrored there for
     * right-side parts.
     */
    private float rotationCenterX;
    private float rotationCenterY;
    /**
     * setAttackTarget gives the same target to every descendant; reset clears it and also clears
     * mAttackHost's mAttackTarget.
     */
    public UnitPart mAttackTarget;
    public UnitPart mAttackHost;

    /**
     * Created by createModifierListeners, where mMoveListener, mW2AListener and mA2WListener are
     * set to one shared object.
     */
    public k.a_2 mMoveListener;
    public k.a_2 mAttackListener;
    public k.a_2 mW2AListener;
    public k.a_2 mA2WListener;
    

    public UnitPart() {
    }

    /**
     * Builds the display name from the camp name tables, then creates a sprite only for races up
     * to 19. Buildings and higher races therefore keep a null mBaseSprite, which is why most
     * methods test it. Races 16–19, and races above 15 other than 100, get no name. mChildParts is
     * not created here.
     */
    public UnitPart(int race, int partType, boolean leftSide, UnitPart parent) {
        mParent = parent;
        mRace = race;
        mPartType = partType;
        mbLeftSide = leftSide;
        if (mRace <= 7) {
            this.mUnitPartName = UnitConstants.sBipedNames[mRace] + "'s " + UnitConstants.sBipedPartNames[mPartType];

        } else if (mRace <= 15) {
            this.mUnitPartName = UnitConstants.sQuadNames[mRace - 8] + "'s " + UnitConstants.sQuadPartNames[mPartType];

        } else if (mRace == 100) {
          // Building part types start at 100, so type 102 reads entry 2 of the biped part names.
          this.mUnitPartName = "building: "+UnitConstants.sBipedPartNames[mPartType-100];
        }
        if (mRace <= 19) {
            createSprite();
        }

        mScale = 1f;
        mState = UnitState.UNIT_STAND_WALKING;
    }

    public UnitPart(int race, int partType, boolean leftSide) {
        this(race, partType, leftSide, null);
    }

    /**
     * Damage of zero or less counts as 1, so every hit removes at least one point: −5 or 0 deducts
     * 1, and 7.5 deducts 7.5. Health can go below zero here, and getHealth then reports 0. The
     * method is synchronized with setHealth on this part.
     */
    public synchronized float beAttacked(float oriDmg) {
        float damage = oriDmg<=0?1:oriDmg;
        mHealth -= damage;
        return damage;
    }

    public void setStageMatched(int stageID){
        mStageMatch = stageID;
    }
    /**
     * Requires mRace to be set. Speed comes from table column 3, capped at 45, and the attack
     * distance from column 4.
     */
    public void initDefaultValues() {
        if(mStageMatch<=0){
            mStageMatch = GameActivity.sCurrentStage;
        }
        float baseHealth = 0;
        float baseDps = 0;
        mSpeed = StageDataConstants.UNIT_BASE_PROPS[mRace][3];
        if(mSpeed>45){
            mSpeed = 45;
        }
        mAttackDistance = Math.round(StageDataConstants.UNIT_BASE_PROPS[mRace][4])*2;

        float[] avaScale = null;
        int camp = getCamp();
        boolean bAvg = true;
        switch (camp) {
            case 0:
                avaScale = StageDataConstants.UNIT_PROPS_AVARAGE_BIPED;
                break;
            case 1:
                avaScale = StageDataConstants.UNIT_PROPS_AVARAGE_QUADRUPED;
                break;
            case 2:
                avaScale = StageDataConstants.UNIT_PROPS_AVARAGE_DRAGON;
                break;
            default:
                bAvg = false;
                avaScale = new float[] { 0, 0};
                break;
        }

        mLevel = 1;

        baseHealth += StageDataConstants.UNIT_BASE_PROPS[mRace][0];
        baseDps += StageDataConstants.UNIT_BASE_PROPS[mRace][1];

        // Example of the split below: with a factor of 8, scale2 = sqrt(4) + 4 = 6 and incr = 2,
        // so health = avg[0]×2 + base×6. With a factor of 5 or less, or in camp 3 where bAvg is
        // false, incr stays 0 and the stats are base×factor.
        float scale = StageDataConstants.getIncrFactorFromLevel(mStageMatch);
        float incr = 0;
        float scale2 = scale;
        // Above a factor of 5, only the square-root part scales the race's own base stats, and the
        // rest of the factor multiplies the camp average instead.
        if (bAvg && scale > 5) {
            scale2 = (float)Math.sqrt(scale-4)+4;
            incr = scale -scale2;
        }
        mInitHealth = mHealth = avaScale[0] * incr + baseHealth * scale2;
        mDps = avaScale[1] * incr + baseDps * scale2;
        // Computed after the speed cap, e.g. a speed of 45 in camp 0 gives 30/58.5 ≈ 0.51.
        mDurationMakeup = getDurationMakeup();
        mCoolDown = 9;
        if (getCamp() == 2) {
            mCoolDown = 15;
        }

        setQuality(0);
    }


    /**
     * Stores a Unit as this part's parent.
     */
    public void setParentItem(Unit parentItem) {
        this.mParent = parentItem;
    }

    public UnitPart getParentItem() {
        return mParent;
    }

    public void setQuality(int quality) {
        mQuality = quality;
    }

    public String getDescriptionString() {
        return mDescriptionString;
    }

    public void update() {

    }

    public void pause() {

    }

    public void resume() {

    }

    public String mUnitPartName;

    /**
     * Moves a walking, attacking or celebrating part into the matching stand state. It then
     * spreads the call to the parent and to the children, so calling it on any part stands the
     * whole tree.
     */
    public void stand() {
        // Returning when already standing is what ends the recursion. A child calls
        // mParent.stand(), which returns at once because the parent changed its state before
        // recursing into its children. A dead part keeps its state and returns too.
        if (mState == UnitState.UNIT_STAND_WALKING || mState ==UnitState.UNIT_STAND_ATTACKING || mState == UnitState.UNIT_DEAD) {
            return;
        }
        // CELE also ends in STAND_ATTACKING, so a later move plays the attack-to-walk transition
        // instead of the plain walk.
        if (mState == UnitState.UNIT_WALK) {
            mState = UnitState.UNIT_STAND_WALKING;
        } else if (mState == UnitState.UNIT_ATTACK) {
            mState = UnitState.UNIT_STAND_ATTACKING;
        } else if (mState == UnitState.UNIT_CELE) {
            mState = UnitState.UNIT_STAND_ATTACKING;
        }
        if (mParent != null) {
            mParent.stand();
        }
        if (mChildNum > 0) {
            for (int i = 0; i < mChildNum; i++) {
                mChildParts.get(i).stand();
            }
        }
    }

    /**
     * Buildings return at once. From a walking stand this plays the walk-to-attack transition, and
     * from an attacking stand it plays the celebration itself; in both cases the host-combined
     * Paral version is preferred.
     */
    public void celebrate() {
        if (mRace == 100) {
            return;
        }
        if(mBaseSprite!=null){
            mBaseSprite.setColor(1, 1, 1);
            if (mState == UnitState.UNIT_STAND_WALKING ) {
                if (mW2AParalModifier != null) {
                    mW2AParalModifier.reset();
                    mBaseSprite.registerEntityModifier(mW2AParalModifier);
                }else if (mW2AModifier != null) {
                    mW2AModifier.reset();
                    mBaseSprite.registerEntityModifier(mW2AModifier);
                }
            } else if (mState == UnitState.UNIT_STAND_ATTACKING ) {
                if (mCeleParalModifier != null) {
                    mCeleParalModifier.reset();
                    mBaseSprite.registerEntityModifier(mCeleParalModifier);
                }else  if (mCeleModifier != null) {
                    mCeleModifier.reset();
                    mBaseSprite.registerEntityModifier(mCeleModifier);
                }
            }
        }
        // The state becomes CELE even when no modifier was registered or the sprite is null, and
        // every child does the same.
        mState = UnitState.UNIT_CELE;
        if (mChildNum > 0) {
            for (int i = 0; i < mChildNum; i++) {
                mChildParts.get(i).celebrate();
            }
        }
    }
    
    public boolean isEnemy() {
        return !mbLeftSide;
    }
    
    /**
     * Buildings return at once. From a walking stand this plays the walk modifier, and from an
     * attacking stand it plays the attack-to-walk transition (Paral first). The listener then
     * calls stand when either one finishes.
     */
    public void move() {
        if (mRace == 100) {
            return;
        }
        if(mBaseSprite!=null){
            mBaseSprite.setColor(1, 1, 1);
            // Clearing first leaves only the new walk or transition modifier driving the sprite.
            mBaseSprite.clearEntityModifiers();
            if (mState == UnitState.UNIT_STAND_WALKING) {
                if (mWalkModifier == null) {
                    // A part with a sprite but no walk modifier returns here, so neither its state
                    // nor its children change.
                    return;
                }
                mWalkModifier.reset();
                mBaseSprite.registerEntityModifier(mWalkModifier);
                 
            } else if (mState == UnitState.UNIT_STAND_ATTACKING) {
                if (mA2WParalModifier != null) {
                    mA2WParalModifier.reset();
                    mBaseSprite.registerEntityModifier(mA2WParalModifier);
                } else {
                    mA2WModifier.reset();
                    mBaseSprite.registerEntityModifier(mA2WModifier);
                }
            }
        }
        
        // From any state other than the two stands, the part just becomes WALK without registering
        // a modifier.
        mState = UnitState.UNIT_WALK;
        if (mChildNum > 0) {
            for (int i = 0; i < mChildNum; i++) {
                mChildParts.get(i).move();
            }
        }

    }

    public void createSprite() {
        // Arrays.binarySearch requires UNIT_RACE_NO_MOUTH to be sorted ascending. Listed races get
        // no type-1 sprite, and bipeds whose tail type is 0 get no type-3 sprite; in both cases
        // mBaseSprite stays null.
        if (mPartType == 1 && Arrays.binarySearch(UnitConstants.UNIT_RACE_NO_MOUTH, mRace) >= 0) {
            return;
        }
        if (mRace < 8 && mPartType == 3 && UnitConstants.sBipudTailType[mRace] == 0) {
            return;
        }
        d.a.a.h.d.g.a_2 textureRegion = GameSceneTextureMgr.getUnitTextureRegion(mRace, mPartType, mbLeftSide);
        // Type 1 and race 3's type 22 always get a SpriteFreeRotation, which later casts in
        // setInitSpritePosition and setCombinedCenter depend on. Other types pick a sprite class
        // from the texture region's class.
        if (mPartType != 1 && (mPartType != 22 || mRace != 3)) {
            if (textureRegion instanceof PlistComposedTextureRegion) {
                if (!mbLeftSide && mPartType >= 15 && mPartType <= 17) {
                    textureRegion.setFlippedHorizontal(true);
                }
                mBaseSprite = new ComposedAnimatedSprite(0, 0, (PlistComposedTextureRegion) textureRegion);
            } else if (textureRegion instanceof e_2) {
                if (!mbLeftSide && mPartType >= 15 && mPartType <= 17) {
                    textureRegion.setFlippedHorizontal(true);
                }
                mBaseSprite = new d.a.a.e.j.a_2(0, 0, (e_2) textureRegion);
            } else {
                mBaseSprite = new c_2(0, 0, (d.a.a.h.d.g.b_2) textureRegion);
            }
        } else {
            // heads and the spear weapon rotate around a host sprite
            mBaseSprite = new SpriteFreeRotation(0, 0, (d.a.a.h.d.g.b_2) textureRegion);
        }
        // Races are passed as indexes within their camp, e.g. race 10 becomes 2 for the quadruped
        // tables. Camp 3 gets no initial placement.
        if (getCamp() == 0) {
            setInitSpritePosition(mRace, UnitMotion.sBipedHeadPosition, UnitMotion.sBipedHeadCenter,
                    UnitMotion.sBipedChestPosition, UnitMotion.sBipedChestCenter);
        } else if (getCamp() == 1) {
            setInitSpritePosition(mRace - 8, UnitMotion.sQuadHeadPosition, UnitMotion.sQuadHeadCenter,
                    UnitMotion.sQuadChestPosition, UnitMotion.sQuadChestCenter);
        } else if (getCamp() == 2) {
            setInitSpritePosition(mRace - 16, UnitMotion.sDragonHeadPosition, UnitMotion.sDragonHeadCenter,
                    UnitMotion.sDragonChestPosition, UnitMotion.sDragonChestCenter);
        }
    }

    public void createModifiers(float speed, boolean isBridge, float firstTurnPercent) {
        // A part with children only delegates, and its children always receive isBridge false.
        if (mChildNum > 0) {
            for (int i = 0; i< mChildNum; i++) {
                mChildParts.get(i).createModifiers(speed, false, firstTurnPercent);
            }
            return;
        }
        mSpeed = speed;

        mDurationMakeup = getDurationMakeup();

        // The race is converted to an index within its camp through CAMP_RACE_START.
        k[][] modifiers = UnitMotion.initCampModifiersWithSpeed(getCamp() , mRace - UnitConstants.CAMP_RACE_START[getCamp()] , mPartType, mDurationMakeup, isBridge);
        
        // Listeners must exist before the attack modifiers are built, because type 6 passes
        // mAttackListener to its attack modifier's constructor.
        createModifierListeners();
        mAllActionModifiers = new k[13];
        // Walk is built first because createWalkModifier sets mHost, which the attack and action
        // builders read.
        createWalkModifier( mRace,  modifiers[0], modifiers[1], firstTurnPercent);
        
        createAttackModifier( mRace,  modifiers[2], modifiers[3], 2, firstTurnPercent);
        mAttackModifier = mAllActionModifiers[2];
        mAttackParalModifier = mAllActionModifiers[3];
        
        // Camp 2 builds no second attack set, so mAttackModifier2 and mAttackParalModifier2 keep
        // their previous values, which are null on a fresh part.
        if (getCamp() != 2) {
            createAttackModifier( mRace,  modifiers[4], modifiers[5], 4, firstTurnPercent);
            mAttackModifier2 = mAllActionModifiers[4];
            mAttackParalModifier2 = mAllActionModifiers[5];
         }
        
        createActionModifier( mRace,  modifiers[6], modifiers[7], 6);
        mCeleModifier = mAllActionModifiers[6];
        mCeleParalModifier = mAllActionModifiers[7];
        
        
        createActionModifier( mRace,  modifiers[8], modifiers[9], 8);
        mW2AModifier = mAllActionModifiers[8];
        mW2AParalModifier = mAllActionModifiers[9];
        
        createActionModifier( mRace,  modifiers[10], modifiers[11], 10);
        mA2WModifier = mAllActionModifiers[10];
        mA2WParalModifier = mAllActionModifiers[11];
        
        fillModiferlist();
    }

    public void addModifierListeners() {
        // Attaches the listeners from the most recent createModifierListeners call, so it belongs
        // after createModifiers. Celebrate modifiers get mMoveListener, so finishing a celebration
        // also calls stand.
        if (mChildNum > 0) {
            for (int i = 0; i < mChildNum; i++) {
                mChildParts.get(i).addModifierListeners();
            }
            return;
        }
        if (mWalkModifier != null) {
            mWalkModifier.addModifierListener(mMoveListener);
        }
        if (mAttackModifier != null) {
            mAttackModifier.addModifierListener(mAttackListener);
        }
        if (mAttackParalModifier != null) {
            mAttackParalModifier.addModifierListener(mAttackListener);
        }
        if (mAttackModifier2 != null) {
            mAttackModifier2.addModifierListener(mAttackListener);
        }
        if (mAttackParalModifier2 != null) {
            mAttackParalModifier2.addModifierListener(mAttackListener);
        }
        if (mW2AModifier != null) {
            mW2AModifier.addModifierListener(mW2AListener);
        }
        if (mW2AParalModifier != null) {
            mW2AParalModifier.addModifierListener(mW2AListener);
        }
        if (mA2WModifier != null) {
            mA2WModifier.addModifierListener(mA2WListener);
        }
        if (mA2WParalModifier != null) {
            mA2WParalModifier.addModifierListener(mA2WListener);
        }
        if (mCeleModifier != null) {
            mCeleModifier.addModifierListener(mMoveListener);
        }
        if (mCeleParalModifier != null) {
            mCeleParalModifier.addModifierListener(mMoveListener);
        }
    }

    /**
     * Duration of one key frame for the current speed.
     * @return One key frame duration
     */
    public float getDurationMakeup(){
        // Example: mSpeed 20 gives 30/26 ≈ 1.15 outside camp 2 and 30/20 = 1.5 in camp 2, so
        // faster parts get shorter key frames.
        float baseDuration = 30f;
        float motionSpeed = mSpeed;
        if (getCamp() != 2) {
            motionSpeed *= 1.3f;
        }
        return baseDuration/motionSpeed;
    }
    
    /**
     * If this part has its own walk modifier, builds a q with origin first and that modifier
     * second; otherwise returns a further deep copy of origin.
     */
    public k createCombinedWalkModifier(k origin) {
        k newModifier = null;
        if(mWalkModifier!=null){
            newModifier = new q(origin, mWalkModifier);
        }else{
            newModifier = origin.deepCopy();
        }
        return newModifier;
    }
    /**
     * The order is reversed from createCombinedWalkModifier: toMix goes first in the q. When toMix
     * is null, origin itself is returned.
     */
    public k createCombinedModifier(k origin, k toMix) {
        k newModifier = null;
        if(toMix!=null){
            newModifier = new q(toMix, origin);
        }else{
            newModifier = origin;
        }
        return newModifier;
    }
    
    public void createModifierListeners() {
        // Finishing a move, celebrate or transition modifier calls stand on this part, which
        // through the parent and child recursion stands the whole tree. For example, a
        // walk-to-attack transition runs while the state is ATTACK, so stand moves it to
        // STAND_ATTACKING and the next attack call plays the strike.
        mMoveListener = new k.a_2() {
            public void onModifierStarted(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
            }

            public void onModifierFinished(final IModifier<d.a.a.e.b_2> pModifier, final d.a.a.e.b_2 pItem) {
                stand();
            }
        };
        mA2WListener = mW2AListener = mMoveListener;
        
        mAttackListener = new k.a_2() {
            public void onModifierStarted(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
            }

            public void onModifierFinished(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
                // Only a type-7 part passes the finished attack up the parent chain; every part
                // still stands afterwards.
                if (mPartType == 7 ) {
                    if (mParent != null) {
                        mParent.attackDone();
                    }
                }
                stand();
            }
        };
    }
    
    public void createActionModifier(int race, k[] leftModifiers, k[] rightModifiers, int index) {
        // The left array must be non-null and non-empty with a non-null first element; right-side
        // parts then use the right array. Otherwise this slot stays null.
        if(leftModifiers!=null&& leftModifiers.length!=0&&leftModifiers[0]!=null){
            k[] modifiers =  (mbLeftSide? leftModifiers:rightModifiers) ;
            mAllActionModifiers[index] = new z(modifiers);
        }
        
        // These host-following cases need mHost from createWalkModifier. The host's slot is
        // deep-copied and combined with this part's own modifier into slot index+1; when this part
        // has none, the slot holds just the host copy.
        if(mRace == 3 && mPartType == 22){
            mAllActionModifiers[index+1] = createCombinedModifier(mHost.mAllActionModifiers[index].deepCopy(), mAllActionModifiers[index]);
        }
        if(mPartType == 3 ){
            mAllActionModifiers[index+1] = createCombinedModifier(mHost.mAllActionModifiers[index].deepCopy(), mAllActionModifiers[index]);
        }
        if((mPartType == 1|| mPartType == 26)&& mRace!=12){
            mAllActionModifiers[index+1] = createCombinedModifier(mHost.mAllActionModifiers[index].deepCopy(), mAllActionModifiers[index]);
         }   
    
    }
    
    public void createAttackModifier(int race, k[] leftModifiers, k[] rightModifiers, int index, float firstTurnPercent) {
        // The right array is read up to the left array's length, so it must be at least as long.
        if(leftModifiers!=null&&leftModifiers.length!=0){
            k[] modifiers = leftModifiers;
            boolean isAttackEffect =mPartType >= 15 && mPartType <= 17;
            if(!( isAttackEffect)){
                k[] midNew = new k[leftModifiers.length+1];
                // Parts other than attack effects get an extra leading element of
                // firstTurnPercent/24 key frames. With firstTurnPercent 12 and a key frame of 1.5,
                // that is 0.75. Attack effects (types 15–17) start without it.
                midNew[0] = new d_2(firstTurnPercent/24f*mDurationMakeup);
                for(int i =0; i<leftModifiers.length; i++){
                    midNew[i+1] = mbLeftSide ? leftModifiers[i] : rightModifiers[i];
                }
                modifiers = midNew;
            }else{
                modifiers = mbLeftSide ? leftModifiers : rightModifiers;
            }
            // Type 6 passes mAttackListener to the constructor along with the modifiers.
            if (mPartType == 6) {
              mAllActionModifiers[index] = new z(mAttackListener,modifiers);
            } else {
              mAllActionModifiers[index] = new z(modifiers);
            }
        }
        if(mRace == 3 && mPartType == 22){
            mAllActionModifiers[index+1] = createCombinedModifier(mHost.mAllActionModifiers[index].deepCopy(), mAllActionModifiers[index]);
        }
        if(mPartType == 3 ){
            mAllActionModifiers[index+1] = createCombinedModifier(mHost.mAllActionModifiers[index].deepCopy(), mAllActionModifiers[index]);
        }
        if((mPartType == 1 || mPartType == 26)&& mRace!=12){
            mAllActionModifiers[index+1] = createCombinedModifier(mHost.mAllActionModifiers[index].deepCopy(), mAllActionModifiers[index]);
         }   
    }
    
    public void createWalkModifier(int race, k[] leftModifiers, k[] rightModifiers, float firstTurnPercent) {
        // With no modifiers for this part, mWalkModifier and mHost are left unchanged.
        if(leftModifiers==null|| leftModifiers.length==0){
            return;
        }
        k[]  modifiers = mbLeftSide ? leftModifiers : rightModifiers;
            mWalkModifier = new z(modifiers);
        if (mRace == 3 && mPartType == 22) {
            // The host is a fresh type-7 part of the same race, built with isBridge true. Its own
            // createWalkModifier matches none of these branches, so the nesting stops there.
            mHost = new UnitPart(mRace, 7, mbLeftSide);
            mHost.createModifiers(mSpeed, true, firstTurnPercent);
            mWalkModifier = createCombinedWalkModifier(mHost.mWalkModifier.deepCopy());
        }else if(mPartType == 3){
            // A tail follows the parent's first child, which must already have its walk modifier.
            // createModifiers visits children in index order, so child 0 is built before later
            // children.
            mHost = mParent.mChildParts.get(0);
            mWalkModifier = createCombinedWalkModifier(mHost.mWalkModifier.deepCopy());
        }else if(mPartType==1 || mPartType==26 ){
            // The host is a fresh type-0 part. Type 26 builds it with isBridge false and type 1
            // with true; race 12 also gets a host here, although the attack and action builders
            // skip combining for it.
            mHost = new UnitPart(mRace, 0, mbLeftSide);
            if(mPartType==26){
                mHost.createModifiers(mSpeed, false, firstTurnPercent);
            }else{
                mHost.createModifiers(mSpeed, true, firstTurnPercent);
            }
            mWalkModifier = createCombinedWalkModifier(mHost.mWalkModifier.deepCopy());
        }
    }

    public void deepCopy(UnitPart source) {
        // Copies modifiers from a source part of the same shape, matching children by index, so
        // the source needs at least mChildNum children. Fresh listeners are made first so the
        // copies call stand on this part rather than on the source. mAllActionModifiers and mHost
        // are not copied.
        if (mChildNum > 0) {
            for (int i = 0; i < mChildNum; i++) {
                mChildParts.get(i).deepCopy(source.mChildParts.get(i));
            }
            return;
        }
        createModifierListeners();
        if (source.mWalkModifier != null) {
            mWalkModifier = source.mWalkModifier.deepCopy();
            mWalkModifier.addModifierListener(mMoveListener);
        }
        if (source.mAttackModifier != null) {
            mAttackModifier = source.mAttackModifier.deepCopy();
            mAttackModifier.addModifierListener(mAttackListener);
        }
        if (source.mAttackParalModifier != null) {
            mAttackParalModifier = source.mAttackParalModifier.deepCopy();
            mAttackParalModifier.addModifierListener(mAttackListener);
        }
        if (source.mAttackModifier2 != null) {
            mAttackModifier2 = source.mAttackModifier2.deepCopy();
            mAttackModifier2.addModifierListener(mAttackListener);
        }
        if (source.mAttackParalModifier2 != null) {
            mAttackParalModifier2 = source.mAttackParalModifier2.deepCopy();
            mAttackParalModifier2.addModifierListener(mAttackListener);
        }
        if (source.mW2AModifier != null) {
            mW2AModifier = source.mW2AModifier.deepCopy();
            mW2AModifier.addModifierListener(mW2AListener);
        }
        if (source.mW2AParalModifier != null) {
            mW2AParalModifier = source.mW2AParalModifier.deepCopy();
            mW2AParalModifier.addModifierListener(mW2AListener);
        }
        if (source.mA2WModifier != null) {
            mA2WModifier = source.mA2WModifier.deepCopy();
            mA2WModifier.addModifierListener(mA2WListener);
        }
        if (source.mA2WParalModifier != null) {
            mA2WParalModifier = source.mA2WParalModifier.deepCopy();
            mA2WParalModifier.addModifierListener(mA2WListener);
        }
        if (source.mCeleModifier != null) {
            mCeleModifier = source.mCeleModifier.deepCopy();
            mCeleModifier.addModifierListener(mMoveListener);
        }
        if (source.mCeleParalModifier != null) {
            mCeleParalModifier = source.mCeleParalModifier.deepCopy();
            mCeleParalModifier.addModifierListener(mMoveListener);
        }
    }

    public b_2 getSprite() {
        return mBaseSprite;
    }

    public float getX() {
        // When the sprite has a parent entity, x is its own x plus the parent's x plus 0.39999998
        // of the gap to the parent's scale center. For example, sprite x 10, parent x 100 and
        // scale center 60 give 10 + 100 + 50×0.4 ≈ 130.
        if (mBaseSprite.hasParent()) {
            return mBaseSprite.getX()+mBaseSprite.getParent().getX()+(mBaseSprite.getParent().getScaleCenterX()-mBaseSprite.getX())*0.39999998f;
        } else {
            return mBaseSprite.getX();
        }
    }

    public float getY() {
        if (mBaseSprite.hasParent()) {
           // y adds only the parent's y, with no scale-center term.
           return mBaseSprite.getY()+mBaseSprite.getParent().getY();
        } else {
            return mBaseSprite.getY();
        }
    }

    public int getPartType() {
        return mPartType;
    }

    public int getQuality() {
        return mQuality;
    }
    
    public void setSpritePos(float offsetX, float offsetY) {
        if (mBaseSprite != null) {
            if (getCamp() == 2 && (mPartType == 25
                    || mPartType == 24)) {
                // Dragon types 24 and 25 use the stored offset when mScale is 1. Otherwise they
                // are placed by sprite size: width 50, mScale 2 and offsetX 300 give 300 − 60 =
                // 240, and y gets an extra −8.
                if (mScale == 1) {
                    mBaseSprite.setPosition(offsetX + mOffsetX, offsetY + mOffsetY);
                } else {
                    mBaseSprite.setPosition(offsetX - mBaseSprite.getWidth() * mScale * 0.6f, offsetY - mBaseSprite.getHeight()*mScale*0.6f-8);
                }
            } else if(GameActivity.sCurrentScene==GameActivity.mGameScene){
                mBaseSprite.setPosition(offsetX + mOffsetX, offsetY+mOffsetY);
            }
            else{
                mBaseSprite.setPosition(offsetX + mOffsetX*mBaseSprite.getScaleX(), offsetY+mOffsetY*mBaseSprite.getScaleY());
            }
        }
        // Children get the same base offset and each adds its own stored offset.
        if (mChildNum > 0) {
            for (int i = 0; i< mChildNum; i++) {
                mChildParts.get(i).setSpritePos(offsetX, offsetY);
            }
        }
    }
    
    public int getCamp() {
        // Race 100 falls into camp 3. The camp indexes the UnitConstants tables and
        // CAMP_RACE_START.
        if (mRace <= 7) {
            return 0;
        } else if (mRace <= 15) {
            return 1;
        } else if (mRace <= 19) {
            return 2;
        } else {
            return 3;
        }
    }

    public String toString() {
        return mUnitPartName;
    }

    /**
     * Stores the walk modifier in slot 0 of the action modifier list.
     */
    public void fillModiferlist(){
        mAllActionModifiers[0] = mWalkModifier;
        
    }

    /**
     * Resets state, attack links and the sprite's rotation and scale.
     */
    public void reset(){
        mState = UnitState.UNIT_STAND_WALKING;
        mAttackTarget = null;
        // Also clears the target held by mAttackHost before dropping the link.
        if(mAttackHost!=null){
            mAttackHost.mAttackTarget = null;
        }
        mAttackHost = null;
        if(mBaseSprite!=null){
            // Restores the rotation and scale captured at the end of setInitSpritePosition.
            mBaseSprite.setRotation(mInitRotation);
            mBaseSprite.setScaleX(mBaseScaleX);
            mBaseSprite.setScaleY(mBaseScaleY);
            mBaseSprite.clearEntityModifiers();
        }
        if(mChildNum>0){
            for (int i = 0; i < mChildNum; i++) {
                mChildParts.get(i).reset();
            }
        }
    }

    public void setAttackTarget(UnitPart attackTarget, int targetDist) {
        // The same target and distance are pushed to every descendant.
        mAttackTarget = attackTarget;
        mTargetDist = targetDist;
        if (mChildNum > 0) {
            for (int i = 0; i < mChildNum; i++) {
                mChildParts.get(i).setAttackTarget(attackTarget, targetDist);
            }
        }
    }
    
    public void showHurtEffect() {
        
    }
    public void attackDone() {
        // Only passes the call up the parent chain; with no parent it does nothing.
        if(mParent!=null){
            mParent.attackDone();
        }
    }
    public void attack(final int factor) {
        if(mBaseSprite!=null){
            mBaseSprite.setColor(1, 1, 1);
            mBaseSprite.clearEntityModifiers();
            // From an attacking stand this plays a strike: factor 1 selects the second attack set
            // and any other value the first. The host-combined Paral set is used whenever
            // mAttackParalModifier exists.
            if (mState == UnitState.UNIT_STAND_ATTACKING ) {
                if (mAttackParalModifier != null) {
                    if (factor == 1 ) {
                        mAttackParalModifier2.reset();
                        mBaseSprite.registerEntityModifier(mAttackParalModifier2);
                    } else {
                        mAttackParalModifier.reset();
                        mBaseSprite.registerEntityModifier(mAttackParalModifier);
                    }
                }else{
                    if (mAttackModifier != null) {
                        if (factor == 1 ) {
                            mAttackModifier2.reset();
                            mBaseSprite.registerEntityModifier(mAttackModifier2);
                        } else {
                            mAttackModifier.reset();
                            mBaseSprite.registerEntityModifier(mAttackModifier);
                        }
                    }
                }
                
            } else if (mState == UnitState.UNIT_STAND_WALKING ) {
                // From a walking stand only the walk-to-attack transition plays. Its listener then
                // stands the part in STAND_ATTACKING, so the following attack call strikes.
                if (mW2AParalModifier != null) {
                    mW2AParalModifier.reset();
                    mBaseSprite.registerEntityModifier(mW2AParalModifier);
                } else {
                    if (mW2AModifier != null) {
                        mW2AModifier.reset();
                        mBaseSprite.registerEntityModifier(mW2AModifier);
                    }
                }
            }
        }
        // The state becomes ATTACK whichever branch ran, including when no modifier was
        // registered.
        mState = UnitState.UNIT_ATTACK;
        if(mChildNum>0){
            for (int i = 0; i < mChildNum; i++) {
                mChildParts.get(i).attack(factor);
            }
        }
    }
    
    public float getHealth() {
        // beAttacked can drive mHealth below zero, so readers see it clamped to 0.
        return mHealth>0?mHealth:0;
    }
    
    public float getInitHealth() {
        return mInitHealth>0?mInitHealth:0;
    }

    /**
     * Synchronized with beAttacked, so a hit and a direct set on the same part do not interleave.
     */
    public synchronized void setHealth(float newHealth) {
        
        mHealth = newHealth;
        if(mHealth<0){
            mHealth=0;
        }
    }

    public void dead() {
        // Attack-effect types 15–17 are hidden. Other parts have their modifiers cleared and their
        // colour reset to white. DEAD makes later stand calls return without changing state.
        if(mBaseSprite!=null){
            if(mPartType >= 15 && mPartType <= 17){
                mBaseSprite.setVisible(false);
            }else{
                mBaseSprite.clearEntityModifiers();
                mBaseSprite.setColor(1, 1, 1);
            }
        }
      mState = UnitState.UNIT_DEAD;
      if(mChildNum>0){
        for (int i = 0; i < mChildNum; i++) {
          mChildParts.get(i).dead();
        }
      }
    }
    
    public void setSpeed(float speed) {
        // Only stores the speed; existing modifiers keep their timing until createModifiers runs
        // again.
        mSpeed = speed;
        if(mChildNum>0){
            for (int i = 0; i < mChildNum; i++) {
                mChildParts.get(i).setSpeed(speed);
            }
        }
    }

    public void setInitSpritePosition(int race, Vector2[] headPos,Vector2[] headCenter, Vector2[] chestPos,Vector2[] chestCenter) {
      // Places the sprite from motion data: computes the rotation center and an offset, adds
      // joint-based shifts for host-following parts, mirrors for the right side, then stores the
      // offset from the chest and the rotation and scale for reset.
      String[]raceNames = UnitConstants.sCampRaceNames[getCamp()];
      String[]partNames = UnitConstants.sCampPartNames[getCamp()];
      FlashMotionCache.MotionInfo motionInfo = UnitMotion.getMotionInfo(getCamp(),(mRace - UnitConstants.CAMP_RACE_START[getCamp()]), mPartType );
      // The center is size × geometry point + left/top, e.g. width 40, geomPointX 0.25 and left 5
      // give 15. Type 1 and camp-2 types 4–26 drop the left/top term below.
      rotationCenterX = motionInfo.width*motionInfo.geomPointX+motionInfo.left;
      rotationCenterY = motionInfo.height*motionInfo.geomPointY+motionInfo.top;
      float rotationDegree = motionInfo.pRotation;
      if (mPartType == 1 ) {
          rotationCenterX = motionInfo.width*motionInfo.geomPointX;
          rotationCenterY = motionInfo.height*motionInfo.geomPointY;
      } else if (getCamp() == 2) {
          if (mPartType >= 4 && mPartType <= 26) {
              rotationCenterX = motionInfo.width*motionInfo.geomPointX;
              rotationCenterY = motionInfo.height*motionInfo.geomPointY;
          }
      }
      // The offset is the motion position minus the rotation center.
      float offsetX = motionInfo.pX-rotationCenterX;
      float offsetY = motionInfo.pY-rotationCenterY;

      // Type 18 gets fixed shifts: camp 1 moves x by −156 and y by +30, camp 2 by −50 and +40, and
      // other camps by −10 and +20.
      if(mPartType == 18 ){
          int campOffsetY = 0;
          if(getCamp() ==1){
              campOffsetY = 30;
              offsetX -= 156;
          }else if(getCamp() ==2){
              campOffsetY = 40;
              offsetX -= 50;
          }else {
              campOffsetY = 20;
              offsetX -= 10;
          }
          offsetY += campOffsetY;
      }
      if(mPartType == 3 ){
          // A tail scales its offset by the host sprite's scale (parent child 0) and adds the
          // chest position minus the chest center plus the motion left/top. Its own scale becomes
          // the host scale times the motion scale.
          offsetX = offsetX * mParent.mChildParts.get(0).mBaseSprite.getScaleX()+(chestPos[race].x-chestCenter[race].x+motionInfo.left);
          offsetY = offsetY * mParent.mChildParts.get(0).mBaseSprite.getScaleY()+(chestPos[race].y-chestCenter[race].y+motionInfo.top);
          setCombinedCenter(race, 2, chestPos, raceNames, partNames, chestPos, offsetX, offsetY);
          mBaseSprite.setScale(mParent.mChildParts.get(0).mBaseSprite.getScaleX()*motionInfo.pScaleX,mParent.mChildParts.get(0).mBaseSprite.getScaleY()*motionInfo.pScaleY);
          
      }else if((mPartType == 1 || mPartType == 26) && mRace != 12){
          // Heads and type 26 use the head tables with parent child 0 as host. Only type 1 links
          // the host sprite and takes a host-based scale.
          float hostScaleX=mParent.mChildParts.get(0).mBaseSprite.getScaleX();
          float hostScaleY=mParent.mChildParts.get(0).mBaseSprite.getScaleY();
          offsetX = offsetX * hostScaleX + (headPos[race].x-headCenter[race].x);
          offsetY = offsetY * hostScaleY + (headPos[race].y-headCenter[race].y);
          setCombinedCenter(race, 0, headPos, raceNames, partNames, chestPos, offsetX, offsetY);
          if(mPartType == 1 ){
              ((SpriteFreeRotation)mBaseSprite).setHostSprite(mParent.mChildParts.get(0).mBaseSprite);
              mBaseSprite.setScale(mParent.mChildParts.get(0).mBaseSprite.getScaleX()*motionInfo.pScaleX,mParent.mChildParts.get(0).mBaseSprite.getScaleY()*motionInfo.pScaleY);
          }
          
      } else if(mRace == 3 && mPartType == 22 ){
          // Race 3's type 22 uses the right-arm tables and follows the sprite of the parent's
          // child 3.
          offsetX += UnitMotion.sBipedRArmPosition[race].x-UnitMotion.sBipedRArmCenter[race].x+motionInfo.left;
          offsetY += UnitMotion.sBipedRArmPosition[race].y-UnitMotion.sBipedRArmCenter[race].y+motionInfo.top;

          setCombinedCenter(race,7, UnitMotion.sBipedRArmPosition, raceNames, partNames, chestPos, offsetX, offsetY);
          ((SpriteFreeRotation)mBaseSprite).setHostSprite(mParent.mChildParts.get(3).mBaseSprite);

       } 
      // Types 3 and 26 skip this step. For right-side parts the center is mirrored and the angle
      // negated, e.g. width 40 and center 10 give 30, and 15° becomes −15°.
      if (mPartType != 3 && mPartType != 26) {
        if (!mbLeftSide) {
          rotationCenterX = mBaseSprite.getWidth()-rotationCenterX ;
          rotationDegree = -rotationDegree;
        }
        mBaseSprite.setRotationCenter(rotationCenterX, rotationCenterY);
        mBaseSprite.setRotation(rotationDegree);
      }
      mBaseSprite.setScaleCenter(mBaseSprite.getRotationCenterX(), mBaseSprite.getRotationCenterY());
      // The motion scale applies only while the scale is still 1 on both axes, so tails and heads
      // keep the host-based scale set above.
      if(mBaseSprite.getScaleX()==1&& mBaseSprite.getScaleY()==1){
          mBaseSprite.setScale(motionInfo.pScaleX, motionInfo.pScaleY);
      }
      
      
      if (!mbLeftSide) {
          // Mirrors across the chest x: chest 100, offset 80 and width 30 give 200 − 80 − 30 = 90.
          offsetX = 2*chestPos[race].x - offsetX - mBaseSprite.getWidth();
      }
      
      mBaseSprite.setPosition(offsetX, offsetY);
      
      // Stored relative to the chest so setSpritePos can reposition the part from a new base
      // point.
      mOffsetX = offsetX - chestPos[race].x;
      mOffsetY = offsetY - chestPos[race].y;
    
      // Captured here so reset can restore the initial pose.
      mInitRotation = mBaseSprite.getRotation();
      mBaseScaleX  = mBaseSprite.getScaleX();
      mBaseScaleY  = mBaseSprite.getScaleY();
    }
    
    /**
     * Sets the rotation center relative to the given joint position.
     * @param raceIndex index into the position table
     * @param jointPos joint positions per race
     * @param offsetX sprite x position
     * @param offsetY sprite y position
     */
    public void setCombinedCenter(int raceIndex, int hostPartType, Vector2[] jointPos, String[]raceNames, String[]partNames,Vector2[]chestPos, float offsetX, float offsetY){
          // The center x is the joint x minus the sprite's x, mirrored to width − rc for
          // right-side parts. For example, joint 50 and offset 35 give 15, which becomes 25 with
          // width 40.
          float rc = jointPos[raceIndex].x - offsetX;
          if (!mbLeftSide) {
              rc = mBaseSprite.getWidth()-rc;
          }
          // The cast holds because createSprite makes a SpriteFreeRotation for type 1 and for race
          // 3's type 22. Types 3 and 26 instead set the ordinary rotation center and copy the
          // host's current rotation.
          if ((mPartType == 1 && mRace!=12) || (mPartType == 22 && mRace == 3)) {
              ((SpriteFreeRotation)mBaseSprite).setRotationCenter2(rc, jointPos[raceIndex].y - offsetY);
          } else if (mPartType == 3 || mPartType == 26) {
              mBaseSprite.setRotationCenter(rc, jointPos[raceIndex].y - offsetY);
              mBaseSprite.setRotation(mParent.mChildParts.get(0).mBaseSprite.getRotation()); 
          }
    }

}
