/*
 * Offers a bundle of two random purple cards and one dragon card for 300 crystals, shown beside an
 * original price of 500. One shared instance serves all callers: initTexture loads the textures,
 * reinit builds the dialog from them, and showGiftBagDlg fills the cards, attaches the instance to
 * a scene or layer and records the scene as mParent. Attaching registers the dialog as a touch
 * area on mParent and detaching unregisters it; while registered, onAreaTouched forwards each
 * touch to the button under it.
 */
package com.xy.kom.scenes;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.Layer;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import d.a.a.e.e.l;
import d.a.a.e.e.m;
import d.a.a.e.e.z;
import d.a.a.e.g.c_2;

public class RichGiftBagDlg extends Layer {
	/**
	 * Sole dialog, created only by reinit(); showGiftBagDlg and close use it without creating one.
	 */
	public static RichGiftBagDlg instance = null;
	public  final static int mRichGiftPrice = 300;
	public  final static int mRichGiftOriPrice = 500;
	
	public static PlistTexture mGuideTexture;
	public static boolean isShowing = false;
	
	public static PlistTexture tGiftBagDlg;
	public static PlistTexture mSwitchTexture;
	
	private c_2 msDlgBg;
	private d.a.a.e.j.c_2 sBg;
	private d.a.a.e.j.c_2 sPriceBg;
	private ComposedAnimatedSprite sBuy;
	private ComposedAnimatedSprite sClose;
	private NumberSprite mPriceNumSprite;
	private NumberSprite mCurPriceNumSprite;
	private ComposedAnimatedSprite sLeftArrow;
	private ComposedAnimatedSprite sRightArrow;
	public GameScene mGameScene;
	
	private PlistTextureRegion rGiftBagBg;
	private PlistTextureRegion rGiftBagPriceBg;
	private PlistTextureRegion rGiftBagArrow;
	private PlistComposedTextureRegion rBuy;
	private PlistComposedTextureRegion rClose;
	private PlistComposedTextureRegion rRightArrow;
	private PlistComposedTextureRegion rLeftArrow;
	private d.a.a.e.j.c_2 sArrow;
	private l mArrowH;
	private SmartScene mParent;
	
	/**
	 * Offered cards; they stay the same across repeated shows until a purchase sets them to null,
	 * and the next show then generates a new set.
	 */
	public static Card mCard1,mCard2,mCard3;
	/**
	 * True when the dialog was last shown on GameActivity.mGameScene; this hides and disables both
	 * arrows.
	 */
	private boolean bIsInBattle;

	
	
	/**
	 * Instances come only from reinit(), which needs initTexture to have run because initRegion
	 * reads the static textures.
	 */
	private RichGiftBagDlg(){
		init();	
	}
	
	private void attachEverything() {
		attachChild(msDlgBg);
		
		attachChild(sBg);
		attachChild(sPriceBg);
		
		attachChild(sBuy);
		attachChild(sClose);
		attachChild(sRightArrow);
		attachChild(sLeftArrow);
		sPriceBg.attachChild(mPriceNumSprite);
		sPriceBg.attachChild(mCurPriceNumSprite);
		// The hint arrow is added only if bBuyGiftArrowSwitch is on when the instance is built.
		if(GameActivity.bBuyGiftArrowSwitch){
			attachChild(sArrow);
		}
	}
	
	/**
	 * Clears isShowing even when no instance exists.
	 */
	public static void close(){
		if(instance != null)
			instance.detachSelf();
		isShowing = false;
	}
	
	private void init() {
		initRegion();
		initSprite();
		attachEverything();
	}
	
	private void initSprite() {
		sBg = new d.a.a.e.j.c_2(400-rGiftBagBg.getWidth()/2, 33, rGiftBagBg);
		sPriceBg = new d.a.a.e.j.c_2(180,338,rGiftBagPriceBg);
		sBuy = new ComposedAnimatedSprite(493,330,rBuy){
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 tde, float x, float y) {
				// With 300 or more crystals, 300 are deducted, the three cards join the player's
				// card list and are saved, and the dialog closes; with 250 crystals the else
				// branch opens direct payment with argument 5 instead.
				if(Player.getCrystals() >= mRichGiftPrice) {
					Player.changeCrystals(-mRichGiftPrice);
					((SmartScene)RichGiftBagDlg.this.mParent).mGameActivity.mPlayer.getAllCards().add(mCard1);
					((SmartScene)RichGiftBagDlg.this.mParent).mGameActivity.mPlayer.getAllCards().add(mCard2);
					((SmartScene)RichGiftBagDlg.this.mParent).mGameActivity.mPlayer.getAllCards().add(mCard3);
					((SmartScene)RichGiftBagDlg.this.mParent).mGameActivity.mPlayer.saveCardRecord();
					if(GameActivity.mUnitSelectScene != null) {
						GameActivity.mUnitSelectScene.updateCards(0);
					}
					close();
					GameActivity.sSoundPlayer.playSound(1);
					// Clearing the cards makes the next showGiftBagDlg generate a fresh bundle.
					mCard1 = null;
					mCard2 = null;
					mCard3 = null;
				} else {
					GameActivity.mCoinStoreScene.directPay(5);
				}
				return true;
			}
		};
		sClose = new ComposedAnimatedSprite(630, 80, rClose){
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 tde, float x, float y) {
				close();
				return true;
			}
		};
		sClose.setScale(0.6f);
		// Under bBuyColseClearSwitch the close button is drawn smaller (0.5 instead of 0.6), 5
		// units higher and dimmed to 60% colour.
		if(GameActivity.bBuyColseClearSwitch)
		{
			sClose.setScale(0.5f);
			sClose.setPosition(630,75);
			sClose.setColor(0.6f, 0.6f, 0.6f);
			
		}
		sRightArrow = new ComposedAnimatedSprite(710, 200, rRightArrow){
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 tde, float x, float y) {
				close();
				// The right arrow leads to the daily gift when it is enabled, else to the lucky
				// gift; the left arrow always leads to the lucky gift.
				if(GameActivity.bDailyGiftEnabled) {
					GiftBagDlg.mGiftType = GiftBagDlg.GiftType.DAILY;
					GiftBagDlg.showGiftBagDlg(GameActivity.mUnitSelectScene,null);
				} else {
					GiftBagDlg.mGiftType = GiftBagDlg.GiftType.LUCKY;
					GiftBagDlg.showGiftBagDlg(GameActivity.mUnitSelectScene,null);
				}
				
				return true;
			}
		};
		sLeftArrow = new ComposedAnimatedSprite(55, 200, rLeftArrow){
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 tde, float x, float y) {
				close();
				GiftBagDlg.mGiftType = GiftBagDlg.GiftType.LUCKY;
				GiftBagDlg.showGiftBagDlg(GameActivity.mUnitSelectScene,null);
				return true;
			}
		};
		sRightArrow.setScale(0.8f);
		sLeftArrow.setScale(0.8f);
		// Both arrows use the same double-arrow image; rotating the left one by 180 makes it point
		// the other way.
		sLeftArrow.setRotation(180);
		
		// Both price figures are attached to sPriceBg below: the original 500 at x 50 and the
		// current 300 at x 200.
		mPriceNumSprite = new NumberSprite(50, 2, tGiftBagDlg, "gift_bg_num.png", 3, true);
		mPriceNumSprite.setOffsetX(12);
		mPriceNumSprite.setNumberDirect(mRichGiftOriPrice);
		mPriceNumSprite.setScale(0.8f);
		
		mCurPriceNumSprite = new NumberSprite(200, 2, tGiftBagDlg, "gift_bg_num.png", 3, true);
		mCurPriceNumSprite.setOffsetX(14);
		mCurPriceNumSprite.setNumberDirect(mRichGiftPrice);
		mCurPriceNumSprite.setScale(0.8f);
		
		// Full-screen 800x480 overlay in half-transparent black whose handler returns true for
		// every touch.
		msDlgBg = new c_2(0, 0, 800, 480) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 tde, float x, float y) {
				return true;
			}
		};
		msDlgBg.setColor(0, 0, 0, 0.5f);
		
		sArrow = new d.a.a.e.j.c_2(430,323,rGiftBagArrow);
		sArrow.setScale(0.7f);
		// Endless horizontal back-and-forth movement of the hint arrow
		mArrowH = new l(new z(new m(0.5f, -15, 0),new m(0.5f, 15, 0)), -1);
		sArrow.registerEntityModifier(mArrowH);

		if(GameActivity.bBuyPriceClearSwitch)
		{
			sPriceBg.setScale(0.5f);
			sPriceBg.setPosition(188,337);
			sPriceBg.setColor(0.6f, 0.6f, 0.6f);
		}
	
	}
	
	/**
	 * Loads the three plist textures that initRegion reads, so it must be called before reinit().
	 */
	public static void initTexture() {
		tGiftBagDlg = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(), "gfx/game_common/","gift_bag_plist.png", "gift_bag_plist.plist",
				d.a.a.h.d.c_2.k);
		mSwitchTexture = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(), "gfx/switch_add/","switch_texture.png", "switch_coordinates.plist",
				d.a.a.h.d.c_2.k);
		mGuideTexture = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(), "gfx/common/","guide_cn.png", "guide_cn.plist",
				d.a.a.h.d.c_2.k);
		
		AppContext.getActivity().getEngine().C().b(tGiftBagDlg);
		AppContext.getActivity().getEngine().C().b(mSwitchTexture);
		AppContext.getActivity().getEngine().C().b(mGuideTexture);
	}
	
	public static void reinit(){
		instance = new RichGiftBagDlg();
	}
	
	/**
	 * Needs instance from reinit(); cards are generated and attached only when mCard1 is null.
	 * detachSelf runs before mParent is replaced so onDetached unregisters from the old scene, and
	 * mParent is set before attaching so onAttached registers on the new one, even when the dialog
	 * goes onto a layer.
	 */
	public static void showGiftBagDlg(SmartScene scene,d.a.a.d.f.f.a_2 layer) {
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		
		if(mCard1 == null) {
			mCard1 = Card.genRandomPurpleCard();
			mCard1.setPosition(163, 128);
			mCard1.setScale(0.8f);
			instance.attachChild(mCard1);
			mCard2 = Card.genRandomPurpleCard();
			mCard2.setPosition(336, 128);
			mCard2.setScale(0.8f);
			instance.attachChild(mCard2);
			mCard3 = Card.genDragonCard(2);
			mCard3.setPosition(510, 128);
			mCard3.setScale(0.8f);
			instance.attachChild(mCard3);
		}
		if(instance.hasParent()) {
			instance.detachSelf();
		}
		instance.mParent = scene;
		if(layer == null) {
			scene.attachChild(instance);
		} else {
			layer.attachChild(instance);
		}
		instance.bIsInBattle = instance.mParent == GameActivity.mGameScene;
		
		// Arrows show only when bDailyGiftSwitch is on and the parent is not the game scene;
		// onAreaTouched applies the same test before forwarding to them.
		if(!GameActivity.bDailyGiftSwitch||instance.bIsInBattle) {
			instance.sLeftArrow.setVisible(false);
			instance.sRightArrow.setVisible(false);			
		}else {
			instance.sLeftArrow.setVisible(true);
			instance.sRightArrow.setVisible(true);
		}
		isShowing = true;
	}
	
	public final void initRegion() {
		rGiftBagBg = PlistTextureRegionFactory.createFromAsset(mSwitchTexture, "richgift_bg_bg.png");
		rGiftBagPriceBg = PlistTextureRegionFactory.createFromAsset(mSwitchTexture, "richgift_bg_price.png");
		rGiftBagArrow = PlistTextureRegionFactory.createFromAsset(mGuideTexture, "arrow_h.png");
		
		// bBuyBtnNameSwitch takes the buy button art from the switch texture instead of the gift
		// bag texture.
		if(GameActivity.bBuyBtnNameSwitch){
			rBuy = PlistTextureRegionFactory.createComposedFromAsset(mSwitchTexture, "gift_bg_buy_normal2.png", "gift_bg_buy_pressed2.png");
		}else
		{
			rBuy = PlistTextureRegionFactory.createComposedFromAsset(tGiftBagDlg, "gift_bg_buy_normal.png", "gift_bg_buy_pressed.png");
		}
		
		// The close and arrow regions repeat one image for both tiles, so they look the same in
		// either state.
		rClose = PlistTextureRegionFactory.createComposedFromAsset(tGiftBagDlg, "gift_bag_close.png", "gift_bag_close.png");
		
		rRightArrow  = PlistTextureRegionFactory.createComposedFromAsset(mSwitchTexture, "gift_bag_doublearrow.png", "gift_bag_doublearrow.png");
		rLeftArrow  = PlistTextureRegionFactory.createComposedFromAsset(mSwitchTexture, "gift_bag_doublearrow.png", "gift_bag_doublearrow.png");
		
	}
	
	@Override
	public boolean onAreaTouched(d.a.a.f.a.a_2 tde, float x, float y) {
		final float keyX = tde.d();
		final float keyY = tde.e();
		
		// Acts only when tde.g() is false and tde.j() is true; buttons are tested in the order
		// buy, close, right, left, and the first that contains the point gets the event.
		if(!tde.g()){
			if(tde.j()) {
				if(sBuy.contains(keyX, keyY)) {
					sBuy.onAreaTouched(tde, x, y);
				} else if(sClose.contains(keyX, keyY)) {
					sClose.onAreaTouched(tde, x, y);
				} else if(sRightArrow.contains(keyX, keyY) && GameActivity.bDailyGiftSwitch && !bIsInBattle) {
					sRightArrow.onAreaTouched(tde, x,y);
				} else if(sLeftArrow.contains(keyX,keyY) && GameActivity.bDailyGiftSwitch && !bIsInBattle) {
					sLeftArrow.onAreaTouched(tde, x, y);
				}
			}
		}
		return true;
	
	}
	@Override
	public void onAttached() {
		if(this.mParent != null)
			this.mParent.registerTouchArea(this);
	}

	@Override
	public void onDetached() {
		if(this.mParent != null)
			this.mParent.unregisterTouchArea(this);
	}
	@Override
	public boolean contains(float x, float y) {
		return true;
	}
}
