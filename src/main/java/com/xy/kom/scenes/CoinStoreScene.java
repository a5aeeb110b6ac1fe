/*
 * Builds and runs the coin store screen. It has six purchase slots in two columns of three; each
 * slot has a button, icon, label, amount and price. It also has a free-crystal button, a video
 * badge and tip texts. Textures are loaded in initTextures, cut into regions in
 * initTextureRegions, turned into sprites in createBGAndSprites and attached in attachEverything,
 * so each step relies on fields the previous one set. A press and release on the same buy button
 * starts a purchase through tryOnlinePay or directPay, and a successful recharge credits the
 * player in addPayment on the update thread.
 */
package com.xy.kom.scenes;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.KeyEvent;

import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;
import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.CoinBarEntity;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.units.Player;

import d.a.a.e.e.l;
import d.a.a.e.e.q;
import d.a.a.e.e.v;
import d.a.a.e.e.y;
import d.a.a.e.e.z;
import d.a.a.e.h.b_2;

import java.util.ArrayList;

public class CoinStoreScene extends SmartScene implements b_2.a_2, b_2.b_3 {

	public d.a.a.e.j.c_2 mStoreBgSprite;
	public d.a.a.h.d.g.b_2 mStoreBgTextureRegion;
	public d.a.a.h.d.g.b_2 mStoreCoin2TextureRegion;
	public d.a.a.e.j.c_2 mStoreCoinSelectedSprite;
	public d.a.a.h.d.g.b_2 mStoreCoinSelectedTextureRegion;
	public d.a.a.e.j.c_2[] mStoreCoinSprite;
	public d.a.a.e.j.c_2[] mStorePriceSprite;
	public d.a.a.h.d.g.b_2[] mStorePriceTextureRegion;

	/**
	 * Index of the slot most recently sent to the recharge service, written in tryOnlinePay before
	 * the request is made.
	 */
	public static int snPayIndex = 0;
	/**
	 * When set, the next back key press only clears this flag instead of leaving the scene.
	 */
	public boolean bStoreFromWorld;

	/**
	 * Shares the array object with GameActivity.mStoreCoins, so changes to that table show here.
	 * Index 6 holds the crystal part of the slot 5 bundle.
	 */
	private static final int[] NUMBER = GameActivity.mStoreCoins;
	/**
	 * Online prices per slot: indices 0 to 2 are coin packs, 3 and 4 are crystal packs, and 5 is
	 * the bundle. tryOnlinePay multiplies them by 100.
	 */
	public static final int[] PRICE = { 6, 20, 80, 10, 30, 100 };
	/**
	 * Prices shown instead of PRICE when online pay is off.
	 */
	public static final int[] PRICE_MIGU = { 4, 10, 1, 4, 10, 30 };//Y

	private String[] mItemPayCode = { "004", "005", "006", "001", "002", "003" };

	private d.a.a.h.d.d.c.a_2 mBgTexture;

	public PlistTexture mStoreTexture;
	public PlistTexture mSwitchTexture;
	private PlistTextureRegion mrTitle;
	private PlistComposedTextureRegion mrIcon;
	private PlistComposedTextureRegion mrLabel;
	public PlistComposedTextureRegion mrBtn; // up,down

	private d.a.a.e.j.c_2 msTitle;
	private ComposedAnimatedSprite[] msBtnBuy;
	private ComposedAnimatedSprite[] msIcon;
	private ComposedAnimatedSprite[] msLabel;
	private NumberSprite[] msNumber;
	private d.a.a.e.k.b_2[] msPrice;
	private CoinBarEntity msTopBar;

	private SmartEntity msDiscountLayer;
	private d.a.a.e.g.c_2 msGrayCover;
	private ComposedAnimatedButton msBtnFreeCrystal;
	private d.a.a.e.j.c_2 msFreeCoinVideo;
	private d.a.a.e.k.a_2 msTNoADTip, msTServiceTip;

	private d.a.a.h.d.d.c.a_2 tTotalCoinFont, tFontTip, tFontService;
	private d.a.a.h.c.a_2 fTotalCoin, fFontTip, fFontService;

	/**
	 * Removes the discount layer only if it exists and is attached, so calling this repeatedly is
	 * harmless.
	 */
	private void detachDiscount() {
		if (msDiscountLayer != null && msDiscountLayer.hasParent()) {
			msDiscountLayer.detachSelf();
		}
	}

	/**
	 * Maps the touched area back to its slot by identity comparison against msBtnBuy. Touches on
	 * anything else, such as an unmatched area, give -1 and are ignored.
	 */
	private void onBtnClicked(b_2.c_2 pTouchArea) {
		int nIndex = -1;
		for (int i = 0; i < msBtnBuy.length; i++) {
			if (pTouchArea == msBtnBuy[i]) {
				nIndex = i;
				break;
			}
		}
		if (nIndex < 0) {
			return;
		}
		if (GameActivity.bOnlinePay) {
			tryOnlinePay(nIndex);
		} else {
			directPay(nIndex);
		}
	}

	/**
	 * Remembers the pressed area so that a release counts as a click only on the same area. Tile 1
	 * shows the pressed frame of an animated button.
	 */
	private void onBtnDown(b_2.c_2 pTouchArea) {
		btnSelected = pTouchArea;
		if (pTouchArea instanceof d.a.a.e.j.a_2) {
			((d.a.a.e.j.a_2) pTouchArea).setCurrentTileIndex(1);
		}
	}

	/**
	 * Clears the pressed area and restores tile 0. This is also called with null when nothing was
	 * pressed; the instanceof test then skips the tile change.
	 */
	private void onBtnUp(b_2.c_2 pTouchArea) {
		btnSelected = null;
		if (pTouchArea instanceof d.a.a.e.j.a_2) {
			((d.a.a.e.j.a_2) pTouchArea).setCurrentTileIndex(0);
		}
	}

	public b_2.c_2 btnSelected = null;

	/**
	 * Front-to-back traversal means the topmost touch area under the finger is checked first.
	 * Binding keeps further events of a gesture going to the area that got the press.
	 */
	public CoinStoreScene(GameActivity pGameActivity) {
		super(pGameActivity);

		setOnAreaTouchTraversalFrontToBack();
		setTouchAreaBindingEnabled(true);
	}

	/**
	 * Credits the goods of one slot. Slot 5 gives mStoreCoins[5] coins plus mStoreCoins[6]
	 * crystals. Slots 0 to 2 give coins and slots 3 and 4 give crystals, taken from mStoreCoins
	 * online or from mStoreCoins_migu offline. Afterwards it records the purchase, closes the gift
	 * bag dialog and plays sound 1.
	 */
	public void addPayment(int nIndex) {
		if (nIndex == 5) {// 超值礼包
			Player.changeCoins(GameActivity.mStoreCoins[5]);
			Player.changeCrystals(GameActivity.mStoreCoins[6]);
		} else if (nIndex <= 2) {
			if (GameActivity.bOnlinePay) {
				Player.changeCoins(GameActivity.mStoreCoins[nIndex]);
			} else {
				Player.changeCoins(GameActivity.mStoreCoins_migu[nIndex]);
			}
		} else {
			if (GameActivity.bOnlinePay) {
				Player.changeCrystals(GameActivity.mStoreCoins[nIndex]);
			} else {
				Player.changeCrystals(GameActivity.mStoreCoins_migu[nIndex]);
			}
		}
		this.mGameActivity.saveBoughtRecord(nIndex);

		GiftBagDlg.close();
		GameActivity.sSoundPlayer.playSound(1);
	}

	/**
	 * Attaches the background first, then the gray cover over it, so the slot sprites added after
	 * both are drawn on top.
	 */
	@Override
	public void attachEverything() {
		// Bg
		this.attachChild(mStoreBgSprite);
		this.attachChild(msGrayCover);
		for (int i = 0; i < msBtnBuy.length; i++) {
			this.attachChild(msBtnBuy[i]);
			// The last slot has no icon attached; its button texture comes from the gift bag atlas
			// instead.
			if (i < msBtnBuy.length - 1) {
				this.attachChild(msIcon[i]);
			}
			this.attachChild(msLabel[i]);
			this.attachChild(msPrice[i]);
			this.attachChild(msNumber[i]);
		}
		// The second amount and label of slot 5 are attached separately because the arrays have
		// seven entries but the loop runs six times.
		this.attachChild(msLabel[6]);
		this.attachChild(msNumber[6]);
		this.attachChild(msTitle);
		this.attachChild(msTopBar);
		this.attachChild(msBtnFreeCrystal);
		this.attachChild(msFreeCoinVideo);
		this.attachChild(msTNoADTip);
		this.attachChild(msTServiceTip);
		this.msTServiceTip.setVisible(false);
	}

	/**
	 * Must run after initTextureRegions and initTextures, because it reads mrTitle, mrBtn, mrIcon,
	 * mrLabel, mStoreTexture and fTotalCoin.
	 */
	@Override
	public void createBGAndSprites() {
		this.mStoreBgSprite = new d.a.a.e.j.c_2(0, 0, this.mStoreBgTextureRegion);

		this.msBtnBuy = new ComposedAnimatedSprite[6];
		this.msIcon = new ComposedAnimatedSprite[6];
		this.msLabel = new ComposedAnimatedSprite[7];

		this.msPrice = new d.a.a.e.k.b_2[6];
		this.msNumber = new NumberSprite[7];
		// Centers the title on the 800-pixel-wide layout: x equals 400 minus half the title width.
		this.msTitle = new d.a.a.e.j.c_2(400 - mrTitle.getWidth() / 2, 30, mrTitle);
		this.msTopBar = new CoinBarEntity(this, CoinBarEntity.SEQ.COIN_SHOP);
		for (int i = 0; i < msBtnBuy.length; i++) {

			// Button
			if (i == 5) {
				PlistComposedTextureRegion pr = PlistTextureRegionFactory
						.createComposedFromAsset(GiftBagDlg.tGiftBagDlg,
								"coin_shop_limit_buy.png",
								"coin_shop_limit_buy_pressed.png");
				// Column from i / 3 and row from i % 3. For example, i = 4 gives x = 1*370+44 =
				// 414 and y = 1*120+113 = 233.
				this.msBtnBuy[i] = new ComposedAnimatedSprite(i / 3 * 370 + 44,
						i % 3 * 120 + 113, pr);
			} else {
				this.msBtnBuy[i] = new ComposedAnimatedSprite(i / 3 * 370 + 44,
						i % 3 * 120 + 113, this.mrBtn.deepCopy());
			}
			// Icon
			this.msIcon[i] = new ComposedAnimatedSprite(
					this.msBtnBuy[i].getX() + 16, this.msBtnBuy[i].getY() + 14,
					this.mrIcon.deepCopy());
			// Label
			this.msLabel[i] = new ComposedAnimatedSprite(
					this.msBtnBuy[i].getX() + 83, this.msBtnBuy[i].getY() + 48,
					this.mrLabel.deepCopy());
			// Each slot uses the coin or crystal digit image according to
			// GameActivity.mIsCoins[i].
			this.msNumber[i] = new NumberSprite(
					this.msBtnBuy[i].getX() + 83,
					this.msBtnBuy[i].getY() + 15,
					this.mStoreTexture,
					(GameActivity.mIsCoins[i]) ? "n_coins.png" : "n_crystal.png",
					9, true);
			// price
			msPrice[i] = new d.a.a.e.k.b_2(
					this.msBtnBuy[i].getX() + 246,
					this.msBtnBuy[i].getY() + 15,
					fTotalCoin, "￥" + PRICE[i]);
			// Right-aligns the price so its right edge sits 300 pixels from the button's left
			// edge, whatever the number of digits.
			msPrice[i].setPosition(
					this.msBtnBuy[i].getX() + 300 - msPrice[i].getWidth(),
					msPrice[i].getY());

			this.msIcon[i]
					.setCurrentTileIndex((!GameActivity.mIsCoins[i]) ? 1 : 0);
			this.msLabel[i]
					.setCurrentTileIndex((!GameActivity.mIsCoins[i]) ? 1 : 0);
			this.msNumber[i].setNumberDirect(NUMBER[i]);

			if (i == 5) {
				// For the bundle the coin amount moves up 5 pixels to make room for the crystal
				// line below it. The label follows right after the number.
				this.msNumber[i].setPosition(this.msBtnBuy[i].getX() + 83,
						this.msBtnBuy[i].getY() + 10);

				msLabel[i].setPosition(this.msNumber[i].getX()
						+ this.msNumber[i].getWidth() - 2, this.msNumber[i]
						.getY() + 3);
				this.msNumber[6] = new NumberSprite(
						this.msBtnBuy[i].getX() + 83,
						this.msBtnBuy[i].getY() + 43, this.mStoreTexture,
						"n_crystal.png", 9, true);
				// Crystal
				this.msNumber[6].setNumberDirect(NUMBER[6]);

				msLabel[6] = new ComposedAnimatedSprite(this.msNumber[6]
						.getX() + this.msNumber[6].getWidth(), this.msNumber[6]
						.getY() + 5, this.mrLabel.deepCopy());
				msLabel[6]
						.setCurrentTileIndex((!GameActivity.mIsCoins[6]) ? 1 : 0);
				// The crystal part of the bundle is shown only in online pay mode.
				this.msNumber[6].setVisible(GameActivity.bOnlinePay);
				this.msLabel[6].setVisible(GameActivity.bOnlinePay);
			}

			// In offline mode the amounts and prices come from the migu tables, and slots 2 and 5
			// are hidden completely.
			if (!GameActivity.bOnlinePay) {
				this.msNumber[i]
						.setNumberDirect(GameActivity.mStoreCoins_migu[i]);
				msPrice[i] = new d.a.a.e.k.b_2(
						this.msBtnBuy[i].getX() + 246,
						this.msBtnBuy[i].getY() + 15,
						fTotalCoin, "￥" + PRICE_MIGU[i]);
				if (i == 2 || i == 5) {
					this.msBtnBuy[i].setVisible(false);
					this.msIcon[i].setVisible(false);
					this.msLabel[i].setVisible(false);
					this.msNumber[i].setVisible(false);
					msPrice[i].setVisible(false);
				}
			}
		}
		// Full-screen 800x480 cover at 30% alpha, taken from a shared pool.
		msGrayCover = UICommonTextureMgr.spGrayCoverPool.get();
		msGrayCover.setAlpha(0.3f);
		msGrayCover.setPosition(0, 0);
		msGrayCover.setSize(800, 480);

		this.msBtnFreeCrystal = new ComposedAnimatedButton(500, 0,
				UICommonTextureMgr.rFreeCrystal, mTaskFreeCrystal);
		// Four 0.25-step modifiers make up the loop registered on the free-crystal button. The
		// second value alternates 5, -5, -5, 5, so the cycle ends where it started.
		q em1 = new q(new y(.25f, 1,
				.9f), new v(.25f, 5));
		q em2 = new q(new y(.25f, .9f,
				1.0f), new v(.25f, -5));
		q em3 = new q(new y(.25f, 1,
				.9f), new v(.25f, -5));
		q em4 = new q(new y(.25f, .9f,
				1.0f), new v(.25f, 5));

		z mg = new z(em1, em2, em3, em4);
		msBtnFreeCrystal.registerEntityModifier(new l(mg));
		// The free-crystal button and the video badge start hidden, and refreshFreeCrystal only
		// ever hides them.
		msBtnFreeCrystal.setVisible(false);
		msFreeCoinVideo = new d.a.a.e.j.c_2(585, 0,
				UICommonTextureMgr.rFreeCoinVideo.deepCopy());
		msFreeCoinVideo.setVisible(false);
		msTNoADTip = new d.a.a.e.k.a_2(90, 50, fFontTip, AppContext.getString(
				R.string.shop_ad_tip, GameActivity.getVipMoney()));
		msTServiceTip = new d.a.a.e.k.a_2(500, 50, fFontTip, AppContext.getString(
				R.string.shop_service_tip, 0));

	}

	/**
	 * Runs when the free-crystal button is pressed and requests the free-crystal video.
	 */
	private final Runnable mTaskFreeCrystal = new Runnable() {

		@Override
		public void run() {
			GameActivity.showVideo(GameActivity.VIDEO_INDEX_FREECRYSTAL);
		}

	};

	/**
	 * If the store is not the current scene and a video is loaded, this shows a reward video
	 * (coins for slots 0 to 2, crystals otherwise) and returns without paying. Otherwise it goes
	 * to tryOnlinePay only in online pay mode, and exceptions from it are swallowed.
	 */
	public void directPay(final int index) {
		if (GameActivity.sCurrentScene != this) {
			if (Sdk.get().isLoaded("video")) {
				if (index <= 2) {
					GameActivity.showVideo(GameActivity.VIDEO_INDEX_FREECOIN);
				} else {
					GameActivity.showVideo(GameActivity.VIDEO_INDEX_FREECRYSTAL);
				}
				return;
			}
		}

		try {
			if (GameActivity.bOnlinePay) {
				tryOnlinePay(index);
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Starts the recharge on the UI thread. The price is PRICE scaled by 100, for example slot 1
	 * gives 20 * 100 = 2000. On success, crediting is posted to the update thread and goes through
	 * the shared GameActivity.mCoinStoreScene instance. It is followed by an onPay event with the
	 * unscaled price.
	 */
	public void tryOnlinePay(final int index) {
		GameActivity.sInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				snPayIndex = index;
				String[] goodsNum = { "5000金币", "20000金币", "100000金币", "100水晶",
						"500水晶", "1000水晶＋60000金币" };
				final String goodsName = goodsNum[index];
				final int price = PRICE[index] * 100;
				Recharge.get().recharge(mGameActivity, price, goodsName,
						new OnRechargeListener() {

							@Override
							public void onSuccess() {
								GameActivity.sInstance
										.runOnUpdateThread(new Runnable() {

											@Override
											public void run() {
												GameActivity.mCoinStoreScene
														.addPayment(index);
												Recharge.get().onEvent(
														"onPay",
														PRICE[index]);
											}
										});

							}

							// A failed recharge grants nothing and shows nothing.
							@Override
							public void onFail(String arg0, String arg1) {
							}
						});
			}
		});

	}

	@Override
	public void initTextureRegions() {
		// Needs mBgTexture from initTextures, so this must run after it. The region is an 800x480
		// window starting at (220, 5) inside the 1024x512 texture.
		d.a.a.h.d.d.c.e.a_2 mBgTextureSource = new d.a.a.h.d.d.c.e.a_2(
				this.mGameActivity, "gfx/bg/bg2.jpg");
		int bgOffsetX = 220;
		mBgTexture.addTextureAtlasSource(mBgTextureSource, 0, 0);
		this.mStoreBgTextureRegion = new d.a.a.h.d.g.b_2(this.mBgTexture,
				bgOffsetX, 5, 800, 480);

		// The switch flag picks the alternate button frames from the switch atlas; both variants
		// hold the up and down frames in that order.
		if (GameActivity.bBuyBtnNameSwitch) {
			this.mrBtn = PlistTextureRegionFactory.createComposedFromAsset(
					this.mSwitchTexture, "btn_up2.png", "btn_down2.png");
		} else {
			this.mrBtn = PlistTextureRegionFactory.createComposedFromAsset(
					this.mStoreTexture, "btn_up.png", "btn_down.png");
		}
		this.mrIcon = PlistTextureRegionFactory.createComposedFromAsset(
				this.mStoreTexture, "icon_coins.png", "icon_crystal.png");
		this.mrLabel = PlistTextureRegionFactory.createComposedFromAsset(
				this.mStoreTexture, "z_coins.png", "z_crystal.png");
		this.mrTitle = PlistTextureRegionFactory.createFromAsset(
				this.mStoreTexture, "z_coins_store.png");

	}

	@Override
	public void initTextures() {
		// AppContext.getLocale() indexes these three-entry arrays, so it must return 0, 1 or 2.
		String texture[] = { "coin_shop.png", "coin_shop.png",
				"coin_shop_cn.png" };
		String tPlist[] = { "coin_shop.plist", "coin_shop.plist",
				"coin_shop_cn.plist" };
		AssetManager assets = this.mGameActivity.getAssets();
		mStoreTexture = PlistTexture.getPlistTexture(assets, "gfx/store/", texture[AppContext.getLocale()],
				tPlist[AppContext.getLocale()], d.a.a.h.d.c_2.k);

		mSwitchTexture = PlistTexture.getPlistTexture(this.mGameActivity
				.getAssets(), "gfx/switch_add/", "switch_texture.png",
				"switch_coordinates.plist", d.a.a.h.d.c_2.k);

		this.mBgTexture = new d.a.a.h.d.d.c.a_2(1024, 512, d.a.a.h.d.c_2.g);
		// Lists every texture this scene uses, including shared ones from UICommonTextureMgr,
		// GiftBagDlg and ComfirmDlg.
		mTexturesAL = new ArrayList<>();
		mTexturesAL.add(mBgTexture);
		mTexturesAL.add(mStoreTexture);
		mTexturesAL.add(mSwitchTexture);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(UICommonTextureMgr.tFreeCoin);
		mTexturesAL.add(GiftBagDlg.tGiftBagDlg);
		mTexturesAL.add(ComfirmDlg.tDlg);

		tTotalCoinFont = new d.a.a.h.d.d.c.a_2(512, 128,
				d.a.a.h.d.c_2.k);
		AppContext.loadTextures(tTotalCoinFont);
		fTotalCoin = new d.a.a.h.c.a_2(tTotalCoinFont,
				AppContext.getTypeFace(2, false), 20, true, 0xffffffff);
		AppContext.loadFonts(fTotalCoin);
		tFontTip = new d.a.a.h.d.d.c.a_2(512, 128, d.a.a.h.d.c_2.k);
		fFontTip = new d.a.a.h.c.a_2(tFontTip, AppContext.getTypeFace(2, true), 24,
				true, Color.rgb(11, 236, 242));
		AppContext.loadTextures(tFontTip);
		AppContext.loadFonts(fFontTip);

		tFontService = new d.a.a.h.d.d.c.a_2(512, 128,
				d.a.a.h.d.c_2.k);
		fFontService = new d.a.a.h.c.a_2(tFontService,
				AppContext.getTypeFace(2, true), 24, true,
				Color.rgb(11, 236, 242));
		AppContext.loadTextures(tFontService);
		AppContext.loadFonts(fFontService);
	}

	@Override
	public boolean IsTexturesLoaded() {
		return false;
	}

	/**
	 * A press records the area. A release clicks only if it lands on the recorded area, and then
	 * resets whatever was pressed. Returning true consumes every event.
	 */
	@Override
	public boolean onAreaTouched(d.a.a.f.a.a_2 pTouchEvent,
			b_2.c_2 pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		if (pTouchEvent.g()) {
			onBtnDown(pTouchArea);
		} else if (pTouchEvent.j()) {
			if (btnSelected == pTouchArea && pTouchEvent.j()) {
				onBtnClicked(pTouchArea);
			}
			onBtnUp(btnSelected);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down phase of back is handled. The work is posted to the update thread and
		// the key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.mGameActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (bStoreFromWorld) {
						bStoreFromWorld = false;
					} else {
						back();
					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * A release anywhere in the scene resets the pressed button, so dragging off a button cancels
	 * its click.
	 */
	@Override
	public boolean onSceneTouchEvent(b_2 pScene,
			d.a.a.f.a.a_2 pSceneTouchEvent) {
		if (pSceneTouchEvent.j()) {
			onBtnUp(btnSelected);
		}
		return true;
	}

	public void refreshFreeCrystal() {
		// Does nothing unless the store is the active scene.
		if (GameActivity.sCurrentScene != GameActivity.mCoinStoreScene) {
			return;
		}
		if (!Sdk.get().isLoaded("video")) {
			msBtnFreeCrystal.setVisible(false);
			msFreeCoinVideo.setVisible(false);
		}
	}

	@Override
	public void registerHandlers() {
		this.setOnAreaTouchListener(this);
		setOnSceneTouchListener(this);
	}

	@Override
	public void registerTouchAreas() {
		// Only the six buy buttons take touches; icons, labels and prices do not.
		for (int i = 0; i < msBtnBuy.length; i++) {
			// Button
			this.registerTouchArea(msBtnBuy[i]);
		}
	}

	/**
	 * Stops all sounds before playing sound 0 and the background music, then hides the
	 * free-crystal controls if no video is loaded.
	 */
	@Override
	public synchronized void setupScene() {
		this.swithToScene();
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		GameActivity.sSoundPlayer.playBGMusic();

		refreshFreeCrystal();
	}

}
