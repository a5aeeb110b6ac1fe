/*
 * Runs the shop scene with two tabs: a Buy tab whose goods row is the shared Player.sAllGoods
 * array, and a Sell tab showing copies of the player's owned cards. Both rows are DragLayer
 * instances that snap to 169-unit card slots, and a tap opens ComfirmDlg with mBuyTask or
 * mSellTask. Those tasks change coins, crystals or the player's card list, save it, and re-lay out
 * the rows through updateGoods or updateCards. createUI reads the textures, fonts and regions
 * filled by initTextures and initTextureRegions, so it must run after them; setupScene then
 * prepares each visit, including the guide's buy step. isInDlg tracks an open dialog so the back
 * key closes it instead of leaving the scene.
 */
package com.xy.kom.scenes;

import android.graphics.Color;
import android.opengl.GLES20;
import android.view.KeyEvent;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.modifier.ReuseMoveModifier;
import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.CoinBarEntity;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.GreedPool;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.kits.ObjectGenerator;
import com.xy.kom.kits.ObjectPool;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.layer.DragLayer;
import com.xy.kom.units.BlankCard;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;
import com.xy.kom.units.TroopsCard;

import d.a.a.e.e.d_2;
import d.a.a.e.e.l;
import d.a.a.e.e.m;
import d.a.a.e.e.z;
import d.a.a.e.h.b_2;
import d.a.a.k.q;

import java.util.ArrayList;
import java.util.List;

public class ShopScene extends SmartScene implements b_2.b_3 {
	/**
	 * Fixed screen coordinates; index 0 of UI_TABS is the Buy tab and index 1 the Sell tab,
	 * matching mUITabs and the labels placed 25 and 11 units inside each tab.
	 */
	public interface POS {
		public interface UI_TABS {
			public static final int[] X = { 4, 4 }, Y = { 107, 173 };
		}

		public interface AREA_FRAME {
			public static final int X = 77, Y = 87, W = 722;
		}

		public interface AREA_LEFT_COVER {
			public static final int X = 0, Y = 86, W = 90, H = 340;
		}

		/**
		 * Frame plus width ends at 77 + 722 = 799, so this strip from 775 to 800 overlaps the
		 * frame's right edge, as the left strip from 0 to 90 overlaps its left edge at 77.
		 */
		public interface AREA_RIGHT_COVER {
			public static final int X = 775, Y = 86, W = 25, H = 340;
		}
	}
	private SmartEntity mUILayer;
	private CoinBarEntity mCoinBar;
	private d.a.a.h.d.g.b_2 mUILeftCover, mUIRightCover;
	private ComposedAnimatedButton msBtnScrollRight;
	public d.a.a.e.j.c_2 mStoreCoinSelectedSprite;
	public d.a.a.e.j.c_2[] mStoreCoinSprite, mStorePriceSprite;
	public d.a.a.h.d.g.b_2[] mStorePriceTextureRegion;
	private int curTab;
	public d.a.a.h.d.g.b_2 mStoreCoin1TextureRegion, mStoreCoin2TextureRegion, mStoreCoinSelectedTextureRegion;
	private PlistComposedTextureRegion mrBtnRefresh, mrCardBg;
	private ComposedAnimatedButton msBtnRefresh, msBtnFreeRefresh;
	public PlistTextureRegion mrTroopPack; 
	private PlistTexture mUITexture;
	/**
	 * Card picked on the Sell tab; it is held from opening the sell dialog until mSellTask runs.
	 */
	private Card mSellCard;
	public boolean bStoreFromWorld;
	public DragLayer mGoodsLayer, mCardsLayer;
	private SmartEntity mGoodsFrontLayer, mCardsFrontLayer;
	private PlistTextureRegion mrFrameL, mrFrameR, mrFrameT, mrFrameB;
	private d.a.a.e.j.c_2 msFrameL, msFrameR, msFrameT, msFrameB, msLNew;
	private d.a.a.e.g.c_2 msFrameBg;
	private d.a.a.e.k.a_2 msTRefreshTip;
	private PlistTextureRegion mrSellLabel, mrLSellSmall, mrBuyLabel;
	private d.a.a.e.j.c_2 msSellLabel, msBuyLabel;
	/**
	 * Shares the Player.sAllGoods array once createBGAndSprites runs; a null slot means bought,
	 * and each slot index also indexes msBuyBgs, msPriceTexts and msGoodCoins.
	 */
	public Card[] mAllGoods = null;
	/**
	 * Copies of the owned cards shown on the Sell tab, padded with BlankCard entries to at least
	 * four.
	 */
	private List<Card> mAllCards = new ArrayList<Card>();
	private ComposedAnimatedButton[] mUITabs;
	private d.a.a.h.d.d.c.a_2 tFont;
	private d.a.a.h.c.a_2 fFont;
	private d.a.a.e.j.a_2[] msBuyBgs;
	private ComposedAnimatedSprite[] msGoodCoins;
	private d.a.a.e.k.a_2[] msPriceTexts;
	private GreedPool<ComposedAnimatedButton> msCardBgPool;
	private ObjectPool<d.a.a.e.j.c_2> msCoinIconsPool;
	private GreedPool<d.a.a.e.j.c_2> msSmallSellPool;
	private GreedPool<d.a.a.e.k.a_2> msCoinTextPool;
	/**
	 * Set when a buy or sell dialog opens and cleared by its callback or by mBackTask; the back
	 * key closes the dialog while it is true.
	 */
	private boolean isInDlg = false;
	public ShopScene(GameActivity act) {
		super(act);

		setOnAreaTouchTraversalFrontToBack();
		setTouchAreaBindingEnabled(true);
		setOnSceneTouchListenerBindingEnabled(true);
	}

	/**
	 * Button 0 confirms the sale; any other button, or a sale that would leave the player with no
	 * cards, only clears isInDlg.
	 */
	private final ComfirmDlg.CallBack mSellTask = new ComfirmDlg.CallBack() {

		@Override
		public boolean onCall(int btn) {
			if (btn == 0 && AppContext.getPlayer().getAllCards().size() > 1) {
				if (mSellCard != null) {
					GameActivity.sSoundPlayer.stopAllSounds();
					GameActivity.sSoundPlayer.playSound(0);
					// The recycle value is credited before the card leaves the player's list, then
					// updateCards drops its copy from the Sell row and saveCardRecord persists the
					// new list.
					Player.changeCoins(mSellCard.getRecycleValue());
					mGameActivity.mPlayer.getAllCards().remove(mSellCard);
					mSellCard.detachChildren();
					GameActivity.mUnitSelectScene.onCardDechoose(mSellCard);
					mSellCard.detachSelf();
					mSellCard.getCardBack().detachChildren();
					updateCards();
					mGameActivity.mPlayer.saveCardRecord();
					isInDlg = false;
					return true;
				}
				return false;
			}
			isInDlg = false;
			return true;
		}

	};

	/**
	 * Horizontal spacing of card slots in both rows; slot n sits at x = 8 + 169 * n.
	 */
	public static final int CARD_MARGIN = 169;
	/**
	 * Button 0 confirms the purchase; other buttons close it, except on guide step 8, where they
	 * return false and leave isInDlg set.
	 */
	private final ComfirmDlg.CallBack mBuyTask = new ComfirmDlg.CallBack() {

		@Override
		public boolean onCall(int btn) {
			if (btn != 0) {
				if(Guide.getCurrentStep()==8){
					return false;
				}
				isInDlg = false;
				return true;
			}

			// 卡牌数量已满，不能买
			int i = mGameActivity.mPlayer.getAllCards().size();
			// Slot 0 gets a stricter cap of 32 owned cards; a TroopsCard purchase below adds eight
			// cards, so 32 + 8 = 40 stays within the general limit if that pack sits in slot 0.
			if (i >= 40 || (mBuyIndex == 0 && mGameActivity.mPlayer.getAllCards().size() > 32)) {
				ComfirmDlg.close();
				isInDlg = false;
				return false;
			}

			
			
			Card c = mAllGoods[mBuyIndex];
			//余额不足，展示充值
			if (c.useCrystalToBuy() ? !Player.changeCrystals(-c.getValue())
					: !Player.changeCoins(-c.getValue())) { 
				ComfirmDlg.close();
				isInDlg = false;
				if (GameActivity.bNoMoneyShowSwitch) {
					if (mBuyIndex == 0 || c.useCrystalToBuy()) {
						GameActivity.mCoinStoreScene.directPay(5);
					} else {
						GameActivity.mCoinStoreScene.directPay(1);
					}
				}else{
					AppContext.getActivity().mCoinStoreScene.setupScene();
				}
				return false;
			}
			//余额充足，可买
			mAllGoods[mBuyIndex] = null;
			c.getCardBack().detachSelf();
			if (c instanceof TroopsCard) {
				
				// A troop pack is not kept itself; it adds eight cards, the first (i == 8) a
				// dragon card and the remaining seven from genRandomCard.
				for (i = 8; i > 0; i--) {
					Card cd;
					if(i == 8){
						// A draw below 0.2 gives genDragonCard(2), from 0.2 up to 0.5 gives
						// genDragonCard(1), and anything else gives genDragonCard(0).
						float p = q.g.nextFloat();
						if(p<0.2f){
							cd = Card.genDragonCard(2);
						}else if(p<0.5f){
							cd = Card.genDragonCard(1);
						}else{
							cd = Card.genDragonCard(0);
						}
					}else{
						cd = Card.genRandomCard();
					}
					mGameActivity.mPlayer.getAllCards().add(cd);
				}
			} else {
				mGameActivity.mPlayer.getAllCards().add(c);
			}
			c.detachSelf();
			mGameActivity.mPlayer.saveGoodsList();
			updateGoods();

			// Under the guide, a completed purchase saves progress and advances to guide step 9.
			if (Guide.isConcerned()) {
				Guide.saveProgress();
				Guide.showGuide(9);
			}
			mGameActivity.mPlayer.saveCardRecord();
			isInDlg = false;
			return true;
		}
	};

	/**
	 * Placeholders that pad the goods row to four slots; entries are created lazily by updateGoods
	 * and reused on later calls.
	 */
	private BlankCard[] mBlankCards = new BlankCard[4];

	
	/**
	 * Rebuilds the goods row: each slot's buy background and card are detached, the player
	 * generates a new goods list, and initCardView attaches the new cards. Before createUI has
	 * run, mAllGoods is null and only the list is generated.
	 */
	public void clearGoods() {
		if(mAllGoods==null){
			mGameActivity.mPlayer.genGoodsList();
			return;
		}
		for (int i = 0; i < mAllGoods.length; i++) {
			msBuyBgs[i].detachSelf(); 
			
			if (mAllGoods[i] != null) {
				mAllGoods[i].setCardBack(null);
				mAllGoods[i].detachSelf();
			}
		}

		mGameActivity.mPlayer.genGoodsList();
		// initCardView indexes msBuyBgs, msPriceTexts and msGoodCoins by slot, so the goods array
		// must not grow past the length those arrays got in createUI.
		initCardView();
	}

	@Override
	public void createBGAndSprites() {
		// Must precede createUI, which sizes its per-slot arrays from mAllGoods.length.
		mAllGoods = Player.sAllGoods;

		createUI();
	}

	/**
	 * Goods slot under the current press, or -1 when the press hit no buy background; onClick
	 * ignores -1.
	 */
	private int mBuyIndex = 0;
	/**
	 * Runs on the update thread from onKeyDown. Under the guide the dialog is always closed and
	 * the flag cleared first, so the else branch then leaves for the unit select scene.
	 */
	private Runnable mBackTask = new Runnable() {

		@Override
		public void run() {


			if(Guide.isConcerned()){
				isInDlg = false;
				ComfirmDlg.close();
			}
			if(isInDlg){
				isInDlg=false;
				ComfirmDlg.close();
			}else {
				mGameActivity.mUnitSelectScene.setupScene();
			}


		}

	};

	/**
	 * Offset of each card back relative to its card and of each card from the row's top and left.
	 */
	private static final int OUTER_MARGIN = 8;
	public void createUI() {
		setBackground(UICommonTextureMgr.sBackground);
		mUILayer = new SmartEntity(0, 0);
		// Goods row: a press highlights the touched buy background, and a click on a real,
		// non-blank good opens the buy dialog.
		mGoodsLayer = new DragLayer(98.0f, 98.0f) {
			public static final int W = 690;
			public final ReuseMoveModifier modifier = new ReuseMoveModifier(0, 0, 240);
			@Override
			public boolean contains(float pX, float pY) {
				// Touches count only inside the frame background and while this tab is visible, so
				// the hidden tab's layer never takes them.
				return msFrameBg.contains(pX, pY) && isVisible();
			}
			@Override
			public void onPressDown(float pTouchAreaLocalX, float pTouchAreaLocalY) {
				mBuyIndex = -1;
				for (int i = 0; i < msBuyBgs.length; i++) {
					if (msBuyBgs[i].contains(pTouchAreaLocalX, pTouchAreaLocalY)) {
						mBuyIndex = i;
						// Tile 1 is the pressed look; onPressUp restores tile 0 for the same slot.
						msBuyBgs[i].setCurrentTileIndex(1);
						break;
					}
				}
			}
			
			@Override
			public void onPressUp(float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(mBuyIndex >= 0 && mBuyIndex < msBuyBgs.length){
					msBuyBgs[mBuyIndex].setCurrentTileIndex(0);
				}
			}
			
			@Override
			public void onClick(float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (mBuyIndex < 0 || mBuyIndex >= msBuyBgs.length) {
					return;
				}
				Card c = mAllGoods[mBuyIndex];
				if (c == null || c instanceof BlankCard) {
					return;
				}
				
				// On guide step 7 only camp 1 cards the player can pay for (value up to the coin
				// count) open the buy dialog; the troop pack, which has no unit, is refused too.
				if(Guide.getCurrentStep()==7
						&&(c.getUnit()==null||(c.getUnit().getCamp()!=1)||c.getValue()>Player.getCoins())){
					return;
				}
				isInDlg = true;
				ComfirmDlg.showDialog(ShopScene.this, 5, 
						mAllGoods[mBuyIndex].deepCopy(),
						mBuyTask);
				Guide.showGuide(8);
			}
			@Override
			public void onStop() {
				// Snaps to the nearest slot: an offset of -250 gives round(-1.48) = -1, so the row
				// moves to init.x - 169.
				int i = Math.round((getX() - init.x) / CARD_MARGIN);
				modifier.reset(i * CARD_MARGIN + init.x, getY());
				registerEntityModifier(modifier);
			}
			
			@Override
			public void updateSpring() {
				// Springs back when dragged right of the start. With four or more children the
				// leftmost allowed x is init.x + 690 - n * 169 - 15; with six children that is
				// init.x - 339. With fewer than four children any leftward drag springs back to
				// init.x.
				if (getX() - init.x > 0) {
					spring.reset(init.x - getX(), 0);
				} else if(getChildCount() >= 4 && getX() < init.x + W - getChildCount() * CARD_MARGIN - 15){
					spring.reset(init.x + W - getChildCount() * CARD_MARGIN - 15 - getX(), 0);
				} else if(getChildCount() < 4 && getX() < init.x) {
					spring.reset(init.x - getX(), 0);
				} else {
					spring.reset(0, 0);
				}
			}
		};
		mGoodsFrontLayer = new SmartEntity(0, 0);
		mCardsFrontLayer = new SmartEntity(0, 0);
		
		// Sell row: a press records the card whose back was touched, and a click still inside that
		// back opens the sell dialog.
		mCardsLayer = new DragLayer(98.0f, 98.0f) {
			public static final int W = 690;
			public final ReuseMoveModifier modifier = new ReuseMoveModifier(0, 0, 240);
			public Card chosenCard;
			@Override
			public boolean contains(float pX, float pY) {
				return msFrameBg.contains(pX, pY) && isVisible();
			}
			@Override
			public void onClick(float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (chosenCard != null && chosenCard.getCardBack().contains(pTouchAreaLocalX, pTouchAreaLocalY)) {
					mSellCard = chosenCard;
					isInDlg = true;
					ComfirmDlg.showDialog(ShopScene.this, 4, 
							chosenCard.deepCopy(),mSellTask);
				}
			}
			@Override
			public void onPressDown(float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Blank padding cards can lack a back, so only entries with a non-null back are
				// tested.
				chosenCard = null;
				for (int i = 0; i < mAllCards.size(); i++) {
					Card c = mAllCards.get(i);
					if (c.getCardBack() != null && c.getCardBack().contains(pTouchAreaLocalX, pTouchAreaLocalY)) {
						chosenCard = c;
						((ComposedAnimatedButton)chosenCard.getCardBack()).onPressDown();
						break;
					}
				}
			}
			@Override
			public void onPressUp(float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(chosenCard != null){
					((ComposedAnimatedButton)chosenCard.getCardBack()).onPressUp();
				}
			}
			@Override
			public void onStop() {
				int i = Math.round((getX() - init.x) / CARD_MARGIN);
				modifier.reset(i * CARD_MARGIN + init.x, getY());
				registerEntityModifier(modifier);
			}
			
			@Override
			public void updateSpring() {
				if (getX() - init.x > 0) {
					spring.reset(init.x - getX(), 0);
				} else if(getChildCount() >= 4 && getX() < init.x + W - getChildCount() * CARD_MARGIN - 15){
					spring.reset(init.x + W - getChildCount() * CARD_MARGIN - 15 - getX(), 0);
				} else if(getChildCount() < 4 && getX() < init.x) {
					spring.reset(init.x - getX(), 0);
				} else {
					spring.reset(0, 0);
				}
			}
		};
		mCardsLayer.setVisible(false);
		mCardsFrontLayer.setVisible(false);
		
		mUITabs = new ComposedAnimatedButton[2];

		for (int i = 0; i < mUITabs.length; i++) {
			final int j = i;
			// j is a final copy of the loop index so each tab's runnable switches to its own tab.
			mUITabs[i] = new ComposedAnimatedButton(POS.UI_TABS.X[i], POS.UI_TABS.Y[i], UICommonTextureMgr.rTab.deepCopy(), new Runnable() {

				@Override
				public void run() {
					updateTabs(j);
				}
			});
			mUITabs[i].setCurrentTileIndex(0);
			mUITabs[i].setWidth(mUITabs[i].getWidth() - 4);
		}
		// The Buy tab starts selected, matching the cards layer being hidden above.
		mUITabs[0].setCurrentTileIndex(1);

		msLNew = new d.a.a.e.j.c_2(10, -15, UICommonTextureMgr.rLNew);
		msLNew.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_DST_ALPHA);
		msLNew.setVisible(false);
		mUITabs[0].attachChild(msLNew);

		msBuyLabel = new d.a.a.e.j.c_2(POS.UI_TABS.X[0] + 25, POS.UI_TABS.Y[0] + 11, mrBuyLabel);
		msSellLabel = new d.a.a.e.j.c_2(POS.UI_TABS.X[1] + 25, POS.UI_TABS.Y[1] + 11, mrSellLabel);
		msFrameL = new d.a.a.e.j.c_2(POS.AREA_FRAME.X, POS.AREA_FRAME.Y, mrFrameL);
		// The right edge is aligned to end one unit inside x = 77 + 722, and the top and bottom
		// strips start half a unit inside the left piece so the pieces overlap.
		msFrameR = new d.a.a.e.j.c_2(POS.AREA_FRAME.X + POS.AREA_FRAME.W - mrFrameR.getWidth() - 1, POS.AREA_FRAME.Y, mrFrameR);
		msFrameT = new d.a.a.e.j.c_2(POS.AREA_FRAME.X + msFrameL.getWidth() - 0.5f, POS.AREA_FRAME.Y, mrFrameT);
		msFrameB = new d.a.a.e.j.c_2(msFrameT.getX(), POS.AREA_FRAME.Y + msFrameL.getHeight() - mrFrameB.getHeight(), mrFrameB);
		// The dark fill spans 712 units from 5 units right of the left edge, and vertically from
		// under the top strip to the top of the bottom strip; both DragLayers use it as their
		// touch area.
		msFrameBg = new d.a.a.e.g.c_2(msFrameL.getX() + 5 , msFrameT.getY() + msFrameT.getHeight(), 712, msFrameB.getY()
				- msFrameT.getY() - msFrameT.getHeight());
		msFrameBg.setColor(0.0666666667f, 0.08627451f, 0.1098039216f);

		mUILayer.attachChild(msFrameB);

		mCoinBar = new CoinBarEntity(this, CoinBarEntity.SEQ.MARKET);

		mUILayer.attachChild(msFrameBg);
		mUILayer.attachChild(mGoodsLayer);
		mUILayer.attachChild(mCardsLayer);
		mUILayer.attachChild(mCardsFrontLayer);
		// The covers are attached after both drag layers, at the frame's left and right edges
		// where cards scroll past.
		mUILayer.attachChild(new d.a.a.e.j.c_2(POS.AREA_LEFT_COVER.X, POS.AREA_LEFT_COVER.Y, POS.AREA_LEFT_COVER.W, POS.AREA_LEFT_COVER.H, mUILeftCover));
		mUILayer.attachChild(new d.a.a.e.j.c_2(POS.AREA_RIGHT_COVER.X, POS.AREA_RIGHT_COVER.Y, POS.AREA_RIGHT_COVER.W, POS.AREA_RIGHT_COVER.H, mUIRightCover));

		for (int i = 0; i < mUITabs.length; i++) {
			mUILayer.attachChild(mUITabs[i]);
		}
		mUILayer.attachChild(msSellLabel);
		mUILayer.attachChild(msBuyLabel);

		mUILayer.attachChild(msFrameL);
		mUILayer.attachChild(msFrameR);
		mUILayer.attachChild(msFrameT);
		mUILayer.attachChild(mGoodsFrontLayer);
		// Pools for Sell-row card backs, coin icons, small sell labels and price texts.
		msCardBgPool = new GreedPool<ComposedAnimatedButton>(new ObjectGenerator<ComposedAnimatedButton>() {
			@Override
			public ComposedAnimatedButton newObject() {
				return new ComposedAnimatedButton(0, 0, mrCardBg.deepCopy());
			}
		}, 5);
		msCoinIconsPool = new GreedPool<d.a.a.e.j.c_2>(new ObjectGenerator<d.a.a.e.j.c_2>() {
			@Override
			public d.a.a.e.j.c_2 newObject() {
				return new d.a.a.e.j.c_2(18, 160 + 82, UICommonTextureMgr.rIconCoin) {
					@Override
					public void onDetached() {
						super.onDetached();
						msCoinIconsPool.put(this);
					}
				};
			}
		}, 5);
		msSmallSellPool = new GreedPool<d.a.a.e.j.c_2>(new ObjectGenerator<d.a.a.e.j.c_2>() {
			@Override
			public d.a.a.e.j.c_2 newObject() {
				return new d.a.a.e.j.c_2(61, 160 + 82, mrLSellSmall) {
					@Override
					public void onDetached() {
						super.onDetached();
						// This is how updateCards and mSellTask recycle sell labels when they
						// detach a card back's children.
						msSmallSellPool.put(this);
					}
				};
			}
		}, 5);
		msCoinTextPool = new GreedPool<d.a.a.e.k.a_2>(new ObjectGenerator<d.a.a.e.k.a_2>() {
			@Override
			public d.a.a.e.k.a_2 newObject() {
				return new d.a.a.e.k.a_2(50, 165 + 82, UICommonTextureMgr.fTotalCoin, "0", 10) {
					@Override
					public void onDetached() {
						if (msCoinTextPool != null) {
							msCoinTextPool.put(this);
						}
					}
				};
			}
		}, 5);
		int refreshX = 450;
		int refreshY = 332 + 82;
		// Shown and touchable only when refreshFreeFresh finds a loaded video; a tap asks
		// GameActivity to show the market-refresh video.
		msBtnFreeRefresh = new ComposedAnimatedButton(refreshX, refreshY, UICommonTextureMgr.rFreeRefresh,
				new Runnable() {

					@Override
					public void run() {
						GameActivity.showVideo(GameActivity.VIDEO_INDEX_REFRESH_MARKET);
					}
				})
		{
			@Override
			public boolean contains(float pX, float pY) {
				// Hit only while the Buy tab is visible, so the button cannot fire from the Sell
				// tab.
				return super.contains(pX, pY) && mGoodsLayer.isVisible();
			}
		};
		
		
		msBtnScrollRight = new ComposedAnimatedButton(720, 200,
				UICommonTextureMgr.rScrollRight, new Runnable() {
					@Override
					public void run() {
						if (mGoodsLayer.isVisible()) {
							// Shifts whichever row is visible 100 units left in one step.
							mGoodsLayer.setPosition(mGoodsLayer.getX() - 100, mGoodsLayer.getY());
						} else {
							mCardsLayer.setPosition(mCardsLayer.getX() - 100, mCardsLayer.getY());
						}
					}
				});
		msBtnRefresh = new ComposedAnimatedButton(refreshX + 170, refreshY, mrBtnRefresh, new Runnable() {

			@Override
			public void run() {
				// The paid refresh costs getRefreshCrystal crystals; on success the goods are
				// regenerated, otherwise the coin store opens.
				if (Player.changeCrystals(-getRefreshCrystal())) {
					refreshGoods();
					refreshFreeFresh();
				} else {
					 if(GameActivity.bNoMoneyShowSwitch){
						 GameActivity.mCoinStoreScene.directPay(5);
					 }else{
						 AppContext.getActivity().mCoinStoreScene.setupScene();
					 }
				}
			}
		})
		{
			@Override
			public boolean contains(float pX, float pY) {
				return super.contains(pX, pY) && mGoodsLayer.isVisible();
			}
		};

		// Shows the refresh cost over the refresh button; setupScene sets its value and position.
		msCrystalNumber = new NumberSprite(msBtnRefresh.getX() + 7, msBtnRefresh.getY() + 3, mUITexture, "n_crystals.png", 2, true);
		mGoodsFrontLayer.attachChild(msBtnRefresh);
		mGoodsFrontLayer.attachChild(msCrystalNumber);
		
		// One buy background, price text and currency icon per goods slot; each background carries
		// its text and icon, and initCardView hands it to the slot's card.
		msBuyBgs = new d.a.a.e.j.a_2[mAllGoods.length];
		msPriceTexts = new d.a.a.e.k.a_2[msBuyBgs.length];
		msGoodCoins = new ComposedAnimatedSprite[msBuyBgs.length];
		for (int i = 0; i < msBuyBgs.length; i++) {
			msPriceTexts[i] = msCoinTextPool.get();
			msBuyBgs[i] = new ComposedAnimatedSprite(0, 0, 
					mrCardBg.deepCopy());

			msGoodCoins[i] = new ComposedAnimatedSprite(18, 160 + 82, UICommonTextureMgr.rIconCoinCrystal.deepCopy()); 

			msBuyBgs[i].attachChild(msPriceTexts[i]);
			msBuyBgs[i].attachChild(msGoodCoins[i]);
		}
		

		mUILayer.attachChild(mCoinBar);
		

		// setupScene replaces this text with the stage-based value on each visit.
		msTRefreshTip = new d.a.a.e.k.a_2(50, 333 + 82, fFont, AppContext.getString(R.string.shop_refresh_tip, 99999999));
		
		mGoodsFrontLayer.attachChild(msTRefreshTip);
		mGoodsFrontLayer.attachChild(msBtnFreeRefresh);
		mUILayer.attachChild(msBtnScrollRight);
		initCardView();
	}

	@Override
	public boolean IsTexturesLoaded() {
		// Readiness is judged by the dragon wing textures alone.
		return GameSceneTextureMgr.mDragonWingTextures.isLoadedToHardware();
	}

	@Override
	public void setupScene() {
		// updateGoods and updateCards run before mUILayer is attached and before updateTabs, so
		// both rows are laid out from the current player data before the tab is shown.
		swithToScene();
		
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		GameActivity.sSoundPlayer.playBGMusic();
		attachEverything();
		updateGoods();
		updateCards();
		attachChild(mUILayer);

		updateCoinText();
		final int stage = GameActivity.sCurrentStage;
		// The badge appears on stages 11, 21, 31 and so on, and only while the stored flag is
		// unset; setting the flag here hides the badge on later visits.
		if ((stage - 1) % 10 == 0 && stage > 10 && !CCPrefs.hasNewChecked(mGameActivity)) {
			CCPrefs.setNewChecked(mGameActivity, true);
			msLNew.setVisible(true);
			mGameActivity.mUnitSelectScene.mmLNew.reset();
			msLNew.clearEntityModifiers();
			msLNew.registerEntityModifier(mGameActivity.mUnitSelectScene.mmLNew);
		} else {
			msLNew.setVisible(false);
		}
		
		// curTab keeps its value between visits, so this switches back to the Buy tab only when
		// the previous visit ended on the Sell tab.
		updateTabs(0);
		
		// Each visit starts with the goods row at its initial position.
		mGoodsLayer.setPosition(mGoodsLayer.getInitialX(), mGoodsLayer.getInitialY());

		// During the guide's buy step dragging is disabled, and the row is scrolled so the target
		// card sits at the left, where the guide arrow points.
		if(Guide.isConcerned()&&Guide.showGuide(Guide.STEP.BUY)){
			mGoodsLayer.setEnableDrag(false);
			// point the guide arrow at the first affordable basic card of camp 1
			for(int i=0;i< mAllGoods.length;i++){
				Card c = mAllGoods[i];
				if(c==null){
					continue;
				}
				if(c.getUnit()==null){
					continue;
				}
				if(c.getUnit().getCamp()!=1){
					continue;
				}
				// A card costing exactly the coin count is skipped here.
				if(c.getValue()>=Player.getCoins()){
					continue;
				}
				if(c.getUnit().getQuality()!=0){
					continue;
				}
				setGoodsLayerPos(i);
				// The arrow's x is set 35% across the target card's width; its y is kept.
				Guide.instance.sArrowV.setPosition(mGoodsLayer.getX()+c.getX()+c.getWidth()*.35f, Guide.instance.sArrowV.getY());
				break;
			}
		}else{
			// Outside the guide, the scroll button becomes touchable and gets a three-part
			// modifier sequence built from the values 0.25, 5 and -5.
			mGoodsLayer.setEnableDrag(true);
			registerTouchArea(msBtnScrollRight);
			m moveOut = new m(0.25f, 5, 0);
			d_2 pause = new d_2(0.25f);
			m moveBack = new m(0.25f, -5, 0);
			z sequence = new z(moveOut, pause, moveBack);
			msBtnScrollRight.registerEntityModifier( new l(sequence));
		}
		mGameActivity.CheckAndHideAD();
		// The shown value is the next multiple of ten above the stage: stage 11 gives 10 / 10 * 10
		// + 10 = 20, and stages 1 to 10 give 10.
		msTRefreshTip.setText(AppContext.getString(R.string.shop_refresh_tip,  (GameActivity.sCurrentStage - 1) / 10 * 10 + 10 ));
		msCrystalNumber.setNumberDirect(getRefreshCrystal());
		// A one-digit cost is drawn 8 units right of the sprite's initial x; costs of 10 or more
		// use the initial x.
		if(getRefreshCrystal()<10){
			msCrystalNumber.setPosition(msCrystalNumber.getInitialX()+8, msCrystalNumber.getInitialY());
		}else{
			msCrystalNumber.setPosition(msCrystalNumber.getInitialX(), msCrystalNumber.getInitialY());
		}
		refreshFreeFresh();
		GameActivity.sInstance.resetVideo(GameActivity.VIDEO_INDEX_REFRESH_MARKET);
	}
	
	/**
	 * The cost is four times the stage's base crystal value from GameScene.
	 */
	private int getRefreshCrystal(){
		return GameScene.getBaseCrystal(GameActivity.sCurrentStage)*4;
	}
	
	private NumberSprite msCrystalNumber;
	
	public void refreshFreeFresh(){
		
		// Returns early unless this shop is the current scene, so outside callers can invoke it at
		// any time.
		if(GameActivity.sCurrentScene != AppContext.getActivity().mShopScene) return;
		if(Sdk.get().isLoaded("video")){
			msBtnFreeRefresh.setVisible(true);
			registerTouchArea(msBtnFreeRefresh);
		}else{
			msBtnFreeRefresh.setVisible(false);
			unregisterTouchArea(msBtnFreeRefresh);
		}
	}
	
	public void refreshGoods(){
		// Like refreshFreeFresh, it acts only while the shop is current, then regenerates the
		// goods and re-lays out the row.
		if(GameActivity.sCurrentScene != AppContext.getActivity().mShopScene) return;
		clearGoods();
		updateGoods();
	}
	
	

	/**
	 * Scrolls the goods row so the card in slot idx lines up with the row's initial x;
	 * out-of-range or bought slots leave the row unchanged.
	 */
	private void setGoodsLayerPos(int idx){
		if(idx>=mAllGoods.length||idx<0){
			return;
		}
		if(mAllGoods[idx]==null){
			return;
		}
		d.a.a.e.a_2 c = mAllGoods[idx];
		mGoodsLayer.setPosition(mGoodsLayer.getInitialX()-c.getX(), mGoodsLayer.getY());
	}
	
	/**
	 * Fills each filled slot's price text and currency icon, tile 1 for crystal prices and tile 0
	 * for coin prices, gives the card its slot's buy background, and attaches the card to the
	 * goods row.
	 */
	private void initCardView() {
		for (int i = 0; i < mAllGoods.length; i++) {
			if (mAllGoods[i] != null) {
				Card c = mAllGoods[i];
				msPriceTexts[i].setText(String.valueOf(c.getValue()));

				if (c.useCrystalToBuy()) {
					msGoodCoins[i].setCurrentTileIndex(1);
				} else {
					msGoodCoins[i].setCurrentTileIndex(0);
				}
				c.setCardBack(msBuyBgs[i]);
				c.getCardBack().setPosition(-OUTER_MARGIN, -OUTER_MARGIN);

				mGoodsLayer.attachChild(c);
			}
		}
	}

	/**
	 * Syncs mAllCards with the player's card list, then sorts the row and lays it out at 8 + 169 *
	 * i.
	 */
	private void updateCards() {
		List<Card> cards = mGameActivity.mPlayer.getAllCards();

		// add copies of owned cards not shown yet
		for (int i = 0; i < cards.size(); i++) {
			Card c = cards.get(i);

			// Membership here and in the removal loop goes through List.contains, so it relies on
			// Card.equals matching a player card with its deepCopyWithoutScale copy.
			if (!mAllCards.contains(c)) {
				c = c.deepCopyWithoutScale();
				mAllCards.add(c);
				c.setCardBack(msCardBgPool.get());
				c.getCardBack().setPosition(-OUTER_MARGIN, -OUTER_MARGIN);
				c.getCardBack().attachChild(msSmallSellPool.get());
				mCardsLayer.attachChild(c);
				
				c.setPosition(805, OUTER_MARGIN);
			}
		}

		// remove the previous deleted cards
		for (int i = mAllCards.size() - 1; i >= 0; i--) {
			if (cards.contains(mAllCards.get(i))) {
				continue;
			}
			mAllCards.get(i).detachChildren();
			mAllCards.get(i).detachSelf();
			if(mAllCards.get(i).getCardBack()!= null)
				mAllCards.get(i).getCardBack().detachChildren();
			mAllCards.remove(i);
		}
		// Pads to four entries, then trims only trailing blank entries above four; a BlankCard
		// counts as a card in getChildCount and in updateSpring's limits.
		while (mAllCards.size() < 4) {
			BlankCard c = BlankCard.get(true);
			c.setType(1);
			mCardsLayer.attachChild(c);
			mAllCards.add(c);
		}
		while(mAllCards.size() > 4 && mAllCards.get(mAllCards.size()-1)instanceof BlankCard){
			mAllCards.remove(mAllCards.size() - 1).detachSelf();
		}
		Player.sortCards(mAllCards, 3);

		for (int i = 0; i < mAllCards.size(); i++) {
			Card c = mAllCards.get(i);
			c.setIsSmall(false);
			c.setPosition(OUTER_MARGIN + CARD_MARGIN * i, OUTER_MARGIN);
		}
	}

	private void updateCoinText() {
		mCoinBar.updateText();
	}

	/**
	 * Compacts the remaining goods into consecutive slots: with slot 1 bought, the card in slot 2
	 * moves to x = 8 + 169 = 177.
	 */
	private void updateGoods() {
		int count = 0;
		for (int i = 0; i < mAllGoods.length; i++) {
			if (mAllGoods[i] != null) {
				mAllGoods[i].setPosition(OUTER_MARGIN + CARD_MARGIN * count, OUTER_MARGIN);
				if(mAllGoods[i].getCardBack()!=null){
					mAllGoods[i].getCardBack().setPosition(-OUTER_MARGIN, -OUTER_MARGIN);
				}
				count++;
			}
		}
		// With more than four goods no placeholder is needed. Otherwise blanks fill positions
		// count to 3, at 169 * i without the outer margin.
		if(count>4){
			for(int i=0;i<mBlankCards.length;i++){
				if(mBlankCards[i]!=null)
				mBlankCards[i].detachSelf();
			}
		}else{
			for (int i = count; i < 4; i++) {
				BlankCard b = mBlankCards[i];
				if (b== null) {
					b = BlankCard.get(true);
				}
				b.setType(1);
				mBlankCards[i] = b;
				b.setPosition(CARD_MARGIN * i, OUTER_MARGIN);
				mGoodsLayer.attachChild(b);
			}
		}
	}

	/**
	 * Tile states are always refreshed; the rest runs only on an actual tab change. It shows one
	 * row and its front layer, re-lays it out, and shows the scroll button only when that row has
	 * more than four entries.
	 */
	private void updateTabs(final int i) {
		mUITabs[i].setCurrentTileIndex(1);
		mUITabs[(i + 1) % 2].setCurrentTileIndex(0);
		if (curTab == i) {
			return;
		}
		curTab = i;

		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		if (curTab == 0) {
			mGoodsLayer.setVisible(true);
			mGoodsFrontLayer.setVisible(true);
			mCardsLayer.setVisible(false);
			mCardsFrontLayer.setVisible(false);
			updateGoods();
			msBtnScrollRight.setVisible(mAllGoods.length > 4);
		} else {
			mGoodsLayer.setVisible(false);
			mGoodsFrontLayer.setVisible(false);
			mCardsLayer.setVisible(true);
			mCardsFrontLayer.setVisible(true);
			updateCards();
			msBtnScrollRight.setVisible(mAllCards.size() > 4);
		}

	}

	@Override
	public void initTextureRegions() {
		mrSellLabel = PlistTextureRegionFactory.createFromAsset(mUITexture, "z_sell.png");
		mrLSellSmall = PlistTextureRegionFactory.createFromAsset(mUITexture, "z_sell_small.png");
		mrBuyLabel = PlistTextureRegionFactory.createFromAsset(mUITexture, "z_buy.png");

		mrFrameL = PlistTextureRegionFactory.createFromAsset(mUITexture, "frame_l.png");
		mrFrameR = PlistTextureRegionFactory.createFromAsset(mUITexture, "frame_r.png");
		mrFrameT = PlistTextureRegionFactory.createFromAsset(mUITexture, "frame_t.png");
		mrFrameB = PlistTextureRegionFactory.createFromAsset(mUITexture, "frame_b.png");

		mrBtnRefresh = PlistTextureRegionFactory.createComposedFromAsset(mUITexture, "btn_refresh_up.png", "btn_refresh_down.png");
		mrCardBg = PlistTextureRegionFactory.createComposedFromAsset(mUITexture, "buy_bg.png", "buy_bg_chosen.png");

		mUILeftCover = new d.a.a.h.d.g.b_2(UICommonTextureMgr.tBackground, 0, 43, 45, 170);
		mUIRightCover = new d.a.a.h.d.g.b_2(UICommonTextureMgr.tBackground, 387, 43, 12, 170);
		mrTroopPack = PlistTextureRegionFactory.createFromAsset(mUITexture, "troops_pack.png");

	}

	@Override
	public void initTextures() {
		mTexturesAL = new ArrayList<>();
		// AppContext.getLocale() must return 0, 1 or 2, the indexes of these image and plist
		// arrays.
		String[] images = {"shop.png", "shop_kr.png", "shop_cn.png"};
		String[] plists = {"shop.plist", "shop_kr.plist", "shop_cn.plist"};
		mUITexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(), "gfx/store/", images[AppContext.getLocale()],
				plists[AppContext.getLocale()], d.a.a.h.d.c_2.k);
		mTexturesAL.add(UICommonTextureMgr.tBackground);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(mUITexture);
		mTexturesAL.add(ComfirmDlg.tDlg);
		mTexturesAL.add(GiftBagDlg.tGiftBagDlg);
        mTexturesAL.add(UICommonTextureMgr.tFreeCoin);

		// The font uses its own 512 by 128 texture, loaded together with the font here.
		tFont = new d.a.a.h.d.d.c.a_2(512, 128, d.a.a.h.d.c_2.k);
		fFont = new d.a.a.h.c.a_2(tFont, AppContext.getTypeFace(2, true), 24, true, Color.rgb(11, 236, 242));
		AppContext.loadTextures(tFont);
		AppContext.loadFonts(fFont);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and its handling is posted to the update thread.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			mGameActivity.runOnUpdateThread(mBackTask);
			return true;
		}

		return false;
	}

	@Override
	public void registerHandlers() {
		setOnSceneTouchListener(this);
	}

	@Override
	public void registerTouchAreas() {
		for (int i = 0; i < mUITabs.length; i++) {
			registerTouchArea(mUITabs[i]);
		}
		registerTouchArea(mCardsLayer);
		registerTouchArea(mGoodsLayer);
		registerTouchArea(msBtnRefresh);
		
	}

	@Override
	public void attachEverything() {
	}

	@Override
	public boolean onSceneTouchEvent(b_2 pScene, d.a.a.f.a.a_2 pSceneTouchEvent) {
		// Returns true for every scene touch.
		return true;
	}



	@Override
	public void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public boolean onSwitchIn(SmartScene mLastScene) {
		// The guide texture is added or removed before super.onSwitchIn runs, so it sees the
		// adjusted list.
		if(Guide.shouldLoadTexture(this)){
			mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
		}else{
			if(UICommonTextureMgr.getGuideTexture()!=null)
				mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
		}
		
		return super.onSwitchIn(mLastScene);
	}

	@Override
	public void onSwitchOut(SmartScene mNextScene) {
		// Leaving for the unit select scene while the guide is at or before the TO_EVOLVE step
		// reloads the current guide step.
		if((Guide.getCurrentStep() <= Guide.STEP.TO_EVOLVE)&&mNextScene == AppContext.getActivity().mUnitSelectScene){
			Guide.reloadStep();
		}
	}
}
