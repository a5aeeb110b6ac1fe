/*
 * Shows a full-screen modal layer offering one of two gift bags: a lucky bag with a random purple
 * card, or a daily bag with a newbie card. Once a payment reports success, it grants that bag's
 * coins, crystals and card. initTexture must load the static textures before reinit builds the
 * single shared instance, because init reads its regions from them. showGiftBagDlg then attaches
 * that instance to a scene or HUD and lays it out through showLuckyGift or showDailyGift. Buy and
 * tick touches go through payRequest, whose success handlers update the player, close the layer
 * and may start a battle via goFight. Most state is static, so mGiftType, the pending cards and
 * bDirectPay carry over between showings.
 */
package com.xy.kom.uc.scenes;

import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.uc.AppContext;
import com.xy.kom.uc.CCPrefs;
import com.xy.kom.uc.GameActivity;
import com.xy.kom.uc.component.Guide;
import com.xy.kom.uc.kits.NumberSprite;
import com.xy.kom.uc.layer.Layer;
import com.xy.kom.uc.units.Card;
import com.xy.kom.uc.units.Player;

import java.util.Calendar;
import java.util.List;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.util.MathUtils;

/**
 * A singleton layer: the constructor is private, instance is replaced only by reinit, and the
 * static methods reach the live dialog through instance, so instance must be non-null before any
 * of them run.
 */
public class GiftBagDlg extends Layer {

	/**
	 * Shared atlases set by initTexture; initRegion reads them, so they must be loaded before the
	 * constructor runs.
	 */
	public static PlistTexture tGiftBagDlg;
	public static PlistTexture mSwitchTexture;
	public static PlistTexture mGuideTexture;
	private Sprite sBg;
	private Sprite sPriceBg;
	private Sprite sPriceBg2;
	private Sprite sArrow;
	private Sprite sTitle, sTitle4Daily;
	private Sprite sDailyCurPrice;
	
	private ComposedAnimatedSprite sBuy;
	private ComposedAnimatedSprite sClose;
	private ComposedAnimatedSprite sTick;
	private ComposedAnimatedSprite sLeftArrow;
	private ComposedAnimatedSprite sRightArrow;
	

	private PlistTextureRegion rGiftBagArrow;
	private PlistTextureRegion rGiftBagBg;
	private PlistTextureRegion rGiftBagPriceBg;
	private PlistTextureRegion rGiftBagPriceBg2;
	private PlistComposedTextureRegion rBuy;
	private PlistComposedTextureRegion rClose;
	private PlistComposedTextureRegion rTick;
	private PlistComposedTextureRegion rLeftArrow;
	private PlistComposedTextureRegion rRightArrow;
	private PlistTextureRegion rTitle, rTitle4Daily;
	private PlistTextureRegion rDailyCurPrice;

	/**
	 * Pending lucky card. It is created lazily when the lucky layout is shown and survives
	 * closing, so reopening offers the same card until a non-direct purchase consumes it and nulls
	 * it.
	 */
	public static Card mCard = null;
	/**
	 * Pending daily card, created lazily by showDailyGift and nulled after every daily purchase.
	 */
	public static Card mCard4Daily = null;
	public static GiftBagDlg instance = null;
	
	/**
	 * Set by showGiftBagDlg and cleared by close; it is not updated if the layer is detached some
	 * other way.
	 */
	public static boolean isShowing = false;

	
	/**
	 * Written by payRequest and read later by giftBagPaySuccess when the payment result arrives,
	 * so a second request before that result replaces the first one's value.
	 */
	private static boolean bDirectPay = false;
	
	/**
	 * Each pair is both displayed by the matching show method and granted by the matching success
	 * method, so one edit changes both the shown and the granted amounts.
	 */
	public static int mCrystals4Lucky = 200;
	public static int mCoins4Lucky = 2000;
	public static int mCrystals4Daily = 10;
	public static int mCoins4Daily = 200;
	
	enum GiftType
	{
		LUCKY,
		DAILY
	}
	
	/**
	 * Current gift selection. initRegion also reads it to pick the buy-button art, so its value
	 * when reinit runs fixes that art for the instance's lifetime.
	 */
	public static GiftType mGiftType = GiftType.LUCKY;
	
	/**
	 * Semi-transparent full-screen backdrop whose handler swallows touches, keeping input from
	 * reaching the scene behind the dialog.
	 */
	private Rectangle msDlgBg;

	private NumberSprite mCoinNumSprite;
	private NumberSprite mDiamondNumSprite;
	
	private NumberSprite mPriceNumSprite;
	private NumberSprite mCurPriceNumSprite;

	private LoopEntityModifier mArrowH;
	
	protected GameScene mGameScene;

	private SmartScene mParent;
	/**
	 * True when the parent is the game scene; it hides the switching arrows and also blocks their
	 * touches in onAreaTouched.
	 */
	private boolean bIsInBattle = false;
	

	@SuppressWarnings("deprecation")
	private GiftBagDlg() {
		init();
	}

	public static void reinit() {
		instance = new GiftBagDlg();
	}

	/**
	 * Only action-up events are dispatched; down and move events are consumed with no effect. The
	 * first button containing the point wins, in the order buy, close, tick, right, left, so
	 * overlapping buttons resolve to the earlier one. Returning true keeps anything underneath
	 * from receiving the touch.
	 */
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		float curY = pSceneTouchEvent.getY();
		float curX = pSceneTouchEvent.getX();
		if (!pSceneTouchEvent.isActionDown()) {
			if (pSceneTouchEvent.isActionUp()) {
				if (sBuy.contains(curX, curY)) {
					sBuy.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
							pTouchAreaLocalY);
				} else if (sClose.contains(curX, curY)) {
					sClose.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
							pTouchAreaLocalY);
				} else if (sTick.contains(curX, curY)) {
					sTick.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
							pTouchAreaLocalY);
				}else if (sRightArrow.contains(curX, curY) && !bIsInBattle) {
					sRightArrow.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
							pTouchAreaLocalY);
				}else if (sLeftArrow.contains(curX, curY) && !bIsInBattle) {
					sLeftArrow.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
							pTouchAreaLocalY);
				}				
			}

		}
		return true;
	}

	private void init() {
		initRegion();
		initSprite();
		attachEverything();
	}

	private void initSprite() {
		// Centers the background on an 800-wide layout; for example, a region 600 wide gives x =
		// 400 - 300 = 100.
		sBg = new Sprite(400 - rGiftBagBg.getWidth() / 2, 33, rGiftBagBg);
		sPriceBg = new Sprite(188f, 337f, rGiftBagPriceBg);
		sPriceBg2 = new Sprite(130f, 341f, rGiftBagPriceBg2);
		// Passes false so that a success grants the displayed mCard rather than a freshly
		// generated card.
		sBuy = new ComposedAnimatedSprite(493f, 330f, rBuy) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					GiftBagDlg.payRequest(false);
				}
				return true;
			}
		};

		// The layer forwards only up events here. Resetting to LUCKY makes the next showing open
		// on the lucky bag, and goFight may then start the guided battle.
		sClose = new ComposedAnimatedSprite(115, 77, rClose) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				mGiftType = GiftType.LUCKY;
				GiftBagDlg.close();
				goFight();
				return true;
			}

		};
		
		sTick = new ComposedAnimatedSprite(630, 80, rTick){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionUp()){
					GiftBagDlg.payRequest(false);
				}
				return true;
			}
		};
		
		// Cycles DAILY to LUCKY, and from LUCKY hands off to the rich gift dialog on the
		// activity's unit-select scene.
		sRightArrow =new ComposedAnimatedSprite(710,200,rRightArrow){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(mGiftType == GiftType.DAILY)
				{
					mGiftType = GiftType.LUCKY;
					showLuckyGift();
				}
				else if(mGiftType == GiftType.LUCKY)
				{
					GiftBagDlg.close();
					RichGiftBagDlg.showGiftBagDlg(((SmartScene)instance.mParent).mGameActivity.mUnitSelectScene, null);
				}
				return true;
			}
		};
		
		// Mirrors the right arrow: LUCKY to DAILY, and from DAILY to the rich gift dialog.
		sLeftArrow = new ComposedAnimatedSprite(55,200,rLeftArrow){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(mGiftType == GiftType.DAILY)
				{
					GiftBagDlg.close();
					RichGiftBagDlg.showGiftBagDlg(((SmartScene)instance.mParent).mGameActivity.mUnitSelectScene, null);
				}
				else if(mGiftType == GiftType.LUCKY)
				{
					mGiftType = GiftType.DAILY;
					showDailyGift();
				}
				return true;				
			}
		};
		
		sRightArrow.setScale(0.8f);
		sLeftArrow.setScale(0.8f);
		// Both arrows use the same double-arrow art; rotating the left one by 180 degrees makes it
		// point the other way.
		sLeftArrow.setRotation(180f);
		sClose.setScale(0.6f);
		sTick.setScale(0.6f);

		sTitle = new Sprite(320f, 57, rTitle);	
		sTitle4Daily = new Sprite(320f, 57, rTitle4Daily);
		
		// Both titles start hidden; showLuckyGift or showDailyGift makes exactly one visible.
		sTitle4Daily.setVisible(false);
		sTitle.setVisible(false);
			
		// showLuckyGift and showDailyGift overwrite these numbers, offsets and positions on every
		// showing.
		mCoinNumSprite = new NumberSprite(325, 269, tGiftBagDlg,
				"gift_bg_num.png", 5, true);
		mCoinNumSprite.setOffsetX(18);
		mCoinNumSprite.setNumberDirect(20000);
		mCoinNumSprite.setScale(0.8f);


		mDiamondNumSprite = new NumberSprite(530, 269, tGiftBagDlg,
				"gift_bg_num.png", 3, true);
		mDiamondNumSprite.setOffsetX(18);
		mDiamondNumSprite.setNumberDirect(200);
		mDiamondNumSprite.setScale(0.8f);
		
		// The two price numbers become children of sPriceBg in attachEverything, so their
		// coordinates are relative to it and they scale and hide with it.
		mPriceNumSprite = new NumberSprite(55, 4, tGiftBagDlg,
				"gift_bg_num.png", 2, true);
		mPriceNumSprite.setOffsetX(14);
		mPriceNumSprite.setNumberDirect(40);

		mCurPriceNumSprite = new NumberSprite(199, 4, tGiftBagDlg,
				"gift_bg_num.png", 2, true);
		mCurPriceNumSprite.setOffsetX(16);
		mCurPriceNumSprite.setNumberDirect(20);
		sPriceBg2.setVisible(false);
		
		// With this switch on, the second price background is shown at half scale in place of the
		// first, and the close button is dimmed to 60 percent.
		if(GameActivity.bBuyBtnNameSwitch)
		{
			sPriceBg.setScale(0.5f);
			sPriceBg.setPosition(188, 337);
			sPriceBg.setColor(0.6f, 0.6f, 0.6f);
			sClose.setColor(0.6f, 0.6f, 0.6f);
			sPriceBg.setVisible(false);
			sPriceBg2.setVisible(true);
			sPriceBg2.setScale(0.5f);
		}
	
	    msDlgBg = new Rectangle(0, 0, 800, 480) {
	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
	            return true;
	        }
	    };
	    msDlgBg.setColor(0.0F, 0.0F, 0.0F, 0.5F);
	    
	    sArrow = new Sprite(430, 323, rGiftBagArrow);
	    sArrow.setScale(0.7F);
		// Moves the arrow 15 units left and back, half a second each way; a loop count of -1
		// repeats it without end.
		mArrowH = new LoopEntityModifier(new SequenceEntityModifier(
	    	new MoveByModifier(0.5f, -15,0), new MoveByModifier(0.5f, +15,0)), -1);
		sArrow.registerEntityModifier(mArrowH);
		
		// Sits at the same spot as mCurPriceNumSprite; the show methods make one visible and hide
		// the other.
		sDailyCurPrice = new Sprite(199, 4, rDailyCurPrice);
	}

	/**
	 * Attachment order is draw order: the dimming rectangle first, then the background, buttons
	 * and numbers, with the titles on top. The cards are attached later by the show methods, so
	 * they draw above everything here.
	 */
	private void attachEverything() {

		attachChild(msDlgBg);
		attachChild(sBg);
		attachChild(sPriceBg);
		attachChild(sPriceBg2);
		attachChild(sBuy);
		attachChild(sClose);
		attachChild(sTick);
		attachChild(mCoinNumSprite);
		attachChild(mDiamondNumSprite);		
		attachChild(sRightArrow);
		attachChild(sLeftArrow);
		sPriceBg.attachChild(mPriceNumSprite);
		sPriceBg.attachChild(mCurPriceNumSprite);
		sPriceBg.attachChild(sDailyCurPrice);
		attachChild(sTitle);
		attachChild(sTitle4Daily);
		if(GameActivity.bBuyGiftArrowSwitch)
		{
			attachChild(sArrow);
		}

	}

	/**
	 * Must run before reinit. It loads the three atlases into the engine's texture manager so that
	 * initRegion can cut regions from them.
	 */
	public static void initTexture() {

		tGiftBagDlg = PlistTexture.getPlistTexture(AppContext.getActivity()
				.getAssets(), "gfx/game_common/", "gift_bag_plist.png",
				"gift_bag_plist.plist",TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mSwitchTexture = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(), "gfx/switch_add/",
				"switch_texture.png", "switch_coordinates.plist", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	
		mGuideTexture = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(), "gfx/common/",
				"guide_cn.png", "guide_cn.plist", TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		AppContext.getActivity().getEngine().getTextureManager()
				.loadTexture(tGiftBagDlg);
		
		AppContext.getActivity().getEngine().getTextureManager()
				.loadTexture(mSwitchTexture);
		
		AppContext.getActivity().getEngine().getTextureManager()
				.loadTexture(mGuideTexture);
	}

	protected final void initRegion() {
		rGiftBagBg = PlistTextureRegionFactory.createFromAsset(tGiftBagDlg,
				"gift_bg_bg.png");
		rGiftBagPriceBg = PlistTextureRegionFactory.createFromAsset(
			 
						mSwitchTexture, "gift_bg_price.png");
		rGiftBagPriceBg2 = PlistTextureRegionFactory.createFromAsset(
		 
				mSwitchTexture, "gift_bg_price2.png");

		rGiftBagArrow = PlistTextureRegionFactory.createFromAsset(
				mGuideTexture, "arrow_h.png");
		// The buy art is chosen once at construction, so a later change to mGiftType or to the
		// switch does not swap it until reinit runs again.
		if(GameActivity.bBuyBtnNameSwitch && mGiftType != GiftType.DAILY)
		{
			rBuy = PlistTextureRegionFactory.createComposedFromAsset(
					mSwitchTexture, "gift_bg_buy_normal2.png",
							 "gift_bg_buy_pressed2.png");
		}
		else
		{
			rBuy = PlistTextureRegionFactory.createComposedFromAsset(
					tGiftBagDlg, "gift_bg_buy_normal.png",
							 "gift_bg_buy_pressed.png");
		}

		rClose = PlistTextureRegionFactory.createComposedFromAsset(tGiftBagDlg,
				"gift_bag_close.png", "gift_bag_close.png");

		rTick = PlistTextureRegionFactory.createComposedFromAsset(
	 
				mSwitchTexture, "gift_bag_tick.png", "gift_bag_tick.png");
			
		rTitle = PlistTextureRegionFactory.createFromAsset(
		 
				mSwitchTexture, "gift_bag_title_lucky.png");
		
		rTitle4Daily= PlistTextureRegionFactory.createFromAsset(
	 
					mSwitchTexture, "gift_bag_title_daily.png");
		
		rRightArrow = PlistTextureRegionFactory.createComposedFromAsset(
	 
						mSwitchTexture, "gift_bag_doublearrow.png", "gift_bag_doublearrow.png");
	
		
		rLeftArrow = PlistTextureRegionFactory.createComposedFromAsset(
		 
					mSwitchTexture, "gift_bag_doublearrow.png", "gift_bag_doublearrow.png");
		
		rDailyCurPrice = PlistTextureRegionFactory.createFromAsset(
			 
						mSwitchTexture, "gift_bag_daily_curprice.png");
	}

	@Override
	public boolean contains(float pX, float pY) {
		// currently this is being used for touch deffer.
		// since it needs to overlap most of the screen, this needs to be true.
		return true;
	}

	@Override
	public void onAttached() {
		// mParent is assigned in showGiftBagDlg before the attach, so the layer registers with its
		// new scene even when it is attached to a HUD.
		if (mParent != null) {
			mParent.registerTouchArea(this);
		}

	}

	@Override
	public void onDetached() {
		// Unregistering keeps a closed dialog from receiving touches; close and showGiftBagDlg
		// both reach this through detachSelf.
		if (mParent != null) {
			mParent.unregisterTouchArea(this);
		}

	}

	/**
	 * Operator type 1 goes to GameInterface billing; every other type goes to the UC SDK.
	 */
	public static void payRequest(boolean bDirect) {
		bDirectPay = bDirect;
		if (GameActivity._operatorType == 1) {
			tryMiguPay();
		} else {
			tryUcPay();
		}
	}
	
	public static void tryMiguPay()
	{		
		// The billing code follows the gift type at request time, while the result handler below
		// reads mGiftType again when it fires, so switching bags during a pending payment changes
		// which bag is granted.
		final String billingIndex =  mGiftType == GiftType.LUCKY ? "007" : "008";
    	// The billing call is posted to the UI thread; exceptions it throws are swallowed without
    	// feedback.
    	GameActivity.sInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
    		    	GameInterface.doBilling(GameActivity.sInstance, true, true, billingIndex,
    		    			null, new GameInterface.IPayCallback() {
    		    				@Override
    		    				public void onResult(int resultCode, String billingIndex, Object obj) {
    		    		    		// Code 1 grants the selected bag, and codes 2 and 3 both
    		    		    		// continue to the UC payment; any other code does nothing.
    		    		    		switch (resultCode) {
    		    		    		case 1:
    		    		    		{
	    		    					if(mGiftType == GiftType.LUCKY)
	    		    						giftBagPaySuccess();
	    		    					else
	    		    						dailyGiftBagPaySuccess();
    		    		    			break;
    		    		    		}
    		    		    		case 2:
    		    		    		{
    		    		    			// fall back to the UC payment when the Migu billing fails
    		    		    			tryUcPay();
	    		    		    		Toast.makeText(GameActivity.sInstance, "付费失败！", Toast.LENGTH_SHORT).show();
    		    		    			break;
    		    		    		}
    		    		
    		    		    		case 3:
    		    		    		{
    		    		    			tryUcPay();
    		    		    			break;
    		    		    		}
    		    		    		}
    		    				}
    		    			});
    		    } catch (Exception e) {
    		    }				
			}
    	});
    }
	
	/**
	 * Only starts the SDK payment; no reward is granted in this method.
	 */
	public static void tryUcPay()
	{
		GameActivity.sbPayIndex = 7;
		SDKParams sdkParams = new SDKParams();
    	sdkParams.put("app_name", "兽王争霸");
    	sdkParams.put("product_name", "幸运礼包");
    	sdkParams.put("order_amount", "20");
    	sdkParams.put("attach_info", "你的透传参数");
    	// 生成订单号
    	sdkParams.put("cp_order_id", "2018000" + System.currentTimeMillis());
    	//对应计费代码
    	String payCodeString = "007";
    	// Operator type 2 needs its own pay code; every other type keeps the default.
    	if (GameActivity._operatorType == 2){
    		payCodeString = "TOOL7";    		
    	}
    	sdkParams.put("pay_code",payCodeString);
		try{
			UCGameSdk.defaultSdk().pay(GameActivity.sInstance, sdkParams);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Direct pay grants a newly generated purple card and leaves the displayed mCard pending.
	 * Otherwise mCard itself is granted and nulled at the end, which must stay last because the
	 * guide branch still passes mCard to onChooseCard.
	 */
	public static void giftBagPaySuccess()
	{
		Player.changeCoins(mCoins4Lucky);
		Player.changeCrystals(mCrystals4Lucky);
		if(bDirectPay)
		{
			GameActivity.sInstance.mPlayer.getAllCards().add(Card.genRandomPurpleCard());
		}
		else
		{
			GameActivity.sInstance.mPlayer.getAllCards().add(mCard);
			
		}

		GameActivity.sInstance.mPlayer.saveCardRecord();
		if(GameActivity.sInstance.mUnitSelectScene != null)
			GameActivity.sInstance.mUnitSelectScene.updateCards(0);
		GameActivity.sInstance.saveBoughtRecord(6);
		GiftBagDlg.close();			
        Toast.makeText(GameActivity.sInstance, "购买成功！道具已发放", Toast.LENGTH_SHORT).show();
        
        GameActivity.sSoundPlayer.playSound(1);
        GameActivity.bHasBoughtLuckyGift = true;
        // During guide step 13 on stage 2, a full selection makes room first. For example, with a
        // bag size of 3 and three chosen cards, the card at index 2 is de-chosen, the gift card is
        // chosen, and the battle starts.
        if(Guide.getCurrentStep()== 13 && GameActivity.sCurrentStage == 2)
        {
        	List<Card> chosenCards=GameActivity.sInstance.mPlayer.getChosenCards();
        	if(chosenCards.size()== GameActivity.sInstance.mPlayer.getBagNumber()){
        		GameActivity.sInstance.mUnitSelectScene.onCardDechoose(chosenCards.get(chosenCards.size()-1));        					
        	}
        	GameActivity.sInstance.mUnitSelectScene.onChooseCard(mCard);
        	GiftBagDlg.goFight();
        }
        if(!bDirectPay)
        	mCard = null;
	}
	
	/**
	 * Follows the same flow as giftBagPaySuccess, but always grants mCard4Daily and then blocks
	 * further daily purchases.
	 */
	public static void dailyGiftBagPaySuccess()
	{
		Player.changeCoins(mCoins4Daily);
		Player.changeCrystals(mCrystals4Daily);

		GameActivity.sInstance.mPlayer.getAllCards().add(mCard4Daily);
		
		GameActivity.sInstance.mPlayer.saveCardRecord();
		if(GameActivity.sInstance.mUnitSelectScene != null)
			GameActivity.sInstance.mUnitSelectScene.updateCards(0);
		GameActivity.sInstance.saveBoughtRecord(6);
		GiftBagDlg.close();			
        Toast.makeText(GameActivity.sInstance, "购买成功！道具已发放", Toast.LENGTH_SHORT).show();
        
        GameActivity.sSoundPlayer.playSound(1);
        
        if(Guide.getCurrentStep()== 13 && GameActivity.sCurrentStage == 2)
        {
        	List<Card> chosenCards=GameActivity.sInstance.mPlayer.getChosenCards();
        	if(chosenCards.size()== GameActivity.sInstance.mPlayer.getBagNumber()){
        		GameActivity.sInstance.mUnitSelectScene.onCardDechoose(chosenCards.get(chosenCards.size()-1));        					
        	}
        	GameActivity.sInstance.mUnitSelectScene.onChooseCard(mCard4Daily);
        	GiftBagDlg.goFight();
        }
        mCard4Daily = null;
        
        // Only the day of the year is stored, for example 45; bDailyGiftEnabled going false makes
        // showDailyGift return early until something re-enables it.
        Calendar c = Calendar.getInstance();
        long curDay = c.get(Calendar.DAY_OF_YEAR);
        CCPrefs.setLastDay(GameActivity.sInstance,curDay);
        GameActivity.bDailyGiftEnabled = false;
        
	}

	/**
	 * Requires reinit to have run. The lucky card is created first, so a showing that ends on the
	 * daily layout still carries a hidden lucky card.
	 */
	public static void showGiftBagDlg(SmartScene parent, HUD parentEntity) {
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound( 0);
		if(mCard == null)
		{
			mCard = Card.genRandomPurpleCard();
			mCard.setPosition(160, 125);
			mCard.setScale(.8f);
			instance.attachChild(mCard);			
		}
		
		// Detaching first fires onDetached while mParent still points at the old scene, so the old
		// scene unregisters the touch area before mParent is replaced.
		if (instance.hasParent()) {
			instance.detachSelf();
		}
		instance.mParent = parent;
		if (parentEntity == null) {
			parent.attachChild(instance);
		} else {
			parentEntity.attachChild(instance);
		}
		isShowing = true;
		instance.bIsInBattle = (instance.mParent == GameActivity.mGameScene);
		// In battle with the switch on, the tick appears and close moves to the left; otherwise
		// close takes the tick's place at 630, 80.
		if(instance.bIsInBattle && GameActivity.bBuyBtnNameSwitch)
		{
			instance.sTick.setVisible(true);
			instance.sClose.setPosition(115,77);
		}	
		else
		{
			instance.sTick.setVisible(false);
			instance.sClose.setPosition(630, 80);
		}
		//是否切换
		if(!GameActivity.bDailyGiftSwitch || instance.bIsInBattle)
		{
			instance.sRightArrow.setVisible(false);
			instance.sLeftArrow.setVisible(false);
		}
		else
		{
			instance.sRightArrow.setVisible(true);
			instance.sLeftArrow.setVisible(true);
		}
		if(mGiftType == GiftType.LUCKY)
		{
			instance.showLuckyGift();
		}
		else if(mGiftType == GiftType.DAILY)
		{
			instance.showDailyGift();
		}
		
	}
	
	/**
	 * Resets every layout value that showDailyGift changes, such as the coin x position moving
	 * from 350 back to 330 and the price x from 65 back to 55.
	 */
	public void showLuckyGift()
	{
		mGiftType = GiftType.LUCKY;
		
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound( 0);
		
		if(mCard == null)
		{
			mCard = Card.genRandomPurpleCard();
			mCard.setPosition(160, 125);
			mCard.setScale(.8f);
			instance.attachChild(mCard);			
		}
		mCard.setVisible(true);
		if(mCard4Daily != null)
		{
			mCard4Daily.setVisible(false);
		}
		
		sTitle.setVisible(true);
		sTitle4Daily.setVisible(false);
		
		mDiamondNumSprite.setNumberDirect(mCrystals4Lucky);
		mCoinNumSprite.setNumberDirect(mCoins4Lucky);
		mPriceNumSprite.setNumberDirect(40);
		mCurPriceNumSprite.setNumberDirect(20);
		mDiamondNumSprite.setOffsetX(18);
		mCoinNumSprite.setOffsetX(18);
		mPriceNumSprite.setPosition(55, 4);
		mCoinNumSprite.setPosition(330, 269);
		
		sDailyCurPrice.setVisible(false);
		mCurPriceNumSprite.setVisible(true);

		// The dimmed half-scale styling is reapplied here because showDailyGift restores the
		// full-size price background.
		if(GameActivity.bBuyPriceClearSwitch)
		{
			sPriceBg.setScale(0.5f);
			sPriceBg.setColor(0.6f, 0.6f, 0.6f);
			sPriceBg.setVisible(false);
			sPriceBg2.setVisible(true);
			sPriceBg2.setScale(0.5f);
		}
		if(GameActivity.bBuyColseClearSwitch)
		{
			sClose.setScale(0.5f);
			sClose.setColor(0.6f, 0.6f, 0.6f);
		}
	}
	
	public void showDailyGift()
	{
		// When the daily gift is disabled, nothing changes and the previous layout stays on
		// screen.
		if(!GameActivity.bDailyGiftEnabled)
		{
			return;
		}
		
		
		mGiftType = GiftType.DAILY;
		
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound( 0);
		
		
		if(mCard4Daily == null)
		{
			// The quality is drawn from 0 to 15 inclusive and passed to genCardForNewbie.
			int nQuality = MathUtils.random(0, 15);
			mCard4Daily =Card.genCardForNewbie(nQuality);
			mCard4Daily.setPosition(160, 125);
			mCard4Daily.setScale(.8f);
			instance.attachChild(mCard4Daily);			
		}
		
		if(mCard != null)
		{
			mCard.setVisible(false);
		}
		mCard4Daily.setVisible(true);
		sTitle.setVisible(false);
		sTitle4Daily.setVisible(true);
		mDiamondNumSprite.setNumberDirect(mCrystals4Daily);
		mCoinNumSprite.setNumberDirect(mCoins4Daily);
		mPriceNumSprite.setNumberDirect(1);
		mCurPriceNumSprite.setNumberDirect(1);
		mCoinNumSprite.setPosition(350, 269);
		mPriceNumSprite.setPosition(65, 4);
		sDailyCurPrice.setVisible(true);
		mCurPriceNumSprite.setVisible(false);
		
		if(mGiftType == GiftType.DAILY)
		{
			// Restores the full-size, undimmed price background and close button, undoing any
			// styling the lucky layout applied.
			sPriceBg.setScale(1);
			sPriceBg.setColor(1, 1, 1);
			sClose.setColor(1f, 1f, 1f);
			sPriceBg.setVisible(true);
			sPriceBg2.setVisible(false);
			sPriceBg2.setScale(1);
		}
	}

	/**
	 * Detaching triggers onDetached to unregister touches; isShowing is cleared even when instance
	 * is null.
	 */
	public static void close() {
		if(instance!=null){
			instance.detachSelf();
		}

		isShowing = false;
	}
	/**
	 * Relies on showGiftBagDlg having set instance.mParent. It starts a battle only during guide
	 * step 13 on stage 2, from the unit-select scene, with bShowGiftSwitch on.
	 */
	private static void goFight()
	{
		int worldType =0;
		if (Guide.getCurrentStep() == 13
				&& GameActivity.sCurrentStage == 2
				&& instance.mParent == instance.mParent.mGameActivity.mUnitSelectScene
				&& GameActivity.bShowGiftSwitch) {
			
			// The condition above requires stage 2, which is at most 50, so this path always
			// selects world 0.
			if (GameActivity.sCurrentStage <= 50)
				worldType = 0;
			else if (GameActivity.sCurrentStage <= 100)
				worldType = 1;
			else if (GameActivity.sCurrentStage <= 200)
				worldType = 2;
			else
				worldType = 3;

			GameActivity.sCurrentWorld = worldType;
			GameActivity.sSoundPlayer.pauseBGMusic();
			// Stage mode starts the next stage; any other mode starts an arena battle.
			if(AppContext.getGameMode() == AppContext.GAME_MODE_STAGE)
			{
				GameActivity.mGameScene.startNextStage();
			}
			else
			{
				GameActivity.mArenaScene.startBattle();
			}
		}
	}

}
