/*
 * Assembles the head group of a unit: the constructor adds child parts in a fixed order (head,
 * then mouth, nose, neck and attack effects as the race has them), fixes the child count and then
 * calls initDefaultValues. Attack effects are AttackEffect children. For the gorilla they also
 * build two extra sprites from the part's own texture region. They refresh mAttackDelay from their
 * attack modifier whenever modifiers are built or copied.
 */
package com.xy.kom.units;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.xy.kom.scenes.GameSceneTextureMgr;

import java.util.ArrayList;

/**
 * The head of a unit: the head itself, the mouth, the elephant's nose, the dragon's neck and the
 * attack effects. It holds no sprite; state, targets, speed, position and motions go to its parts
 * (see UnitPart). The head comes first because the mouth and the nose take their scale and host
 * from child 0.
 */
public class UnitPartHead extends UnitPart {
	public UnitPart mHead;
	public UnitPart mMouth;
	public UnitPart mNose;
	/**
	 * Five neck slots always exist; only dragons fill them, so for every other camp each entry
	 * stays null.
	 */
	public UnitPart[] mNeck = new UnitPart[5];
	public AttackEffect mAttackEffect_1;
	public AttackEffect mAttackEffect_2_2;
	public AttackEffect mAttackEffect_2_3;

	public UnitPartHead(int race, boolean leftSide) {
		mRace = race;
		mbLeftSide = leftSide;
		mScale = 1f;
		mState = UnitState.UNIT_STAND_WALKING;
		mChildParts = new ArrayList<UnitPart>();

		final int camp = getCamp();
		final int campRace = mRace - UnitConstants.CAMP_RACE_START[camp];
		mHead = addPart(UnitConstants.UNIT_PART_TYPE_HEAD);
		if (UnitMotion.unitPartExist(camp, campRace, UnitConstants.UNIT_PART_TYPE_MOUTH)) {
			mMouth = addPart(UnitConstants.UNIT_PART_TYPE_MOUTH);
		}
		if (mRace == UnitConstants.UNIT_RACE_15_ELEPHANT) {
			mNose = addPart(UnitConstants.UNIT_PART_TYPE_NOSE);
		}
		if (camp == UnitConstants.CAMP_DRAGON) {
			for (int i = 0; i < mNeck.length; i++) {
				// Neck types are consecutive from NECK_1, so i from 0 to 4 gives NECK_1 through
				// NECK_1 + 4.
				mNeck[i] = addPart(UnitConstants.UNIT_PART_TYPE_NECK_1 + i);
			}
		}
		// Only dragons and the gorilla have motion and frames for attack_1; dragons have no
		// attack_2_2 and attack_2_3.
		if (camp == UnitConstants.CAMP_DRAGON || mRace == UnitConstants.UNIT_RACE_3_GORILLA) {
			mAttackEffect_1 = addEffect(UnitConstants.UNIT_PART_TYPE_ATTACK_1);
		}
		if (camp != UnitConstants.CAMP_DRAGON) {
			mAttackEffect_2_2 = addEffect(UnitConstants.UNIT_PART_TYPE_ATTACK_2_2);
			mAttackEffect_2_3 = addEffect(UnitConstants.UNIT_PART_TYPE_ATTACK_2_3);
		}
		// Counted after the effects, so the attack effects are included in mChildNum.
		mChildNum = mChildParts.size();

		initDefaultValues();
	}

	private UnitPart addPart(int partType) {
		UnitPart part = new UnitPart(mRace, partType, mbLeftSide, this);
		mChildParts.add(part);
		return part;
	}

	private AttackEffect addEffect(int partType) {
		AttackEffect part = new AttackEffect(mRace, partType, mbLeftSide, this);
		mChildParts.add(part);
		return part;
	}

	/**
	 * An attack effect of the head. Its motion shows and hides it during the attack. The unit
	 * places it over the target and leads a walking target by the target's speed times
	 * mAttackDelay, the length of the effect's attack. The gorilla's effects come in three: the
	 * effect and the copies mDupSprite and mDupSprite3, which the unit attaches hidden.
	 */
	public static class AttackEffect extends UnitPart {
		public d.a.a.e.j.b_2 mDupSprite;
		public d.a.a.e.j.b_2 mDupSprite3;
		public float mTargetX;
		public float mAttackDelay;

		public AttackEffect(int race, int partType, boolean leftSide, UnitPart parent) {
			super(race, partType, leftSide, parent);
			// Effects of any other race leave both copies null.
			if (race == UnitConstants.UNIT_RACE_3_GORILLA) {
				mDupSprite = createDupSprite();
				mDupSprite3 = createDupSprite();
			}
		}

		private d.a.a.e.j.b_2 createDupSprite() {
			// Each copy fetches the part's region and, on the right side, flips it horizontally
			// before wrapping it in a new sprite at the origin.
			PlistComposedTextureRegion region = (PlistComposedTextureRegion) GameSceneTextureMgr
					.getUnitTextureRegion(mRace, mPartType, mbLeftSide);
			if (!mbLeftSide) {
				region.setFlippedHorizontal(true);
			}
			return new ComposedAnimatedSprite(0, 0, region);
		}

		@Override
		public void createModifiers(float speed, boolean isBridge, float firstTurnPercent) {
			// The delay is read after super so it matches the attack modifier as super leaves it.
			super.createModifiers(speed, isBridge, firstTurnPercent);
			updateAttackDelay();
		}

		@Override
		public void deepCopy(UnitPart source) {
			super.deepCopy(source);
			updateAttackDelay();
		}

		private void updateAttackDelay() {
			// Zero when the part has no attack modifier, so a walking target is then led by
			// nothing.
			mAttackDelay = (mAttackModifier != null) ? mAttackModifier.getDuration() : 0;
		}
	}
}
