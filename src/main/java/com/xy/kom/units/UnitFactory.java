package com.xy.kom.units;

public class UnitFactory {
	public static Card evolveCards(Card headCard, Card chestCard, Card limbsCard, boolean callType) {
		Unit newUnit = evolveUnit(headCard.getUnit(), chestCard.getUnit(), limbsCard.getUnit(), callType);
		Card newCard = new Card(newUnit);
		return newCard;
	}
	
	/**
	 * The head race comes from the first unit, the chest race from the second and the limbs race
	 * from the third; the side follows the first.
	 */
	public static Unit evolveUnit(Unit base, Unit head, Unit tail, boolean callType) {
		Unit newUnit = new Unit(base.mUnitPartHead.mRace, head.mUnitPartChest.mRace, tail.mUnitPartLimbs.mRace, base.mbLeftSide);
		
		newUnit.setNewUnitProps(base, head, tail, true, callType);
		
		return newUnit;
	}
}
