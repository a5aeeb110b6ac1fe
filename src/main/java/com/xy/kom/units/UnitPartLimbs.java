/*
 * Assembles the limb group of a unit: the constructor adds the eight leg parts and the two back
 * feet, then either the gorilla's weapon or the two front feet. It then fixes the child count and
 * calls initDefaultValues. The three-argument constructor runs the whole build first and only then
 * makes the unit the parent, so the children keep this group as their parent.
 */
package com.xy.kom.units;

import java.util.ArrayList;

/**
 * The arms, legs and feet of a unit, and the gorilla's weapon. It holds no sprite; state, targets,
 * speed, position and motions go to its parts (see UnitPart). The parts of types 4 to 7 come
 * first, in type order, because the weapon takes child 3 (the right arm) as its host. Given the
 * unit as owner, the limbs lead it: when a limb's motion ends the unit stands, and the attack of
 * type 7 (the right arm, or the front right leg) reports the hit to the unit (attackDone).
 */
public class UnitPartLimbs extends UnitPart {
	public UnitPart mLFLeg_1;
	public UnitPart mRFLeg_1;
	public UnitPart mLFLeg_2;
	public UnitPart mRFLeg_2;
	public UnitPart mLBLeg_1;
	public UnitPart mRBLeg_1;
	public UnitPart mLBLeg_2;
	public UnitPart mRBLeg_2;
	public UnitPart mLBFoot;
	public UnitPart mRBFoot;
	public UnitPart mLFFoot;
	public UnitPart mRFFoot;
	public UnitPart mWeapon;

	public UnitPartLimbs(int race, boolean leftSide) {
		mRace = race;
		mbLeftSide = leftSide;
		mScale = 1f;
		mState = UnitState.UNIT_STAND_WALKING;
		mChildParts = new ArrayList<UnitPart>();

		mLFLeg_1 = addPart(UnitConstants.UNIT_PART_TYPE_LF_LEG_1);
		mRFLeg_1 = addPart(UnitConstants.UNIT_PART_TYPE_RF_LEG_1);
		mLFLeg_2 = addPart(UnitConstants.UNIT_PART_TYPE_LF_LEG_2);
		mRFLeg_2 = addPart(UnitConstants.UNIT_PART_TYPE_RF_LEG_2);
		mLBLeg_1 = addPart(UnitConstants.UNIT_PART_TYPE_LB_LEG_1);
		mRBLeg_1 = addPart(UnitConstants.UNIT_PART_TYPE_RB_LEG_1);
		mLBLeg_2 = addPart(UnitConstants.UNIT_PART_TYPE_LB_LEG_2);
		mRBLeg_2 = addPart(UnitConstants.UNIT_PART_TYPE_RB_LEG_2);
		mLBFoot = addPart(UnitConstants.UNIT_PART_TYPE_LB_FOOT);
		mRBFoot = addPart(UnitConstants.UNIT_PART_TYPE_RB_FOOT);
		// Slot 22 is the weapon for bipeds (the gorilla only) and the front left foot for the
		// others; bipeds have no front feet.
		if (getCamp() == UnitConstants.CAMP_BIPED) {
			if (mRace == UnitConstants.UNIT_RACE_3_GORILLA) {
				mWeapon = addPart(UnitConstants.UNIT_PART_TYPE_WEAPON);
			}
		} else {
			mLFFoot = addPart(UnitConstants.UNIT_PART_TYPE_LF_FOOT);
			mRFFoot = addPart(UnitConstants.UNIT_PART_TYPE_RF_FOOT);
		}
		// Twelve children for four-legged camps, eleven for the gorilla, ten for the other bipeds.
		mChildNum = mChildParts.size();

		initDefaultValues();
	}

	public UnitPartLimbs(int race, boolean leftSide, Unit owner) {
		this(race, leftSide);
		mParent = owner;
	}

	/**
	 * Children take this group's race and side; their index in mChildParts follows the call order.
	 */
	private UnitPart addPart(int partType) {
		UnitPart part = new UnitPart(mRace, partType, mbLeftSide, this);
		mChildParts.add(part);
		return part;
	}
}
