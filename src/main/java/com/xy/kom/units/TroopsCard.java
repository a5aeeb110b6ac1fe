/*
 * A shop card for a troop pack, bought with crystals and drawn as a troop-pack image with the
 * rDragonInside texture over it. All six size getters read from sTroops, which updateView creates
 * on its first call. onAttached runs updateView before the superclass, so size queries are valid
 * only after the card is attached or updateView has run; before that they throw
 * NullPointerException.
 */
package com.xy.kom.units;

import com.xy.kom.AppContext;
import com.xy.kom.scenes.UICommonTextureMgr;

import d.a.a.e.j.c_2;

public class TroopsCard extends Card {
	private c_2 sTroops;
	private c_2 sDragonInside;
	
	public static final int PRICE_PACK_BASE = 5;
	public static final int PRICE_DRAGON_BASE = 10;
	
	@Override
	public Card deepCopy() {
		return new TroopsCard();
	}
	
	public String toString() {
		return CONST_TO_STRING;
	}
	
	public static final String CONST_TO_STRING = "__TroopsCard__";
	@Override
	public boolean useCrystalToBuy() {
		return true;
	}

	@Override
	public float getBaseWidth() {
		return sTroops.getBaseWidth();
	}

	@Override
	public float getWidth() {
		return sTroops.getWidth();
	}

	@Override
	public float getWidthScaled() {
		return sTroops.getWidthScaled();
	}

	@Override
	public float getBaseHeight() {
		return sTroops.getBaseHeight();
	}

	@Override
	public float getHeight() {
		return sTroops.getHeight();
	}

	@Override
	public float getHeightScaled() {
		return sTroops.getHeightScaled();
	}

	@Override
	public int compareTo(Card another) {
		return 1;
	}

	@Override
	public boolean contains(float x, float y) {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (o instanceof TroopsCard) {
			return true;
		} else {
			return false;
		}
	}
	
	
	@Override
	public void onAttached() {
		updateView();
		super.onAttached();
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}
	
	@Override
	public int getValue() {
		// Five times the dragon base value, floored at 70: a base of 10 gives 50, which is raised
		// to 70, and a base of 20 gives 100.
		int price = Card.calcDragonBaseValue() * PRICE_PACK_BASE;
		price = price < 70 ? 70 : price;
		return price;
	}

	@Override
	public void updateView() {
		if (mCardBack != null)
			attachChild(mCardBack);
		
		// The two display objects are made once and reused on later calls. The dragon one sits at
		// (5, 130) over the troop image, between the card back and front.
		if (sTroops == null) {
			sTroops = new c_2(0, 0, AppContext.getActivity().mShopScene.mrTroopPack);
			sDragonInside = new c_2((float)5, 130, UICommonTextureMgr.rDragonInside);
		}
		
		attachChild(sTroops);
		attachChild(sDragonInside);
		
		if (mCardFront != null)
			attachChild(mCardFront);
	}
}
