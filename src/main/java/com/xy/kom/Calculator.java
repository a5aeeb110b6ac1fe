/*
 * Static price formulas used by several screens, each computed on demand from its inputs with int
 * arithmetic.
 */
package com.xy.kom;

import com.xy.kom.stages.StageDataConstants;
import com.xy.kom.units.Card;

/**
 * Prices the screens charge, in one place.
 */
public class Calculator {
	public interface ECONOMY {
		/** coins to unlock the 4th, 5th and 6th troop slot, indexed by the slots owned minus 3 */
		int[] UNLOCK_PACK = { 1000, 5000, 20000 };
	}

	/**
	 * Coins for a normal evolve: a tenth of what the three cards would sell for. Three cards of
	 * recycle value 154 cost 46.
	 */
	public static int evolveCoin(Card head, Card chest, Card limbs) {
		// The values are summed before dividing, so only one truncation happens; totals under 10
		// cost nothing.
		return (head.getRecycleValue() + chest.getRecycleValue() + limbs.getRecycleValue()) / 10;
	}

	/**
	 * Where a card's unit stands, from the anchor of the card's size (77,90 big, 42,50 small):
	 * the anchor itself.
	 */
	public static float[] fixCardPos(int x, int y, Card card) {
		return new float[] { x, y };
	}

	/**
	 * Coins to raise the fort from level: 500 times the growth factor of that level, which
	 * rises with the level as stage rewards rise with the stage. Level 1 costs 516, level 60 costs
	 * 1500.
	 */
	public static int fortUpgrade(int level) {
		// The cast truncates toward zero, so a level-1 factor a little above 1.032 gives 516 with
		// the fraction dropped.
		return (int) (500 * StageDataConstants.getIncrFactorFromLevel(level));
	}

	/**
	 * Crystals to raise the mine from level: 5 per level, so level 1 costs 5 and level 59 costs
	 * 295.
	 */
	public static int mineralsUpgrade(int level) {
		// Linear with no cap, unlike the fort's factor-based price.
		return level * 5;
	}
}
