/*
 * Assembles one battle unit from a head, a chest and a limbs part and keeps their sprites in four
 * groups: the unit container, a back layer, a top layer and an effect container. Moving, scaling,
 * tinting and detaching act on all four groups together. Stats come from the parts through
 * setNewUnitProps and getNewValue, or from setKeyValues. Those stats then yield per-attack damage,
 * level, sell price and stone cost. The usual order of calls is: constructor, createModifiers,
 * attachToScene, setPos, then move, stand, attack, attackDone and beAttacked as the state changes,
 * then dead, and finally reset when deepCopy reuses a pooled copy. Most actions forward to all
 * three parts before updating mState, the health bar, the radar point and the effect sprites.
 */
package com.xy.kom.units;

import android.opengl.GLES20;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.scenes.GameSceneTextureMgr;
import com.xy.kom.scenes.SmartEntity;
import com.xy.kom.scenes.SmartSpriteGroup;
import com.xy.kom.stages.StageData;
import com.xy.kom.stages.StageDataConstants;

import d.a.a.e.e.d_2;
import d.a.a.e.e.k;
import d.a.a.e.e.m;
import d.a.a.e.e.q;
import d.a.a.e.e.y;
import d.a.a.e.e.z;
import d.a.a.e.j.c_2;

import java.util.ArrayList;
import java.util.Arrays;

import org.anddev.andengine.util.modifier.IModifier;

public class Unit extends UnitPart {
	/**
	 * The three die sprites are built in createSprites and attached hidden in attachToScene.
	 * playDieEffect positions them, and the listeners from createDieModifier show and hide them.
	 */
	public ComposedAnimatedSprite mDieBloodSprite;
	public ComposedAnimatedSprite mDieEffectSprite;
	public ComposedAnimatedSprite mGhostSprite;
	/**
	 * The constructor may rebuild the chest or limbs from the head's race, so that all three parts
	 * end up in the head's camp.
	 */
	public UnitPartHead mUnitPartHead = null;
	public UnitPartChest mUnitPartChest = null;
	public UnitPartLimbs mUnitPartLimbs = null;
	/**
	 * attack() reads the attack mode from column 5 of the head race's UNIT_BASE_PROPS row.
	 * attackDone then uses mDpa1 when the mode is 0 and mDpa2 for any other mode.
	 */
	public int mCurAttackMod;
	/**
	 * attachToScene attaches the back layer, then this container, then the top layer. As a result,
	 * back-layer sprites (tail, left wing, mouth, shadow) come before the body and top-layer
	 * sprites come after it. The effect container is attached to GameScene.mEffectLayer instead.
	 */
	public d.a.a.e.a_2 mUnitContainer;
	public d.a.a.e.a_2 mEffectContainer;
	public d.a.a.e.a_2 mUnitBackLayer;
	public d.a.a.e.a_2 mUnitTopLayer;
	/**
	 * These hold the point last passed to setSpritePos. They serve as the scale center for every
	 * group, as the anchor for die and attack effects, and as the point getX pulls toward. They
	 * are also the only input to hashCode.
	 */
	public float mChestCenterX = 0.0F;
	public float mChestCenterY = 0.0F;
	/**
	 * setPos stores the shadow's x here on its first call. Later setPos calls move the shadow back
	 * to this x.
	 */
	public float mInitX = -200F;
	/**
	 * Only setAlive changes this, and setPos calls setAlive(true). attachToScene reads it to
	 * choose between animating and stopping the tail and wings, and to decide whether to attach
	 * the shadow, health bars and radar point. setSpritePos reads it to decide whether to place
	 * them.
	 */
	private boolean bAlive;
	public boolean bElite;
	/**
	 * createSprites builds this from a scale-up and a scale-down step, 1.0 to 1.5 and back.
	 * flashRadarPoint registers it only while the radar point's x scale is exactly 1.
	 */
	public z mRadarFlashModifier;
	public c_2 mHealthBgSprite;
	public c_2 mHealthSprite;
	public c_2 mRadarPointSprite;
	public k mDieBloodModifier;
	public k mDieEffectModifier;
	public k mGhostModifier;
	/**
	 * Holds one entry per group: 0 for the unit container, 1 for the back layer and 2 for the top
	 * layer. showHurtEffect registers them, and dead unregisters them.
	 */
	public k mHurtModifier[];
	/**
	 * Holds four separate instances so that each group runs its own. Index 0 goes to the unit
	 * container, 1 to the effect container, 2 to the back layer and 3 to the top layer. move and
	 * dead use the same mapping.
	 */
	public m mMoveByModifier[];
	public int mSelectedLink;
	/**
	 * A pool of units made by deepCopy from this unit. deepCopy hands a dead copy back out instead
	 * of building a new one.
	 */
	public ArrayList<Unit> mCopyList;
	/**
	 * These two ratios weight calcValue. For example, attack 20 and initial health 500 give
	 * round(20*5 + 500*0.2) = 200.
	 */
	public static final float HEALTH_RATIO = 0.2F;
	public static final float ATTACK_RATIO = 5F;
	/**
	 * getStoneCost uses RSC_BASE and VALUE_SUB. VALUE_SUB also multiplies the coin rate in
	 * getSellPrice.
	 */
	public static final float RSC_BASE = 180F;
	public static final int VALUE_SUB = 250;
	public static final int DISTANCE_BASE = 25;
	/**
	 * createSprites indexes this by chest race and adds the entry to the shadow's y offset. Its 20
	 * entries limit chest races to 0 through 19.
	 */
	public int sShadowOffsetY[] = { 1, 0, 0, 2, 2, 0, 1, 0, -4, -4, -5, -7,
			-7, -10, -6,-5, -10, -10, -10, -6 };
	public static final int UNIT_ANIMATION_TIME = 80;
	public boolean mbShadowSaved = false;
	public Lane mLane;
	
	/**
	 * setPos indexes this by limbs race and adds the entry to the unit's y. Its 20 entries limit
	 * limbs races to 0 through 19.
	 */
	public int sUnitPosOffsetY[] = {9, 4, 4, 0, 7, 4, 8, 6, -3, 1, -3, -3, 1, 0, 4, 4, -15, -15, -15, -15};

	/**
	 * Leaves the parts and groups null, while nearly every method here dereferences them. A unit
	 * built this way must have those fields set before use.
	 */
	public Unit() {
	}

	public Unit(int head, int chest, int limbs, boolean leftSide) {
		this.mSelectedLink = 0;
		mUnitPartHead = new UnitPartHead(head, leftSide);

		mUnitPartChest = new UnitPartChest(chest, leftSide);
		mUnitPartLimbs = new UnitPartLimbs(limbs, leftSide, this);

		// getCamp reads the head. A chest from another camp is therefore rebuilt with the head's
		// race so that it matches.
		if (mUnitPartChest.getCamp() != mUnitPartHead.getCamp()) {
			mUnitPartChest = new UnitPartChest(head, leftSide);
		}

		if (mUnitPartLimbs.getCamp() != mUnitPartHead.getCamp()) {
			mUnitPartLimbs = new UnitPartLimbs(head, leftSide);
		}

		mbLeftSide = leftSide;
		// mRace is the head race, so checks such as mRace == 3 or mRace == 15 elsewhere test the
		// head.
		mRace = head;
		// The texture set is picked by side and by camp index.
		if (mbLeftSide)
			mUnitContainer = new SmartSpriteGroup(
					GameSceneTextureMgr.mLeftUnitTextures[getCamp()],
					26);
		else
			mUnitContainer = new SmartSpriteGroup(
					GameSceneTextureMgr.mEnemyTextures[getCamp()],
					26);

		mEffectContainer = new SmartEntity();
		mUnitBackLayer = new SmartEntity();
		mUnitTopLayer = new SmartEntity();

		// The health, radar, die and shadow sprites and the 0.6 scale are created only while the
		// game scene is current. Methods such as beAttacked, flashRadarPoint and reset touch those
		// sprites.
		if (GameActivity.sCurrentScene == GameActivity.mGameScene) {
			createSprites();
			setScaleAlive(0.6F);
		}

		// Passing camp=false makes getNewValue return the largest part value without stage
		// increments. Quality is not recalculated either.
		setNewUnitProps(mUnitPartHead, mUnitPartChest, mUnitPartLimbs, false,
				false);
		mState = UnitState.UNIT_STAND_WALKING;
	}

	/**
	 * The stats are combined with HEALTH_RATIO and ATTACK_RATIO and rounded to the nearest int.
	 * The camp argument does not enter the result.
	 */
	private static int calcValue(int camp, float attack, float hp) {
		return Math.round(attack * ATTACK_RATIO + hp * HEALTH_RATIO);
	}

	/**
	 * Attaches the head's attack-effect sprites to target and hides them. The sprites chosen
	 * follow the same camp, head-race and UnitMotion.unitPartExist checks that getAttackSprite,
	 * getExplodeSprite and updateAttackEffectPosition use.
	 */
	public void attachAttackEffects(d.a.a.e.a_2 target) {
		if ((getCamp() == 2)
				|| (mRace == 3)) {
			target.attachChild(mUnitPartHead.mAttackEffect_1.mBaseSprite);
			mUnitPartHead.mAttackEffect_1.mBaseSprite.setVisible(false);
		}

		if ((getCamp() != 2)
				&& (UnitMotion.unitPartExist(getCamp(),
						mUnitPartHead.mRace, 16))) {
			target.attachChild(mUnitPartHead.mAttackEffect_2_2.mBaseSprite);
			mUnitPartHead.mAttackEffect_2_2.mBaseSprite.setVisible(false);
		}

		if ((getCamp() != 2)
				&& (UnitMotion.unitPartExist(getCamp(),
						mUnitPartHead.mRace, 17))) {
			// For mRace 3, this sprite is inserted at position 0 rather than appended, putting it
			// ahead of the sprites already attached.
			if (mRace == 3) {
				target.attachChild(mUnitPartHead.mAttackEffect_2_3.mBaseSprite,
						0);
			} else {
				target.attachChild(mUnitPartHead.mAttackEffect_2_3.mBaseSprite);
			}
			mUnitPartHead.mAttackEffect_2_3.mBaseSprite.setVisible(false);
		}

		// Only head race 3 gets the duplicate sprites. Two of them are also inserted at position
		// 0.
		if (mRace == 3) {
			target.attachChild(mUnitPartHead.mAttackEffect_2_2.mDupSprite);
			mUnitPartHead.mAttackEffect_2_2.mDupSprite.setVisible(false);
			target.attachChild(mUnitPartHead.mAttackEffect_2_3.mDupSprite, 0);
			mUnitPartHead.mAttackEffect_2_3.mDupSprite.setVisible(false);
			target.attachChild(mUnitPartHead.mAttackEffect_2_2.mDupSprite3);
			mUnitPartHead.mAttackEffect_2_2.mDupSprite3.setVisible(false);
			target.attachChild(mUnitPartHead.mAttackEffect_2_3.mDupSprite3, 0);
			mUnitPartHead.mAttackEffect_2_3.mDupSprite3.setVisible(false);
		}
	}

	/**
	 * The attach order below sets the child order inside each group, and therefore how the limb
	 * pieces layer. Limbs race 18 attaches foot, leg 2, leg 1; other races attach leg 1, leg 2,
	 * then the foot.
	 */
	public void attachToScene(SmartEntity target) {
		target.attachChild(mUnitBackLayer);
		target.attachChild(mUnitContainer);
		target.attachChild(mUnitTopLayer);

		if (mUnitPartLimbs.mRace == 18) {
			mUnitContainer.attachChild(mUnitPartLimbs.mLFFoot.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mLFLeg_2.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mLFLeg_1.mBaseSprite);
		} else {
			mUnitContainer.attachChild(mUnitPartLimbs.mLFLeg_1.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mLFLeg_2.mBaseSprite);
			// Limbs races below 8 get no front-left foot. Their front-right foot is skipped the
			// same way further down.
			if (mUnitPartLimbs.mRace >= 8) {
				mUnitContainer.attachChild(mUnitPartLimbs.mLFFoot.mBaseSprite);
			}
		}

		if (mUnitPartLimbs.mRace == 18) {
			mUnitContainer.attachChild(mUnitPartLimbs.mLBFoot.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mLBLeg_2.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mLBLeg_1.mBaseSprite);
		} else {
			mUnitContainer.attachChild(mUnitPartLimbs.mLBLeg_1.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mLBLeg_2.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mLBFoot.mBaseSprite);
		}

		// Camp 0 gets a tail only when sBipudTailType for its chest race is nonzero. Other camps
		// get one unless the chest race is 15.
		if (((getCamp() != 0) && (mUnitPartChest.mRace != 15))
				|| ((getCamp() == 0) && (UnitConstants.sBipudTailType[mUnitPartChest.mRace] != 0))) {
			mUnitBackLayer.attachChild(mUnitPartChest.mTail.mBaseSprite);
		}

		// For these chest or limbs races, the tail is an animated sprite. A live unit runs it
		// every UNIT_ANIMATION_TIME times the chest's mDurationMakeup; with a makeup of 1.2 that
		// is animate(96). A unit that is not alive gets stopAnimation(0), and camp 1 is also
		// rotated by -30.
		if (((mUnitPartChest.mRace <= 7) && (UnitConstants.sBipudTailType[mUnitPartChest.mRace] == 2))
				|| ((mUnitPartChest.mRace >= 8) && (mUnitPartChest.mRace <= 14))
				|| ((mUnitPartLimbs.mRace >= 16))) {
			d.a.a.e.j.a_2 sprite = (d.a.a.e.j.a_2) (mUnitPartChest.mTail.mBaseSprite);
			if (isAlive()) {
				sprite.animate((long) (UNIT_ANIMATION_TIME
						* mUnitPartChest.mDurationMakeup));
				} else {
				sprite.stopAnimation(0);

				if (getCamp() == 1) {
					sprite.setRotation(-30F);
				}
			}
		}
		
		// The left wing goes on the back layer, and the right wing further down goes on the top
		// layer, so the body is drawn between them. When not alive, chest race 12 stops at 3 and
		// others stop at 0.
		if (mUnitPartChest.mRace == 12
				|| (mUnitPartLimbs.mRace >= 16)) {
			mUnitBackLayer.attachChild(mUnitPartChest.mLeftWing.mBaseSprite);
			if (isAlive()) {
				((d.a.a.e.j.a_2) (mUnitPartChest.mLeftWing.mBaseSprite))
						.animate((long) (UNIT_ANIMATION_TIME
								* mUnitPartChest.mDurationMakeup));
			} else if (mUnitPartChest.mRace == 12) {
				((d.a.a.e.j.a_2) (mUnitPartChest.mLeftWing.mBaseSprite))
						.stopAnimation(3);
			} else {
				((d.a.a.e.j.a_2) (mUnitPartChest.mLeftWing.mBaseSprite))
						.stopAnimation(0);
			}
		}
		mUnitContainer.attachChild(mUnitPartChest.mChest.mBaseSprite);
		// The five neck pieces are attached from index 4 down to 0.
		if (mUnitPartLimbs.mRace >= 16) {
			mUnitContainer.attachChild(mUnitPartHead.mNeck[4].mBaseSprite);
			mUnitContainer.attachChild(mUnitPartHead.mNeck[3].mBaseSprite);
			mUnitContainer.attachChild(mUnitPartHead.mNeck[2].mBaseSprite);
			mUnitContainer.attachChild(mUnitPartHead.mNeck[1].mBaseSprite);
			mUnitContainer.attachChild(mUnitPartHead.mNeck[0].mBaseSprite);
		}
		// Arrays.binarySearch requires UNIT_RACE_NO_MOUTH to be sorted ascending. A negative
		// result means this head race has a mouth.
		if ((Arrays.binarySearch(UnitConstants.UNIT_RACE_NO_MOUTH,
				mUnitPartHead.mRace) < 0)) {
			if (mUnitPartHead.mRace == 12) {
				mUnitContainer.attachChild(mUnitPartHead.mMouth.mBaseSprite);
			} else {
				mUnitBackLayer.attachChild(mUnitPartHead.mMouth.mBaseSprite);
			}
		}
		if (mRace == 15) {
			mUnitContainer.attachChild(mUnitPartHead.mNose.mBaseSprite);
		}
		mUnitContainer.attachChild(mUnitPartHead.mHead.mBaseSprite);

		if (mUnitPartLimbs.mRace == 18) {
			mUnitContainer.attachChild(mUnitPartLimbs.mRBFoot.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mRBLeg_2.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mRBLeg_1.mBaseSprite);
		} else {
			mUnitContainer.attachChild(mUnitPartLimbs.mRBLeg_1.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mRBLeg_2.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mRBFoot.mBaseSprite);
		}

		if (mUnitPartLimbs.mRace == 18) {
			mUnitContainer.attachChild(mUnitPartLimbs.mRFFoot.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mRFLeg_2.mBaseSprite);
			mUnitContainer.attachChild(mUnitPartLimbs.mRFLeg_1.mBaseSprite);
		} else {
			mUnitContainer.attachChild(mUnitPartLimbs.mRFLeg_1.mBaseSprite);
			// Limbs race 3 moves its weapon and second front-right leg onto the top layer.
			if (mUnitPartLimbs.mRace == 3) {
				mUnitTopLayer.attachChild(mUnitPartLimbs.mWeapon.mBaseSprite);
				mUnitTopLayer.attachChild(mUnitPartLimbs.mRFLeg_2.mBaseSprite);
			} else {
				mUnitContainer.attachChild(mUnitPartLimbs.mRFLeg_2.mBaseSprite);
			}
			if (mUnitPartLimbs.mRace >= 8) {
				mUnitContainer.attachChild(mUnitPartLimbs.mRFFoot.mBaseSprite);
			}
		}
		if ((mUnitPartChest.mRace == 12)
				|| (mUnitPartLimbs.mRace >= 16)) {
			mUnitTopLayer.attachChild(mUnitPartChest.mRightWing.mBaseSprite);
			if (isAlive()) {
				((d.a.a.e.j.a_2) (mUnitPartChest.mRightWing.mBaseSprite))
						.animate((long) (UNIT_ANIMATION_TIME
								* mUnitPartChest.mDurationMakeup));
			} else if (mUnitPartChest.mRace == 12) {
				((d.a.a.e.j.a_2) (mUnitPartChest.mRightWing.mBaseSprite))
						.stopAnimation(3);
			} else {
				((d.a.a.e.j.a_2) (mUnitPartChest.mRightWing.mBaseSprite))
						.stopAnimation(0);
			}

		}

		// The effect container, health bars and radar point exist only in the game scene. The
		// shadow, bars and radar point are attached only for live units, and they start hidden
		// until flashRadarPoint or showHurtEffect shows them.
		if (GameActivity.sCurrentScene == GameActivity.mGameScene) {
			GameScene.mEffectLayer.attachChild(mEffectContainer);
			if (isAlive()) {
				mUnitBackLayer.attachChild(mBaseSprite);
				mBaseSprite.setVisible(false);

				mEffectContainer.attachChild(mHealthBgSprite);
				mHealthBgSprite.setVisible(false);

				mEffectContainer.attachChild(mHealthSprite);
				mHealthSprite.setVisible(false);

				GameScene.mTopUILayer.attachChild(mRadarPointSprite);
				mRadarPointSprite.setVisible(false);
			}

			// Every effect sprite is attached hidden. The die modifiers' listeners make them
			// visible when they play.
			attachAttackEffects(mEffectContainer);
			mEffectContainer.attachChild(mUnitPartChest.mBloodEffect.mBaseSprite);
			mUnitPartChest.mBloodEffect.mBaseSprite.setVisible(false);
			mEffectContainer.attachChild(mGhostSprite);
			mGhostSprite.setVisible(false);
			mEffectContainer.attachChild(mDieEffectSprite);
			mDieEffectSprite.setVisible(false);
			mEffectContainer.attachChild(mDieBloodSprite);
			mDieBloodSprite.setVisible(false);
		}
	}

	/**
	 * The mod argument is not read here. The mode comes from the head race's base properties, and
	 * it is stored in mCurAttackMod for attackDone.
	 */
	@Override
	public void attack(int mod) {
		float baseProps[][] = StageDataConstants.UNIT_BASE_PROPS;
		mUnitPartHead.attack(mCurAttackMod = (int) baseProps[mUnitPartHead.mRace][5]);
		mUnitPartChest.attack(mCurAttackMod);
		mUnitPartLimbs.attack(mCurAttackMod);
		updateAttackEffectPosition();
		mState = UnitState.UNIT_ATTACK;
		flashRadarPoint();
		// Without a live attacker on this unit, its own health bar stays hidden.
		if ((mAttackHost == null) || (mAttackHost.mState == UnitState.UNIT_DEAD)) {
			mHealthSprite.setVisible(false);
			mHealthBgSprite.setVisible(false);
		}
	}

	/**
	 * Picks the damage for the mode used in attack(). Camp 2 hands the damage to its lane. Other
	 * camps apply it to a target that is not dead, then clear the link in both directions once the
	 * target's health is 0 or below.
	 */
	@Override
	public void attackDone() {
		float burden = (mCurAttackMod == 0) ? mDpa1 : mDpa2;
		if (getCamp() == 2) {
			mLane.handleDragonAttackDone(this, burden);
		} else {
			UnitPart targetUnit = mAttackTarget;
			if (targetUnit != null) {
				if (targetUnit.mState != UnitState.UNIT_DEAD) {
					targetUnit.beAttacked(burden);
					if (mAttackTarget.mHealth <= 0F) {
						mAttackTarget.mAttackHost = null;
						mAttackTarget = null;
					}
				}
			}
		}
	}

	/**
	 * Returns the damage actually applied. A dead unit absorbs nothing and returns 0, and a burden
	 * of zero or less still costs 1 health. The bar width scales by remaining over initial health;
	 * for example, base width 40 at 30 of 120 health gives 10.
	 */
	@Override
	public float beAttacked(float burden)
	{
		if (mState == UnitState.UNIT_DEAD) {
			return 0;
		}

		showHurtEffect();

		if (burden <= 0F) {
			burden = 1F;
		}

		mHealth -= burden;
		mBeAttackedNum++;

		mHealthSprite.setWidth(mHealthSprite.getBaseWidth() * (mHealth / mInitHealth));
		flashRadarPoint();
		return burden;
	}

	/**
	 * Divides the basic value by the camp's average power to get a factor, which
	 * StageDataConstants maps to a level. For example, a value of 300 against an average of 200
	 * gives a factor of 1.5.
	 */
	public int calcLevelFromAttr() {
		float normalizedPower = (float) getBasicValue();
		float averagePower = (getCamp() == 2) ? StageDataConstants.UNIT_POWER_AVERAGE_DRAGON
				: StageDataConstants.UNIT_POWER_AVERAGE;
		float levelFactor = normalizedPower / averagePower;
		return StageDataConstants.getLevelFromIncrFactor(levelFactor);
	}

	/**
	 * celebrate() then stand() leads to UNIT_STAND_ATTACKING, just as attack() then stand() does.
	 */
	@Override
	public void celebrate() {
		mUnitPartHead.celebrate();
		mUnitPartChest.celebrate();
		mUnitPartLimbs.celebrate();
		mState = UnitState.UNIT_CELE;
	}

	/**
	 * Builds a sequence that starts with a wait of delayInFrame / 24 seconds; for example, 13
	 * gives about 0.54. During the wait the sprite's alpha is set to 1, and at its end the sprite
	 * is shown and animated at 125 when it has more than one frame. The camp's motion list for
	 * this type follows. A final listener hides the sprite and stops its animation. Returns null
	 * when the motion list is empty.
	 */
	public k createDieModifier(int type, int delayInFrame) {
		k motion[][] = UnitMotion.initCampModifiersWithSpeed(
				getCamp(), mRace - UnitConstants.CAMP_RACE_START[getCamp()],
				type, 1F, false);

		if (motion[0] != null && motion[0].length > 0) {
			d_2 visibleDelay = new d_2(delayInFrame
					/ 24.0F,
					new k.a_2() {
						@Override
						public void onModifierStarted(IModifier<d.a.a.e.b_2> pModifier,
								d.a.a.e.b_2 pItem) {
							pItem.setAlpha(1F);
						}

						@Override
						public void onModifierFinished(IModifier<d.a.a.e.b_2> pModifier,
								d.a.a.e.b_2 pItem) {
							pItem.setVisible(true);
							if (((ComposedAnimatedSprite) pItem)
									.getFrameCount() > 1) {
								((ComposedAnimatedSprite) pItem).animate(125);
							}
						}
					});

			// A delay of 5 maps to 5, a delay of 1 to 1, and any other delay to 2. For example,
			// delay 13 gives 2/24 seconds with a first value of 0.3, and delay 5 gives 5/24
			// seconds with 0.15.
			int faster = (delayInFrame == 5) ? 5 : (delayInFrame == 1 ? 1 : 2);
			d.a.a.e.e.a_2 fadeAway = new d.a.a.e.e.a_2(faster
					/ 24.0F,
					(delayInFrame == 5) ? 0.15F : 0.3F, 0.6F);

			k oprFull[] = new k[motion[0].length + 1];
			oprFull[0] = visibleDelay;
			for (int i = 0; i < motion[0].length; i++) {
				// Only delays of 5 or more (ghost 5, blood 13) pair the first motion step with
				// fadeAway.
				if (i == 0 && delayInFrame >= 5) {
					oprFull[i + 1] = new q(fadeAway, motion[0][i]);
				} else {
					oprFull[i + 1] = motion[0][i];
				}
			}

			z exitModifier = new z(
					new k.a_2() {
						@Override
						public void onModifierStarted(IModifier<d.a.a.e.b_2> pModifier,
								d.a.a.e.b_2 pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<d.a.a.e.b_2> pModifier,
								d.a.a.e.b_2 pItem) {
							pItem.setVisible(false);
							if (((ComposedAnimatedSprite) pItem)
									.getFrameCount() > 1) {
								((d.a.a.e.j.a_2) pItem).stopAnimation(0);
							}
						}
					}, oprFull);
			return exitModifier;
		}

		return null;

	}

	/**
	 * Uses different delays, so the die effect appears almost at once, then the ghost, then the
	 * blood.
	 */
	public void createDieModifiers() {
		mGhostModifier = createDieModifier(UnitConstants.UNIT_PART_TYPE_GHOST, 5);
		mDieEffectModifier = createDieModifier(UnitConstants.UNIT_PART_TYPE_DIE_EFFECT, 1);
		mDieBloodModifier = createDieModifier(UnitConstants.UNIT_PART_TYPE_DIE_BLOOD, 13);
	}

	/**
	 * Each group gets its own entry, because one instance cannot be registered on several groups
	 * and tracked separately. The first step uses -3 for the left side and the second uses +3,
	 * mirrored for the right side. The repeated steps use deep copies so that the sequence holds
	 * four distinct objects.
	 */
	public void createHurtModifier() {
		mHurtModifier = new k[3];
		for (int i = 0; i < 3; i++) {
			mHurtModifier[i] = new d.a.a.e.e.b_2(0.4F, 1.0F, 1.0F, 0.3F, 1.0F,
					0.3F, 1.0F);
			float BACK = mbLeftSide ? -3F : 3F;

			m ONE = new m(
					0.04F, BACK, 0F);
			m TWO = new m(
					0.04F, -BACK, 0F);

			z OFB = new z(ONE, TWO, ONE.deepCopy(),
					TWO.deepCopy());
			mHurtModifier[i] = new q(mHurtModifier[i], OFB);
		}
	}

	/**
	 * createMoveModifier must run first, because it sets mDurationMakeup from the current speed.
	 * Column 6 of the head race's base properties gives the delay passed to every part.
	 */
	public void createModifiers() {
		createMoveModifier();
		createDieModifiers();
		createHurtModifier();
		float baseProps[][] = StageDataConstants.UNIT_BASE_PROPS;
		float basicDelay = baseProps[mUnitPartHead.mRace][6];
		mUnitPartHead.createModifiers(mSpeed, false, basicDelay);
		mUnitPartChest.createModifiers(mSpeed, false, basicDelay);
		mUnitPartLimbs.createModifiers(mSpeed, false, basicDelay);
	}

	/**
	 * The sign follows the side, and camp 2 scales it by 1.1 to ±39.6. The duration is 0.9583333
	 * times mDurationMakeup.
	 */
	public void createMoveModifier() {
		float BASE = mbLeftSide ? 36.0F
				: -36.0F;
		if (getCamp() == 2) {
			BASE *= 1.1F;
		}
		mDurationMakeup = getDurationMakeup();
		mMoveByModifier = new m[4];
		mMoveByModifier[0] = new m(
				0.9583333F * mDurationMakeup, BASE, 0F) {

			@Override
			public void onChangeValues(float pPercentageDone,
					d.a.a.e.b_2 pEntity, float pX, float pY) {
				super.onChangeValues(pPercentageDone, pEntity, pX, pY);
				// Keeps the radar point following the unit each time the first instance changes
				// values.
				updateRadarPosition();
			}
		};
		mMoveByModifier[1] = mMoveByModifier[0].deepCopy();
		mMoveByModifier[2] = mMoveByModifier[0].deepCopy();
		mMoveByModifier[3] = mMoveByModifier[0].deepCopy();
	}

	/**
	 * New sprites start at -200,-200 until setSpritePos places them. The die sprites use standard
	 * source-alpha blending.
	 */
	public void createSprites() {
		d.a.a.h.d.g.b_2 HEALTH_FILL_GREEN = (d.a.a.h.d.g.b_2) GameSceneTextureMgr
				.getUnitTextureRegion(mRace, UnitConstants.UNIT_PART_TYPE_BLOOD_BAR, mbLeftSide);
		mHealthSprite = new c_2(-200F, -200F, HEALTH_FILL_GREEN);
		mHealthSprite.setScale(1.6F);

		d.a.a.h.d.g.b_2 HEALTH_FILL_BG = (d.a.a.h.d.g.b_2) GameSceneTextureMgr
				.getUnitTextureRegion(mRace, UnitConstants.UNIT_PART_TYPE_BLOOD_BG, mbLeftSide);
		mHealthBgSprite = new c_2(-200F, -200F, HEALTH_FILL_BG);
		mHealthBgSprite.setScale(1.6F);

		d.a.a.h.d.g.b_2 RADAR_POINT = (d.a.a.h.d.g.b_2) GameSceneTextureMgr
				.getUnitTextureRegion(mRace, UnitConstants.UNIT_PART_TYPE_RADAR_POINT, mbLeftSide);
		mRadarPointSprite = new c_2(-200F, -200F, RADAR_POINT);

		y SCALE_UP = new y(0.5F, 1.0F, 1.5F);
		y SCALE_DOWN = new y(0.5F, 1.5F, 1.0F);
		mRadarFlashModifier = new z(SCALE_UP, SCALE_DOWN);

		PlistComposedTextureRegion ghostRegion = (PlistComposedTextureRegion) GameSceneTextureMgr
				.getUnitTextureRegion(mRace, UnitConstants.UNIT_PART_TYPE_GHOST, mbLeftSide);
		mGhostSprite = new ComposedAnimatedSprite(-200F, -200F, ghostRegion);

		PlistComposedTextureRegion effectRegion = (PlistComposedTextureRegion) GameSceneTextureMgr
				.getUnitTextureRegion(mRace, UnitConstants.UNIT_PART_TYPE_DIE_EFFECT, mbLeftSide);
		mDieEffectSprite = new ComposedAnimatedSprite(-200F, -200F,
				effectRegion);

		PlistComposedTextureRegion bloodRegion = (PlistComposedTextureRegion) GameSceneTextureMgr
				.getUnitTextureRegion(mRace, UnitConstants.UNIT_PART_TYPE_DIE_BLOOD, mbLeftSide);
		mDieBloodSprite = new ComposedAnimatedSprite(-200F, -200F, bloodRegion);

		mGhostSprite.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mDieEffectSprite.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mDieBloodSprite.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);

		PlistComposedTextureRegion shadowRegion = (PlistComposedTextureRegion) GameSceneTextureMgr
				.getUnitTextureRegion(mRace, UnitConstants.UNIT_PART_TYPE_SHADOW, mbLeftSide);
		mBaseSprite = new ComposedAnimatedSprite(-200F, -200F, shadowRegion);

		// The shadow is scaled by camp: 0.7 overall for camp 0, and widened to 1.1 or 1.3 for
		// camps 1 and 2.
		if (getCamp() == 0) {
			mBaseSprite.setScale(0.7F);
		} else if (getCamp() == 1) {
			mBaseSprite.setScaleX(1.1F);
		} else if (getCamp() == 2) {
			mBaseSprite.setScaleX(1.3F);
		}

		d.a.a.e.j.b_2 chest = mUnitPartChest.mChest.mBaseSprite;
		d.a.a.e.j.b_2 feet = mUnitPartLimbs.mLBFoot.mBaseSprite;
		// Centers the shadow under the chest and nudges it 1 pixel toward the unit's side. The y
		// offset runs from the chest top to the bottom of the left-back foot, minus 80, plus the
		// chest race's entry. For example, chest y 0, foot y 60 and foot height 30 give 10 plus
		// that entry. It reads the part sprites' current positions.
		mOffsetX = (chest.getWidthScaled() / 2F) - (mBaseSprite.getWidth() / 2F)
				+ (mbLeftSide ? 1 : -1);
		mOffsetY = (feet.getY() + feet.getHeightScaled() - chest.getY()) - 80F
				+ sShadowOffsetY[mUnitPartChest.mRace];

		if (getCamp() == 2) {
			mOffsetX += mbLeftSide ? -25 : 25;
			mOffsetY += 40F;
		}
	}

	@Override
	public void dead() {
		mUnitPartHead.dead();
		mUnitPartChest.dead();
		mUnitPartLimbs.dead();

		// The groups are detached later through runOnUpdateThread rather than here. The effect
		// container is left attached so that the die effects can still play.
		AppContext.getActivity().runOnUpdateThread(mUnitDeadRunnable);

		mState = UnitState.UNIT_DEAD;

		// Move modifiers are reset before being unregistered, using the same index-to-group
		// mapping as move().
		for (int i = 0; i < 4; i++) {
			mMoveByModifier[i].reset();
		}

		mUnitContainer.unregisterEntityModifier(mMoveByModifier[0]);
		mEffectContainer.unregisterEntityModifier(mMoveByModifier[1]);
		mUnitBackLayer.unregisterEntityModifier(mMoveByModifier[2]);
		mUnitTopLayer.unregisterEntityModifier(mMoveByModifier[3]);
		mUnitContainer.unregisterEntityModifier(mHurtModifier[0]);
		mUnitBackLayer.unregisterEntityModifier(mHurtModifier[1]);
		mUnitTopLayer.unregisterEntityModifier(mHurtModifier[2]);

		if (GameActivity.sCurrentScene == GameActivity.mGameScene) {
			// The die effect plays only in the game scene and only once StageData.mTotalTimeSlot
			// is above 10.
			if (StageData.mTotalTimeSlot > 10) {
				playDieEffect();
			}
		}

		// Only right-side units count as kills. Coins are added only for the first 60 kills of the
		// stage, using integer division; for example, a sell price of 750 adds 7.
		if (!mbLeftSide) {
			Player.updateLastStageKill();
			if (Player.getLastStageKill() <= 60) {
				Player.updateLastStageCoins(getSellPrice()
						/ 100);
			}
		}

		if (mAttackTarget != null) {
			if (mAttackTarget instanceof Unit) {
				((Unit) mAttackTarget).mHealthBgSprite.setVisible(false);
				((Unit) mAttackTarget).mHealthSprite.setVisible(false);
			}
		}
	}

	/**
	 * Returns a pooled copy when possible, and otherwise builds a new unit and adds it to the
	 * pool. A copy is reused when it is dead and this unit's mDieBloodModifier has finished or has
	 * 0 seconds elapsed. Reuse calls reset() on the copy first.
	 */
	public Unit deepCopy() {
		if (mCopyList == null) {
			mCopyList = new ArrayList<Unit>();
		} else {
			// reuse a dead copy instead of building a new unit
			int size = mCopyList.size();
			for (int i = 0; i < size; i++) {
				Unit copy = mCopyList.get(i);
				if (copy.mState == UnitState.UNIT_DEAD
						&& (mDieBloodModifier.isFinished() || mDieBloodModifier
								.getSecondsElapsed() <= 0F)) {
					copy.reset();
					return copy;
				}
			}
		}

		// The constructor derives fresh stats with random offsets. The assignments below overwrite
		// them with this unit's stats so the copy matches.
		Unit unit = new Unit(mUnitPartHead.mRace, mUnitPartChest.mRace,
				mUnitPartLimbs.mRace, mbLeftSide);
		unit.mAttackDistance = mAttackDistance;
		unit.mSpeed = mSpeed;
		unit.mDurationMakeup = getDurationMakeup();
		unit.mHealth = mHealth;
		unit.mInitHealth = mInitHealth;
		unit.mDps = mDps;
		unit.mDpa1 = mDpa1;
		unit.mDpa2 = mDpa2;
		unit.mCoolDown = mCoolDown;
		unit.setQuality(getQuality());
		unit.bElite = bElite;
		unit.mUnitPartHead.setSpeed(mSpeed);
		unit.mUnitPartChest.setSpeed(mSpeed);
		unit.mUnitPartLimbs.setSpeed(mSpeed);
		unit.mUnitPartHead.deepCopy(mUnitPartHead);
		unit.mUnitPartChest.deepCopy(mUnitPartChest);
		unit.mUnitPartLimbs.deepCopy(mUnitPartLimbs);

		if (mMoveByModifier != null) {
			unit.createMoveModifier();
		}

		if (mHurtModifier != null) {
			unit.mHurtModifier = new k[mHurtModifier.length];
			for (int i = 0; i < mHurtModifier.length; i++) {
				unit.mHurtModifier[i] = mHurtModifier[i].deepCopy();
			}
		}

		unit.createDieModifiers();

		// The list is always created above, so every new copy joins the pool.
		if (mCopyList != null) {
			mCopyList.add(unit);
		}
		return unit;
	}

	/**
	 * Removes the body groups, health bars and radar point, but not the effect container, whose
	 * ghost, die-effect and blood sprites play after death.
	 */
	public Runnable mUnitDeadRunnable = new Runnable() {

		@Override
		public void run() {
			mRadarPointSprite.detachSelf();
			mUnitContainer.detachSelf();
			mUnitBackLayer.detachSelf();
			mUnitTopLayer.detachSelf();
			mHealthBgSprite.detachSelf();
			mHealthSprite.detachSelf();
		}

	};

	/**
	 * Detaches immediately from the given target, unlike detachUnit, which queues each group's
	 * detachSelf through runOnUpdateThread.
	 */
	public void detachFromScene(SmartEntity target) {
		target.detachChild(mUnitContainer);
		target.detachChild(mUnitBackLayer);
		target.detachChild(mUnitTopLayer);
		if (GameActivity.sCurrentScene == GameActivity.mGameScene) {
			GameScene.mEffectLayer.detachChild(mEffectContainer);
			mRadarPointSprite.detachSelf();
		}
	}

	public void detachUnit() {
		AppContext.getActivity().runOnUpdateThread(mDetachUnitRunnable);
	}

	public Runnable mDetachUnitRunnable = new Runnable() {

		@Override
		public void run() {
			mUnitContainer.detachSelf();
			mUnitBackLayer.detachSelf();
			mUnitTopLayer.detachSelf();
			if (GameActivity.sCurrentScene == GameActivity.mGameScene) {
				mEffectContainer.detachSelf();
				mRadarPointSprite.detachSelf();
			}
		}
	};

	/**
	 * Restarts the flash only at scale exactly 1, so a flash in progress is not restarted. reset()
	 * sets the scale back to 1. Every call also shows the shadow.
	 */
	public void flashRadarPoint() {
		mRadarPointSprite.setVisible(true);

		if (mRadarPointSprite.getScaleX() == 1F) {
			mRadarFlashModifier.reset();
			mRadarPointSprite.registerEntityModifier(mRadarFlashModifier);
		}
		mBaseSprite.setVisible(true);
	}
	
	/**
	 * Returns null when neither condition matches, matching the sprites that attachAttackEffects
	 * attached.
	 */
	public d.a.a.e.j.b_2 getAttackSprite(){
		if ((getCamp() == 2)
				|| (mRace == 3)) {
			return mUnitPartHead.mAttackEffect_1.mBaseSprite;
		} else if ((getCamp() != 2)
				&& (UnitMotion.unitPartExist(getCamp(),
						mUnitPartHead.mRace, 16))) {
			return mUnitPartHead.mAttackEffect_2_2.mBaseSprite;
		}
		return null;
	}
	
	/**
	 * Camp 2 never has an explode sprite. Head race 3 uses the 2_2 effect, and others use the 2_3
	 * effect when UnitMotion has that part.
	 */
	public d.a.a.e.j.b_2 getExplodeSprite(){
		if (getCamp() == 2) {
			return null;
		}
		
		if(mRace == 3){
			return mUnitPartHead.mAttackEffect_2_2.mBaseSprite;
		}
		else if(UnitMotion.unitPartExist(getCamp(),
						mUnitPartHead.mRace, 17)){
			return mUnitPartHead.mAttackEffect_2_3.mBaseSprite;
		}
		
		return null;
	}
	
	public float getAttack(){
		return mDps;
	}

	public int getAttackDistance(){
		return mAttackDistance;
	}
	
	/**
	 * Also feeds the stone cost and level calculations.
	 */
	public int getBasicValue() {
		return calcValue(getCamp(), getAttack(), getInitHealth());
	}

	public float getCD() {
		return mCoolDown;
	}

	/**
	 * The constructor keeps the chest and limbs in the head's camp, so the head decides the camp
	 * for the whole unit.
	 */
	@Override
	public int getCamp() {
		return mUnitPartHead.mHead.getCamp();
	}

	public int getChestRace(){
		return mUnitPartChest.mRace;
	}
	
	public int getLimbRace(){
		return mUnitPartLimbs.mRace;
	}

	/**
	 * Keeps the largest of the three values and adds increments taken from the races of the other
	 * two parts. With ties a later value wins: (5, 5, 3) keeps val2 and adds for race1 and race3,
	 * and three equal values keep val3. With deca and an increment speed of 0.5, both factors are
	 * 2, so base entries of 10 and 20 add 60. The type argument picks the column; callers pass 0
	 * for health and 1 for damage.
	 */
	public float getNewValue(float val1, float val2, float val3, int race1,
			int race2, int race3, boolean camp, boolean deca, int type) {
		float newVal = 0F;
		int newRace = 0;
		int newRace2 = 0;

		// keep the largest value; the races of the other two parts add the increment
		if (val1 > val2 && val1 > val3) {
			newVal = val1;
			newRace = race2;
			newRace2 = race3;
		} else if (val2 > val3) {
			newVal = val2;
			newRace = race1;
			newRace2 = race3;
		} else {
			newVal = val3;
			newRace = race1;
			newRace2 = race2;
		}

		if (!camp) {
			return newVal;
		}

		float incrFactor = 0F;
		float incrFactor2 = 0F;
		float incSpeed = StageDataConstants
				.getCureentIncrSpeed(GameActivity.sCurrentStage);
		if (deca) {
			incrFactor = incSpeed * 4F;
			incrFactor2 = incSpeed * 4F;
		} else {
			incrFactor = incSpeed * d.a.a.k.q.p(1F, 4F);
			incrFactor2 = incSpeed * d.a.a.k.q.p(1F, 4F);
		}

		float[][] baseProps = StageDataConstants.UNIT_BASE_PROPS;
		newVal = newVal + incrFactor * baseProps[newRace][type] + incrFactor2
				* baseProps[newRace2][type];
		return newVal;
	}

	public float getScaleRate() {
		return mScale;
	}

	public int getSelectedLink() {
		return mSelectedLink;
	}

	/**
	 * Scales the coin rate for the unit's level by 250 and truncates the result.
	 */
	public int getSellPrice() {
		int level = this.calcLevelFromAttr();
		float sellPrice = StageDataConstants.getCoinIncrSpeed(level)
				* VALUE_SUB;
		return (int) sellPrice;
	}

	public float getSpeed() {
		return mSpeed;
	}

	/**
	 * A value below 250 costs 10, and 610 costs 10 + 360/180 = 12. The cost is capped at 30 before
	 * the camp 2 multiplier. Camp 2 first divides the value by 1.7, then multiplies the cost by
	 * 1.8, and by 1.05 more beyond stage 60, so its cost can reach int(30*1.8*1.05) = 56.
	 */
	public int getStoneCost() {
		int value = this.getBasicValue();
		if (getCamp() == 2) {
			value = (int) (value / 1.7F);
		}
		float cost = 10;
		if (value < VALUE_SUB) {
			cost = 10;
		} else
			cost = 10 + (value - VALUE_SUB) / RSC_BASE;

		if (cost > 30) {
			cost = 30;
		}

		if (getCamp() == 2) {
			cost *= 1.8F;
			if (GameActivity.sCurrentStage > 60) {
				cost *= 1.05F;
			}
		}

		return (int) cost;
	}

	/**
	 * Takes a camp-specific reference x on the chest or head, moves it 40% of the way toward
	 * mChestCenterX, then adds the container's x. For example, x 100 with a center of 150 gives
	 * 120 plus the container offset.
	 */
	@Override
	public float getX() {
		d.a.a.e.j.b_2 partChest = mUnitPartChest.mChest.getSprite();
		d.a.a.e.j.b_2 partHead = mUnitPartHead.mHead.getSprite();
		float x = 0.0F;
		if (getCamp() == 0) {
			x = partChest.getX() + partChest.getWidthScaled() / 2F;
		} else if (getCamp() == 1) {
			if (mbLeftSide) {
				x = partChest.getX() + partChest.getWidthScaled() - 20F;
			} else {
				x = partChest.getX() + 20F;
			}
		} else if (getCamp() == 2) {
			x = mbLeftSide ? partHead.getX() : partHead.getX()
					+ partHead.getWidthScaled();
			if ((mUnitPartHead.mRace == 17) || (mUnitPartHead.mRace == 19)) {
				x += mbLeftSide ? 20 : -20;
			}
		}
		x = x + (mChestCenterX - x) * 0.39999998F + mUnitContainer.getX();
		return x;
	}

	/**
	 * The head's vertical center, shifted by the container's y.
	 */
	@Override
	public float getY() {
		float y = mUnitPartHead.mHead.getSprite().getY()
				+ mUnitPartHead.mHead.getSprite().getHeightScaled() / 2F
				+ mUnitContainer.getY();
		return y;
	}

	/**
	 * Only the chest center is hashed, so two units placed at the same point hash alike.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(this.mChestCenterX);
		result = prime * result + Float.floatToIntBits(this.mChestCenterY);
		return result;
	}

	public boolean isAlive() {
		return bAlive;
	}

	public boolean isElite() {
		return bElite;
	}

	/**
	 * Compares damage, health, speed and cooldown bit for bit through floatToIntBits, so NaN
	 * equals NaN while 0.0 and -0.0 differ. It then compares the three part races.
	 */
	public boolean isPropertyEq(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		Unit other = (Unit) obj;
		if (Float.floatToIntBits(mDps) != Float.floatToIntBits(other.mDps)) {
			return false;
		}

		if (Float.floatToIntBits(mInitHealth) != Float
				.floatToIntBits(other.mInitHealth)) {
			return false;
		}

		if (Float.floatToIntBits(mSpeed) != Float.floatToIntBits(other.mSpeed)) {
			return false;
		}

		if (Float.floatToIntBits(mCoolDown) != Float
				.floatToIntBits(other.mCoolDown)) {
			return false;
		}

		if (mUnitPartChest.mRace != other.mUnitPartChest.mRace) {
			return false;
		}

		if (mUnitPartHead.mRace != other.mUnitPartHead.mRace) {
			return false;
		}

		if (mUnitPartLimbs.mRace != other.mUnitPartLimbs.mRace) {
			return false;
		}

		return true;
	}

	@Override
	public void move() {
		mUnitPartHead.move();
		mUnitPartChest.move();
		mUnitPartLimbs.move();

		// The move instances restart only when the unit is coming from UNIT_STAND_WALKING, so a
		// repeated move() while walking leaves them running.
		if (mMoveByModifier != null && mState == UnitState.UNIT_STAND_WALKING) {
			mMoveByModifier[0].reset();
			mUnitContainer.registerEntityModifier(mMoveByModifier[0]);
			mMoveByModifier[1].reset();
			mEffectContainer.registerEntityModifier(mMoveByModifier[1]);
			mMoveByModifier[2].reset();
			mUnitBackLayer.registerEntityModifier(mMoveByModifier[2]);
			mMoveByModifier[3].reset();
			mUnitTopLayer.registerEntityModifier(mMoveByModifier[3]);
		}

		mState = UnitState.UNIT_WALK;
		resetHealthBarPos();
		mHealthSprite.setVisible(false);
		mHealthBgSprite.setVisible(false);

		// Camp 2 restarts both wing animations at 79.86 times the chest's mDurationMakeup.
		if (getCamp() == 2) {
			((d.a.a.e.j.a_2) (mUnitPartChest.mLeftWing.getSprite()))
					.stopAnimation(0);
			((d.a.a.e.j.a_2) (mUnitPartChest.mLeftWing.getSprite()))
					.animate((long) (mUnitPartChest.mDurationMakeup * 79.86));
			((d.a.a.e.j.a_2) (mUnitPartChest.mRightWing.getSprite()))
					.stopAnimation(0);
			((d.a.a.e.j.a_2) (mUnitPartChest.mRightWing.getSprite()))
					.animate((long) (mUnitPartChest.mDurationMakeup * 79.86));
		}

		if (bElite) {
			flashRadarPoint();
		}
	}

	/**
	 * Places the die sprites at fixed offsets from the chest center, with the blood 35 pixels
	 * lower for camp 2. The ghost modifier is registered here, while the other two are only reset.
	 */
	public void playDieEffect() {
		mGhostSprite.setPosition(mChestCenterX - 187F, mChestCenterY - 185F);
		mDieEffectSprite.setPosition(mChestCenterX - 170F, mChestCenterY - 185F);
		if (getCamp() == 2) {
			mDieBloodSprite
					.setPosition(mChestCenterX - 187F, mChestCenterY - 130F);
		} else {
			mDieBloodSprite
					.setPosition(mChestCenterX - 187F, mChestCenterY - 165F);
		}

		mGhostModifier.reset();
		mGhostSprite.registerEntityModifier(mGhostModifier);
		mDieEffectModifier.reset();
		mDieBloodModifier.reset();

		// At most two die sounds per camp are played, tracked in GameScene.sDieSoundCount, and
		// only while the game is running. The sound id is 16 plus the camp.
		if ((GameScene.sDieSoundCount[getCamp()] < 2)
				&& (GameActivity.sCurrentScene == GameActivity.mGameScene)
				&& (GameScene.mState == GameScene.GameSceneState.GAME_RUNNING)) {
			GameActivity.sSoundPlayer.playSound(16
					+ getCamp());
			GameScene.sDieSoundCount[getCamp()]++;
		}
	}

	/**
	 * Each part re-derives its defaults for the level before the unit stats are recomputed from
	 * them, with camp and deca both false.
	 */
	public void rebuildAttributes(int level) {
		mUnitPartHead.setStageMatched(level);
		mUnitPartHead.initDefaultValues();
		mUnitPartChest.setStageMatched(level);
		mUnitPartChest.initDefaultValues();
		mUnitPartLimbs.setStageMatched(level);
		mUnitPartLimbs.initDefaultValues();
		setNewUnitProps(mUnitPartHead, mUnitPartChest, mUnitPartLimbs, false,
				false);
	}

	/**
	 * Prepares a pooled unit for reuse. It restores full health and bar width, breaks the attack
	 * links in both directions and returns every group to the origin with a white tint. It also
	 * rewinds the die modifiers and returns the radar scale to 1 so that flashRadarPoint can start
	 * again.
	 */
	@Override
	public void reset() {
		mHealth = mInitHealth;
		mHealthSprite.setWidth(mHealthSprite.getBaseWidth());

		if (mAttackTarget != null) {
			mAttackTarget.mAttackHost = null;
			mAttackTarget = null;
		}
		if (mAttackHost != null) {
			mAttackHost.mAttackTarget = null;
			mAttackHost = null;
		}

		mUnitContainer.setPosition(0F, 0F);
		mEffectContainer.setPosition(0F, 0F);
		mUnitBackLayer.setPosition(0F, 0F);
		mUnitTopLayer.setPosition(0F, 0F);

		mUnitContainer.setColor(1F, 1F, 1F);
		mEffectContainer.setColor(1F, 1F, 1F);
		mUnitBackLayer.setColor(1F, 1F, 1F);
		mUnitTopLayer.setColor(1F, 1F, 1F);
		mGhostSprite.setVisible(false);
		mGhostModifier.reset();
		d.a.a.j.b.a_2 mActivity = AppContext.getActivity();
		if (mActivity != null) {
			// Part resets and modifier unregistration are queued through runOnUpdateThread, and
			// only when an activity is available.
			mActivity.runOnUpdateThread(unregisterModifiersTask);
		}
		mDieEffectSprite.setVisible(false);
		mDieEffectModifier.reset();
		mDieBloodSprite.setVisible(false);
		mDieBloodModifier.reset();
		mRadarPointSprite.setScale(1F);
		mBaseSprite.setVisible(false);
	}

	/**
	 * Runs after reset() has returned, so it checks that the parts and die sprites exist before
	 * using them.
	 */
	private final Runnable unregisterModifiersTask = new Runnable() {
		@Override
		public void run() {
			if (mUnitPartHead != null && mUnitPartChest != null
					&& mUnitPartLimbs != null && mGhostSprite != null
					&& mDieEffectSprite != null && mDieBloodSprite != null) {
				mUnitPartHead.reset();
				mUnitPartChest.reset();
				mUnitPartLimbs.reset();
				mGhostSprite.unregisterEntityModifier(mGhostModifier);
				mDieEffectSprite.unregisterEntityModifier(mDieEffectModifier);
				mDieBloodSprite.unregisterEntityModifier(mDieBloodModifier);
			}
		}
	};

	/**
	 * Calls dead() on every pooled copy, including copies that are already dead.
	 */
	public void resetCopylist() {
		if (mCopyList != null) {
			int size = mCopyList.size();
			for (int i = 0; i < size; i++) {
				mCopyList.get(i).dead();
			}
		}
	}

	/**
	 * Centers the bar over the chest's base width and keeps the bar's current y. The background
	 * sits 1 pixel up and left of it.
	 */
	public void resetHealthBarPos() {
		d.a.a.e.j.b_2 sprite = mUnitPartChest.mChest.getSprite();
		mHealthSprite.setPosition(sprite.getX()
				+ mUnitPartChest.mChest.getSprite().getBaseWidth() / 2F
				- mHealthSprite.getBaseWidth() / 2F, mHealthSprite.getY());

		mHealthBgSprite.setPosition(mHealthSprite.getX() - 1F,
				mHealthSprite.getY() - 1F);
	}

	public void setAlive(boolean bAlive) {
		this.bAlive = bAlive;
	}

	/**
	 * When switching to a new target, hides the old target's health bar and clears its host link.
	 * The new target must not be null, because its mAttackHost is set. Only a Fort also points its
	 * own target back at this unit.
	 */
	@Override
	public void setAttackTarget(UnitPart attackTarget, int distance) {
		if ((mAttackTarget != null) && (mAttackTarget != attackTarget)) {
			if (mAttackTarget instanceof Unit) {
				((Unit) mAttackTarget).mHealthBgSprite.setVisible(false);
				((Unit) mAttackTarget).mHealthSprite.setVisible(false);
				((Unit) mAttackTarget).mAttackHost = null;
			}
		}

		mAttackTarget = attackTarget;
		mTargetDist = distance;

		if (mAttackTarget instanceof Fort) {
			mAttackTarget.mAttackTarget = this;
		}
		mAttackTarget.mAttackHost = this;
		mUnitPartHead.setAttackTarget(attackTarget, distance);
		mUnitPartChest.setAttackTarget(attackTarget, distance);
		mUnitPartLimbs.setAttackTarget(attackTarget, distance);
	}

	/**
	 * Places the bar 15 pixels above the chest by default. Camp 0 is checked first and uses 15
	 * above the head. Otherwise, chest race 19 sits 20 below the chest top, and camp 2 sits at the
	 * chest top.
	 */
	public void setHealthBarPos() {
		mHealthSprite.setPosition(mUnitPartChest.mChest.getSprite().getX()
				+ mUnitPartChest.mChest.getSprite().getBaseWidth() / 2F
				- mHealthSprite.getBaseWidth() / 2F, mUnitPartChest.mChest
				.getSprite().getY() - 15F);

		if (getCamp() == 0) {
			mHealthSprite.setPosition(mHealthSprite.getX(), mUnitPartHead.mHead
					.getSprite().getY() - 15F);
		} else if (mUnitPartChest.mRace == 19) {
			mHealthSprite.setPosition(mHealthSprite.getX(),
					mUnitPartChest.mChest.getSprite().getY() + 20F);
		} else if (getCamp() == 2) {
			mHealthSprite.setPosition(mHealthSprite.getX(),
					mUnitPartChest.mChest.getSprite().getY());
		}

		mHealthBgSprite.setPosition(mHealthSprite.getX() - 1F,
				mHealthSprite.getY() - 1F);
	}

	/**
	 * Speed is capped at 45 before mDurationMakeup is derived from it. Damage per attack is dps
	 * times makeup times (camp attack length plus base delay) divided by 24. For example, dps 24,
	 * makeup 1, length 10 and delay 2 give 12.
	 */
	public void setKeyValues(float initHealth, float dps, float speed) {
		this.mHealth = initHealth;
		this.mInitHealth = initHealth;
		this.mSpeed = speed;

		if (this.mSpeed > 45F) {
			this.mSpeed = 45F;
		}
		this.mDurationMakeup = getDurationMakeup();
		float baseProps[][] = StageDataConstants.UNIT_BASE_PROPS;
		this.mDps = dps;
		mDpa1 = dps * this.mDurationMakeup
				* (UnitMotion.ATTACK_RATE_LEN_1[getCamp()] + baseProps[mUnitPartHead.mRace][6])
				/ 24.0F;
		mDpa2 = dps * this.mDurationMakeup
				* (UnitMotion.ATTACK_RATE_LEN_2[getCamp()] + baseProps[mUnitPartHead.mRace][6])
				/ 24.0F;
	}

	/**
	 * Speed is head/limbs + limbs + chest/limbs; for example, head 2, limbs 4 and chest 8 give 0.5
	 * + 4 + 2 = 6.5. The result is capped at 45 after any random offset. Health and damage also
	 * get random offsets, and camp 2 beyond stage 60 gains 5% on both. Quality is set only when
	 * camp is true.
	 */
	public void setNewUnitProps(UnitPart head, UnitPart chest, UnitPart limbs,
			boolean camp, boolean deca) {
		this.mAttackDistance = head.mAttackDistance;

		mSpeed = head.mSpeed / limbs.mSpeed + limbs.mSpeed
				+ chest.mSpeed / limbs.mSpeed;
		if (!camp) {
			mSpeed += d.a.a.k.q.q(-1, 1);
		}

		if (mSpeed > 45F) {
			mSpeed = 45F;
		}
		this.mDurationMakeup = getDurationMakeup();
		mHealth = getNewValue(head.mHealth, chest.mHealth, limbs.mHealth,
				head.mRace, chest.mRace, limbs.mRace, camp, deca, 0);
		mHealth += d.a.a.k.q.q(-20, 20);
		mInitHealth = mHealth;

		mDps = getNewValue(head.mDps, chest.mDps, limbs.mDps, head.mRace,
				chest.mRace, limbs.mRace, camp, deca, 1);
		mDps += d.a.a.k.q.q(-1, 2);

		float baseProps[][] = StageDataConstants.UNIT_BASE_PROPS;

		mDpa1 = mDps * mDurationMakeup
				* (UnitMotion.ATTACK_RATE_LEN_1[getCamp()] + baseProps[head.mRace][6])
				/ 24.0F;
		mDpa2 = mDps * mDurationMakeup
				* (UnitMotion.ATTACK_RATE_LEN_2[getCamp()] + baseProps[head.mRace][6])
				/ 24.0F;

		mCoolDown = 9F;
		if (getCamp() == 2) {
			mCoolDown = 15F;
			if (GameActivity.sCurrentStage > 60) {
				mDps *= 1.05F;
				mInitHealth *= 1.05F;
				mHealth *= 1.05F;
			}
		}

		if (camp) {
			int qua = calcLevelFromAttr();
			qua = Card.getQualifyViaLevelDelta(qua
					- Card.getCardStandardLevel());
			setQuality(qua);
		}
	}

	/**
	 * y = 100 + (lane + 1) * 58 - foot height - foot offset + the limbs-race entry. For example,
	 * lane 0, height 30, offset 5 and entry 9 give 132. Each camp and side pair has its own x
	 * shift, and a camp outside 0 to 2 leaves the sprites unplaced.
	 */
	public void setPos(int col, int laneNo, Lane lane) {
		mState = UnitState.UNIT_STAND_WALKING;

		mPosCol = col;
		mPosLane = laneNo;
		mLane = lane;

		// setAlive must come before setSpritePos, which places the shadow and health bar only for
		// live units.
		setAlive(true);

		float y = 100F + (mPosLane + 1) * 58
				- mUnitPartLimbs.mRBFoot.mBaseSprite.getHeight()
				- mUnitPartLimbs.mRBFoot.mOffsetY + sUnitPosOffsetY[mUnitPartLimbs.mRace];
		if (getCamp() == 0 && mbLeftSide) {
			setSpritePos(100F + mPosCol * 10.0F - 20F, y);
		} else if (getCamp() == 0 && !mbLeftSide) {
			setSpritePos(100F + mPosCol * 10.0F + 40F, y);
		} else if (getCamp() == 1 && mbLeftSide) {
			setSpritePos(100F + mPosCol * 10.0F - 40F, y);
		} else if (getCamp() == 1 && !mbLeftSide) {
			setSpritePos(100F + mPosCol * 10.0F + 80F, y);
		} else if (getCamp() == 2 && mbLeftSide) {
			setSpritePos(100F + mPosCol * 10.0F - 80F, y);
		} else if (getCamp() == 2 && !mbLeftSide) {
			setSpritePos(100F + mPosCol * 10.0F + 80F, y);
		}

		if (mbShadowSaved) {
			mBaseSprite.setPosition(mInitX, mBaseSprite.getY());
		} else {
			mInitX = mBaseSprite.getX();
			mbShadowSaved = true;
		}
	}

	public void setScaleAlive(float scaleRate) {
		mScale = scaleRate;
		mUnitContainer.setScale(scaleRate);
		mEffectContainer.setScale(scaleRate);
		mUnitTopLayer.setScale(scaleRate);
		mUnitBackLayer.setScale(scaleRate);
	}

	/**
	 * The reductions apply only below 1. A camp 2 unit with chest race 12 gets both: 0.5 becomes
	 * 0.3 and then 0.255.
	 */
	public void setScaleRate(float scaleRate) {
		if (scaleRate < 1 && getCamp() == 2) {
			scaleRate *= 0.6F;
		}

		if (scaleRate < 1 && mUnitPartChest.mRace == 12) {
			scaleRate *= 0.85F;
		}
		setScaleAlive(scaleRate);
	}

	public void setSelectedLink(int mSelectedLink) {
		this.mSelectedLink = mSelectedLink;
	}

	@Override
	public void setSpritePos(float x, float y) {
		mChestCenterX = x;
		mChestCenterY = y;

		// Setting the scale center at the chest point keeps that point fixed when the groups are
		// scaled.
		mUnitContainer.setScaleCenter(x, y);
		mEffectContainer.setScaleCenter(x, y);
		mUnitBackLayer.setScaleCenter(x, y);
		mUnitTopLayer.setScaleCenter(x, y);

		mUnitPartHead.setSpritePos(x, y);
		mUnitPartChest.setSpritePos(x, y);
		mUnitPartLimbs.setSpritePos(x, y);

		if ((GameActivity.sCurrentScene == GameActivity.mGameScene)
				&& (bAlive)) {
			mBaseSprite.setPosition(mUnitPartChest.mChest.getX() + mOffsetX,
					mUnitPartChest.mChest.getY() + mOffsetY);

			setHealthBarPos();
		}
	}

	/**
	 * Returns at once for dead units. The health bar is shown only while a live attacker exists.
	 * Each group is reset to white before its hurt modifier restarts, so overlapping hits start
	 * from the same color.
	 */
	@Override
	public void showHurtEffect() {
		
		if(mState == UnitState.UNIT_DEAD)
			return;
		updateBloodEffectPosition();
		if ((mAttackHost != null) && (mAttackHost.mState != UnitState.UNIT_DEAD)) {
			mHealthSprite.setVisible(true);
			mHealthBgSprite.setVisible(true);
		}

		if (mUnitContainer != null) {
			mUnitContainer.setColor(1F, 1F, 1F);
			mHurtModifier[0].reset();
			mUnitContainer.registerEntityModifier(mHurtModifier[0]);
		}

		if (mUnitBackLayer != null) {
			mUnitBackLayer.setColor(1F, 1F, 1F);
			mHurtModifier[1].reset();
			mUnitBackLayer.registerEntityModifier(mHurtModifier[1]);
		}

		if (mUnitTopLayer != null) {
			mUnitTopLayer.setColor(1F, 1F, 1F);
			mHurtModifier[2].reset();
			mUnitTopLayer.registerEntityModifier(mHurtModifier[2]);
		}
	}

	/**
	 * Both UNIT_ATTACK and UNIT_CELE lead to UNIT_STAND_ATTACKING, so the next move() does not
	 * restart the move instances.
	 */
	@Override
	public void stand() {
		mUnitPartHead.stand();
		mUnitPartChest.stand();
		mUnitPartLimbs.stand();

		if (mState == UnitState.UNIT_WALK) {
			mState = UnitState.UNIT_STAND_WALKING;
		} else if (mState == UnitState.UNIT_ATTACK) {
			mState = UnitState.UNIT_STAND_ATTACKING;
		} else if (mState == UnitState.UNIT_CELE) {
			mState = UnitState.UNIT_STAND_ATTACKING;
		}
	}

	/**
	 * Keeps the tail animation in step with the game state: it stops a running tail when paused
	 * and restarts a stopped tail when running.
	 */
	@Override
	public void update() {
		if (mUnitPartChest.mTail != null) {
			if (mUnitPartChest.mTail.getSprite() instanceof d.a.a.e.j.a_2) {
				if (GameScene.mState == GameScene.GameSceneState.GAME_PAUSE
						&& ((d.a.a.e.j.a_2) mUnitPartChest.mTail.getSprite())
								.isAnimationRunning()) {
					((d.a.a.e.j.a_2) mUnitPartChest.mTail.getSprite())
							.stopAnimation();
				} else if (GameScene.mState == GameScene.GameSceneState.GAME_RUNNING
						&& !((d.a.a.e.j.a_2) mUnitPartChest.mTail.getSprite())
								.isAnimationRunning()) {
					((d.a.a.e.j.a_2) mUnitPartChest.mTail.getSprite())
							.animate((long) (UNIT_ANIMATION_TIME
									* mUnitPartChest.mDurationMakeup));
				}
			}
		}
	}

	/**
	 * Positions the head's attack effects from the chest center. The 2_2 effect stores the
	 * target's x, and mAttackTarget must be set when that branch runs.
	 */
	public void updateAttackEffectPosition() {
		if ((getCamp() == 2)
				|| (mRace == 3)) {
			mUnitPartHead.mAttackEffect_1.setSpritePos(mChestCenterX,
					mChestCenterY);
		}

		if ((getCamp() != 2)
				&& (UnitMotion.unitPartExist(getCamp(),
						mUnitPartHead.mRace, 16))) {
			mUnitPartHead.mAttackEffect_2_2.setSpritePos(mChestCenterX,
					mChestCenterY);
			if ((mAttackTarget != null)
					&& (mAttackTarget.getCamp() == 1)
					&& (getCamp() == 0)
					&& (mUnitPartHead.mRace != 3)) {
				// align the effect vertically with the target
				mUnitPartHead.mAttackEffect_2_2.getSprite().setPosition(
						mUnitPartHead.mAttackEffect_2_2.getSprite().getX(),
						mAttackTarget.getY()
								- mUnitPartHead.mAttackEffect_2_2.getSprite()
										.getHeight() / 2F);
			}
			mUnitPartHead.mAttackEffect_2_2.mTargetX = mAttackTarget.getX();
			mUnitPartHead.mAttackEffect_2_2.mAttackTarget = mAttackTarget;

		}

		if ((getCamp() != 2)
				&& (UnitMotion.unitPartExist(getCamp(),
						mUnitPartHead.mRace, 17))) {
			// The 2_3 effect is attached to the effect container on every call.
			mEffectContainer.attachChild(mUnitPartHead.mAttackEffect_2_3.mBaseSprite);
			mUnitPartHead.mAttackEffect_2_3.setSpritePos(mChestCenterX,
					mChestCenterY);
			float effectWidth = mUnitPartHead.mAttackEffect_2_3.getSprite()
					.getWidth();
			float targetX = mAttackTarget.getX();
			float effectX = 0F;

			// For a Fort the offset is the x gap plus one effect width. Otherwise it is the target
			// distance times 10 plus half the width, 40 more for non-camp-0 units, and shifted by
			// speed times delay for a walking target. For example, a left-side camp 0 unit with
			// distance 5 and width 60 gets 80.
			if (mAttackTarget instanceof Fort) {
				effectX = mAttackTarget.getX() - getX();
				effectX += (mbLeftSide) ? effectWidth : -effectWidth;

			} else if (mbLeftSide) {
				effectX = (mUnitPartHead.mAttackEffect_2_3.mTargetDist * 10.0F)
						+ effectWidth / 2F;
				if (getCamp() != 0) {
					effectX += 40F;
				}
				if (mAttackTarget.mState == UnitState.UNIT_WALK) {
					targetX -= mAttackTarget.mSpeed
							* mUnitPartHead.mAttackEffect_2_3.mAttackDelay;
					effectX -= mAttackTarget.mSpeed
							* mUnitPartHead.mAttackEffect_2_3.mAttackDelay;
				}
			} else {
				effectX = -(mUnitPartHead.mAttackEffect_2_3.mTargetDist * 10.0F)
						- effectWidth / 2F;
				if (getCamp() != 0) {
					effectX -= 40F;
				}
				if (mAttackTarget.mState == UnitState.UNIT_WALK) {
					targetX += mAttackTarget.mSpeed
							* mUnitPartHead.mAttackEffect_2_3.mAttackDelay;
					effectX += mAttackTarget.mSpeed
							* mUnitPartHead.mAttackEffect_2_3.mAttackDelay;
				}
			}
			// Both cases apply the same 40% blend that getX uses, relative to the unit container.
			// Camp 0 units of other races aiming at camp 1 also align the effect's y with the
			// target. Head race 3 is never repositioned.
			if (mAttackTarget.getCamp() == 1
					&& (getCamp() == 0 && (mRace != 1))
					&& (mUnitPartHead.mRace != 3)) {
				// translate enemy pos to local coord
				targetX = (targetX - effectWidth / 2F - mUnitContainer.getX()) // relative
																				// to
																				// mUnitContainer
						+ effectX * 0.39999998F;
				mUnitPartHead.mAttackEffect_2_3
						.getSprite()
						.setPosition(
								targetX,
								mAttackTarget.getY()
										- mUnitPartHead.mAttackEffect_2_3
												.getSprite().getHeight() / 2F);
			} else if (mUnitPartHead.mRace != 3) {
				mUnitPartHead.mAttackEffect_2_3
						.getSprite()
						.setPosition(
								targetX - effectWidth / 2F
										- mUnitContainer.getX()
										+ effectX * 0.39999998F,
								mUnitPartHead.mAttackEffect_2_3.getSprite()
										.getY());
			}

		}
	}

	public void updateBloodEffectPosition() {
		mUnitPartChest.mBloodEffect.setSpritePos(mChestCenterX, mChestCenterY);
	}

	/**
	 * Maps the unit onto the radar at 280 + getX()/5 and lane * 10 + 6. For example, getX 400 in
	 * lane 2 gives (360, 26). Units with no health left are not moved.
	 */
	public void updateRadarPosition() {
		if (getHealth() > 0) {
			mRadarPointSprite.setPosition(280F + getX()
					/ 5F, mPosLane * 5 * 2 + 6);
		}
	}

	/**
	 * Nothing happens on pause or resume. update() reacts to GameScene.mState instead.
	 */
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

}
