/*
 * Runs the unit evolution screen, where the player fills head, chest and limb slots with three
 * cards from one camp and fuses them into a new card for coins or crystals. Cards are held as deep
 * copies in mAllCards and laid out in three horizontally draggable camp layers that the tabs
 * switch between. Tapping a list card copies it into the next empty slot, and tapping a filled
 * slot frees it; updateEvolvers and updateAllCards redraw slots and lists after each change. A
 * successful evolve swaps the three source cards for the new one in the player's collection, saves
 * it, and plays a reveal animation that a tap dismisses.
 */
package com.xy.kom.scenes;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.KeyEvent;

import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.modifier.ReuseMoveModifier;
import com.xy.kom.AppContext;
import com.xy.kom.Calculator;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.CoinBarEntity;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.layer.DragLayer;
import com.xy.kom.units.BlankCard;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;
import com.xy.kom.units.UnitFactory;

import d.a.a.e.e.k;
import d.a.a.e.e.l;
import d.a.a.e.e.v;
import d.a.a.e.e.y;
import d.a.a.e.e.z;
import d.a.a.e.h.b_2;

import java.util.ArrayList;
import java.util.List;

public class UnitEvolveScene extends SmartScene implements b_2.b_3 {
	/**
	 * Horizontal spacing between card positions in a camp layer; onStop also uses it as the snap
	 * step.
	 */
	public static final int CARD_MARGIN = 165;
	private d.a.a.h.c.a_2 mFont;
	private d.a.a.h.d.d.c.a_2 mFontTexture;
	/**
	 * Divisor applied to every duration in playNewCard; at 1 the listed seconds are used
	 * unchanged.
	 */
	public static final float ANIMATE_SPEED = 1;
	private PlistTexture mUITexture;
	private d.a.a.h.d.g.b_2 mUILeftCover, mUIRightCover;
	private PlistTextureRegion mrCardFrameT, mrCardFrameB, mrCardFrameL,
			mrCardFrameR;
	/**
	 * These hold deep copies made in onClick, not the cards in mAllCards, so matching them back to
	 * list cards relies on Card.equals.
	 */
	public Card mSelHeadCard, mSelChestCard, mSelLimbsCard;
	private PlistTextureRegion mrStarRay;
	private PlistTextureRegion mUIEvolveFrameRegion;
	private PlistTextureRegion mUIEvolveHeadRegion;
	private PlistTextureRegion mUIEvolveLimbRegion;
	private PlistTextureRegion mUIEvolveChestRegion;
	private PlistComposedTextureRegion mBtnSuperEvolveRegion;
	private PlistComposedTextureRegion mBtnEvolveRegion;

	private d.a.a.e.j.c_2 mUIEvolveFrameSprite;
	private d.a.a.e.j.c_2 mUIEvolveHeadSprite;
	private d.a.a.e.j.c_2 mUIEvolveLimbSprite;
	private d.a.a.e.j.c_2 mUIEvolveChestSprite;

	private ComposedAnimatedButton mBtnSuperEvolveSprite;
	private ComposedAnimatedButton mBtnEvolveSprite;

	private ComposedAnimatedButton mUITabs[];
	private ComposedAnimatedSprite mTabCampIcons[];
	
	private d.a.a.e.j.c_2 msStarRay;
	private d.a.a.e.g.c_2 msRayBg;
	
	private d.a.a.e.j.c_2 msCardFrameT, msCardFrameB, msCardFrameL, msCardFrameR;
	
	private d.a.a.e.g.c_2 msCardFrameBg;
	private SmartEntity mUILayer;
	private SmartEntity mUnitChosenLayer;
	
	/**
	 * One reusable move modifier per slot, reset and re-registered by updateEvolvers on each
	 * redraw.
	 */
	private k mmEvolversFly[];
	private l mmRayRotationModofier;
	private z mmRayBgModifier;
	private z mmRayModifier;
	private z mmCardModifier;
	
	private d.a.a.e.k.b_2 msText;

	private NumberSprite msEvolveCrystal;
	
	private CoinBarEntity mCoinBar;

	/**
	 * The deep copy shown in the reveal animation; null when no reveal is pending.
	 */
	public Card mEvolvedCard;

	public SmartEntity mUnitEvolveLayer;
	/**
	 * Local deep copies of the player's cards, kept in step with the player's list by
	 * updateAllCards.
	 */
	private final List<Card> mAllCards = new ArrayList<Card>();
	
	/**
	 * Indexed by a card's camp, so every camp value must be 0, 1 or 2.
	 */
	private DragLayer mCampAllLayer[] = new DragLayer[3];
	
	/**
	 * Run on the update thread from onKeyDown, so leaving the screen does not change the scene
	 * graph in the middle of a frame.
	 */
	private Runnable mBackRunnable = new Runnable() {

		@Override
		public void run() {
			mGameActivity.mUnitSelectScene.setupScene();
		}
	};

	/**
	 * Fixed screen coordinates; AREA_EVOLVE.X holds the head, chest and limb slot x values, used
	 * both for the slot art and as fly targets.
	 */
	public interface POS {

		static interface UI_ALL_LAYER {
			int X = 103;
			int Y = 97;
			int W = 670;
		}

		static interface UI_EVOLVE_FRAME {
			int X = 82;
			int Y = 350;
		}

		static interface AREA_EVOLVE {
			int X[] = { 95, 194, 293 };
			int Y = 362;
		}
		
		static interface UI_TABS {
			int X[] = { 4, 4, 4 };
			int Y[] = { 107, 173, 240 };
		}

		static interface AREA_LEFT_COVER {
			int X = 0;
			int Y = 97;
			int W = 90;
			int H = 232;
		}

		static interface AREA_RIGHT_COVER {
			int X = 765;
			int Y = 97;
			int W = 35;
			int H = 232;
		}

		static interface BTN_SEVO {
			static final int X = 417, Y = 404;
		}

		static interface BTN_EVO {
			static final int X = 623, Y = 404;
		}
		
		static interface UI_CARD_FRAME {
			static final int X = 77, Y = 87;
		}

	}

	public int mPickPart;

	public float curX, curY, grabX, prevX;

	public boolean isScrolling = false;

	/**
	 * Front-to-back traversal lets the topmost touch area, such as the reveal cover, handle a
	 * touch before the areas beneath it.
	 */
	public UnitEvolveScene(GameActivity ga) {
		super(ga);
		setTouchAreaBindingEnabled(true);
		setOnSceneTouchListenerBindingEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
	}

	/**
	 * Selected tab and visible camp layer; getEvolvePrice also reads it to choose the crystal
	 * price.
	 */
	private int mCurrentCamp = 0;

	private void createUI() {
		mUILayer = new SmartEntity(0, 0);
		msStarRay = new d.a.a.e.j.c_2(
				400 - mrStarRay.getWidth() / 2,
				240 - mrStarRay.getHeight() / 2,
				mrStarRay);
		// Full 800x480 cover behind the reveal animation. It returns true, so while it is
		// registered taps never reach the UI beneath it.
		msRayBg = new d.a.a.e.g.c_2(0, 0, 800, 480) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.j()) {				
					GameActivity.sSoundPlayer.stopAllSounds();
					GameActivity.sSoundPlayer.playSound(11);	
					// Unregistering lets later taps reach the normal UI again; playNewCard
					// registers it afresh each time.
					unregisterTouchArea(msRayBg);
					msRayBg.setVisible(false);
					if (mEvolvedCard != null) {
						mEvolvedCard.detachSelf();
						Guide.showGuide(Guide.STEP.CLOSE);
					}
					// The lists are only rebuilt here after an evolve, so the consumed cards stay
					// visible until the reveal is dismissed.
					updateAllCards();
				}
				return true;
			}
		};
		for (int i = 0; i < mCampAllLayer.length; i++) {
			final int currentCamp = i;
			mCampAllLayer[i] = new DragLayer(POS.UI_ALL_LAYER.X,
					POS.UI_ALL_LAYER.Y) {
				// Reused by onStop to slide the layer to its snapped position.
				public final ReuseMoveModifier modifier = new ReuseMoveModifier(
						0, 0, 240f);

				@Override
				public boolean contains(float pX, float pY) {
					// Only the visible layer, inside the frame background's bounds, accepts hits.
					// Hidden camp layers and cards scrolled under the side covers therefore ignore
					// taps.
					return msCardFrameBg.contains(pX, pY)
							&& isVisible();
				}

				@Override
				public void onClick(float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					// All three slots are full, so further taps on the list are ignored.
					if (mSelHeadCard != null && mSelChestCard != null
							&& mSelLimbsCard != null) {
						return;
					}

					for (int i = 0; i < mAllCards.size(); i++) {
						Card card = mAllCards.get(i);
						// Card positions are relative to the layer, so the layer-local touch point
						// is tested directly against each card of this camp.
						if (currentCamp == card.getUnit().getCamp()
								&& card.contains(pTouchAreaLocalX,
										pTouchAreaLocalY)) {
							// Skips cards already in a slot, so one card can never fill two slots.
							if (hasChosen(card)) {
								continue;
							}
							Card copy;
							
							GameActivity.sSoundPlayer.stopAllSounds();
							GameActivity.sSoundPlayer.playSound(11);
							
							// Slots fill in order: head, then chest, then limbs.
							if (mSelHeadCard == null) {
								copy = card.deepCopyWithoutScale();
								mSelHeadCard = copy;
							} else if (mSelChestCard == null) {
								copy = card.deepCopyWithoutScale();
								mSelChestCard = copy;
							} else if (mSelLimbsCard == null) {
								copy = card.deepCopyWithoutScale();
								mSelLimbsCard = copy;
							} else {
								break;
							}
							// Adding the layer's current offset places the copy at the tapped
							// card's screen position before updateEvolvers attaches it to the slot
							// layer.
							copy.setPosition(card.getX() + getX(), card.getY() + getY());
							updateEvolvers();
							updateAllCards();
							break;
						}
					}
					
					// During the selection step of the guide, the arrow moves to the first
					// unchosen card of this camp. It is centred using the layer's initial x,
					// because the guide disables dragging. For example, a card at x 165 that is
					// 150 wide, with a 40-wide arrow, puts the arrow at 103+165+55 = 323.
					if (Guide.isConcerned()
							&& Guide.getCurrentStep() == Guide.STEP.EVOLVE_SELECT) {
						for (int i = 0; i < mAllCards.size(); i++) {
							Card card = mAllCards.get(i);

							if (currentCamp == card.getUnit().getCamp()) {
								if (hasChosen(card)) {
									continue;
								}
								float arrowX = getInitialX()
										+ card.getX()
										+ (card.getWidth()
												- Guide.instance.sArrowV
														.getWidth()) / 2;
								Guide.instance.sArrowV.setPosition(arrowX,
										Guide.instance.sArrowV.getY());
								return;
							}
						}
					}
				}

				@Override
				public void onStop() {
					// Rounds to the nearest card position counted from init.x. For example, with
					// init.x 103 and getX -200: -303/165 = -1.84, which rounds to -2, so the
					// target is 103-330 = -227.
					int stillAt = Math.round((getX() - init.x) / CARD_MARGIN);
					modifier.reset(stillAt * CARD_MARGIN + init.x, getY());
					registerEntityModifier(modifier);
				}

				@Override
				public void updateSpring() {
					if (getX() - init.x > 0) {
						spring.reset(init.x - getX(), 0);
					} else if (getChildCount() >= 4
							&& getX() < init.x + POS.UI_ALL_LAYER.W
									- getChildCount() * CARD_MARGIN
									- 15) {
						spring.reset(init.x + POS.UI_ALL_LAYER.W
								- getChildCount() * CARD_MARGIN - 15
								- getX(), 0);
					} else if (getChildCount() < 4 && getX() < init.x) {
						spring.reset(init.x - getX(), 0);
					} else {
						spring.reset(0, 0);
					}
				}
			};
		}

		// Removes a selected card when its slot is tapped. grab is set by one event kind and
		// required by the other, so a removal needs a touch that began on the frame.
		mUIEvolveFrameSprite = new d.a.a.e.j.c_2(
				POS.UI_EVOLVE_FRAME.X, POS.UI_EVOLVE_FRAME.Y,
				mUIEvolveFrameRegion) {
			public boolean grab = false;
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.g()) {
					grab = true;
				} else if(pSceneTouchEvent.j()) {
					float x = pSceneTouchEvent.d();
					float y = pSceneTouchEvent.e();
					if (grab) {
						GameActivity.sSoundPlayer.stopAllSounds();
						GameActivity.sSoundPlayer.playSound(11);
						
						grab = false;
						Card remove = null;
						
						// The selected copies live in mUnitChosenLayer at their slot positions, so
						// the event's scene coordinates are tested against them. Only the first
						// matching slot is freed per tap.
						if (mSelHeadCard != null && mSelHeadCard.contains(x, y)) {
							remove = mSelHeadCard;
							mSelHeadCard = null;
						} else if (mSelChestCard != null && mSelChestCard.contains(x, y)) {
							remove = mSelChestCard;
							mSelChestCard = null;
	
						} else if (mSelLimbsCard != null && mSelLimbsCard.contains(x, y)) {
							remove = mSelLimbsCard;
							mSelLimbsCard = null;
						}
	
						if (remove != null) {
							// Finds the list card equal to the freed copy and clears its children,
							// which drops the gray cover added by updateAllCards, before both
							// views are redrawn.
							int i = mAllCards.indexOf(remove);
							Card origin = mAllCards.get(i);
							origin.detachChildren();
							origin.updateView();
							updateEvolvers();
							updateAllCards();
						}
					}
				}
				
				return true;
			}
		};
		mUIEvolveHeadSprite = new d.a.a.e.j.c_2(
				POS.AREA_EVOLVE.X[0], POS.AREA_EVOLVE.Y,
				mUIEvolveHeadRegion);
		mUIEvolveChestSprite = new d.a.a.e.j.c_2(
				POS.AREA_EVOLVE.X[1], POS.AREA_EVOLVE.Y,
				mUIEvolveChestRegion);
		mUIEvolveLimbSprite = new d.a.a.e.j.c_2(
				POS.AREA_EVOLVE.X[2], POS.AREA_EVOLVE.Y,
				mUIEvolveLimbRegion);

		// The super evolve button pays crystals; the plain evolve button below pays coins.
		mBtnSuperEvolveSprite = new ComposedAnimatedButton(
				POS.BTN_SEVO.X, POS.BTN_SEVO.Y, mBtnSuperEvolveRegion,
				new Runnable() {
			@Override
			public void run() {
				evolve(true);
			}
		});
		mBtnEvolveSprite = new ComposedAnimatedButton(POS.BTN_EVO.X,
				POS.BTN_EVO.Y, mBtnEvolveRegion, new Runnable() {
					@Override
					public void run() {
						evolve(false);
					}
				});

		mUITabs = new ComposedAnimatedButton[3];
		for (int i = 0; i < mUITabs.length; i++) {
			final int currentIndex = i;
			mUITabs[i] = new ComposedAnimatedButton(POS.UI_TABS.X[i],
					POS.UI_TABS.Y[i], UICommonTextureMgr.rTab.deepCopy(), new Runnable() {
						@Override
						public void run() {
							// The sound plays only when the camp actually changes. swicthTab runs
							// in either case and clears any current selection.
							if (mCurrentCamp != currentIndex) {
								GameActivity.sSoundPlayer.stopAllSounds();
								GameActivity.sSoundPlayer.playSound(0);
							}
							mCurrentCamp = currentIndex;
							swicthTab();
						}
					});
			// Tile 0 is the idle tab look; swicthTab sets tile 1 and turns animation off for the
			// active tab.
			mUITabs[i].setCurrentTileIndex(0);
			mUITabs[i].setWidth(mUITabs[i].getWidth() - 3);
		}
		
		mTabCampIcons = new ComposedAnimatedSprite[3];
		for (int i = 0; i < mTabCampIcons.length; i++) {
			// Each camp icon is centred on its tab, 2 px higher, and shows tile i for camp i.
			mTabCampIcons[i] = new ComposedAnimatedSprite(
					mUITabs[i].getX() + (mUITabs[i].getWidth() - UICommonTextureMgr.rCampIcon.getTileWidth()) / 2,
					mUITabs[i].getY() + (mUITabs[i].getHeight() - UICommonTextureMgr.rCampIcon.getTileHeight()) / 2 - 2,
					UICommonTextureMgr.rCampIcon.deepCopy());
			mTabCampIcons[i].setCurrentTileIndex(i);
		}
		mUITabs[0].setCurrentTileIndex(1);
		mUITabs[0].setEnableAnimated(false);

		// The card frame is built from four edge pieces. The top piece starts half a pixel inside
		// the left piece and the right piece starts one pixel inside the top piece's end, so the
		// seams overlap.
		msCardFrameL = new d.a.a.e.j.c_2(POS.UI_CARD_FRAME.X,
				POS.UI_CARD_FRAME.Y, mrCardFrameL);
		msCardFrameT = new d.a.a.e.j.c_2(msCardFrameL.getX()
				+ msCardFrameL.getWidth() - 0.5f, msCardFrameL.getY() - 1,
				mrCardFrameT);
		msCardFrameB = new d.a.a.e.j.c_2(msCardFrameT.getX(), msCardFrameL.getY()
				+ msCardFrameL.getHeight() - mrCardFrameB.getHeight(),
				mrCardFrameB);
		msCardFrameR = new d.a.a.e.j.c_2(msCardFrameT.getX()
				+ msCardFrameT.getWidth() - 1, msCardFrameL.getY(),
				mrCardFrameR);
		
		// The background is inset on each side by the top piece's height. Its width runs from that
		// inset to the right piece's outer edge minus a second inset, and its height from the top
		// piece to the bottom piece.
		float frameInset = msCardFrameT.getHeight();
		msCardFrameBg = new d.a.a.e.g.c_2(
				msCardFrameL.getX() + frameInset, 
				msCardFrameL.getY() + frameInset, 
				msCardFrameR.getX() + msCardFrameR.getWidth() - msCardFrameL.getX() - frameInset * 2,
				msCardFrameB.getY() - msCardFrameT.getY() - frameInset);
		msCardFrameBg.setColor(0x11/255f, 0x16/255f, 0x1c/255f);

		mUILayer.attachChild(msCardFrameBg);
		// Only camp 0 starts visible and registered; registerTouchAreas later registers all three,
		// and contains() then limits hits to the visible layer.
		for (int i = 0; i < mCampAllLayer.length; i++) {
			mUILayer.attachChild(mCampAllLayer[i]);
			mCampAllLayer[i].setVisible(false);
		}
		mCampAllLayer[0].setVisible(true);
		registerTouchArea(mCampAllLayer[0]);
		
		// Attached after the camp layers, so they draw over cards that are scrolled past the
		// frame's sides.
		mUILayer.attachChild(new d.a.a.e.j.c_2(POS.AREA_LEFT_COVER.X,
				POS.AREA_LEFT_COVER.Y, POS.AREA_LEFT_COVER.W,
				POS.AREA_LEFT_COVER.H, mUILeftCover));
		mUILayer.attachChild(new d.a.a.e.j.c_2(POS.AREA_RIGHT_COVER.X,
				POS.AREA_RIGHT_COVER.Y, POS.AREA_RIGHT_COVER.W,
				POS.AREA_RIGHT_COVER.H, mUIRightCover));
		for (int i = 0; i < mUITabs.length; i++) {
			mUILayer.attachChild(mUITabs[i]);
		}
		for (int i = 0; i < mTabCampIcons.length; i++) {
			mUILayer.attachChild(mTabCampIcons[i]);
		}
		msText = new d.a.a.e.k.b_2(mBtnSuperEvolveSprite.getX() - 15, mBtnSuperEvolveSprite.getY() - 40, 
				mFont, AppContext.getString(R.string.evolve_select_tip));
		mUILayer.attachChild(msCardFrameL);
		mUILayer.attachChild(msCardFrameR);
		mUILayer.attachChild(msCardFrameT);
		mUILayer.attachChild(msCardFrameB);

		mUILayer.attachChild(mUIEvolveFrameSprite);
		mUILayer.attachChild(mUIEvolveHeadSprite);
		mUILayer.attachChild(mUIEvolveChestSprite);
		mUILayer.attachChild(mUIEvolveLimbSprite);

		// Attached after the slot art, so selected cards draw above the slot images.
		mUILayer.attachChild(mUnitChosenLayer);
		mUILayer.attachChild(mBtnSuperEvolveSprite);
		mUILayer.attachChild(mBtnEvolveSprite);
		mUILayer.attachChild(msText);
		
		mCoinBar = new CoinBarEntity(this, CoinBarEntity.SEQ.EVOLVE);
		mUILayer.attachChild(mCoinBar);
		msEvolveCrystal = new NumberSprite(
				mBtnSuperEvolveSprite.getX() + 10,
				mBtnSuperEvolveSprite.getY() + 9,
				mUITexture, "n_evolve.png", 2, false);
		mUILayer.attachChild(msEvolveCrystal);
		
		// Each slot's fly modifier targets the slot's own position from POS.AREA_EVOLVE.
		mmEvolversFly = new k[] {
				new ReuseMoveModifier(POS.AREA_EVOLVE.X[0],
						POS.AREA_EVOLVE.Y, 1000f),
				new ReuseMoveModifier(POS.AREA_EVOLVE.X[1],
						POS.AREA_EVOLVE.Y, 1000f),
				new ReuseMoveModifier(POS.AREA_EVOLVE.X[2],
						POS.AREA_EVOLVE.Y, 1000f) };
	}

	/**
	 * Acts only when all three slots are filled. A plain evolve charges Calculator.evolveCoin in
	 * coins and a super evolve charges getEvolvePrice in crystals, and the fusion goes ahead only
	 * if the change call returns true. Returns the new card, or null when nothing was evolved.
	 */
	private Card evolve(boolean isSuperEvolve) {
		if (mSelHeadCard != null && mSelChestCard != null
				&& mSelLimbsCard != null) {
			if ((!isSuperEvolve
					&& Player.changeCoins(-Calculator.evolveCoin(mSelHeadCard,
							mSelChestCard, mSelLimbsCard)))
					|| (isSuperEvolve && mSelHeadCard.getUnit().getCamp() == 2
							&& Player.changeCrystals(-getEvolvePrice()))
					|| (isSuperEvolve
							&& mSelHeadCard.getUnit().getCamp() != 2 && Player
								.changeCrystals(-getEvolvePrice()))) {
				if (Guide.getCurrentStep() == 11) {
					Guide.hide();
					Guide.saveProgress();
				}
				Card newCard = UnitFactory.evolveCards(mSelHeadCard,
						mSelChestCard, mSelLimbsCard, isSuperEvolve);
				mGameActivity.mUnitSelectScene.onCardDechoose(mSelHeadCard);
				mGameActivity.mUnitSelectScene.onCardDechoose(mSelChestCard);
				mGameActivity.mUnitSelectScene.onCardDechoose(mSelLimbsCard);
				// List.remove matches by equals, so the selected deep copies remove the player's
				// originals only if Card.equals treats copies as equal.
				mGameActivity.mPlayer.getAllCards().remove(mSelHeadCard);
				mGameActivity.mPlayer.getAllCards().remove(mSelChestCard);
				mGameActivity.mPlayer.getAllCards().remove(mSelLimbsCard);
				mGameActivity.mPlayer.getAllCards().add(newCard);
				if (GameActivity.sCurrentStage == 2) {
					for (int i = 0; i < mAllCards.size(); i++) {
						Card card = mAllCards.get(i);
						mGameActivity.mUnitSelectScene.onChooseCard(card);
					}
					mGameActivity.mUnitSelectScene.onCardDechoose(newCard);
				}
				// The slots are cleared before updateEvolvers, so the slot layer ends up empty and
				// the price text refreshes.
				clearEvolvers();
				updateCoinText();
				updateEvolvers();
				
				mGameActivity.mPlayer.saveCardRecord();
				
				// The reveal gets its own copy, so its scale modifiers never touch the card stored
				// in the player's list.
				playNewCard(newCard.deepCopy());
				return newCard;
			} else if(isSuperEvolve) {
				if((mSelHeadCard.getUnit().getCamp() == 2 && Player.getCrystals() < getEvolvePrice())
					|| (mSelHeadCard.getUnit().getCamp() != 2 && Player.getCrystals() < getEvolvePrice())) {
					if(mGameActivity.bNoMoneyShowSwitch) {
						mGameActivity.mCoinStoreScene.directPay(5);
					} else {
						AppContext.getActivity();
						mGameActivity.mCoinStoreScene.setupScene();
					}
					
				}
			}
		}
		return null;
	}
	
	/**
	 * Price is (dragon base value + 10) / 2 in integer division, capped at 100 and halved again
	 * outside camp 2. For example, base 90 gives 50, which becomes 25 outside camp 2; base 250
	 * gives 130, capped to 100.
	 */
	private int getEvolvePrice() {
		int price = (Card.calcDragonBaseValue() + 10) / 2;
		
		final int HIGHEST_CRYSTAL_COST = 100;
		price = Math.min(HIGHEST_CRYSTAL_COST, price);
		
		return (mCurrentCamp != 2) ? (price / 2) : price;
	}

	/**
	 * A null card is never treated as chosen; otherwise the card is compared by equals against all
	 * three slots.
	 */
	private boolean hasChosen(Card card) {
		if(card == null) {
			return false;
		}
		return card.equals(mSelChestCard) || card.equals(mSelHeadCard)
				|| card.equals(mSelLimbsCard);
	}

	/**
	 * Detaching and re-attaching msRayBg puts it on top of the scene, and the new card is attached
	 * after it so the card draws above the rays. The modifiers are built on the first call and
	 * only reset on later calls.
	 */
	private void playNewCard(Card newCard) {
		mEvolvedCard = newCard;

		newCard.setTextSize((byte) 1);
		msRayBg.detachChildren();
		msRayBg.setVisible(true);
		registerTouchArea(msRayBg);
		msRayBg.detachSelf();
		attachChild(msRayBg);
		
		msRayBg.attachChild(msStarRay);
		attachChild(newCard);

		if (mmRayBgModifier == null) {
			mmRayBgModifier = new z(
					new d.a.a.e.e.a_2(1.5f / ANIMATE_SPEED, 0f, 0.75f),
					new d.a.a.e.e.a_2(0.8f / ANIMATE_SPEED, 0.75f, 0.75f),
					new d.a.a.e.e.a_2(2.5f / ANIMATE_SPEED, 0.75f, 0.2f),
					new d.a.a.e.e.a_2(1.2f / ANIMATE_SPEED, 0.2f, 0.1f));
			// Registered once on the star ray when it is created; later runs only reset it.
			mmRayRotationModofier = new l(new v(2f, -60f),
					-1);
			msStarRay.registerEntityModifier(mmRayRotationModofier);
			mmRayModifier = new z(
					new y(2f / ANIMATE_SPEED, 1f, 3f),
					new y(3f / ANIMATE_SPEED, 3f, 0.8f),
					new d.a.a.e.e.a_2(1f / ANIMATE_SPEED, 1f, 0f)
			);
			// The card scales from 0.2 to 1 over 0.8 s, then holds for the ray modifier's duration
			// minus 1.8 s.
			mmCardModifier = new z(
					new y(0.8f / ANIMATE_SPEED, 0.2f, 1f),
					new y(mmRayModifier.getDuration() - 1.8f / ANIMATE_SPEED, 1f, 1f)
			);
		} else{
			mmRayBgModifier.reset();
			mmRayRotationModofier.reset();
			mmRayModifier.reset();
			mmCardModifier.reset();
		}

		// The scale centre is set to the card's middle, so the card grows outward from its centre
		// at this fixed spot.
		newCard.setPosition(322, 124);
		newCard.setScaleCenter(newCard.getWidth() / 2, newCard.getHeight() / 2);

		msRayBg.registerEntityModifier(mmRayBgModifier);
		newCard.registerEntityModifier(mmCardModifier);
		msStarRay.registerEntityModifier(mmRayModifier);
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(10);		
	}

	/**
	 * Rebuilds the slot layer from scratch. Each selected copy is detached from its current
	 * parent, shown small, and given its slot's fly modifier after a reset. The guide's evolve
	 * step is shown only when all three slots are full, and the price text is refreshed.
	 */
	private void updateEvolvers() {
		mUnitChosenLayer.detachChildren();
		int num = 0;
		if (mSelHeadCard != null) {
			mSelHeadCard.detachSelf();
			mSelHeadCard.setIsSmall(true);
			mUnitChosenLayer.attachChild(mSelHeadCard);

			// Clearing first prevents a modifier from an earlier flight from running alongside the
			// new one.
			mSelHeadCard.clearEntityModifiers();
			mmEvolversFly[0].reset();
			mSelHeadCard.registerEntityModifier(mmEvolversFly[0]);
			num++;
		}
		if (mSelChestCard != null) {
			mSelChestCard.detachSelf();
			mSelChestCard.setIsSmall(true);
			mUnitChosenLayer.attachChild(mSelChestCard);

			mSelChestCard.clearEntityModifiers();
			mmEvolversFly[1].reset();
			mSelChestCard.registerEntityModifier(mmEvolversFly[1]);
			num++;
		}
		if (mSelLimbsCard != null) {
			mSelLimbsCard.detachSelf();
			mSelLimbsCard.setIsSmall(true);
			mUnitChosenLayer.attachChild(mSelLimbsCard);

			mSelLimbsCard.clearEntityModifiers();
			mmEvolversFly[2].reset();
			mSelLimbsCard.registerEntityModifier(mmEvolversFly[2]);
			num++;
		}
		if(num == 3 && Guide.isConcerned()) {
			Guide.showGuide(Guide.STEP.EVOLVE);
		}
		updateCoinText();
	}

	/**
	 * Tells the unit select scene to dechoose each slot, including empty ones passed as null, then
	 * empties the slots. It does not redraw; callers follow it with updateEvolvers.
	 */
	public void clearEvolvers() {
		mGameActivity.mUnitSelectScene.onCardDechoose(mSelHeadCard);
		mGameActivity.mUnitSelectScene.onCardDechoose(mSelChestCard);
		mGameActivity.mUnitSelectScene.onCardDechoose(mSelLimbsCard);
		
		mSelHeadCard = null;
		mSelChestCard = null;
		mSelLimbsCard = null;
	}

	/**
	 * mUnitChosenLayer must exist before createUI attaches it, and createUI also needs the regions
	 * from initTextureRegions.
	 */
	@Override
	public void createBGAndSprites() {
		mUnitEvolveLayer = new SmartEntity(0, 0);
		mUnitChosenLayer = new SmartEntity(0, 0);
		this.setBackground(UICommonTextureMgr.sBackground);
		createUI();
	}

	/**
	 * The covers are cut from the shared background texture, and the other regions are looked up
	 * by name in mUITexture, so initTextures must run first.
	 */
	@Override
	public void initTextureRegions() {
		mUILeftCover = new d.a.a.h.d.g.b_2(UICommonTextureMgr.tBackground, 0,
				48, 45, 116);
		mUIRightCover = new d.a.a.h.d.g.b_2(UICommonTextureMgr.tBackground, 382,
				48, 17, 116);
		mrCardFrameT = PlistTextureRegionFactory.createFromAsset(mUITexture,
				"card_frame_bg_t.png");
		mrCardFrameB = PlistTextureRegionFactory.createFromAsset(mUITexture,
				"card_frame_bg_b.png");
		mrCardFrameL = PlistTextureRegionFactory.createFromAsset(mUITexture,
				"card_frame_bg_l.png");
		mrCardFrameR = PlistTextureRegionFactory.createFromAsset(mUITexture,
				"card_frame_bg_r.png");
		mrStarRay = PlistTextureRegionFactory.createFromAsset(mUITexture,
				"star_ray.png");

		mUIEvolveFrameRegion = PlistTextureRegionFactory.createFromAsset(
				mUITexture, "evolve_bg.png");
		mUIEvolveHeadRegion = PlistTextureRegionFactory.createFromAsset(
				mUITexture, "evolve_head.png");
		mUIEvolveLimbRegion = PlistTextureRegionFactory.createFromAsset(
				mUITexture, "evolve_foot.png");
		mUIEvolveChestRegion = PlistTextureRegionFactory.createFromAsset(
				mUITexture, "evolve_body.png");

		mBtnSuperEvolveRegion = PlistTextureRegionFactory
				.createComposedFromAsset(mUITexture, "btn_evolve_01_up.png",
						"btn_evolve_01_down.png");
		mBtnEvolveRegion = PlistTextureRegionFactory.createComposedFromAsset(
				mUITexture, "btn_evolve_02_up.png", "btn_evolve_02_down.png");
	}

	/**
	 * AppContext.getLocale indexes both arrays, so it must return 0, 1 or 2.
	 */
	@Override
	public void initTextures() {
		final String[] files = { "evolve.png", "evolve_kr.png",
				"evolve_cn.png" };
		final String[] plists = { "evolve.plist", "evolve_kr.plist",
				"evolve_cn.plist" };
		AssetManager assets = mGameActivity.getAssets();
		mUITexture = PlistTexture.getPlistTexture(assets,
				"gfx/unit_evolve/", files[AppContext.getLocale()], plists[AppContext.getLocale()],
				d.a.a.h.d.c_2.k);
		mFontTexture = new d.a.a.h.d.d.c.a_2(256, 256, d.a.a.h.d.c_2.k);
		mFont = new d.a.a.h.c.a_2(mFontTexture, AppContext.getTypeFace(2, true), 22,
				true, Color.rgb(0x45, 0xe3, 0xee));
		mGameActivity.getEngine().C().c(mFontTexture);
		mGameActivity.getEngine().s().d(mFont);

		mTexturesAL = new ArrayList<>();
		mTexturesAL.add(UICommonTextureMgr.tBackground);
		mTexturesAL.add(mUITexture);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(UICommonTextureMgr.tFreeCoin);
		mTexturesAL.add(ComfirmDlg.tDlg);
	}

	/**
	 * Called from updateAllCards for a card the player no longer owns. It frees the matching slot,
	 * detaches that copy, and removes the card's children such as its gray cover.
	 */
	public void notifyCardDeleted(Card card) {
		card.detachSelf();
		if (hasChosen(card)) {
			Card chosed;
			if(card.equals(mSelHeadCard)) {
				chosed = mSelHeadCard;
				mSelHeadCard = null;
			} else if(card.equals(mSelChestCard)) {
				chosed = mSelChestCard;
				mSelChestCard = null;
			} else {
				chosed = mSelLimbsCard;
				mSelLimbsCard = null;
			}
			chosed.detachSelf();
		}
		card.detachChildren();
	}

	/**
	 * Every key press, not only the back key, returns to the unit select scene.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		mGameActivity.runOnUpdateThread(mBackRunnable);
		return true;
	}
	
	/**
	 * Adds the guide texture to the load list when the guide needs it and removes it otherwise,
	 * before the base class loads the textures.
	 */
	@Override
	public boolean onSwitchIn(SmartScene mLastScene) {
		if(Guide.shouldLoadTexture(this)) {
			mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
		} else if(UICommonTextureMgr.getGuideTexture() != null) {
			mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
		}
		return super.onSwitchIn(mLastScene);
	}
	
	@Override
	public void onSwitchOut(SmartScene mNextScene) {
		// An unfinished guide step is reloaded on leaving the screen.
		if (Guide.getCurrentStep() < Guide.STEP.CLOSE) {
			Guide.reloadStep();
		}
	}
	
	@Override
	public void registerHandlers() {
		setOnSceneTouchListener(this);
	}

	/**
	 * All three camp layers are registered; contains() makes the hidden ones ignore hits.
	 */
	@Override
	public void registerTouchAreas() {
		for (int i = 0; i < mCampAllLayer.length; i++) {
			registerTouchArea(mCampAllLayer[i]);
		}
		registerTouchArea(mUIEvolveFrameSprite);
		registerTouchArea(mBtnEvolveSprite);
		registerTouchArea(mBtnSuperEvolveSprite);
		for (int i = 0; i < mUITabs.length; i++) {
			registerTouchArea(mUITabs[i]);
		}
	}

	@Override
	public void setupScene() {
		setupUnitEvolveScene();
	}

	/**
	 * Rebuilds the scene graph, clears any pending reveal, and redraws. While the guide is active
	 * it forces camp 1, disables dragging, resets that layer's position, and points the arrow 78
	 * px into it. Otherwise it re-enables dragging on camp 1. swicthTab runs last, so the chosen
	 * camp is applied and any selection is cleared.
	 */
	public void setupUnitEvolveScene() {
		swithToScene();
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		GameActivity.sSoundPlayer.playBGMusic();
		detachChildren();
		attachChild(mUILayer);
		mUnitEvolveLayer.detachChildren();
		mUnitChosenLayer.detachChildren();
		attachChild(mUnitEvolveLayer);
		
		mEvolvedCard = null;
		updateEvolvers();
		updateAllCards();
		updateCoinText();
		mCoinBar.updateText();
		if (Guide.isConcerned()) {
			mCurrentCamp = 1;
			Guide.showGuide(Guide.STEP.EVOLVE_SELECT);
			
			mCampAllLayer[mCurrentCamp].setEnableDrag(false);
			mCampAllLayer[mCurrentCamp].setPosition(mCampAllLayer[mCurrentCamp].getInitialX(), mCampAllLayer[mCurrentCamp].getInitialY());
			Guide.instance.sArrowV
					.setPosition(mCampAllLayer[mCurrentCamp].getInitialX() + 78
							- Guide.instance.sArrowV.getWidth() / 2,
							Guide.instance.sArrowV.getY());
		} else {
			mCampAllLayer[1].setEnableDrag(true);
		}
		swicthTab();
		mGameActivity.CheckAndHideAD();
	}

	/**
	 * Resets every tab and layer, then marks the current one. The selection is always cleared, but
	 * the views are redrawn only if something was selected.
	 */
	public void swicthTab() {
		for (int i = 0; i < mCampAllLayer.length; i++) {
			mUITabs[i].setCurrentTileIndex(0);
			mCampAllLayer[i].setVisible(false);
			mUITabs[i].setEnableAnimated(true);
		}
		mCampAllLayer[mCurrentCamp].setVisible(true);
		mUITabs[mCurrentCamp].setCurrentTileIndex(1);
		mUITabs[mCurrentCamp].setEnableAnimated(false);
		int num = 0;
		if (mSelHeadCard != null) {
			num++;
		}
		if (mSelChestCard != null) {
			num++;
		}
		if (mSelLimbsCard != null) {
			num++;
		}
		mSelHeadCard = null;
		mSelChestCard = null;
		mSelLimbsCard = null;
		if (num > 0) {
			updateEvolvers();
			updateAllCards();
		}
		updateCoinText();
	}

	/**
	 * Syncs mAllCards with the player's list: it adds copies of new cards and drops missing ones,
	 * walking backwards so removals do not skip entries. It then lays out each camp at
	 * childCount*165 and grays out chosen cards. A camp with two cards, for example, gets them at
	 * x 0 and 165 and blanks at 330 and 495.
	 */
	public void updateAllCards() {
		for (int i = 0; i < mCampAllLayer.length; i++) {
			mCampAllLayer[i].detachChildren();
		}
		List<Card> allCards = mGameActivity.mPlayer.getAllCards();
		for (int i = 0; i < allCards.size(); i++) {
			if (!mAllCards.contains(allCards.get(i))) {
				mAllCards.add(allCards.get(i).deepCopy());
			}
		}
		for (int i = mAllCards.size() - 1; i >= 0; i--) {
			if (!allCards.contains(mAllCards.get(i))) {
				notifyCardDeleted(mAllCards.remove(i));
			}
		}
		for (int i = 0; i < mAllCards.size(); i++) {
			Card card = mAllCards.get(i);
			card.detachChildren();
			card.setIsSmall(false);
			card.setPosition(mCampAllLayer[card.getUnit().getCamp()].getChildCount()
					* CARD_MARGIN, 0);
			mCampAllLayer[card.getUnit().getCamp()].attachChild(card);
			if (hasChosen(card)) {
				// A pooled cover inset 5 px on every side marks the card as already placed in a
				// slot.
				d.a.a.e.g.c_2 cover = UICommonTextureMgr.spGrayCoverPool.get();
				card.attachChild(cover);
				cover.setPosition(5, 5);
				cover.setSize(card.getWidthScaled() - 10,
						card.getHeightScaled() - 10);
			}
		}
		// pad every camp layer with blank cards up to four slots
		for (int i = 0; i < mCampAllLayer.length; i++) {
			while (mCampAllLayer[i].getChildCount() < 4) {
				BlankCard blankCard = BlankCard.get(true);
				blankCard.setType(0);
				blankCard.setPosition(mCampAllLayer[i].getChildCount()
						* UnitEvolveScene.CARD_MARGIN, 0);
				mCampAllLayer[i].attachChild(blankCard);
			}
		}
	}

	/**
	 * Shows the crystal price for the currently selected camp.
	 */
	public void updateCoinText() {
		msEvolveCrystal.setNumberDirect(getEvolvePrice());
	}
	
	/**
	 * Consumes every scene touch that no touch area handled.
	 */
	@Override
	public boolean onSceneTouchEvent(b_2 pScene, d.a.a.f.a.a_2 pSceneTouchEvent) {
		return true;
	}

	@Override
	public boolean IsTexturesLoaded() {
		return false;
	}

	@Override
	public void attachEverything() {
	}

}
