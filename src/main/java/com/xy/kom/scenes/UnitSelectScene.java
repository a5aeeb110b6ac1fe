/*
 * Runs the troop selection screen, where the player picks which owned unit cards go into battle.
 * The owned cards appear as a paged grid of copies held in mAllCards, 8 per page in two rows of
 * four. Picked cards go into the Player's chosen list, which is drawn as a row of up to six slots
 * capped by the bag number. setupUnitSelectScene rebuilds the grid, slots and chosen row from
 * Player state on each entry. Choosing and dechoosing keep three things in step: the gray cover on
 * the grid card, the chosen list and the slot row. Swipes and arrows change _page, and the start
 * button launches a stage or arena battle.
 */
package com.xy.kom.scenes;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.opengl.GLES20;
import android.view.KeyEvent;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.EffectUtil;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.CoinBarEntity;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.DiscountManager;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.units.BlankCard;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import d.a.a.e.e.l;
import d.a.a.e.e.q;
import d.a.a.e.e.v;
import d.a.a.e.e.y;
import d.a.a.e.e.z;
import d.a.a.e.h.b_2;
import d.a.a.e.h.d.h;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * Also serves as its own scene touch listener through registerHandlers, and that listener consumes
 * every event.
 */
public class UnitSelectScene extends SmartScene implements b_2.b_3 {
	public PlistTexture mUnitSelectTexture;
	
	public interface POS {
		/**
		 * Grid layout in pixels relative to msCardsLayer. Cell idx 5 sits at column 1, row 1,
		 * which gives x = 23 + 100 = 123 and y = 5 + 150 = 155.
		 */
		public interface CARDS {
			int X = 23;
			int Y = 5;
			int X_MG = 100;
			int Y_MG = 150;
		}

		/**
		 * Chosen-card row; slot i sits at x = 238 + 75*i, so slot 2 is at 388 and slot 5 at 613.
		 */
		public interface CARDS_CHOSEN {
			int Y = 399;
			int X = 238;
			int X_MG = 75;
		}

		public interface CARD_LAYER {
			int X = 35;
			int Y = 80;
		}
	}
	
	public static final Runnable mTaskUpgrade = new Runnable() {
		public void run() {
			AppContext.getActivity().mUpgradeScene.setupScene();
		}
	};
	
	public static final Runnable mTaskEvolve = new Runnable() {
		public void run() {
			AppContext.getActivity().mUnitEvolveScene.setupScene();
		}
	};
	
	public static final Runnable mTaskMarket = new Runnable() {
		public void run() {
			AppContext.getActivity().mShopScene.setupScene();
		}
	};
	
	/**
	 * Maps the stage to one of four worlds in blocks of 30 stages. Stage 31 gives (30/30)%4 = 1,
	 * and stage 121 gives (120/30)%4 = 0, so the worlds wrap around.
	 */
	private Runnable mTaskStart = new Runnable() {
		public void run() {
			GameActivity.sCurrentWorld = ((GameActivity.sCurrentStage - 1) / 30) % 4;
			GameActivity.sSoundPlayer.pauseBGMusic();
			if (AppContext.getGameMode() == AppContext.GAME_MODE_STAGE) {
				GameActivity.mGameScene.startNextStage();
			} else {
				GameActivity.mArenaScene.startBattle();
			}
		}
	};
	
	/**
	 * Start-button action while nothing is chosen: it fades the "please choose" tip in and out.
	 * The modifier is built once and reset on later taps.
	 */
	private Runnable mTaskStartNoChoose = new Runnable(){
		public void run() {
			if(mmNoChooseTip==null){
				mmNoChooseTip = new z(new d.a.a.e.e.a_2(0.2f,0,1), new d.a.a.e.e.a_2(1.5f,1,1),
						new d.a.a.e.e.a_2(0.8f,1,0));
			}else{
				mmNoChooseTip.reset();
			}
			msTipsNoChoose.registerEntityModifier(mmNoChooseTip);
		}};
	
	/**
	 * Callback for the slot-unlock dialog. Action 0 tries to pay the unlock price, and any other
	 * action simply closes.
	 */
	private ComfirmDlg.CallBack mTaskUnlock = new ComfirmDlg.CallBack() {
		@Override
		public boolean onCall(int aAction) {
			if (aAction == 0) {
				// changeCoins is given a negative amount. When it returns false the coins did not
				// cover the price, so the player is sent to the coin store (a direct purchase or
				// the store scene, depending on the switch).
				if (!Player
						.changeCoins(-AppContext.getPlayer().getUnlockPackMoney())) {
					ComfirmDlg.close();
					if( GameActivity.bNoMoneyShowSwitch ) {
						GameActivity.mCoinStoreScene.directPay(1);
					}else {
						GameActivity.mCoinStoreScene.setupScene();
					}
					// This path returns false and skips the bIsShowingDialog reset below.
					return false;
				} else {
					// A successful payment raises the bag number, and updateSlots then turns the
					// first locked slot into an empty one.
					AppContext.getPlayer().upgradeBagNumber();
					GameActivity.mUnitSelectScene.updateSlots();
				}
			}
			bIsShowingDialog = false;
			return true;
		}
	};
	
	private final Runnable mTaskFreeCoin = new Runnable() {
		
		@Override
		public void run() {
			// The button stays a touch area while hidden (no video, or three watched).
			if (msBtnFreeCoin.isVisible())
				GameActivity.showVideo(GameActivity.VIDEO_INDEX_FREECOIN);
		}
	};

	/**
	 * Cards per grid page; it must equal two rows of CARD_NUM_PER_ROW for the layout math in
	 * updateCards.
	 */
	private static final int NUM_PER_PAGE = 8;
	private static final int CARD_NUM_PER_ROW = 4;
	/**
	 * Preference key that holds the time, in milliseconds, when the discount poster was last
	 * shown.
	 */
	public static final String SHOW_DISCOUNT_PIC_TIME = "discount.showTime";
	/**
	 * Static, so the gift bag opens by itself at most once per process, not once per visit to the
	 * scene.
	 */
	public static boolean mHasAutoShowGiftBagDlg = false;
	
	
	/**
	 * Tells onKeyDown that the unlock dialog is open, so Back closes the dialog instead of leaving
	 * the scene.
	 */
	public boolean bIsShowingDialog = false;
	/**
	 * Current grid page, kept in 0..maxPage by updateCards.
	 */
	private int _page = 0;
	
	private d.a.a.h.c.a_2 commonFont;
	private d.a.a.h.d.d.c.a_2 commonFontTexture;
	
	private SmartEntity msUILayer;
	public SmartEntity mUnitChosenLayer;
	private SmartEntity msCardsLayer;

	private d.a.a.e.j.c_2 msLTitle;
	private d.a.a.e.j.c_2 msBottomFrame;
	private d.a.a.e.j.c_2 msIconCircle;

	private d.a.a.e.k.a_2 msTRscSpeed;

	public h mUnitSelectBg;

	private CoinBarEntity msCoinBar;
	private ComposedAnimatedButton[] msCardSlot;

	private ComposedAnimatedButton msBtnUpgrade;
	private ComposedAnimatedButton msBtnEvolve;
	private ComposedAnimatedButton msBtnMarket;
	private ComposedAnimatedButton msArrowL;
	private ComposedAnimatedButton msArrowR;
	private ComposedAnimatedButton msBtnStart;
	private ComposedAnimatedButton msBtnFreeCoin;
	private d.a.a.e.j.c_2 msFreeCoinVideo;
	
	

	private PlistComposedTextureRegion mrCardSlot;
	private PlistTextureRegion mrIconCircle;
	private PlistTextureRegion mrBottomFrame;
	private PlistTextureRegion mrLTitle;
	private PlistComposedTextureRegion mrBtnUpgrade;
	private PlistComposedTextureRegion mrBtnArrow;
	private PlistComposedTextureRegion mrBtnEvolve;
	private PlistComposedTextureRegion mrBtnMarket;
	private PlistComposedTextureRegion mrBtnStart;

	private PlistTextureRegion mrLEvolve;
	private PlistTextureRegion mrLUpgrade;
	private PlistTextureRegion mrLMarket;
	private d.a.a.e.j.c_2 msLEvolve;
	private d.a.a.e.j.c_2 msLUpgrade;
	private d.a.a.e.j.c_2 msLMarket;
	
	private d.a.a.e.j.c_2 msLUnlock;
	private PlistTextureRegion mrLUnlock;
	
	//no choose warning tips
	private PlistTextureRegion mrTipChoose;
	private d.a.a.e.j.c_2 msTipsNoChoose;
	private z mmNoChooseTip;
	
	private d.a.a.e.j.c_2 msLNew;
	public l mmLNew;
	private NumberSprite msStageNumber;
	private d.a.a.e.j.c_2 msLStage;
	

	/**
	 * Grid copies of the player's cards, sorted and padded with BlankCards to a multiple of 8.
	 * These are separate objects from the Player's own lists.
	 */
	private List<Card> mAllCards = new ArrayList<Card>();
	
	
	private d.a.a.e.j.c_2 msDiscountPost;
	private d.a.a.h.d.d.c.a_2 mtDiscount;
	private d.a.a.h.d.g.b_2 mrDiscount;
	private d.a.a.e.g.c_2 msPostBg;
	private ComposedAnimatedButton msBtnGiftBag;

	/**
	 * Touch areas are checked front to back, so overlapping entities registered on top get the
	 * touch first.
	 */
	public UnitSelectScene(GameActivity aActivity) {
		super(aActivity);
		setTouchAreaBindingEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
		setOnSceneTouchListenerBindingEnabled(true);
	}

	/**
	 * Lays out the three menu buttons around msIconCircle, which must already exist. Upgrade sits
	 * at 30° below the right of the centre, at (cx + r·√3/2, cy + r/2). Evolve mirrors it on the
	 * left at the same y. Market sits above the centre at cy − r·√3/2.5, about 0.69r.
	 */
	private void createBtns() {
		float circleCenterX = msIconCircle.getX()
				+ (msIconCircle.getWidth() / 2);
		float circleCenterY = msIconCircle.getY()
				+ (msIconCircle.getHeight() / 2);
		float circleRadius = msIconCircle.getWidth() / 2;
		this.msBtnUpgrade = new ComposedAnimatedButton(
				(float) (circleCenterX + Math.sqrt(3) / 2 * circleRadius - mrBtnUpgrade
						.getTileWidth() / 2), circleCenterY + circleRadius / 2
						- mrBtnUpgrade.getTileHeight() / 2, mrBtnUpgrade,
				mTaskUpgrade);
		this.msBtnEvolve = new ComposedAnimatedButton((float) (circleCenterX
				- Math.sqrt(3) / 2 * circleRadius - mrBtnEvolve.getTileWidth() / 2),
				msBtnUpgrade.getY(), mrBtnEvolve,
				mTaskEvolve);
		this.msBtnMarket = new ComposedAnimatedButton(
				(float) (circleCenterX - mrBtnMarket.getTileWidth() / 2),
				(float) (circleCenterY - Math.sqrt(3) * circleRadius / 2.5
						- mrBtnMarket.getTileHeight() / 2), mrBtnMarket,
				mTaskMarket);
		
		// Only the y axis is scaled, by the screen makeup factor, so the round buttons keep their
		// intended look.
		msBtnUpgrade.setScaleY(AppContext.getScaleYMakeup());
		msBtnEvolve.setScaleY(AppContext.getScaleYMakeup());
		msBtnMarket.setScaleY(AppContext.getScaleYMakeup());
		
		
		
		this.msBtnStart = new ComposedAnimatedButton(696, 401, mrBtnStart,
				mTaskStart);

		// Each arrow widens its hit box by 10 px on every side. With x at 15, touches from x = 5
		// onward already count.
		this.msArrowL = new ComposedAnimatedButton(15, 205, mrBtnArrow,
				new Runnable() {
					public void run() {
						updateCards(-1);
					}
				}) {
			@Override
			public boolean contains(float x, float y) {
				int mg = 10;
				return x > this.getX() - mg && x < this.getX() + this.getWidth() + mg
						&& y > this.getY() - mg && y < this.getY() + this.getHeight() + mg;
			}
		};
		this.msArrowL.setFlippedHorizontal(true);

		// The region is deep copied so that flipping the left arrow does not also flip the right
		// one, which shares the same art.
		this.msArrowR = new ComposedAnimatedButton(475, this.msArrowL.getY(),
				mrBtnArrow.deepCopy(), new Runnable() {
					public void run() {
						updateCards(1);
					}
				}) {
			@Override
			public boolean contains(float x, float y) {
				int mg = 10;
				return x > this.getX() - mg && x < this.getX() + this.getWidth() + mg
						&& y > this.getY() - mg && y < this.getY() + this.getHeight() + mg;
			}
		};
		
		//gift bag btn
		PlistComposedTextureRegion rBagDailyGiftBtn = PlistTextureRegionFactory.createComposedFromAsset(GiftBagDlg.tGiftBagDlg, "gift_bag_btn_1_normal.png", "gift_bag_btn_1_pressed.png");
		msBtnGiftBag = new ComposedAnimatedButton(260, 10, rBagDailyGiftBtn, new Runnable() {
			
			@Override
			public void run() {
				// With daily gifts switched on, the dialog type is DAILY when enabled and LUCKY
				// otherwise. With them off, it shows LUCKY until bought and then the rich gift
				// bag.
				if(GameActivity.bDailyGiftSwitch){
					if(GameActivity.bDailyGiftEnabled){
						GiftBagDlg.mGiftType = GiftBagDlg.GiftType.DAILY;
						GiftBagDlg.showGiftBagDlg(UnitSelectScene.this, null);
					}else{
						GiftBagDlg.mGiftType = GiftBagDlg.GiftType.LUCKY;
						GiftBagDlg.showGiftBagDlg(UnitSelectScene.this, null);
					}
				}else if (!GameActivity.bHasBoughtLuckyGift){
					GiftBagDlg.mGiftType = GiftBagDlg.GiftType.LUCKY;
					GiftBagDlg.showGiftBagDlg(UnitSelectScene.this, null);
				}else {
					RichGiftBagDlg.showGiftBagDlg(UnitSelectScene.this, null);
				}
				
			}
		});
		msBtnGiftBag.setScale(0.8f);
	}
	
	/**
	 * Relies on initTextureRegions and initTextures having set up every region and commonFont used
	 * here.
	 */
	private void createUI() {
		msUILayer = new SmartEntity(0, 0);
		mUnitChosenLayer = new SmartEntity(0, 0);

		msLTitle = new d.a.a.e.j.c_2(60, 20, mrLTitle);
		msCoinBar = new CoinBarEntity(this, CoinBarEntity.SEQ.TROOP);

		// Always six slots, whatever the bag number; updateSlots decides which are open and which
		// are locked.
		msCardSlot = new ComposedAnimatedButton[6];
		msTRscSpeed = new d.a.a.e.k.a_2(0, 422, this.commonFont, "", 20);

		for (int i = 0; i < msCardSlot.length; i++) {
			final int index = i;
			msCardSlot[i] = new ComposedAnimatedButton(
					POS.CARDS_CHOSEN.X + i
							* POS.CARDS_CHOSEN.X_MG, POS.CARDS_CHOSEN.Y,
					mrCardSlot.deepCopy(), new Runnable() {
						public void run() {
							// Tile 0 marks an open slot, and tapping it dechooses the card at the
							// same index of the chosen list. Indexes past the list end, or null
							// entries, do nothing.
							if (msCardSlot[index].getCurrentTileIndex() == 0) {
								List<Card> choices = mGameActivity.mPlayer
										.getChosenCards();
								if (index < choices.size()) {
									if (choices.get(index) == null)
										return;
									onCardDechoose(choices.get(index));
								}
								return;
							}
							// unlock bag slot
							if (index == mGameActivity.mPlayer
									.getBagNumber()) {
								// Show the dialog
								bIsShowingDialog = true;
								// Locked slots show tile 1. Only the first locked slot, whose
								// index equals the bag number, opens the unlock dialog.
								ComfirmDlg.showDialog(
										UnitSelectScene.this, 0, null,
										UnitSelectScene.this.mTaskUnlock);
							}
						}
					});
			msCardSlot[i].setEnableAnimated(false);
		}

		msBottomFrame = new d.a.a.e.j.c_2(0, 377, mrBottomFrame);

		// The card grid handles its own gestures. A horizontal drag turns the page, and a tap
		// picks a card.
		msCardsLayer = new SmartEntity(POS.CARD_LAYER.X,
				POS.CARD_LAYER.Y) {
			public float grabX;
			public float grabY;
			public float curX;
			public float curY;
			public int roll = 0;
			public float prevX;
			// The hit area is fixed at 430x300 from the layer's position at construction, so
			// moving the layer later does not move it.
			public d.a.a.e.g.c_2 toucheDetectArea = new d.a.a.e.g.c_2(getX(),
					getY(), 430, 300);

			@Override
			public boolean contains(float x, float y) {
				return toucheDetectArea.contains(x, y);
			}

			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				curY = pSceneTouchEvent.e();
				curX = pSceneTouchEvent.d();

				// On the g() event the gesture starts: the grab point and prevX are recorded and
				// the page-turn latch roll is cleared.
				if (pSceneTouchEvent.g()) {
					prevX = grabX = curX;
					grabY = curY;
					roll = 0;
				} else {
					if (pSceneTouchEvent.h()) {
						if (contains(curX, curY)) {
							// A drag of over 50 px turns one page per gesture, and roll blocks
							// further turns. Moving the finger left makes prevX − curX positive,
							// so roll = +1 and the next page shows. Leaving the area only moves
							// prevX along.
							if (roll == 0 && Math.abs(curX - prevX) > 50) {
								roll = (int) Math.signum(prevX - curX);
								updateCards(roll);
								prevX = curX;
							}
						} else {
							prevX = curX;
						}

					} else if (pSceneTouchEvent.j()) {
						// A tap counts only if no page turn happened during the gesture.
						if (roll == 0) {
							// Scans only the cards on the current page. With 11 real cards padded
							// to 16, page 1 checks indexes 8..15.
							int initCardIndex = _page * NUM_PER_PAGE;
							int supremumCardIndex = mAllCards.size() < (_page + 1)
									* NUM_PER_PAGE ? mAllCards.size()
									: (_page + 1) * NUM_PER_PAGE;

							card_selected: for (int cardIndex = initCardIndex; cardIndex < supremumCardIndex; cardIndex++) {
								Card c = mAllCards.get(cardIndex);
								// Both the press point and the release point must lie inside the
								// same card, so a drag that starts on one card and ends on another
								// picks nothing.
								if (c.contains(grabX, grabY)
										&& c.contains(curX, curY)) {
									onChooseCard(c);
									break card_selected;
								}
								
							}
							
							// During the selection tutorial, the pointer arrow moves above the
							// first card on this page that is not yet chosen; its y stays the
							// same. The 0.61 factor matches the grid card scale.
							if(Guide.getCurrentStep()==Guide.STEP.SELECT){//guide
								List<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
								int initCardIndex2 = _page * NUM_PER_PAGE;
								int supremumCardIndex2 = mAllCards.size() < (_page + 1)
										* NUM_PER_PAGE ? mAllCards.size()
										: (_page + 1) * NUM_PER_PAGE;
								
								for (int cardIndex = initCardIndex2; cardIndex < supremumCardIndex2; cardIndex++) {
									Card c = mAllCards.get(cardIndex);
									if(!chosenCards.contains(c)){
										Guide.instance.sArrowV.setPosition(getX()+c.getX()+(c.getWidth()*0.61f-Guide.instance.sArrowV.getWidth())/2, Guide.instance.sArrowV.getY());
										break;
									}
								}
								
							}
						}
						// Reset at gesture end so the next gesture can turn a page again.
						roll = 0;
					}
				}

				return true;
			}
		};

		msIconCircle = new d.a.a.e.j.c_2(545, 150, mrIconCircle);

		msLStage = new d.a.a.e.j.c_2(4, 393, UICommonTextureMgr.rLStage);
		// Stage number sprite; setupUnitSelectScene shifts it left as the number gets more digits.
		msStageNumber = new NumberSprite(5, 425, UICommonTextureMgr.rNStage, 4, true);

		createBtns();

		this.msLUpgrade = new d.a.a.e.j.c_2((msBtnUpgrade.getX() + (msBtnUpgrade
				.getWidth() - mrLUpgrade.getWidth()) / 2), this.msBtnUpgrade
				.getY()
				+ this.msBtnUpgrade.getHeight() + 2, mrLUpgrade);
		this.msLMarket = new d.a.a.e.j.c_2((msBtnMarket.getX() + (msBtnMarket
				.getWidth() - mrLMarket.getWidth()) / 2 - 2),
				this.msBtnMarket.getY() - 5 - mrLMarket.getHeight(), mrLMarket);
		this.msLEvolve = new d.a.a.e.j.c_2((msBtnEvolve.getX() + (msBtnEvolve
				.getWidth() - mrLEvolve.getWidth()) / 2), this.msBtnEvolve
				.getY()
				+ this.msBtnEvolve.getHeight() + 2, mrLEvolve);
		
		this.msTipsNoChoose = new d.a.a.e.j.c_2(260, 420, mrTipChoose);
		
		msLNew = new d.a.a.e.j.c_2(msBtnMarket.getX()+65, msBtnMarket.getY(), UICommonTextureMgr.rLNew);
		msLNew.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_DST_ALPHA);
		
		// init msLUnlock
		msLUnlock = new d.a.a.e.j.c_2((mrCardSlot.getTileWidth() - mrLUnlock
				.getWidth()) / 2, (mrCardSlot.getTileHeight()
				- mrLUnlock.getHeight() - 5), mrLUnlock);
		
		// Pulsing modifier for the "new" badge; setupUnitSelectScene resets it and registers it
		// again each time the badge shows.
		this.mmLNew = new l(new z(new d.a.a.e.e.a_2(0.5f, 0.3f, 1),
				new d.a.a.e.e.a_2(0.3f, 1, 1), new d.a.a.e.e.a_2(0.5f, 1, 0.3f)));
		
		//init free coin btn
		msBtnFreeCoin = new ComposedAnimatedButton(465, 70, UICommonTextureMgr.rFreeCoin, mTaskFreeCoin);
		// Wobble on the free-coin button: four quarter-second steps pair a scale pulse with a ±5
		// value, and the whole set is wrapped and registered once.
		z wobble = new z(
				new q(new y(0.25f, 1.0f,0.9f), new v(0.25f, 5.0f)),
				new q(new y(0.25f, 0.9f,1.00f), new v(0.25f, -5.0f)),
				new q(new y(0.25f, 1.0f,0.9f), new v(0.25f, -5.0f)),
				new q(new y(0.25f, 0.9f,1.00f), new v(0.25f, 5.0f)));
		msBtnFreeCoin.registerEntityModifier(new l(wobble));
		
		// Hidden at first; refreshFreeCoin decides whether it shows.
		msFreeCoinVideo = new d.a.a.e.j.c_2(550, 80, UICommonTextureMgr.rFreeCoinVideo.deepCopy());
		msFreeCoinVideo.setVisible(false);
	}

	/**
	 * Safe to call when nothing was ever created or attached; both parts are null-checked
	 * separately.
	 */
	private void detachDiscountPost() {
		if (msDiscountPost != null) {
			msDiscountPost.detachSelf();
			this.unregisterTouchArea(msDiscountPost);
		}
		if(msPostBg!=null){
			msPostBg.detachSelf();
			this.unregisterTouchArea(msPostBg);
		}
	}
	
	/**
	 * Puts a gray cover from the shared pool on a grid card that is in the chosen list and has no
	 * cover yet. The cover is inset 5 px on each side of the card's scaled size.
	 */
	private void updateCardCover(Card c) {
		if (c.getCardFront() == null
				&& mGameActivity.mPlayer.getChosenCards().contains(c)) {

			d.a.a.e.g.c_2 gray = UICommonTextureMgr.spGrayCoverPool.get();
			c.setCardFront(gray);
			gray.setPosition(5, 5);
			gray.setSize(c.getWidthScaled() - 10, c.getHeightScaled() - 10);
			c.updateView();
		}
	}

	/**
	 * Lays the chosen list out as the slot row and sets the start button's state and action from
	 * how many cards are chosen.
	 */
	private void updateChosenCards() {
		List<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
		for (int i = 0; i < chosenCards.size(); i++) {
			Card card = chosenCards.get(i);
			card.setPosition(
					(POS.CARDS_CHOSEN.X + i
							* POS.CARDS_CHOSEN.X_MG), POS.CARDS_CHOSEN.Y);
			card.setIsSmall(true);
			card.setScale(0.84f);
			// Detaching before attaching moves each card off any earlier parent, so repeated calls
			// do not attach it twice.
			card.detachSelf();
			card.reset();
			mUnitChosenLayer.attachChild(card);
		}

		// With at least one card the button uses tile 0 and starts the battle. With none it uses
		// tile 1, and tapping it only flashes the "please choose" tip.
		if (chosenCards.size() > 0) {
			msBtnStart.setEnableAnimated(true);
			msBtnStart.setCurrentTileIndex(0);
			msBtnStart.setClickTask(mTaskStart);
			// The tutorial moves to its start step only when exactly three cards are chosen.
			if(chosenCards.size()==3){
				Guide.showGuide(Guide.STEP.START);
			}
		} else {
			msBtnStart.setEnableAnimated(false);
			msBtnStart.setClickTask(mTaskStartNoChoose);
			msBtnStart.setCurrentTileIndex(1);
		}
	}
	
	/**
	 * Shows the discount poster at most once per 24 hours, and only during a discount that has a
	 * picture, after the guide is done.
	 */
	private void updateDiscountPost(){
		detachDiscountPost();
		if(!DiscountManager.getInstance().inDiscountTime() 
			|| DiscountManager.pic == null
			|| !Guide.hasGuideDone() ){
			return;
		}
		
		long curTime = System.currentTimeMillis();
		long lastShowTime = CCPrefs.getLong(mGameActivity, SHOW_DISCOUNT_PIC_TIME, 0);
		// 1000*60*60*24 is 86,400,000 ms. A stored time of 0 means the poster was never shown, so
		// it shows.
		if(curTime-lastShowTime<=1000*60*60*24&&lastShowTime!=0){
			// A stored time later than now means the clock went back, so the stored time is reset
			// to now to let the 24-hour wait restart.
			if(lastShowTime>curTime){
				CCPrefs.saveLong(mGameActivity, SHOW_DISCOUNT_PIC_TIME, curTime);
			}
			return;
		}
		
		// The picture is loaded again into mtDiscount each time, and the region is resized to it.
		// onSwitchOut unloads the texture.
		mtDiscount.clearTextureAtlasSources();
		mtDiscount.addTextureAtlasSource(DiscountManager.pic, 0, 0);
		mrDiscount.setWidth(DiscountManager.pic.getWidth());
		mrDiscount.setHeight(DiscountManager.pic.getHeight());
		AppContext.loadTextures(mtDiscount);
		
		if(msDiscountPost==null){
			// Centred on the 800x480 layout: a 512-wide picture starts at x = 400 − 256 = 144.
			msDiscountPost = new d.a.a.e.j.c_2(400-DiscountManager.pic.getWidth()/2, 240-DiscountManager.pic.getHeight()/2, mrDiscount){
				public float downX = 0f;
				public float downY = 0f;
				// The close zone is the strip from 440 px right of the poster's left edge to its
				// right edge, within 60 px of its top.
				private boolean isClose(float x,float y){
					return x>this.getX()+440&&x<this.getX()+this.getWidth()&&y>this.getY()&&y<this.getY()+60;
				}
				@Override
				public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.g()) {
						downX = pSceneTouchEvent.d();
						downY = pSceneTouchEvent.e();
					}else if (pSceneTouchEvent.j()) {
						float curX = pSceneTouchEvent.d();
						float curY = pSceneTouchEvent.e();
						if (contains(curX, curY)) {
							// Press and release both in the close zone close the poster. Both
							// outside it open the coin store. Any mixed gesture does nothing.
							if(this.isClose(downX, downY)&&this.isClose(curX, curY)){
								GameActivity.sSoundPlayer.stopAllSounds();
								GameActivity.sSoundPlayer.playSound(0);
								detachDiscountPost();
							}else if(!this.isClose(downX, downY)&&!this.isClose(curX, curY)){
								GameActivity.mCoinStoreScene.setupScene();
							}
						}
					}
					return true;
				}
				
			};
		}
		
		if(msPostBg==null){
			// Full-screen backdrop dimmed to 70% black. A tap that both starts and ends on it
			// closes the poster.
			msPostBg = new d.a.a.e.g.c_2(0,0,800,480){
				public float downX = 0f;
				public float downY = 0f;
				@Override
				public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.g()) {
						downX = pSceneTouchEvent.d();
						downY = pSceneTouchEvent.e();
					}else if (pSceneTouchEvent.j()) {
						if (contains(pSceneTouchEvent.d(), pSceneTouchEvent.e())&&contains(downX, downY)) {
							GameActivity.sSoundPlayer.stopAllSounds();
							GameActivity.sSoundPlayer.playSound(0);
							detachDiscountPost();
						}
					}
					return true;
				}
			};
			msPostBg.setColor(0, 0, 0, 0.7f);
		}
		
		// The backdrop is attached before the poster, so the poster draws on top of it.
		this.attachChild(msPostBg);
		this.registerTouchArea(msPostBg);
		this.attachChild(msDiscountPost);
		this.registerTouchArea(msDiscountPost);
		
		// Saves now as the last show time, which starts the 24-hour wait.
		CCPrefs.saveLong(mGameActivity, SHOW_DISCOUNT_PIC_TIME, curTime);
	}

	@Override
	public boolean IsTexturesLoaded() {
		// Also waits for the shared dragon-wing textures from GameSceneTextureMgr.
		return mUnitSelectTexture != null && mUnitSelectTexture.isLoadedToHardware()
				&& GameSceneTextureMgr.mDragonWingTextures.isLoadedToHardware();
	}

	@Override
	public void afterSwitchIn(SmartScene aPrevScene) {
		if(Guide.getCurrentStep()<Guide.STEP.SELECT&&Guide.getCurrentStep()<Guide.STEP.GO_FIGHT){
			Guide.jump(Guide.STEP.TO_LOCAL);
		}
		// From stage 3 on, the gift bag opens by itself once per process if the show switch is on.
		// Otherwise non-VIP players from stage 3 get an interstitial, which is loaded first if it
		// is not ready.
		if( GameActivity.sCurrentStage>=3 && !mHasAutoShowGiftBagDlg && GameActivity.bShowGiftSwitch ){
			EffectUtil.delayCall(UnitSelectScene.this, new Runnable(){
				@Override
				public void run() {
					if(!GameActivity.bHasBoughtLuckyGift){
						if(GameActivity.bDailyGiftSwitch&&GameActivity.bDailyGiftEnabled){
							GiftBagDlg.mGiftType = GiftBagDlg.GiftType.DAILY;
						}
				
						GiftBagDlg.showGiftBagDlg(UnitSelectScene.this, null);
					}else {
						RichGiftBagDlg.showGiftBagDlg(UnitSelectScene.this, null);
					}
					
				}}, 1000);
			// Set now, not inside the delayed task, so a second entry before the delay ends cannot
			// queue the gift bag again.
			mHasAutoShowGiftBagDlg = true;
		} else if (GameActivity.sCurrentStage>=3&&!GameActivity.isVip()) {
			if( Sdk.get().isLoaded("status") ){
				Sdk.get().showInterstitial("status");
			}else {
				Sdk.get().loadInterstitial(GameActivity.sInstance, "status", GameActivity.sInstance.mAdListener);
			}
			
		}
	}

	@Override
	public void attachEverything() {
		// Child order sets draw order: the chosen layer goes on top of the slots, and the
		// free-coin button and video badge sit outside msUILayer.
		attachChild(msUILayer);
		msUILayer.attachChild(msCoinBar);
		msUILayer.attachChild(this.msCardsLayer);
		msUILayer.attachChild(this.msLTitle);
		msUILayer.attachChild(this.msBottomFrame);
		msUILayer.attachChild(this.msIconCircle);
		msUILayer.attachChild(this.msBtnMarket);
		msUILayer.attachChild(this.msLMarket);
		msUILayer.attachChild(this.msBtnEvolve);
		msUILayer.attachChild(this.msLEvolve);
		msUILayer.attachChild(this.msLUpgrade);
		msUILayer.attachChild(this.msBtnUpgrade);
		msUILayer.attachChild(this.msBtnStart);
		msUILayer.attachChild(msBtnGiftBag);

		for (int i = 0; i < msCardSlot.length; i++)
			msUILayer.attachChild(this.msCardSlot[i]);
		msUILayer.attachChild(this.mUnitChosenLayer);
		msUILayer.attachChild(msArrowL);
		msUILayer.attachChild(msArrowR);
		msUILayer.attachChild(msLStage);
		msUILayer.attachChild(msStageNumber);
		msUILayer.attachChild(this.msTipsNoChoose);
		msUILayer.attachChild(msTRscSpeed);
		msUILayer.attachChild(msLNew);
		
		// The tip starts fully transparent; mTaskStartNoChoose's modifier fades it in.
		msTipsNoChoose.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_DST_ALPHA);
		msTipsNoChoose.setAlpha(0);
		
		attachChild(msBtnFreeCoin);
		attachChild(msFreeCoinVideo);
	}

	@Override
	public void createBGAndSprites() {
		setBackground(UICommonTextureMgr.sBackground);
		createUI();
	}

	@Override
	public void initTextureRegions() {
		// Two frames per slot: open (tile 0) and locked (tile 1).
		mrCardSlot = PlistTextureRegionFactory.createComposedFromAsset(
				this.mUnitSelectTexture, "blank_slot.png", "lock_slot.png");
		mrBottomFrame = PlistTextureRegionFactory.createFromAsset(
				this.mUnitSelectTexture, "bottom_frame.png");

		// The button regions are copied from the shared manager, so this scene's use of them stays
		// separate.
		mrBtnUpgrade = UICommonTextureMgr.rBtnUpgrade.deepCopy();
		mrBtnEvolve = UICommonTextureMgr.rBtnEvolve.deepCopy();
		mrBtnMarket = UICommonTextureMgr.rBtnMarket.deepCopy();

		mrBtnStart = PlistTextureRegionFactory.createComposedFromAsset(
				this.mUnitSelectTexture, "btn_start_up.png",
				"btn_start_down.png");

		mrLEvolve = PlistTextureRegionFactory.createFromAsset(
				this.mUnitSelectTexture, "z_evolve.png");
		mrLTitle = PlistTextureRegionFactory.createFromAsset(
				this.mUnitSelectTexture, "z_select_troops.png");
		mrLMarket = PlistTextureRegionFactory.createFromAsset(
				this.mUnitSelectTexture, "z_market.png");
		mrLUpgrade = PlistTextureRegionFactory.createFromAsset(
				this.mUnitSelectTexture, "z_upgrade.png");

		mrBtnArrow = PlistTextureRegionFactory.createComposedFromAsset(
				this.mUnitSelectTexture, "arrow.png", "arrow_down.png");
		mrIconCircle = PlistTextureRegionFactory.createFromAsset(
				this.mUnitSelectTexture, "icon_circle.png");
		mrTipChoose = PlistTextureRegionFactory.createFromAsset(
				this.mUnitSelectTexture, "tips_please_choose.png");

		mrLUnlock = PlistTextureRegionFactory.createFromAsset(
				this.mUnitSelectTexture, "z_unlock.png");
		
		// Relies on mtDiscount from initTextures. The 512x308 size is a starting value that
		// updateDiscountPost overwrites with the picture's size.
		mrDiscount = new d.a.a.h.d.g.b_2(mtDiscount, 0, 0, 512, 308);
	}

	@Override
	public void initTextures() {
		String[] unitFilenames = new String[] {"unit_select.png" , "unit_select_kr.png" , "unit_select_cn.png"};
		String[] unitPlistFilenames = new String[] {"unit_select.plist" , "unit_select_kr.plist" , "unit_select_cn.plist"};
		AssetManager assets = mGameActivity.getAssets();
		// The locale index picks one of three texture sets, so the locale must be 0, 1 or 2.
		String unitFilename = unitFilenames[AppContext.getLocale()];
		String unitPlist = unitPlistFilenames[AppContext.getLocale()];
		this.mUnitSelectTexture = PlistTexture.getPlistTexture(assets, "gfx/unit_select/" , unitFilename, unitPlist, d.a.a.h.d.c_2.k);
		
		mtDiscount = new d.a.a.h.d.d.c.a_2(512, 512,d.a.a.h.d.c_2.k);
		
		// The texture list is rebuilt here; onSwitchIn later adds or removes the guide texture.
		mTexturesAL = new ArrayList<>();
		mTexturesAL.add(this.mUnitSelectTexture);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(UICommonTextureMgr.tFreeCoin);
		mTexturesAL.add(ComfirmDlg.tDlg);
		mTexturesAL.add(UICommonTextureMgr.tBackground);
		mTexturesAL.add(GiftBagDlg.tGiftBagDlg);
		
		commonFontTexture = new d.a.a.h.d.d.c.a_2(256, 256,d.a.a.h.d.c_2.k);
		commonFont = new d.a.a.h.c.a_2(commonFontTexture,
				AppContext.getTypeFace(2, false), 20,
				true, Color.rgb(69, 227, 238));
		
		mGameActivity.getEngine().C().c(commonFontTexture);
		mGameActivity.getEngine().s().d(commonFont);
	}
	
	/**
	 * Runs on the update thread because it changes attached entities. The card can be a grid copy
	 * or a chosen copy, and it must match an entry in both mAllCards and the chosen list.
	 */
	public void onCardDechoose(final Card card) {
		mGameActivity.runOnUpdateThread(new Runnable() {
			public void run() {
				if (card != null && mAllCards.indexOf(card) >= 0) {
					List<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
					if (!chosenCards.contains(card)) {
						return;
					}

					GameActivity.sSoundPlayer.stopAllSounds();
					GameActivity.sSoundPlayer
							.playSound(11);

					// Looks up the stored entries, so the removal works whichever of the two
					// copies was tapped.
					Card chosenCopy = chosenCards.get(chosenCards.indexOf(card));
					Card gridCard = mAllCards.get(mAllCards.indexOf(card));
					gridCard.detachChildren();
					// Returns the cover from the card that was passed in to the pool before the
					// grid card's front is cleared.
					if(card.getCardFront()!=null){
						UICommonTextureMgr.spGrayCoverPool.put((d.a.a.e.g.c_2)card.getCardFront());
					}
					gridCard.setCardFront(null);
					gridCard.updateView();
					chosenCopy.detachSelf();
					chosenCards.remove(chosenCopy);
					updateChosenCards();
				}
			}
		});
	}

	/**
	 * Picking an unchosen card while the bag has room adds a deep copy to the chosen list, plays
	 * the pick sound and relays the row. When the bag is full nothing changes.
	 */
	public void onChooseCard(Card card) {
		List<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
		
		// The cover goes on whenever the card has none and the bag has room, even if the card is
		// already chosen.
		if(card.getCardFront()==null&&chosenCards.size() < mGameActivity.mPlayer.getBagNumber()){
			d.a.a.e.g.c_2 gray = UICommonTextureMgr.spGrayCoverPool.get();
			card.setCardFront(gray);
			gray.setPosition(5, 5);
			gray.setSize(card.getWidthScaled() - 10, card.getHeightScaled() - 10);
			card.updateView();
		}
		
		if (!chosenCards.contains(card)
				&& chosenCards.size() < mGameActivity.mPlayer.getBagNumber()) {
			GameActivity.sSoundPlayer.stopAllSounds();
			GameActivity.sSoundPlayer
					.playSound(11);
			chosenCards.add(card.deepCopyWithoutScale());
			updateChosenCards();
			updateCardCover(card);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the top layer first, in this order: gift bag, rich gift bag, unlock dialog,
		// discount poster. When none is open it goes to the status scene. The key is consumed in
		// every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			if( GiftBagDlg.isShowing ) {
				mGameActivity.runOnUpdateThread(new Runnable() {
					public void run() {
						GiftBagDlg.close();
				    }
				});
			}else if( RichGiftBagDlg.isShowing ) {
				mGameActivity.runOnUpdateThread(new Runnable() {
					public void run() {
						RichGiftBagDlg.close();
				    }
				});
			}else if (bIsShowingDialog) {
				mGameActivity.runOnUpdateThread(new Runnable() {
					public void run() {
						bIsShowingDialog = false;
						ComfirmDlg.close();
					}
				});
			} else if(msDiscountPost!=null&&msDiscountPost.hasParent()){
				mGameActivity.runOnUpdateThread(new Runnable() {
					public void run() {
						detachDiscountPost();
					}
				});
			}else {
				mGameActivity.runOnUpdateThread(new Runnable() {
					public void run() {
						GameActivity.mStatusScene.setupScene();
					}
				});
			}

			return true;
		}
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(d.a.a.f.a.a_2 pSceneTouchEvent) {
		if(pSceneTouchEvent.g()){
			// On a g() event, while the tutorial shows its go-fight step and no poster is up, the
			// guide hides and the gift bag opens after a delay of 1000.
			if( (msPostBg==null||!msPostBg.hasParent()) && !Guide.isHide() && Guide.getCurrentStep()==Guide.STEP.GO_FIGHT){
				Guide.hide();
				EffectUtil.delayCall(this, new Runnable(){
					@Override
					public void run() {
						if( GameActivity.bShowGiftSwitch ){
							if(!GameActivity.bHasBoughtLuckyGift){
								if(GameActivity.bDailyGiftEnabled){
									GiftBagDlg.mGiftType = GiftBagDlg.GiftType.DAILY;
								}
								GiftBagDlg.showGiftBagDlg(UnitSelectScene.this, null);
							}else {
								RichGiftBagDlg.showGiftBagDlg(UnitSelectScene.this, null);
							}
						}
					}}, 1000);
			}
		}
		
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}
	
	/**
	 * As the scene's own touch listener this consumes every touch that reaches it.
	 */
	@Override
	public boolean onSceneTouchEvent(b_2 pScene,
			d.a.a.f.a.a_2 pSceneTouchEvent) {

		return true;
	}

	@Override
	public boolean onSwitchIn(SmartScene aPrevScene) {
		
		// The guide texture joins this scene's texture list only while the guide needs it.
		if(Guide.shouldLoadTexture(this)){
			mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
			// Steps from EVOLVE up to just before GO_FIGHT are closed, and the go-fight step shows
			// instead.
			if(Guide.getCurrentStep()>=Guide.STEP.EVOLVE&&Guide.getCurrentStep()<Guide.STEP.GO_FIGHT){
				Guide.jump(Guide.STEP.CLOSE);
				Guide.showGuide(Guide.STEP.GO_FIGHT);
			}
			
			// At stage 6 during go-fight, the switch is turned down and the status scene opens
			// instead.
			if(Guide.getCurrentStep()==Guide.STEP.GO_FIGHT && GameActivity.sCurrentStage == 6) {
				GameActivity.mStatusScene.setupScene();
				return false;
			}
		}else {
			if(UICommonTextureMgr.getGuideTexture()!=null)
				mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
		}
		
		return super.onSwitchIn(aPrevScene);
	}

	@Override
	public void onSwitchOut(SmartScene pScene) {
		// Saves the chosen cards on every exit, so picks survive leaving the scene.
		if(AppContext.getPlayer()!=null){
			AppContext.getPlayer().saveChosenCard();
		}
		if(mtDiscount!=null&&mtDiscount.isLoadedToHardware()){
			AppContext.unloadTextures(mtDiscount);
		}
		super.onSwitchOut(pScene);
	}

	public void refreshFreeCoin(){
		// Does nothing unless this scene is current, which makes it safe to call from video
		// callbacks at any time.
		if(GameActivity.sCurrentScene!=GameActivity.mUnitSelectScene){
			return;
		}
		
		if(Sdk.get().isLoaded("video")){
			// The button shows while fewer than 3 free-coin videos have been watched. The badge
			// also needs bBuyBtnNameSwitch off.
			msBtnFreeCoin.setVisible(GameActivity.sInstance.mVideoADCount[GameActivity.VIDEO_INDEX_FREECOIN]<3);
			msFreeCoinVideo.setVisible(msBtnFreeCoin.isVisible()&&!GameActivity.bBuyBtnNameSwitch);
		}else {
			msBtnFreeCoin.setVisible(false);
			msFreeCoinVideo.setVisible(false);
		}
	}
	
	@Override
	public void registerHandlers() {
		setOnSceneTouchListener(this);
	}

	@Override
	public void registerTouchAreas() {
		this.registerTouchArea(this.msArrowL);
		this.registerTouchArea(this.msArrowR);
		this.registerTouchArea(this.msBtnEvolve);
		this.registerTouchArea(this.msBtnUpgrade);
		this.registerTouchArea(this.msBtnMarket);
		this.registerTouchArea(this.msBtnStart);
		this.registerTouchArea(this.msCardsLayer);
		this.registerTouchArea(msBtnGiftBag);
		
		for (int i = 0; i < msCardSlot.length; i++)
			this.registerTouchArea(msCardSlot[i]);
		this.registerTouchArea(msBtnFreeCoin);
	}

	@Override
	public void setupScene() {
		setupUnitSelectScene();
	}

	/**
	 * Entry point for this screen. It rebuilds the grid, slots, coin text, stage label and chosen
	 * row, then clears the battle scene's enemy and field.
	 */
	public void setupUnitSelectScene() {
		swithToScene();
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		GameActivity.sSoundPlayer.playBGMusic();

		// A direction of 0 rebuilds the grid and keeps the current page within range.
		updateCards(0);
		updateSlots();

		updateCoinText();

		msStageNumber.setNumberDirect(mGameActivity.mStageData.mStage);
		// Shifts 8 px left per extra digit. Stage 9 gives log10 < 1, so x = 25; stage 100 gives x
		// = 25 − 2*8 = 9.
		msStageNumber.setPosition(25-(int)(Math.log10(mGameActivity.mStageData.mStage))*8, 425);
		
		GameActivity.mGameScene.updateRscLv();
		// Attaches an entity owned by the game scene to this scene's UI layer.
		msUILayer.attachChild(GameActivity.mGameScene.mRscLvText);
		msTRscSpeed.setText(AppContext.getString(R.string.select_stope_speed,
				AppContext.getPlayer().getMineralsPerMin()));
		// Right-aligns the speed text so it ends at x = 217.
		msTRscSpeed.setPosition(217-msTRscSpeed.getWidth(),
				msTRscSpeed.getY());
		// The "new" badge shows on stages 11, 21, 31 and so on, each stage above 10 with (stage −
		// 1) % 10 == 0, until the player has checked the new content.
		if( GameActivity.sCurrentStage>10 && (GameActivity.sCurrentStage-1)%10==0 && !CCPrefs.hasNewChecked(mGameActivity)){
			msLNew.setVisible(true);
			mmLNew.reset();
			msLNew.clearEntityModifiers();
			msLNew.registerEntityModifier(mmLNew);
		}else {
			msLNew.setVisible(false);
		}
		mGameActivity.CheckAndHideAD();
		
		if(Guide.isConcerned()){
			// Shows the first guide step that is accepted, trying SELECT, then TO_MARKET, then
			// TO_EVOLVE.
			if(!Guide.showGuide(Guide.STEP.SELECT)){
				if(!Guide.showGuide(Guide.STEP.TO_MARKET)){
					Guide.showGuide(Guide.STEP.TO_EVOLVE);
				}
			}
		}
		// Runs after the guide steps, so reaching three chosen cards can move the guide on to
		// START.
		updateChosenCards();
		
		
		GameScene gameScene = GameActivity.mGameScene;
		if(gameScene.mEnemy!=null){
			gameScene.mEnemy=null;
		}
		gameScene.cleanBattleField();
		
		refreshFreeCoin();
	}

	/**
	 * Moves the page by aDir (−1, 0 or +1), then lays out the visible page. New owned cards get a
	 * 0.61-scale copy in the grid, and copies of cards no longer owned are dropped.
	 */
	public void updateCards( int aDir ) {

		msCardsLayer.detachChildren();

		List<Card> allCards = mGameActivity.mPlayer.getAllCards();
		for( int i=0; i<allCards.size(); ++i ) {
			
			Card card = allCards.get(i);
			
			// Only cards not yet in the grid get a copy, so existing copies and their covers stay
			// on repeated calls.
			if( !mAllCards.contains(card) ) {
				final Card copy = card.deepCopyWithoutScale();
				copy.setIsSmall(false);
				copy.setScale(0.61f);
				mAllCards.add(copy);
			}
		}
		
		// Walks backwards so removing an entry does not skip the next one. Padding from the last
		// call goes back to BlankCard.POOL, and dropped cards return their covers.
		for( int i=mAllCards.size()-1; i >= 0; --i ) {
			if( mAllCards.get(i) instanceof BlankCard ) {
				BlankCard bc = (BlankCard)mAllCards.remove(i);
				bc.detachSelf();
				BlankCard.POOL.put(bc);
			}else if( !allCards.contains(mAllCards.get(i)) ) {
				Card bc = mAllCards.remove(i);
				bc.detachSelf();
				bc.detachChildren();
				if(bc.getCardFront()!=null){
					UICommonTextureMgr.spGrayCoverPool.put((d.a.a.e.g.c_2)bc.getCardFront());
				}
			}
		}
		
		// Sorts into rows of CARD_NUM_PER_ROW before padding, so the blank cards always come last.
		Player.sortCards(mAllCards, CARD_NUM_PER_ROW);
		
		// pad the last page with blank cards
		while( mAllCards.size() % 8 != 0 ) {
			// 11 cards get 5 blanks, reaching 16 and two full pages. An empty list gets no blanks.
			BlankCard bc = BlankCard.get();
			bc.setScale(0.61f);
			bc.setType(0);
			mAllCards.add(bc);
		}
		
		// 16 entries give maxPage = 15/8 = 1. An empty grid gives −1/8, which is 0 in Java.
		int maxPage = (mAllCards.size() - 1) / NUM_PER_PAGE;
		if (maxPage < 0) {
			maxPage = 0;
		}

		// Clamped to 0..maxPage, so swiping past either end keeps the page where it is.
		_page += aDir;

		if (_page < 0) {
			_page = 0;
		}

		if (_page > maxPage) {
			_page = maxPage;
		}

		for (int i = _page * NUM_PER_PAGE; i < (mAllCards.size() < (_page + 1)
				* NUM_PER_PAGE ? mAllCards.size()
				: (_page + 1) * NUM_PER_PAGE); i++) {
			
			final int idx = i - _page * NUM_PER_PAGE;
			Card c_card = mAllCards.get(i);
			// idx is the position on the page: column idx % 4 and row idx / 4, spaced by the CARDS
			// margins.
			c_card.setPosition(
					POS.CARDS.X + (idx % CARD_NUM_PER_ROW)
							* POS.CARDS.X_MG, POS.CARDS.Y
							+ (idx / CARD_NUM_PER_ROW) * POS.CARDS.Y_MG);
			msCardsLayer.attachChild(c_card);
			updateCardCover(c_card);
		}
		
        // An arrow hides at the matching end. With a single page both arrows hide.
        if( _page == 0 ) {
        	msArrowL.setVisible(false);
        } else {
        	msArrowL.setVisible(true);
        }
        if( _page == maxPage ) {
        	msArrowR.setVisible(false);
        } else {
        	msArrowR.setVisible(true);
        }
	}

	public void updateCoinText() {
		msCoinBar.updateText();
	}

	/**
	 * Sets up the six slots from the bag number. Slots below it are open; the rest are locked, and
	 * the unlock label goes on the first locked slot.
	 */
	public void updateSlots() {

		// Detached first so the label can move to the new first locked slot after the bag grows.
		msLUnlock.detachSelf();

		for (int i = 0; i < msCardSlot.length; i++) {
			if (i < mGameActivity.mPlayer.getBagNumber()) {
				msCardSlot[i].setFrameCount(1);
				msCardSlot[i].setCurrentTileIndex(0);
			} else {
				msCardSlot[i].setFrameCount(2);
				// Only one label entity exists, so after the first locked slot takes it, the later
				// locked slots show no label.
				if (!msLUnlock.hasParent())
					msCardSlot[i].attachChild(msLUnlock);
				msCardSlot[i].setCurrentTileIndex(1);
			}
		}
	}
	
	
}
