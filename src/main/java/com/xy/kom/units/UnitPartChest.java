/*
 * Assembles the body group of a unit: the constructor adds one child part per body slot the race
 * has, with the chest always first and the blood always last. It then fixes the child count and
 * calls initDefaultValues only once the list is complete.
 */
package com.xy.kom.units;

import java.util.ArrayList;

/**
 * The body of a unit: the chest, the tail, the wings of the horse and the dragons, and the blood
 * shown on a hit. It holds no sprite; state, targets, speed, position and motions go to its parts
 * (see UnitPart). The chest comes first because the tail takes its scale and host from child 0.
 */
public class UnitPartChest extends UnitPart {
	public UnitPart mChest;
	public UnitPart mTail;
	public UnitPart mLeftWing;
	public UnitPart mRightWing;
	public UnitPart mBloodEffect;

	public UnitPartChest(int race, boolean leftSide) {
		mRace = race;
		mbLeftSide = leftSide;
		mScale = 1f;
		mState = UnitState.UNIT_STAND_WALKING;
		mChildParts = new ArrayList<UnitPart>();

		final int camp = getCamp();
		// The race's index inside its camp, which is what UnitMotion.unitPartExist takes to tell
		// whether a tail exists.
		final int campRace = mRace - UnitConstants.CAMP_RACE_START[camp];
		mChest = addPart(UnitConstants.UNIT_PART_TYPE_CHEST);
		if (UnitMotion.unitPartExist(camp, campRace, UnitConstants.UNIT_PART_TYPE_TAIL)) {
			mTail = addPart(UnitConstants.UNIT_PART_TYPE_TAIL);
		}
		// Wings go to every race of the dragon camp and, outside it, to the horse alone.
		if (camp == UnitConstants.CAMP_DRAGON || mRace == UnitConstants.UNIT_RACE_12_HORSE) {
			mLeftWing = addPart(UnitConstants.UNIT_PART_TYPE_LEFT_WING);
			mRightWing = addPart(UnitConstants.UNIT_PART_TYPE_RIGHT_WING);
		}
		mBloodEffect = addPart(UnitConstants.UNIT_PART_TYPE_BLOOD);
		mChildNum = mChildParts.size();

		initDefaultValues();
	}

	private UnitPart addPart(int partType) {
		UnitPart part = new UnitPart(mRace, partType, mbLeftSide, this);
		mChildParts.add(part);
		return part;
	}
}
