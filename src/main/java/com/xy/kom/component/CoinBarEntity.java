/*
 * Shows the top bar of a menu screen: the player's coin and crystal totals, a close or home button
 * and, on some screens, three tab buttons. The constructor's seq value picks the layout and which
 * touch areas it registers on the parent scene. Callers change the totals by calling the static
 * updateCurText, which only moves shared targets; onManagedUpdate then counts each bar's displayed
 * numbers toward those targets every frame. onAttached and updateText snap the displayed values
 * straight to the player's current totals.
 */
package com.xy.kom.component;

import com.melverio.andplugin.ComposedAnimatedButton;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.layer.Layer;
import com.xy.kom.scenes.SmartScene;
import com.xy.kom.scenes.UICommonTextureMgr;
import com.xy.kom.scenes.UnitSelectScene;
import com.xy.kom.units.Player;

import d.a.a.e.j.c_2;
import d.a.a.e.k.a_2;

public class CoinBarEntity extends Layer
{
	/**
	 * Screen codes passed as seq; they choose which buttons are built, where the tab highlight
	 * goes and which touch areas stay registered.
	 */
	public interface SEQ
	{
		int MARKET = 0;
		int EVOLVE = 1;
		int TROOP = 2;
		int UPGRADE = 3;
		int COIN_SHOP = 4;
		int STATUS = 5;
	}
	
	/**
	 * Base counting speed in units per second; the step in onManagedUpdate also grows with the
	 * remaining gap, so large changes still finish quickly.
	 */
	public final static int COIN_SPEED = 400;
	public static final int CRYSTAL_SPEED = 10;
	
	private SmartScene parent = null;
	
	/**
	 * Static click tasks are shared by every bar; each one switches to a scene held by
	 * GameActivity.
	 */
	private static final Runnable taskBuyCoin = new Runnable()
	{
		
		@Override
		public void run()
		{
			GameActivity.mCoinStoreScene.setupScene();
		}
	};
	private static final Runnable taskHome = new Runnable() {
        @Override
        public void run() {
            GameActivity.sInstance.mStartMenuScene.setupScene();
        }
    };
	private static final Runnable taskStatus = new Runnable() {
        @Override
        public void run() {
            GameActivity.mStatusScene.setupScene();
        }
    };

	private static final Runnable taskClose = new Runnable()
	{
		
		@Override
		public void run()
		{
			GameActivity.mUnitSelectScene.setupScene();
		}
	};
	
    private ComposedAnimatedButton msBtnClose;
    private final ComposedAnimatedButton mTotalCoinSprite;
    private final a_2 mCoinText;
    private final a_2 mCrystalText;

	private c_2 msTopBg;

	private ComposedAnimatedButton msBtnMarket;

	private ComposedAnimatedButton msBtnEvolve;
	
	private ComposedAnimatedButton msBtnUpgrade;
	
	private c_2 msTabHighlight;

	private ComposedAnimatedButton msBtnHome;
	
	/**
	 * The targets are static, so one updateCurText call retargets every bar, while cur_coin and
	 * cur_crystal belong to each instance and advance only on that bar's own frames.
	 */
	private static int dst_coin;
	private static int dst_crystal;
	private int cur_coin = 0;
	private int cur_crystal = 0;

	public CoinBarEntity(SmartScene s, int seq)
	{
		parent = s;
		
		mTotalCoinSprite = new ComposedAnimatedButton(394, 25, UICommonTextureMgr.rCoinBar.deepCopy(), taskBuyCoin);
		mTotalCoinSprite.setEnableAnimated(false);
		mCoinText = new a_2(430, 32, UICommonTextureMgr.fTotalCoin, String.valueOf(Player.getCoins()), 10);

		mCrystalText = new a_2(574, mCoinText.getY(), UICommonTextureMgr.fTotalCoin, String.valueOf(Player.getCrystals()), 10);
		 
		// TROOP and STATUS get the full top background and a home button; on TROOP it opens the
		// status scene, on STATUS the start menu.
		if(SEQ.TROOP == seq || SEQ.STATUS == seq)
		{
			msTopBg = new c_2(0, 0, UICommonTextureMgr.rBgTop);
			msBtnHome = new ComposedAnimatedButton(710, 16, UICommonTextureMgr.rBtnHome, 
			    seq == SEQ.TROOP ? taskStatus : taskHome);
			attachChild(msTopBg);
			attachChild(msBtnHome);
			
			mTotalCoinSprite.setCurrentTileIndex(0);
			
			parent.registerTouchArea(msBtnHome);
		}
		else
		{
		    msBtnClose = new ComposedAnimatedButton(710, 16, UICommonTextureMgr.rBtnClose, taskClose);
		    attachChild(msBtnClose);
		    // taskBack is declared below the constructor, but field initializers run before the
		    // constructor body, so it is already set here; in the coin shop, close steps back
		    // instead of opening unit select.
		    if(SEQ.COIN_SHOP == seq)
		    {
		        msBtnClose.setClickTask(taskBack);
		    }
	         
			mTotalCoinSprite.setCurrentTileIndex(1);
			
			parent.registerTouchArea(msBtnClose);
			
			if(SEQ.COIN_SHOP != seq)
			{
			    msTopBg = new c_2(0, 46 - UICommonTextureMgr.rBgTopTab.getHeight()/2, UICommonTextureMgr.rBgTopTab);
    			msBtnMarket = new ComposedAnimatedButton(20, 46 - UICommonTextureMgr.rBtnUpgrade.getHeight() * 0.77f/2
    			        , UICommonTextureMgr.rBtnMarket, UnitSelectScene.mTaskMarket);
    			msBtnEvolve = new ComposedAnimatedButton(msBtnMarket.getX() + 87
    			        , msBtnMarket.getY(), UICommonTextureMgr.rBtnEvolve, UnitSelectScene.mTaskEvolve);
    			// Spacing example: market at x 20 and evolve at 107 give upgrade 107*2-20 = 194,
    			// so the three tabs sit 87 apart.
    			msBtnUpgrade = new ComposedAnimatedButton(msBtnEvolve.getX() * 2 - msBtnMarket.getX()
    			        , msBtnMarket.getY(), UICommonTextureMgr.rBtnUpgrade, UnitSelectScene.mTaskUpgrade);
    			msBtnUpgrade.setScale(0.77f);
    			msBtnEvolve.setScale(0.77f);
    			msBtnMarket.setScale(0.77f);
    			msBtnUpgrade.setScaleY(AppContext.getScaleYMakeup() * 0.77f);
    			msBtnEvolve.setScaleY(AppContext.getScaleYMakeup() * 0.77f);
    			msBtnMarket.setScaleY(AppContext.getScaleYMakeup() * 0.77f);
    			// A scale center of (0, 0) keeps each tab's top-left corner at the computed
    			// position after scaling.
    			msBtnUpgrade.setScaleCenter(0, 0);
    			msBtnEvolve.setScaleCenter(0, 0);
    			msBtnMarket.setScaleCenter(0, 0);
    			msTabHighlight = new c_2(0, msBtnUpgrade.getY() - 9, UICommonTextureMgr.rSelectCircle);
    			
    			parent.registerTouchArea(msBtnUpgrade);
    			parent.registerTouchArea(msBtnEvolve);
    			parent.registerTouchArea(msBtnMarket);
    			
    			// The current tab gets the highlight 9 px to its left and loses its touch area, so
    			// tapping it does nothing; any other seq leaves the highlight at x 0 and all three
    			// tabs live.
    			switch(seq)
    			{
    			case SEQ.UPGRADE:
    				msTabHighlight.setPosition(msBtnUpgrade.getX() - 9, msTabHighlight.getY());
    				parent.unregisterTouchArea(msBtnUpgrade);
    			break;
    			
    			case SEQ.EVOLVE:
    				msTabHighlight.setPosition(msBtnEvolve.getX() - 9, msTabHighlight.getY());
    				parent.unregisterTouchArea(msBtnEvolve);
    			break;
    			
    			case SEQ.MARKET:
    				msTabHighlight.setPosition(msBtnMarket.getX() - 9, msTabHighlight.getY());
    				parent.unregisterTouchArea(msBtnMarket);
    			break;
    			}
    			
    			// Attach order is draw order: background, then highlight, then buttons on top.
    			attachChild(msTopBg);
    			attachChild(msTabHighlight);

    			attachChild(msBtnUpgrade);
    			attachChild(msBtnEvolve);
    			attachChild(msBtnMarket);
			}
		}
		
		// The coin shop shows no coin bar or totals; everywhere else, tapping the coin bar runs
		// taskBuyCoin.
		if(SEQ.COIN_SHOP != seq)
		{
			attachChild(mTotalCoinSprite);
			attachChild(mCoinText);
			attachChild(mCrystalText);
			parent.registerTouchArea(mTotalCoinSprite);
		}
	}
	
	private final Runnable taskBack = new Runnable()
	{
		
		@Override
		public void run()
		{
			// Back is ignored while the confirm dialog is attached.
			if(ComfirmDlg.instance.hasParent()) return;
			parent.back();
		}
	};
	
	/**
	 * Moves only the shared targets; the text changes gradually in onManagedUpdate.
	 */
	public static void updateCurText()
	{
		dst_coin = Player.getCoins();
		dst_crystal = Player.getCrystals();
	}

	@Override
	public void onAttached()
	{
		// Snaps on attach so a newly shown bar doesn't count up from 0.
		updateText();
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed)
	{
		if(dst_coin != cur_coin)
		{	
			int gap = Math.abs(dst_coin - cur_coin);
			// gap is never 0 here because dst differs from cur, so direction is always +1 or -1.
			int direction = (dst_coin - cur_coin)/gap;
			
			// Example at 60 fps (0.016 s): cur 0 and dst 1000 give a gap of 1000, which is not
			// below 6.4, so the step is (400+1000)*0.016+1 = 23.4.
			if(gap < COIN_SPEED * pSecondsElapsed)
			{
				cur_coin = dst_coin;
			}
			else
			{
				// The compound assignment truncates toward zero: 0+23.4 stores 23, and counting
				// down from 1000 gives (int)976.6 = 976.
				cur_coin += direction * ((COIN_SPEED + gap) * pSecondsElapsed + 1);
			}
			
			mCoinText.setText(String.valueOf(cur_coin));
		}
		
        if(dst_crystal != cur_crystal)
        {
            int gap = Math.abs(dst_crystal - cur_crystal);
            int direction = (dst_crystal - cur_crystal)/gap;
            
            // Same scheme as coins, but with a base speed of 10 per second.
            if(gap < CRYSTAL_SPEED * pSecondsElapsed)
            {
                cur_crystal = dst_crystal;
            }
            else
            {
                cur_crystal += direction * ((CRYSTAL_SPEED + gap) * pSecondsElapsed + 1);
            }
            
            mCrystalText.setText(String.valueOf(cur_crystal));
        }

		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public void onDetached()
	{	
	}

	/**
	 * Sets the static targets as well, so other bars also head for these totals.
	 */
	public void updateText()
	{
		cur_coin = dst_coin = Player.getCoins();
		cur_crystal = dst_crystal = Player.getCrystals();
		mCoinText.setText(String.valueOf(cur_coin));
		mCrystalText.setText(String.valueOf(cur_crystal));
	}
}
