/*
 * Builds the coin and crystal store: six purchase rows laid out as two columns of three, each with
 * a buy button, icon, label, amount and price. The steps run in order: initTextures creates the
 * atlases and font, then initTextureRegions, createBGAndSprites, attachEverything and
 * registerTouchAreas. Only the buy buttons receive touches, and a release on the same button
 * starts payment. Payment goes through GameInterface billing when _operatorType is 1 and through
 * the UC SDK otherwise. A successful billing result reaches addPayment, which credits the player
 * and permanently hides row 2 once it has been bought.
 */
package com.xy.kom.uc.scenes;

import android.view.KeyEvent;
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
import com.xy.kom.uc.component.CoinBarEntity;
import com.xy.kom.uc.kits.NumberSprite;
import com.xy.kom.uc.units.Player;

import java.util.ArrayList;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class CoinStoreScene extends SmartScene implements
		Scene.IOnAreaTouchListener, Scene.IOnSceneTouchListener {

	/**
	 * Price per row index, shown as "￥" plus the value and sent as order_amount; row i of every
	 * per-row array here refers to the same product.
	 */
	public static final int PRICE[] = { 4, 10, 1, 4, 10, 30 };
	
	/**
	 * Holds the same array object as GameActivity.mStoreCoins, so the amounts shown always match
	 * what addPayment credits.
	 */
	private static final int[] NUMBER = GameActivity.mStoreCoins; 

	private java.lang.String mItemPayCode[] = {"004","005","006",
			"001","002","003" };

	private Text[] msPrice;
	private NumberSprite[] msNumber;
	private ComposedAnimatedSprite[] msBtnBuy, msIcon, msLabel;
	private CoinBarEntity msTopBar;
	private Sprite msTitle;
	private Rectangle msGrayCover;

	private Font fTotalCoin;

	protected PlistTexture mStoreTexture, mSwitchTexture;
	protected TextureRegion mStoreBgTextureRegion;
	private BitmapTextureAtlas mBgTexture, tTotalCoinFont;

	protected PlistComposedTextureRegion mrBtn;
	private PlistComposedTextureRegion mrIcon, mrLabel;
	private PlistTextureRegion mrTitle;

	protected Sprite[] mStorePriceSprite, mStoreCoinSprite;

	protected Sprite mStoreBgSprite;

	protected Sprite mStoreCoinSelectedSprite;

	protected TextureRegion[] mStorePriceTextureRegion;
	protected TextureRegion mStoreCoin2TextureRegion;
	protected TextureRegion mStoreCoinSelectedTextureRegion;

	public boolean bStoreFromWorld;

	public CoinStoreScene(GameActivity shootTheAppleGame) {
		super(shootTheAppleGame);
	}

	@Override
	protected void registerHandlers() {
		setOnAreaTouchListener(this);
		setOnSceneTouchListener(this);
	}

	@Override
	protected void initTextures() {
		
		// Both arrays are indexed by AppContext.getLocale(), which must be 0 to 2; index 2 loads
		// the _cn art, and 0 and 1 share the default art.
		String[] shopPic = {"coin_shop.png","coin_shop.png","coin_shop_cn.png"};
		String[] shopPlist= {"coin_shop.plist","coin_shop.plist","coin_shop_cn.plist"};
		
		mStoreTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
				"gfx/store/", shopPic[AppContext.getLocale()], shopPlist[AppContext.getLocale()],
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mSwitchTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
				"gfx/switch_add/","switch_texture.png","switch_coordinates.plist",
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		mBgTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);

		mTexturesAL = new ArrayList<>();
		mTexturesAL.add(mBgTexture);
		mTexturesAL.add(mStoreTexture);
		mTexturesAL.add(mSwitchTexture);
		
		// The gift bag atlas is listed because row 2's button is cut from it in
		// createBGAndSprites.
		mTexturesAL.add(UICommonTextureMgr.tUICommon);

		mTexturesAL.add(GiftBagDlg.tGiftBagDlg);

		// The font atlas is loaded here directly, and it must be loaded before the Font built on
		// it.
		tTotalCoinFont = new BitmapTextureAtlas(512, 128, 
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		AppContext.loadTextures(tTotalCoinFont);
		fTotalCoin = new Font(tTotalCoinFont,
				AppContext.getTypeFace(2, false), 20.0F, true,
				0xFFFFFFFF);
		AppContext.loadFonts(fTotalCoin);
	}

	@Override
	protected void initTextureRegions() {

		IBitmapTextureAtlasSource bitmapTextureAtlasSource = new AssetBitmapTextureAtlasSource(
				mGameActivity, "gfx/bg/bg2.jpg");
		
		// mBgTexture must already exist, so initTextures has to run first; the 800x480 region at
		// (220,5) ends at x=1020 and y=485, which fits inside the 1024x512 atlas.
		mBgTexture.addTextureAtlasSource(bitmapTextureAtlasSource, 0, 0);
		mStoreBgTextureRegion = new TextureRegion(mBgTexture, 220, 5, 800, 480);

		if (GameActivity.bBuyBtnNameSwitch) {
		mrBtn = PlistTextureRegionFactory.createComposedFromAsset(
				mSwitchTexture, "btn_up2.png", "btn_down2.png");
		}
		else {
		mrBtn = PlistTextureRegionFactory.createComposedFromAsset(
				mStoreTexture, "btn_up.png", "btn_down.png");
		}
		mrIcon = PlistTextureRegionFactory.createComposedFromAsset(
				mStoreTexture, "icon_coins.png", "icon_crystal.png");
		mrLabel = PlistTextureRegionFactory.createComposedFromAsset(
				mStoreTexture, "z_coins.png", "z_crystal.png");
		mrTitle = PlistTextureRegionFactory.createFromAsset(mStoreTexture,
				"z_coins_store.png");

	}

	@Override
	protected void createBGAndSprites() {

		mStoreBgSprite = new Sprite(0, 0, mStoreBgTextureRegion);

		msBtnBuy = new ComposedAnimatedSprite[6];
		msIcon = new ComposedAnimatedSprite[6];
		msLabel = new ComposedAnimatedSprite[6];

		msPrice = new Text[6];
		msNumber = new NumberSprite[6];

		msTitle = new Sprite(400 - mrTitle.getWidth() / 2, 30, mrTitle);

		msTopBar = new CoinBarEntity(this, 4);

		// Column is i/3 and row is i%3, for example i=4 gives x=414 and y=233; icon, label, number
		// and price are placed relative to their button.
		for (int i = 0; i < msBtnBuy.length; i++) {
			if (i == 2) {
				PlistComposedTextureRegion rBuyLimitBtn = PlistTextureRegionFactory
						.createComposedFromAsset(GiftBagDlg.tGiftBagDlg,
								"coin_shop_limit_buy.png",
								"coin_shop_limit_buy_pressed.png");
				// Only row 2 uses the limited-offer button art; the other rows take deep copies of
				// mrBtn so that each button keeps its own pressed or unpressed tile.
				msBtnBuy[i] = new ComposedAnimatedSprite(i / 3 * 370 + 44, i
						% 3 * 120 + 113, rBuyLimitBtn);
			} else
				msBtnBuy[i] = new ComposedAnimatedSprite(i / 3 * 370 + 44, i
						% 3 * 120 + 113, mrBtn.deepCopy());

			msIcon[i] = new ComposedAnimatedSprite(msBtnBuy[i].getX() + 16,
					msBtnBuy[i].getY() + 14, mrIcon.deepCopy());

			msLabel[i] = new ComposedAnimatedSprite(msBtnBuy[i].getX() + 83,
					msBtnBuy[i].getY() + 48, mrLabel.deepCopy());

			msNumber[i] = new NumberSprite(msBtnBuy[i].getX() + 83,
					msBtnBuy[i].getY() + 15, mStoreTexture,
					i < 3 ? "n_coins.png" : "n_crystal.png", 9, true);

			msPrice[i] = new Text(msBtnBuy[i].getX() + 246, msBtnBuy[i].getY()
					+ 15, fTotalCoin, "￥" + PRICE[i]);
			// Right-aligns the price so its right edge sits at button x + 300, whatever the number
			// of digits.
			msPrice[i].setPosition(msBtnBuy[i].getX() + 300
					- msPrice[i].getWidth(), msPrice[i].getY());

			msIcon[i].setCurrentTileIndex(GameActivity.mIsCoins[i] ? 0 : 1);
			msLabel[i].setCurrentTileIndex(GameActivity.mIsCoins[i] ? 0 : 1);

			msNumber[i].setNumberDirect(NUMBER[i]);

			// Row 2 stays hidden once bought, which matches what addPayment does right after a
			// purchase; while it is still on offer, its amount is moved 54 right and 5 up to fit
			// the different art.
			if (i == 2 && CCPrefs.isDiamondOnSaleBoughtEnabled(mGameActivity)) {
				msBtnBuy[i].setVisible(false);
				msIcon[i].setVisible(false);
				msLabel[i].setVisible(false);
				msNumber[i].setVisible(false);
				msPrice[i].setVisible(false);
			} else if (i == 2)
				msNumber[i].setPosition(
						msNumber[i].getInitialX() + 54.0F,
						msNumber[i].getInitialY() - 5.0F);

		}

		// A shared gray cover taken from the pool tints the whole 800x480 screen at 30% opacity.
		msGrayCover = UICommonTextureMgr.spGrayCoverPool.get();
		msGrayCover.setAlpha(0.3f);
		msGrayCover.setPosition(0, 0);
		msGrayCover.setSize(800.0F, 480.0F);
	}

	@Override
	protected void attachEverything() {

		// Attach order is draw order: background, then cover, then rows, with the title and coin
		// bar on top.
		attachChild(mStoreBgSprite);
		attachChild(msGrayCover);
		for (int i = 0; i < msBtnBuy.length; i++) {
			attachChild(msBtnBuy[i]);
			attachChild(msIcon[i]);
			attachChild(msLabel[i]);
			attachChild(msPrice[i]);
			attachChild(msNumber[i]);
		}

		attachChild(msTitle);
		attachChild(msTopBar);
	}

	@Override
	protected void registerTouchAreas() {

		for (int i = 0; i < msBtnBuy.length; i++) {
			registerTouchArea(msBtnBuy[i]);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public boolean IsTexturesLoaded() {

		return false;
	}

	@Override
	public synchronized void setupScene() {

		// Sound is restarted only after the scene switch, so store music replaces whatever was
		// playing.
		swithToScene();
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		GameActivity.sSoundPlayer.playBGMusic();
	}

	Scene.ITouchArea btnSelected = null;

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// A release anywhere on the scene clears the pressed button, so a finger dragged off a
		// button leaves no stuck pressed tile.
		if (pSceneTouchEvent.isActionUp()) {
			onBtnUp(btnSelected);
		}
		return true;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		// Down records the button and shows its pressed tile; up counts as a click only if it
		// lands on the same button that took the down.
		if (pSceneTouchEvent.isActionDown()) {
			onBtnDown(pTouchArea);
		} else if (pSceneTouchEvent.isActionUp()) {
			if (btnSelected == pTouchArea) {
				if (pSceneTouchEvent.isActionUp())
					onBtnClicked(pTouchArea);
			}
			onBtnUp(btnSelected);
		}
		return true;
	}

	private void onBtnDown(Scene.ITouchArea pTouchArea) {
		btnSelected = pTouchArea;
		if (pTouchArea instanceof AnimatedSprite) {
			((AnimatedSprite) pTouchArea).setCurrentTileIndex(1);
		}
	}

	private void onBtnUp(Scene.ITouchArea pTouchArea) {
		btnSelected = null;
		if (pTouchArea instanceof AnimatedSprite) {
			((AnimatedSprite) pTouchArea).setCurrentTileIndex(0);
		}
	}

	private void onBtnClicked(Scene.ITouchArea pTouchArea) {
		for (int i = 0; i < msBtnBuy.length; i++) {
			// The loop finds the row index by comparing references with msBtnBuy.
			if (pTouchArea == msBtnBuy[i]) {
				// the one-time sale item can only be bought once
				if (i == 2 && CCPrefs.isDiamondOnSaleBoughtEnabled(mGameActivity))
					return;
				
				if ( GameActivity._operatorType == 1)
					directPay(i);
				else
					tryUcPay(i);
				break;
			}
		}
	}

	public void directPay(int i) {
		final int iIndex = i;
		// sbPayIndex records the row being paid for before either payment path starts.
		GameActivity.sbPayIndex = i;
		
		try {
			if ( GameActivity._operatorType == 1 )
		mGameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					GameInterface.doBilling(mGameActivity, true, true,
							mItemPayCode[iIndex], null, new GameInterface.IPayCallback() {

								@Override
								public void onResult(int resultCode,
										String billingIndex, Object obj) {

									// Result 1 credits the purchase; results 2 and 3 fall back to
									// the UC SDK, and 2 also shows the code in a toast; any other
									// code does nothing.
									switch (resultCode) {
									case 2:

										tryUcPay(iIndex);

										Toast.makeText(
												mGameActivity,
												"付费失败！" + resultCode,
												Toast.LENGTH_SHORT)
												.show();
										break;
									case 1:

										addPayment(iIndex);
										break;
									case 3:

										tryUcPay(iIndex);
										break;
									}
								}
							});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		} catch ( Exception e) {}
	}

	/**
	 * i must be 0 to 5, because it indexes the product names, PRICE and the pay code arrays; SDK
	 * exceptions are printed and not rethrown.
	 */
	public void tryUcPay(int i) {

		GameActivity.sbPayIndex = i;
		
		SDKParams params = new SDKParams();
		params.put("app_name", "兽王争霸");

		String[] productNames = {"5000金币", "20000金币", "新手50水晶",
				"50水晶", "200水晶", "800水晶"};

		params.put("product_name", productNames[i]);
		params.put("order_amount", "" + PRICE[i]);
		
		params.put("attach_info", "你的透传参数");
		// The order id is a fixed prefix followed by the current time in milliseconds.
		params.put("cp_order_id", "2018000" + System.currentTimeMillis());
		
		String payCode = mItemPayCode[i];
		String[] telecomPayCodes = {"TOOL4", "TOOL5", "TOOL8", "TOOL1", "TOOL2", "TOOL3"};
		// the telecom operator uses its own pay codes
		if ( GameActivity._operatorType == 2)
			payCode = telecomPayCodes[i];
		
		params.put("pay_code", payCode);

		try {
			UCGameSdk.defaultSdk().pay(mGameActivity, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		boolean bAlreadyProcessed;
		
		// 按物理返回键
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key is consumed on press; if the store was opened from the world, the first
			// press only clears bStoreFromWorld and does not leave.
			mGameActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {

					if (bStoreFromWorld)
						bStoreFromWorld = false;
					else
						back();

				}
			});
			bAlreadyProcessed = true;
		} else {
			bAlreadyProcessed = false;
		}

		return bAlreadyProcessed;
	}

	
	public void addPayment(int index) {
		// Indices 0 and 1 add coins and all other indices add crystals, each by the amount in
		// mStoreCoins.
		if (index<2)
			Player.changeCoins(GameActivity.mStoreCoins[index]);
		else
			Player.changeCrystals(GameActivity.mStoreCoins[index]);
		
		if ( index == 2 ) {
			// Saving the flag in prefs keeps row 2 hidden in later sessions through the check in
			// createBGAndSprites.
			CCPrefs.setDiamondOnSaleBoughtEnabled(mGameActivity, true);
			msBtnBuy[index].setVisible(false);
			msIcon[index].setVisible(false);
			msLabel[index].setVisible(false);
			msNumber[index].setVisible(false);
			msPrice[index].setVisible(false);
		}
		mGameActivity.saveBoughtRecord(index);
		
		GiftBagDlg.close();
		
		GameActivity.sSoundPlayer.playSound(1);
		Toast.makeText(mGameActivity, "购买成功！道具已发放",
				Toast.LENGTH_SHORT).show();		
	}

}
