/*
 * Shows a modal gift-bag purchase overlay that switches between a lucky pack and a daily pack, and
 * grants coins, crystals and a card once a recharge reports success. All state is static.
 * initTexture must load the three plist atlases before reinit builds the single instance, whose
 * constructor cuts regions from those atlases, creates the sprites and attaches them.
 * showGiftBagDlg then moves that instance under a scene, adjusts the buttons for battle or menu
 * context and renders the current gift type. Buy and tick taps go through tryOnlinePay, whose
 * success callback runs giftBagPaySuccess on the update thread; that method grants the rewards,
 * closes the dialog and rolls a fresh lucky card.
 */
package com.xy.kom.scenes;

import android.widget.Toast;

import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.Layer;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import d.a.a.e.e.l;
import d.a.a.e.e.m;
import d.a.a.e.e.z;
import d.a.a.e.g.c_2;
import d.a.a.k.q;

import java.util.Calendar;
import java.util.List;

/**
 * Root layer of the dialog. It claims every touch point through contains and routes taps to its
 * own buttons in onAreaTouched.
 */
public class GiftBagDlg extends Layer {
	public static enum GiftType {
		LUCKY, DAILY
	};
	
	/**
	 * Set to true by showGiftBagDlg and to false by close. A plain detachSelf leaves it unchanged.
	 */
	public static boolean isShowing = false;

	/**
	 * The single shared dialog, replaced by reinit. The static show, pay and grant methods all
	 * dereference it, so reinit must run before any of them.
	 */
	public static GiftBagDlg instance;
	/**
	 * The pack on screen. It is static, so it survives reinit, and initRegion also reads it to
	 * choose the buy button art.
	 */
	public static GiftType mGiftType = GiftType.LUCKY;
	/**
	 * Reward amounts granted on success. They are also pushed into the number sprites whenever the
	 * matching pack is shown.
	 */
	public static int mCrystals4Lucky = 200;
	public static int mCoins4Lucky = 2000;
	public static int mCrystals4Daily = 10;
	public static int mCoins4Daily = 200;
	/**
	 * Card offered by the lucky pack. It is created lazily, attached to instance, and replaced
	 * after each non-direct purchase.
	 */
	public static Card mCard;
	/**
	 * Card offered by the daily pack. It is created lazily in showDailyGift and set back to null
	 * once granted.
	 */
	public static Card mCard4Daily;

	/**
	 * Shared atlases loaded by initTexture. initRegion reads regions from them, so they must be
	 * loaded first.
	 */
	public static PlistTexture tGiftBagDlg;
	public static PlistTexture mSwitchTexture;
	public static PlistTexture mGuideTexture;

	private d.a.a.e.j.c_2 sBg;
	private ComposedAnimatedSprite sBuy;
	private ComposedAnimatedSprite sClose;
	private ComposedAnimatedSprite sTick;
	private NumberSprite mCoinNumSprite;
	private NumberSprite mDiamondNumSprite;
	private d.a.a.e.j.c_2 sArrow;
	private d.a.a.e.j.c_2 sTitle;
	private d.a.a.e.j.c_2 sPriceBg;
	private d.a.a.e.j.c_2 sPriceBg2;
	private d.a.a.e.j.c_2 sTitle4Daily;
	private d.a.a.e.j.c_2 sDailyCurPrice;
	private ComposedAnimatedSprite sRightArrow;
	private ComposedAnimatedSprite sLeftArrow;

	private c_2 msDlgBg;

	private PlistTextureRegion rGiftBagBg;
	private PlistTextureRegion rGiftBagPriceBg;
	private PlistTextureRegion rGiftBagPriceBg2;
	private PlistTextureRegion rGiftBagArrow;
	private PlistComposedTextureRegion rBuy;
	private PlistComposedTextureRegion rClose;
	private PlistComposedTextureRegion rTick;
	private PlistTextureRegion rTitle;
	private PlistTextureRegion rTitle4Daily;
	private PlistTextureRegion rDailyCurPrice;
	private PlistComposedTextureRegion rRightArrow;
	private PlistComposedTextureRegion rLeftArrow;

	private l mArrowH;
	public GameScene mGameScene;
	private NumberSprite mPriceNumSprite;
	private NumberSprite mCurPriceNumSprite;
	private SmartScene mParent;
	/**
	 * True when the dialog was opened over the battle scene. It hides the pack arrows and gates
	 * their taps in onAreaTouched.
	 */
	private boolean bIsInBattle = false;

	/**
	 * When pAtt is non-null it becomes the attach point instead of parent. parent is still stored
	 * for touch registration and battle detection.
	 */
	public static void showGiftBagDlg(SmartScene parent, d.a.a.d.f.f.a_2 pAtt) {
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);

		// Ensures a lucky card exists even when the current type is DAILY, because tryOnlinePay
		// serializes mCard.
		if (mCard == null) {
			mCard = Card.genRandomPurpleCard();
			mCard.setPosition(160, 125);
			mCard.setScale(0.8f);
			instance.attachChild(mCard);
		}

		// Detach first so the one shared instance can be moved to a new parent.
		if (instance.hasParent())
			instance.detachSelf();

		// mParent must be set before attaching, because onAttached reads it to register the dialog
		// as a touch area.
		instance.mParent = parent;

		if (pAtt == null)
			parent.attachChild(instance);
		else
			pAtt.attachChild(instance);

		isShowing = true;
		
		// Battle context is decided by identity with the battle scene.
		instance.bIsInBattle = instance.mParent == GameActivity.mGameScene;

		// In battle with the button-name switch on, the tick is shown and close moves to 115,77.
		// Otherwise the tick is hidden and close takes the tick's spot at 630,80.
		if (instance.bIsInBattle && GameActivity.bBuyBtnNameSwitch) {
			instance.sTick.setVisible(true);
			instance.sClose.setPosition(115, 77);
		} else {
			instance.sTick.setVisible(false);
			instance.sClose.setPosition(630, 80);
		}

		// The arrows appear only outside battle with daily gifts switched on. The other two
		// branches both hide them.
		if (GameActivity.bDailyGiftSwitch && !instance.bIsInBattle) {
			instance.sRightArrow.setVisible(true);
			instance.sLeftArrow.setVisible(true);

		} else if (GameActivity.bDailyGiftSwitch && instance.bIsInBattle){
			instance.sRightArrow.setVisible(false);
			instance.sLeftArrow.setVisible(false);
			
		} else {
			instance.sRightArrow.setVisible(false);
			instance.sLeftArrow.setVisible(false);
		}
		
		// Renders whichever pack was last selected. If daily gifts are disabled, showDailyGift
		// returns early and the previous contents stay on screen.
		if(GiftBagDlg.mGiftType == GiftType.LUCKY){
			instance.showLuckyGift();
		} else if(GiftBagDlg.mGiftType == GiftType.DAILY){
			instance.showDailyGift();
		}
	}

	/**
	 * Private, so only reinit creates the instance.
	 */
	private GiftBagDlg() {
		init();
	}

	/**
	 * Order matters: the sprites need the regions, and attachEverything needs the sprites.
	 */
	private void init() {
		initRegion();
		initSprite();
		attachEverything();
	}

	private void initSprite() {
		// Centres the background on the 800-wide screen. For example, a 600-wide region gives x =
		// 400 - 300 = 100.
		sBg = new d.a.a.e.j.c_2(400 - rGiftBagBg.getWidth() / 2, 33, rGiftBagBg);

		sPriceBg = new d.a.a.e.j.c_2(188, 337, rGiftBagPriceBg);

		sPriceBg2 = new d.a.a.e.j.c_2(130, 341, rGiftBagPriceBg2);

		sBuy = new ComposedAnimatedSprite(493, 330, rBuy) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float fTouchAreaLocalX, float fTouchAreaLocalY) {
				// Only touches for which j() holds trigger payment. Every touch is consumed by
				// returning true.
				if (pSceneTouchEvent.j()) {
					// Both branches end in tryOnlinePay. payRequest(false) also resets bDirectPay,
					// so the grant uses the displayed card.
					if (GameActivity.bOnlinePay) {
						tryOnlinePay();
					} else
						payRequest(false);
				}
				return true;
			}
		};

		sClose = new ComposedAnimatedSprite(115, 77, rClose) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float fTouchAreaLocalX, float fTouchAreaLocalY) {
				// Closes the dialog, then stops all sounds and replays sound 0.
				if (pSceneTouchEvent.j()) {
					close();
					goFight();
					GameActivity.sSoundPlayer.stopAllSounds();
					GameActivity.sSoundPlayer.playSound(0);
				}
				return true;
			}
		};

		// The tick repeats the buy action. showGiftBagDlg shows it only in battle with the
		// button-name switch on.
		sTick = new ComposedAnimatedSprite(630, 80, rTick) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float fTouchAreaLocalX, float fTouchAreaLocalY) {
				if (pSceneTouchEvent.j()) {
					if (GameActivity.bOnlinePay) {
						tryOnlinePay();
					} else
						payRequest(false);
				}
				return true;
			}
		};

		// Cycles DAILY to LUCKY, and from LUCKY hands off to RichGiftBagDlg on the unit select
		// scene. It has no event check of its own and relies on the layer forwarding only
		// qualifying taps.
		sRightArrow = new ComposedAnimatedSprite(710, 200, rRightArrow) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float fTouchAreaLocalX, float fTouchAreaLocalY) {

				if (mGiftType == GiftType.DAILY) {
					mGiftType = GiftType.LUCKY;
					showLuckyGift();
				} else if (mGiftType == GiftType.LUCKY) {
					close();
					RichGiftBagDlg.showGiftBagDlg(instance.mParent.mGameActivity.mUnitSelectScene, null);
				}

				return true;
			}
		};

		// Mirrors the right arrow: LUCKY goes to DAILY, and DAILY hands off to RichGiftBagDlg.
		sLeftArrow = new ComposedAnimatedSprite(55, 200, rLeftArrow) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float fTouchAreaLocalX, float fTouchAreaLocalY) {

				if (mGiftType == GiftType.DAILY) {
					close();
					RichGiftBagDlg.showGiftBagDlg(instance.mParent.mGameActivity.mUnitSelectScene, null);
				} else if (mGiftType == GiftType.LUCKY) {
					mGiftType = GiftType.DAILY;
					showDailyGift();
				}

				return true;
			}
		};

		sRightArrow.setScale(0.8f);
		sLeftArrow.setScale(0.8f);
		// Both arrows use the same region, and the 180-degree rotation makes the left one point
		// the other way.
		sLeftArrow.setRotation(180);
		sClose.setScale(0.6f);
		sTick.setScale(0.6f);

		sTitle = new d.a.a.e.j.c_2(320, 57, rTitle);
		sTitle4Daily = new d.a.a.e.j.c_2(320, 57, rTitle4Daily);

		// Both titles start hidden. showLuckyGift or showDailyGift turns on the matching one.
		sTitle4Daily.setVisible(false);
		sTitle.setVisible(false);

		// The initial values set here are overwritten whenever a pack is shown.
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

		// The price digits are attached to sPriceBg in attachEverything, so their positions are
		// relative to that panel.
		mPriceNumSprite = new NumberSprite(52, 4, tGiftBagDlg,
				"gift_bg_num.png", 2, true);
		mPriceNumSprite.setOffsetX(8);
		mPriceNumSprite.setNumberDirect(60);

		mCurPriceNumSprite = new NumberSprite(199, 4, tGiftBagDlg,
				"gift_bg_num.png", 2, true);
		mCurPriceNumSprite.setOffsetX(13);
		mCurPriceNumSprite.setNumberDirect(30);

		sPriceBg2.setVisible(false);

		// With the price-clear switch on, the original price panel and the close button are
		// dimmed, the panel is hidden, and the alternate panel is shown at half scale.
		// showLuckyGift repeats this and showDailyGift undoes it.
		if (GameActivity.bBuyPriceClearSwitch) {
			/* 将原价的已购买提示去掉，代以折扣价的已购买提示 */
			sPriceBg.setScale(0.5f);
			sPriceBg.setPosition(188, 337);
			sPriceBg.setColor(0.6f, 0.6f, 0.6f);
			sClose.setColor(0.6f, 0.6f, 0.6f);
			sPriceBg.setVisible(false);

			sPriceBg2.setVisible(true);
			sPriceBg2.setScale(0.5f);
		}

		// Full-screen backdrop drawn in black at half alpha. Its handler consumes every touch
		// delivered to it.
		msDlgBg = new c_2(0, 0, 800, 480) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float fTouchAreaLocalX, float fTouchAreaLocalY) {

				return true;
			}
		};
		msDlgBg.setColor(0, 0, 0, 0.5f);

		// sArrow is always created but is attached only under bBuyGiftArrowSwitch in
		// attachEverything.
		sArrow = new d.a.a.e.j.c_2(430, 323, rGiftBagArrow);
		sArrow.setScale(0.7f);
		mArrowH = new l(new z(
				new m(0.5f, -15, 0), new m(0.5f, 15,
						0)), -1);
		sArrow.registerEntityModifier(mArrowH);

		// Image that replaces the current-price digits in daily mode. It sits at the same spot
		// inside sPriceBg as mCurPriceNumSprite.
		sDailyCurPrice = new d.a.a.e.j.c_2(199, 4, rDailyCurPrice);
	}

	/**
	 * Reads regions from the three static atlases, so initTexture must have run.
	 */
	public final void initRegion() {
		rGiftBagBg = PlistTextureRegionFactory
				.createFromAsset(tGiftBagDlg, "gift_bg_bg.png");
		rGiftBagPriceBg = PlistTextureRegionFactory
				.createFromAsset(mSwitchTexture, "gift_bg_price.png");
		rGiftBagPriceBg2 = PlistTextureRegionFactory
				.createFromAsset(mSwitchTexture, "gift_bg_price2.png");
		rGiftBagArrow = PlistTextureRegionFactory
				.createFromAsset(mGuideTexture, "arrow_h.png");
		// The buy art is fixed when the instance is built. mGiftType at reinit time decides it,
		// and later pack switches do not swap it.
		if (GameActivity.bBuyBtnNameSwitch && mGiftType != GiftType.DAILY)
			rBuy = PlistTextureRegionFactory
					.createComposedFromAsset(mSwitchTexture,
							"gift_bg_buy_normal2.png",
							"gift_bg_buy_pressed2.png");
		else
			rBuy = PlistTextureRegionFactory
					.createComposedFromAsset(tGiftBagDlg,
							"gift_bg_buy_normal.png",
							"gift_bg_buy_pressed.png");
		// Normal and pressed frames are the same image, so close, tick and the arrows look the
		// same when pressed.
		rClose = PlistTextureRegionFactory
				.createComposedFromAsset(tGiftBagDlg, "gift_bag_close.png",
						"gift_bag_close.png");
		rTick = PlistTextureRegionFactory
				.createComposedFromAsset(mSwitchTexture, "gift_bag_tick.png",
						"gift_bag_tick.png");

		rTitle = PlistTextureRegionFactory
				.createFromAsset(mSwitchTexture, "gift_bag_title_lucky.png");
		rTitle4Daily = PlistTextureRegionFactory
				.createFromAsset(mSwitchTexture, "gift_bag_title_daily.png");
		rRightArrow = PlistTextureRegionFactory
				.createComposedFromAsset(mSwitchTexture,
						"gift_bag_doublearrow.png", "gift_bag_doublearrow.png");
		rLeftArrow = PlistTextureRegionFactory
				.createComposedFromAsset(mSwitchTexture,
						"gift_bag_doublearrow.png", "gift_bag_doublearrow.png");

		rDailyCurPrice = PlistTextureRegionFactory
				.createFromAsset(mSwitchTexture, "gift_bag_daily_curprice.png");
	}

	/**
	 * Loads the three atlases from assets and passes each to the engine's C().b(...). It must run
	 * before reinit.
	 */
	public static void initTexture() {
		tGiftBagDlg = PlistTexture.getPlistTexture(
				AppContext.getActivity().getAssets(), "gfx/game_common/",
				"gift_bag_plist.png", "gift_bag_plist.plist",
				d.a.a.h.d.c_2.k);

		mSwitchTexture = PlistTexture.getPlistTexture(
				AppContext.getActivity().getAssets(), "gfx/switch_add/",
				"switch_texture.png", "switch_coordinates.plist",
				d.a.a.h.d.c_2.k);
		mGuideTexture = PlistTexture.getPlistTexture(
				AppContext.getActivity().getAssets(), "gfx/common/",
				"guide_cn.png", "guide_cn.plist", d.a.a.h.d.c_2.k);

		AppContext.getActivity().getEngine().C()
				.b(tGiftBagDlg);
		AppContext.getActivity().getEngine().C()
				.b(mSwitchTexture);
		AppContext.getActivity().getEngine().C()
				.b(mGuideTexture);
	}

	private static void goFight() {
	}

	/**
	 * Builds a new instance, then detaches and drops the old lucky card so the next show rolls one
	 * attached to the new instance.
	 */
	public static void reinit() {

		instance = new GiftBagDlg();

		if (mCard != null) {
			mCard.detachSelf();
			mCard = null;
		}
	}

	/**
	 * Tolerates a null instance and always clears isShowing.
	 */
	public static void close() {

		if (instance != null)
			instance.detachSelf();

		isShowing = false;
	}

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

		if (GameActivity.bBuyGiftArrowSwitch)
			attachChild(sArrow);

	}
	
	/**
	 * Claiming every point makes the layer receive all touches, which it then routes itself.
	 */
	@Override
	public boolean contains(float pX, float pY) {
		return true;
	}

	@Override
	public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// The event's coordinates are tested against each button in priority order: buy, close,
		// tick, then the arrows.
		float y = pSceneTouchEvent.e();
		float x = pSceneTouchEvent.d();
		// Only events where g() is false and j() is true are routed, and at most one button
		// handles each of them.
		if (!pSceneTouchEvent.g() && pSceneTouchEvent.j()) {

			if (sBuy.contains(x, y)) {
				sBuy.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			} else if (sClose.contains(x, y)) {
				sClose.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			} else if (sTick.contains(x, y)) {
				sTick.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			} else if (sRightArrow.contains(x, y) && GameActivity.bDailyGiftSwitch && !bIsInBattle) {
				sRightArrow.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			} else if (sLeftArrow.contains(x, y) && GameActivity.bDailyGiftSwitch && !bIsInBattle) {
				sLeftArrow.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}

	/**
	 * Registers with the stored parent rather than with pAtt, so touches arrive through mParent.
	 */
	@Override
	public void onAttached() {
		if (mParent != null)
			mParent.registerTouchArea(this);
	}

	@Override
	public void onDetached() {
		if (mParent != null)
			mParent.unregisterTouchArea(this);
	}

	/**
	 * 购买请求方法，直接发起在线支付
	 */
	public static void payRequest(boolean bDirectPay) {
		// Stored statically because giftBagPaySuccess runs later from the recharge callback. When
		// true, the grant gives a new random purple card and mCard is not rerolled.
		GiftBagDlg.bDirectPay = bDirectPay;
		tryOnlinePay();
	}

	private static boolean bDirectPay;
	public static void tryOnlinePay() {
		// Persists the offered card so giftBagPaySuccess can rebuild it if mCard is null when
		// success arrives. mCard must be non-null here, which showGiftBagDlg ensures.
		CCPrefs.setLuckyCard(GameActivity.sInstance, mCard.toString());

		// The recharge starts on the UI thread. The success listener moves back to the update
		// thread so rewards and scene changes run with the game loop.
		GameActivity.sInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Recharge.get().recharge(GameActivity.sInstance,
						3000,
						"幸运礼包",
						new OnRechargeListener() {

							@Override
							public void onSuccess() {
								GameActivity.sInstance.runOnUpdateThread(new Runnable() {
									public void run() {
										/* 发放道具 */
										giftBagPaySuccess();
										Recharge.get().onEvent("onPay", 30);
									}
								});
							}

							@Override
							public void onFail(String code, String msg) {

							}
						}
				);
			}
		});
	}

	/**
	 * Grants the daily rewards and mCard4Daily, saves the cards and the bought record, closes the
	 * dialog, then shows a toast and plays sound 1.
	 */
	public static void dailyGiftBagPaySuccess() {
		/* 发放道具 */
		Player.changeCoins(mCoins4Daily);
		Player.changeCrystals(mCrystals4Daily);

		GameActivity.sInstance.mPlayer.getAllCards().add(mCard4Daily);
		GameActivity.sInstance.mPlayer.saveCardRecord();

		if (GameActivity.mUnitSelectScene != null) {
			GameActivity.mUnitSelectScene.updateCards(0);
		}

		GameActivity.sInstance.saveBoughtRecord(6);

		close();

		Toast.makeText(GameActivity.sInstance, "购买成功！道具已发放", Toast.LENGTH_SHORT)
				.show();
		GameActivity.sSoundPlayer.playSound(1);

		// During guide step 13 on stage 2 the new card is equipped at once. If the chosen cards
		// fill the bag, the last one is removed first; for example, a bag of 4 with 4 chosen drops
		// chosenCards.get(3).
		if (Guide.getCurrentStep() == 13 && GameActivity.sCurrentStage == 2) {
			List<Card> chosenCards = GameActivity.sInstance.mPlayer.getChosenCards();
			if (chosenCards.size() == GameActivity.sInstance.mPlayer.getBagNumber()) {
				// 背包已满时先卸下最后一张卡
				GameActivity.mUnitSelectScene.onCardDechoose(chosenCards.get(chosenCards.size()-1));
			}
			
			GameActivity.mUnitSelectScene.onChooseCard(mCard4Daily);
			goFight();
		}
		
		// Cleared so the next daily show generates a new card. The day of year (1 to 366) is then
		// saved in preferences and the daily pack is disabled.
		mCard4Daily = null;
		//记录选择当天的日历天数
		Calendar calendar = Calendar.getInstance();
		long day = calendar.get(Calendar.DAY_OF_YEAR);
		CCPrefs.setLastDay(GameActivity.sInstance, day);
		//发放完了，每日礼包禁用
		GameActivity.bDailyGiftEnabled = false;
	}

	/**
	 * Card source: with bDirectPay, a new random purple card. Otherwise mCard, or if mCard is
	 * null, the card saved by tryOnlinePay. Nothing is added when neither exists.
	 */
	public static void giftBagPaySuccess() {
		/* 发放道具 */
		Player.changeCoins(mCoins4Lucky);
		Player.changeCrystals(mCrystals4Lucky);

		if (bDirectPay)
			GameActivity.sInstance.mPlayer.getAllCards().add(Card.genRandomPurpleCard());	// 随机发放一张紫将
		else if (mCard == null) {
			String cardStr = CCPrefs.getLuckyCard(GameActivity.sInstance);
			if (cardStr != null) {
				Card card = Card.str2card(cardStr);
				GameActivity.sInstance.mPlayer.getAllCards().add(card);
			}
		} else 
			GameActivity.sInstance.mPlayer.getAllCards().add(mCard);
		GameActivity.sInstance.mPlayer.saveCardRecord();

		// Refreshes the unit scene only once it has finished initialising.
		if (GameActivity.mUnitSelectScene != null && GameActivity.mUnitSelectScene.mbInitialized) {
			GameActivity.mUnitSelectScene.updateCards(0); 
		}

		GameActivity.sInstance.saveBoughtRecord(6);
		close();
		// The toast is posted to the UI thread because this method runs from the update-thread
		// callback.
		GameActivity.sInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(GameActivity.sInstance, "购买成功！道具已发放",
						Toast.LENGTH_SHORT).show();
			}
		});
		GameActivity.sSoundPlayer.playSound(1);

		GameActivity.bHasBoughtLuckyGift = true;
		// After a normal purchase, the granted card's sprite is detached from the dialog and a new
		// lucky card takes its place.
		if (!bDirectPay) {
			if (mCard != null) {
				mCard.detachSelf();
			}
			
			mCard = Card.genRandomPurpleCard();
			mCard.setPosition(160, 125);
			mCard.setScale(0.8f);
			instance.attachChild(mCard);
		}
	}
	
	/**
	 * 显示每日礼包
	 */
	public void showDailyGift() {
		// Returns before changing anything when daily gifts are disabled, so mGiftType keeps its
		// old value.
		if(!GameActivity.bDailyGiftEnabled)
			return;
		
		mGiftType = GiftType.DAILY;
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);

		if (mCard4Daily == null) {
			mCard4Daily = Card.genCardForNewbie(q.q(0, 15));
			mCard4Daily.setPosition(160, 125);
			mCard4Daily.setScale(0.8f);
			instance.attachChild(mCard4Daily);
		}
		
		if(mCard != null)
			mCard.setVisible(false);
		mCard4Daily.setVisible(true);

		sTitle.setVisible(false);
		sTitle4Daily.setVisible(true);

		mDiamondNumSprite.setNumberDirect(mCrystals4Daily);
		mCoinNumSprite.setNumberDirect(mCoins4Daily);

		// Both price numbers show 1, but the current price appears as the sDailyCurPrice image
		// because the digits are hidden.
		mPriceNumSprite.setNumberDirect(1);
		mCurPriceNumSprite.setNumberDirect(1);
		
		// Daily layout shifts the coins right by 25 and the price by 13. showLuckyGift resets them
		// to 330,269 and 52,4.
		mCoinNumSprite.setPosition(325 + 25, 269);
		mPriceNumSprite.setPosition(52 + 13, 4);
		sDailyCurPrice.setVisible(true);
		mCurPriceNumSprite.setVisible(false);
		// Always true here, since mGiftType was just set. It restores the full scale and colour
		// that the price-clear switch changes.
		if (mGiftType == GiftType.DAILY) {
			sPriceBg.setScale(1);
			sPriceBg.setColor(1, 1, 1);
			sClose.setColor(1, 1, 1);
			sPriceBg.setVisible(true);
			sPriceBg2.setVisible(false);
			sPriceBg2.setScale(1);
		}
	}
	
	public void showLuckyGift() {
		mGiftType = GiftType.LUCKY;
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);

		if (mCard == null) {
			mCard = Card.genRandomPurpleCard();
			mCard.setPosition(160, 125);
			mCard.setScale(0.8f);
			instance.attachChild(mCard);
		}
		
		mCard.setVisible(true);
		if(mCard4Daily != null)
			mCard4Daily.setVisible(false);

		sTitle.setVisible(true);
		sTitle4Daily.setVisible(false);

		mDiamondNumSprite.setNumberDirect(mCrystals4Lucky);
		mCoinNumSprite.setNumberDirect(mCoins4Lucky);

		// Online pay shows 60 and 30, otherwise 40 and 20. Only the display changes; tryOnlinePay
		// passes its own fixed amount.
		if (GameActivity.bOnlinePay) {
			mPriceNumSprite.setNumberDirect(60);
			mCurPriceNumSprite.setNumberDirect(30);
		} else {
			mPriceNumSprite.setNumberDirect(40);
			mCurPriceNumSprite.setNumberDirect(20);
		}
		mDiamondNumSprite.setOffsetX(18);
		mCoinNumSprite.setOffsetX(18);
		mPriceNumSprite.setPosition(52, 4);
		mCoinNumSprite.setPosition(330, 269);
		sDailyCurPrice.setVisible(false);
		mCurPriceNumSprite.setVisible(true);
		if (GameActivity.bBuyPriceClearSwitch) {
			sPriceBg.setScale(0.5f);
			sPriceBg.setColor(0.6f, 0.6f, 0.6f);
			sPriceBg.setVisible(false);

			sPriceBg2.setVisible(true);
			sPriceBg2.setScale(0.5f);
		}

		// Close is shrunk and dimmed under the close-clear switch. showDailyGift restores its
		// colour.
		if (GameActivity.bBuyColseClearSwitch) {
			sClose.setScale(0.5f);
			sClose.setColor(0.6f, 0.6f, 0.6f);
		}
	}
}
