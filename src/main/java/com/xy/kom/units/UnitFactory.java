/*
 * Builds a unit from three sources: the head race from the first's head part, the chest race from
 * the second's chest, the limbs race from the third's limbs, and the side from the first.
 * evolveCards unwraps the cards and wraps the result.
 */
package com.xy.kom.units;

public class UnitFactory {
	public static Card evolveCards(Card headCard, Card chestCard, Card limbsCard, boolean superEvolve) {
		Unit newUnit = evolveUnit(headCard.getUnit(), chestCard.getUnit(), limbsCard.getUnit(), superEvolve);
		return new Card(newUnit);
	}
	
	public static Unit evolveUnit(Unit headSource, Unit chestSource, Unit limbsSource, boolean superEvolve) {
		Unit newUnit = new Unit(headSource.mUnitPartHead.mRace, chestSource.mUnitPartChest.mRace, limbsSource.mUnitPartLimbs.mRace, headSource.mbLeftSide);
		
		newUnit.setNewUnitProps(headSource, chestSource, limbsSource, true, superEvolve);
		
		return newUnit;
	}
}
