/*
 * Builds and drives the end-of-stage dialog on the game HUD: a reward panel after a win, a loss
 * panel otherwise, and an info overlay that lists crystal rewards by remaining health. The
 * constructor loads the gift-bag texture and six fonts before calling the inherited init().
 * setupLevelCompleteMenu checks that the game scene is current, then showLevelCompleteUI fills the
 * numbers, picks the button labels, attaches the dialog to GameScene.mHUD and makes it the HUD's
 * touch listener; clear() undoes that hand-off. onSceneTouchEvent tracks the pressed button from
 * getChosenBtn until release and then runs onClick. A stage-11 win goes through popNewCard, a card
 * overlay that switches scenes once Okay is pressed.
 */
package com.xy.kom.scenes;

import android.graphics.Color;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.GameDlg;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import d.a.a.e.e.l;
import d.a.a.e.e.m;
import d.a.a.e.e.z;
import d.a.a.e.h.b_2;
import d.a.a.e.j.c_2;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * Every sprite, label and font is kept in a field so initSprite, attachEverything,
 * showLevelCompleteUI and the touch code all work on the same objects.
 */
public class StageCompleteDlg extends GameDlg implements b_2.b_3 {
	/**
	 * Set by updateInfo on its first run and cleared by setupLevelCompleteMenu, so the info table
	 * is rebuilt once per shown result and not each time the overlay opens.
	 */
	private boolean bIsInfoUpdated;

	private d.a.a.h.d.g.b_2 mLevelUpTextureRegion;

	/**
	 * Static and reassigned by every constructor; initRegion cuts the exit button region from it,
	 * so it must be loaded before regions are created.
	 */
	public static PlistTexture tGiftBagDlg;

	public PlistComposedTextureRegion rBtn, rExitBtn, rLTitle;
	private PlistComposedTextureRegion rInfo;
	private c_2 sBLMore, sBLEvolve, sBLNext, sBLRetry;
	private ComposedAnimatedSprite sBtnExit, sBtnL, sBtnR;
	public ComposedAnimatedSprite sBtnM;
	public PlistTextureRegion rLTry, rLReward, rLMore, rLNext, rLRetry;
	private PlistTextureRegion rLEvolve;
	public PlistTextureRegion rCompleteBg;
	private PlistTextureRegion rLExit, rPercent, rDoubleCoinArrow;
	private SmartEntity sFailLayer;

	public PlistTiledTextureRegion rNumber;
	private PlistTiledTextureRegion rNumberSmall;
	private d.a.a.e.g.c_2 sLine;
	public c_2 sArrow;
	private c_2 sCoin, sCrystal, sPercent;
	private ComposedAnimatedSprite sLTitle;
	private ComposedAnimatedButton sInfo, sInfoClose;

	private ComposedAnimatedButton sBtnOkay;

	/**
	 * Stays null until popNewCard builds the card overlay; isNewCardPoped reads it.
	 */
	private SmartEntity mPopCardLayer;
	public SmartEntity sPassLayer;
	private SmartEntity sInfoLayer;
	private c_2 sBg, sInfoBg, sLReward, sLTry, sBMDoubleCoin;
	private d.a.a.e.k.b_2 sTBottom, sTBottom2;
	private NumberSprite mLvCrystalNumber;
	private NumberSprite mXPNumber;
	private c_2 sXP;
	/**
	 * Nine number sprites. Indices 0 to 6 live on the pass layer and show only after a win, while
	 * 7 (coins) and 8 (crystals) are attached to the dialog itself, so they show after both a win
	 * and a loss.
	 */
	private NumberSprite[] sNumbers;
	private c_2 mLevelupSprite, mLvCrystalSprite;
	/**
	 * Three small coin icons, one for each of the first three bonus rows, and two small crystal
	 * icons for rows 1 and 2; initSprite lines them up with sFields rows.
	 */
	private c_2[] sCoinSmalls, sCrystalSmalls;
	/**
	 * Five bonus labels: indices 0 to 3 go on the pass layer, index 4 on the fail layer.
	 */
	private d.a.a.e.k.b_2[] sFields = null;
	/**
	 * Right edge where the pass-layer labels end; the small icons and their numbers start from
	 * this x.
	 */
	public static final int BASE_X = 291;
	public static final int MARGIN = 3;
	public static final float COIN_SCALE = 0.75f;
	public static final float NUM_SCALE = 0.8f;
	private d.a.a.e.k.a_2 sTHead;
	private d.a.a.e.k.a_2[] sTArea, sTCrystal, sTNum;
	private d.a.a.e.k.b_2[] sTTableHead;
	/**
	 * Counts gift dialogs opened from this dialog and is only ever incremented. The right button
	 * offers a gift only while the count is below 1.
	 */
	private int nShowGiftCount = 0;
	/**
	 * The button pressed by the current touch gesture; it is cleared on release.
	 */
	private ComposedAnimatedSprite btnChosen = null;
	private d.a.a.h.d.d.c.a_2 tFieldFont, tFieldFontSamll, tInfoFontG, tInfoFontB,
			tInfoFontBS, tInfoFontGS;
	private d.a.a.h.c.a_2 fFieldFont, fFieldFontSmall, fInfoG, fInfoGS, fInfoB, fInfoBS;

	public GameScene mGameScene;

	/**
	 * initRegion reads tGiftBagDlg and initSprite builds its text from these fonts, so both are
	 * created and loaded here before init() runs.
	 */
	public StageCompleteDlg(GameScene scene) {
		tGiftBagDlg = PlistTexture.getPlistTexture(AppContext.getActivity()
				.getAssets(), "gfx/game_common/", "gift_bag_plist.png",
				"gift_bag_plist.plist", d.a.a.h.d.c_2.k);
		// Each of the six fonts gets its own 256x256 texture; each texture is passed to the
		// matching font constructor below.
		tFieldFont = new d.a.a.h.d.d.c.a_2(256, 256, d.a.a.h.d.c_2.k);
		tFieldFontSamll = new d.a.a.h.d.d.c.a_2(256, 256, d.a.a.h.d.c_2.k);
		tInfoFontG = new d.a.a.h.d.d.c.a_2(256, 256, d.a.a.h.d.c_2.k);
		tInfoFontB = new d.a.a.h.d.d.c.a_2(256, 256, d.a.a.h.d.c_2.k);
		tInfoFontBS = new d.a.a.h.d.d.c.a_2(256, 256, d.a.a.h.d.c_2.k);
		tInfoFontGS = new d.a.a.h.d.d.c.a_2(256, 256, d.a.a.h.d.c_2.k);
		fFieldFont = new d.a.a.h.c.a_2(tFieldFont,
				AppContext.getTypeFace(2, true),
				28.f, true, Color.rgb(0x24, 0x67, 0xfe));
		fFieldFontSmall = new d.a.a.h.c.a_2(tFieldFontSamll,
				AppContext.getTypeFace(2, true),
				20.f, true, Color.rgb(0x24, 0x67, 0xfe));
		fInfoG = new d.a.a.h.c.a_2(tInfoFontG,
				AppContext.getTypeFace(1, false), 24.f, true,
				Color.rgb(0, 246, 255));
		fInfoGS = new d.a.a.h.c.a_2(tInfoFontGS,
				AppContext.getTypeFace(2, false), 22.f,
				true, Color.rgb(0, 246, 255));
		fInfoB = new d.a.a.h.c.a_2(tInfoFontB,
				AppContext.getTypeFace(2, false), 22.f,
				true, Color.rgb(0, 168, 255));
		fInfoBS = new d.a.a.h.c.a_2(tInfoFontBS,
				AppContext.getTypeFace(2, true),
				20.f, true, Color.rgb(0, 168, 255));
		// The textures are loaded together and then the fonts that draw into them.
		AppContext.loadTextures(tFieldFont, tFieldFontSamll, tInfoFontG,
				tInfoFontB, tInfoFontBS, tInfoFontGS, tGiftBagDlg);
		AppContext.loadFonts(fFieldFont, fFieldFontSmall, fInfoG, fInfoB,
				fInfoBS, fInfoGS);
		// mGameScene is set before init(), because the click and layout code reads
		// mGameScene.mEnemy and mMainUIBottomSprite.
		mGameScene = scene;
		init();
	}

	/**
	 * Hit-tests in priority order. The Okay button of the card overlay is checked first and even
	 * while the dialog is hidden, because popNewCard hides the dialog. After that, while the
	 * dialog is visible, the main buttons are checked, or only the close button when the info
	 * overlay is open. Returns null on a miss.
	 */
	private ComposedAnimatedSprite getChosenBtn(float fX, float fY) {
		ComposedAnimatedSprite sprite = sBtnOkay;
		if (sprite != null && sprite.contains(fX, fY))
			return sprite;
		if (isVisible()) {
			// The info overlay covers the main buttons, so while it is open only its close button
			// answers.
			if (!sInfoLayer.isVisible()) {
				if (sBtnL.contains(fX, fY))
					return sBtnL;
				if (sBtnM.contains(fX, fY))
					return sBtnM;

				if (sBtnR.contains(fX, fY))
					return sBtnR;
				if (sInfo.contains(fX, fY))
					return sInfo;
				if (sBtnExit.contains(fX, fY))
					return sBtnExit;
			} else {
				if (sInfoClose.contains(fX, fY))
					return sInfoClose;
			}
		}

		return null;
	}

	/**
	 * Runs the action for a released button. ComposedAnimatedButtons (info, close, Okay) never
	 * reach this method, because onSceneTouchEvent calls it only for plain sprites.
	 */
	private void onClick(ComposedAnimatedSprite sprite) {
		if (sprite == sBtnL) {
			// The lucky gift is offered until it has been bought; after that the rich gift bag
			// opens.
			if (!GameActivity.bHasBoughtLuckyGift) {
				GiftBagDlg.mGiftType = GiftBagDlg.GiftType.LUCKY;
				GiftBagDlg
						.showGiftBagDlg(mGameScene, GameScene.mHUD);
			} else {
				RichGiftBagDlg.showGiftBagDlg(mGameScene,
						GameScene.mHUD);
			}
			nShowGiftCount++;
		} else if (sprite == sBtnExit) {
			// The exit button works only when this switch is on; attachEverything hides the button
			// and unregisters it otherwise.
			if(GameActivity.bBuyColseClearSwitch){
				clear();
				GameActivity.mUnitSelectScene.setupScene();
			}
		} else if (sprite == sBtnM && sBtnM.isVisible()) {
			// These branches follow the label shown by showLevelCompleteUI. A win on stage 11
			// pops the first dragon, and the Evolve label goes straight to evolve. Otherwise the
			// button plays the double-coin video.
			if (GameActivity.sCurrentStage == 11 && mGameScene.mEnemy.lost())
				popNewCard(AppContext.getActivity().mUnitEvolveScene);
			else if (sBLEvolve.isVisible()){
				// The dialog is cleared first so the HUD touch listener goes back to the game
				// scene before the evolve scene is set up.
				clear();
				AppContext.getActivity().mUnitEvolveScene.setupScene();
			}
			else
				GameActivity
						.showVideo(GameActivity.VIDEO_INDEX_WIN_DOUBLE);
		} else if (sprite == sBtnR) {
			// After a stage-11 win the right button also pops the new card, then leads to unit
			// select instead of evolve.
			if (GameActivity.sCurrentStage == 11 && mGameScene.mEnemy.lost())
				popNewCard(AppContext.getActivity().mUnitSelectScene);
			else {
				// A gift is offered at most once per dialog, on stages 4, 7, 10 and so on. For
				// example, stage 7 gives 7 % 3 == 1 and 7 >= 3, so the gift shows. Stage 1 also
				// gives remainder 1 but fails the >= 3 test.
				if (GameActivity.bShowGiftSwitch&&nShowGiftCount < 1 && GameActivity.sCurrentStage % 3 == 1
						&& GameActivity.sCurrentStage >= 3) {
					if (!GameActivity.bHasBoughtLuckyGift) {
						GiftBagDlg.mGiftType = GiftBagDlg.GiftType.LUCKY;
						GiftBagDlg.showGiftBagDlg(
								mGameScene, GameScene.mHUD);
					} else {
						RichGiftBagDlg.showGiftBagDlg(
								mGameScene, GameScene.mHUD);
					}
					nShowGiftCount++;
					// The return keeps the dialog open. The count is now 1, so the next press of
					// the right button skips the gift and goes to unit select.
					return;
				}
				clear();
				GameActivity.mUnitSelectScene.setupScene();
			}
		}
	}

	/**
	 * Fills or hides one row of the info table. An empty prefix prints the area with one decimal,
	 * such as 62.5%, and a prefix rounds it to a whole number, such as <50%. The crystal count is
	 * right-aligned: its x is the crystal label's x minus its own width minus 5.
	 */
	private void setInfoRow(String sPrefix, int nRow, float fArea, int nCrystal,
			boolean bVisible) {
		if (bVisible) {
			if (sPrefix.length() > 0)
				sTArea[nRow].setText(sPrefix + String.format("%.0f", fArea)
						+ "%");
			else
				sTArea[nRow].setText(sPrefix + String.format("%.1f", fArea)
						+ "%");
			sTNum[nRow].setText(String.valueOf(nCrystal));
			sTNum[nRow].setPosition(sTCrystal[nRow].getX()
					- sTNum[nRow].getWidth() - 5, sTNum[nRow].getY());
			if (nCrystal <= 1)
				sTCrystal[nRow].setText(AppContext.getString(R.string.common_crystals));
			else
				sTCrystal[nRow].setText(AppContext.getString(R.string.common_crystals));
		}
		// Visibility is set in both cases so that unused rows are hidden.
		sTArea[nRow].setVisible(bVisible);
		sTNum[nRow].setVisible(bVisible);
		sTCrystal[nRow].setVisible(bVisible);
	}

	/**
	 * Builds the info table from GameScene.getBaseCrystal for the previous stage. With nRows = 4,
	 * nStage starts at 4 and the loop gives rows 87.5% with 8 crystals, 75% with 7, 62.5% with 6
	 * and 50% with 5. A "<50%" row with 4 crystals follows, and slots 5 to 10 are hidden. With
	 * nRows = 0 the loop body never runs, fPercent stays 0 and only a "<0%" row with 0 crystals is
	 * shown.
	 */
	private void updateInfo() {
		if (!bIsInfoUpdated) {
			bIsInfoUpdated = true;

			int nRows = GameScene.getBaseCrystal(GameActivity.sCurrentStage - 1);
			float fPercent = 0;
			int iNum = 0;
			int nStage = Math.min(nRows + 1, nRows);
			// When nStage is 10 or more, the header shows the fixed range 450 to ∞ instead of the
			// 50-stage block.
			if (nStage >= 10) {
				sTHead.setText(AppContext.getString(R.string.info_top, "450", "∞"));
			} else {
				// stage range of the current block of 50 stages
				int prevStage = GameActivity.sCurrentStage - 1;
				// Example: stage 73 gives prevStage 72 and blockStart 50, so the header reads 50 to 99.
				// Stages 1 to 50 give 0, which is shown as 1.
				int blockStart = prevStage - prevStage % 50;
					sTHead
							.setText(AppContext.getString(
									R.string.info_top,
									(blockStart == 0 ? 1 : blockStart),
									blockStart + 49));
			}
			// The header is centred on x = 400, the dialog's middle, after its text has set its
			// width.
			sTHead.setPosition(400f - sTHead.getWidth() / 2, sTHead.getY());
			// one row per remaining-health threshold below 100%
			for (; nStage >= 1; --nStage) {
				// Thresholds are spread between 50% and just under 100%. For example, nStage = 3
				// with nRows = 4 gives 50 + 200 / 4 / 2 = 75.
				fPercent = 50f + 100f * (nStage - 1) / nRows / 2;
				if (fPercent >= 100f)
					continue;
				setInfoRow("", iNum++, fPercent, nStage + nRows, true);
			}
			// The closing "<" row reuses the last threshold computed and is added only if one of
			// the 11 slots is still free.
			if (iNum < 11)
				setInfoRow("<", iNum++, fPercent, nRows + 0, true);
			for (; iNum < sTArea.length; ++iNum) {
				setInfoRow("<", iNum, 0, 1, false);
			}
		}

	}

	/**
	 * The attach order sets the draw order. The gray cover and background go in first and the info
	 * layer and title later, so the overlay is drawn over the buttons. Labels attached to buttons
	 * move with them when showLevelCompleteUI swaps the button positions.
	 */
	@Override
	public void attachEverything() {
		attachChild(sGrayCover);
		attachChild(sBg);
		attachChild(sPassLayer);
		attachChild(sFailLayer);
		attachChild(sBtnL);
		attachChild(sBtnR);
		attachChild(sBtnM);
		attachChild(sCoin);
		attachChild(sCrystal);
		attachChild(sBtnExit);
		if(!GameActivity.bBuyColseClearSwitch){
			sBtnExit.setVisible(false);
			GameActivity.mGameScene.unregisterTouchArea(sBtnExit);
		}
		sBtnL.attachChild(sBLMore);
		// The left gift button is attached but starts hidden, and getChosenBtn does not check its
		// visibility.
		sBtnL.setVisible(false);
		sBtnM.attachChild(sBLEvolve);
		sBtnM.attachChild(sBMDoubleCoin);
		sPassLayer.attachChild(sLReward);
		sPassLayer.attachChild(sPercent);
		sFailLayer.attachChild(sLTry);
		for (int i = 0; i < 4; ++i)
			sPassLayer.attachChild(sFields[i]);
		for (int i = 0; i < sCoinSmalls.length; ++i)
			sPassLayer.attachChild(sCoinSmalls[i]);
		for (int i = 0; i < sCrystalSmalls.length; ++i)
			sPassLayer.attachChild(sCrystalSmalls[i]);
		sFailLayer.attachChild(sFields[4]);
		for (int i = 0; i < 7; ++i)
			sPassLayer.attachChild(sNumbers[i]);
		// The coin and crystal totals are attached outside both layers because a win and a loss
		// both show them.
		attachChild(sNumbers[7]);
		attachChild(sNumbers[8]);

		attachChild(sInfo);
		attachChild(sInfoLayer);
		attachChild(sLTitle);
		sPassLayer.attachChild(sXP);
		sPassLayer.attachChild(mXPNumber);
		attachChild(sArrow);
	}

	/**
	 * Undoes what showLevelCompleteUI set up: the dialog leaves the HUD, the game scene takes HUD
	 * touches again and the bottom UI's touch area is registered again.
	 */
	public void clear() {
		detachSelf();
		GameScene.mHUD.setOnSceneTouchListener(mGameScene);
		GameScene.mHUD.registerTouchArea(mGameScene.mMainUIBottomSprite);
	}

	/**
	 * Most regions come from the inherited tGameDlg. The exit button uses the same image for both
	 * states, so it has no pressed look. The number regions are cut into 10 tiles in one row.
	 */
	@Override
	public final void initRegion() {
		super.initRegion();
		rPercent = PlistTextureRegionFactory.createFromAsset(tGameDlg,
				"percent.png");
		rBtn = PlistTextureRegionFactory.createComposedFromAsset(tGameDlg,
				"btn_up.png", "btn_down.png");
		rLTitle = PlistTextureRegionFactory.createComposedFromAsset(tGameDlg,
				"z_stage_complete.png", "z_game_over.png");
		rInfo = PlistTextureRegionFactory.createComposedFromAsset(tGameDlg,
				"info.png", "info_closed.png");
		rLReward = PlistTextureRegionFactory.createFromAsset(tGameDlg,
				"z_reward.png");
		rLTry = PlistTextureRegionFactory
				.createFromAsset(tGameDlg, "z_try.png");
		rLMore = PlistTextureRegionFactory.createFromAsset(tGameDlg,
				"z_more.png");
		rLNext = PlistTextureRegionFactory.createFromAsset(tGameDlg,
				"z_next.png");
		rLRetry = PlistTextureRegionFactory.createFromAsset(tGameDlg,
				"z_retry.png");
		rLEvolve = PlistTextureRegionFactory.createFromAsset(tGameDlg,
				"z_evolve.png");
		rCompleteBg = PlistTextureRegionFactory.createFromAsset(tGameDlg,
				"complete_bg.png");
		rNumber = PlistTextureRegionFactory.createTiledFromAsset(tGameDlg,
				"z_number.png", 10, 1);
		rNumberSmall = PlistTextureRegionFactory.createTiledFromAsset(
				tGameDlg, "z_number_small.png", 10, 1);
		mLevelUpTextureRegion = PlistTextureRegionFactory.createFromAsset(
				tGameDlg, "level-up.png");
		rLExit = PlistTextureRegionFactory.createFromAsset(tGameDlg,
				"z_quit.png");
		rExitBtn = PlistTextureRegionFactory.createComposedFromAsset(
				tGiftBagDlg, "gift_bag_close.png", "gift_bag_close.png");
		// This region is cut from GiftBagDlg.mGuideTexture, so that texture has to exist before
		// initRegion runs.
		rDoubleCoinArrow = PlistTextureRegionFactory.createFromAsset(
				GiftBagDlg.mGuideTexture, "arrow_h.png");
	}

	/**
	 * Lays the dialog out on an 800x480 screen with most pieces centred on x = 400. Several
	 * numbers and icons are placed here only as a starting point and are moved again by
	 * showLevelCompleteUI for each result.
	 */
	@Override
	public void initSprite() {
		sPassLayer = new SmartEntity(0, 0);
		sFailLayer = new SmartEntity(0f, 0f);
		sInfoLayer = new SmartEntity(0f, 0f);
		// The main background and the info overlay background use the same region at the same
		// spot, so the overlay covers the panel exactly.
		sBg = new c_2(400 - rCompleteBg.getWidth() / 2, 33, rCompleteBg);
		sInfoBg = new c_2(400 - rCompleteBg.getWidth() / 2, 33, rCompleteBg);
		sInfoLayer.setVisible(false);
		sBtnM = new ComposedAnimatedSprite(400 - rBtn.getTileWidth() / 2, 315,
				rBtn.deepCopy());
		sBtnExit = new ComposedAnimatedSprite(sBg.getX() + sBg.getWidth()
				- rInfo.getTileWidth() - 28, sBg.getY()+48,
				rExitBtn);
		sBtnExit.setScale(0.6f);
		PlistComposedTextureRegion region = PlistTextureRegionFactory
				.createComposedFromAsset(GiftBagDlg.tGiftBagDlg,
						"gift_bag_btn_2_normal.png",
						"gift_bag_btn_2_pressed.png");
		// The left button uses GiftBagDlg's gift-bag texture and sits 14 px left of the middle
		// button and 40 px higher, scaled to 0.7.
		sBtnL = new ComposedAnimatedSprite(sBtnM.getX()
				- 14f - rBtn.getTileWidth(), sBtnM.getY() - 40,
				region);
		sBtnL.setScale(0.7f);
		sBtnR = new ComposedAnimatedSprite(sBtnM.getX() + sBtnM.getWidth()
				+ 14f, sBtnM.getY(), rBtn.deepCopy());
		sLTitle = new ComposedAnimatedSprite(400 - rLTitle.getTileWidth() / 2,
				60, rLTitle);
		// Opening the overlay fills the table first through updateInfo, so the rows are ready
		// before they show.
		sInfo = new ComposedAnimatedButton(400 - rBtn.getTileWidth() * 3 / 2
				- 10 - 10, sBg.getY() + 70, rInfo, new Runnable() {

			@Override
			public void run() {
				updateInfo();
				sInfoLayer.setVisible(true);
			}
		});
		sInfo.setEnableAnimated(false);
		sInfo.setAreaExtend(6);
		// The close button sits on the info button and shows tile 1 of the same region.
		// getChosenBtn picks between the two by whether the overlay is visible.
		sInfoClose = new ComposedAnimatedButton(sInfo.getX(), sInfo.getY(),
				rInfo.deepCopy(), new Runnable() {
					@Override
					public void run() {
						sInfoLayer.setVisible(false);
					}
				});
		sInfoClose.setEnableAnimated(false);
		sInfoClose.setCurrentTileIndex(1);
		sInfoClose.setAreaExtend(6);
		sLReward = new c_2(150, 130, rLReward);
		sLTry = new c_2(165, 150, rLTry);
		// Labels are children of their buttons, so these coordinates are relative to the button
		// and centre the label inside it.
		sBLMore = new c_2((sBtnL.getWidth() - rLMore.getWidth()) / 2,
				(sBtnL.getHeight() - rLMore.getHeight()) / 2, rLMore);
		sBLMore.setVisible(false);
		sBLNext = new c_2((sBtnR.getWidth() - rLNext.getWidth()) / 2,
				(sBtnR.getHeight() - rLNext.getHeight()) / 2, rLNext);
		sBLRetry = new c_2((sBtnR.getWidth() - rLRetry.getWidth()) / 2,
				(sBtnR.getHeight() - rLRetry.getHeight()) / 2, rLRetry);
		sBLEvolve = new c_2((sBtnM.getWidth() - rLEvolve.getWidth()) / 2,
				(sBtnM.getHeight() - rLEvolve.getHeight()) / 2, rLEvolve);

		sBMDoubleCoin = new c_2(
				(sBtnM.getWidth() - UICommonTextureMgr.rDoubleCoin.getWidth()) / 2,
				(sBtnM.getHeight() - UICommonTextureMgr.rDoubleCoin
						.getHeight()) / 2, UICommonTextureMgr.rDoubleCoin);

		this.sFields = new d.a.a.e.k.b_2[5];
		sCoin = new c_2(294, 260, UICommonTextureMgr.rIconCoin);
		sCrystal = new c_2(477, sCoin.getY(), UICommonTextureMgr.rIconCrystal);
		sFields[0] = new d.a.a.e.k.b_2(238, 200, fFieldFontSmall,
				AppContext.getString(R.string.complete_bonus_kill));
		sFields[1] = new d.a.a.e.k.b_2(219, 225, fFieldFontSmall,
				AppContext.getString(R.string.complete_bonus_life));
		sFields[2] = new d.a.a.e.k.b_2(211, 250, fFieldFontSmall,
				AppContext.getString(R.string.complete_bonus_stage));
		sFields[3] = new d.a.a.e.k.b_2(172, 287, fFieldFont,
				AppContext.getString(R.string.complete_bonus_total));
		sFields[4] = new d.a.a.e.k.b_2(sLTry.getX() - 5, 254, fFieldFont,
				AppContext.getString(R.string.complete_bonus_lost));
		sNumbers = new NumberSprite[9];
		float iconWid = UICommonTextureMgr.rIconCrystal.getWidth() * COIN_SCALE;
		// These numbers start after BASE_X, a 3 px margin and one scaled icon width, so they sit
		// just right of the small coin icons.
		sNumbers[0] = new NumberSprite(BASE_X + MARGIN + iconWid, sFields[0]
				.getY()
				- this.rNumberSmall.getHeight(), rNumberSmall, 4, true);
		sNumbers[1] = new NumberSprite(BASE_X + MARGIN + iconWid, sFields[1]
				.getY()
				- this.rNumberSmall.getHeight(), rNumberSmall, 3, true);
		// Numbers 2 and 4 start at BASE_X; showLevelCompleteUI later moves them to the crystal
		// column.
		sNumbers[2] = new NumberSprite(BASE_X, sFields[1].getY()
				- this.rNumberSmall.getHeight(), rNumberSmall, 8, true);
		sNumbers[3] = new NumberSprite(BASE_X + MARGIN + iconWid, sFields[2]
				.getY()
				- this.rNumberSmall.getHeight(), rNumberSmall, 4, true);
		sNumbers[4] = new NumberSprite(BASE_X, sFields[2].getY()
				- this.rNumberSmall.getHeight(), rNumberSmall, 3, true);
		sNumbers[5] = new NumberSprite(294, 131,
				rNumber, 3, true);
		sNumbers[6] = new NumberSprite(448, sNumbers[5].getY(), rNumber, 8, true);
		// Scaling from the top-left corner keeps the numbers' top-left corners where they were
		// placed when scaled to 0.8.
		sNumbers[5].setScaleCenter(0, 0);
		sNumbers[6].setScaleCenter(0, 0);
		sNumbers[5].setScale(NUM_SCALE);
		sNumbers[6].setScale(NUM_SCALE);
		sPercent = new c_2(225, sNumbers[5].getY(), rPercent);
		// The percent sign is stretched to the scaled digit height so it matches the kill and
		// health numbers.
		sPercent.setHeight(rNumber.getHeight() * NUM_SCALE);
		sNumbers[7] = new NumberSprite(325, sFields[3]
				.getY()
				- this.rNumber.getHeight(), rNumber, 8, true);
		sNumbers[8] = new NumberSprite(297, sFields[3]
				.getY()
				- this.rNumber.getHeight(), rNumber, 4, true);
		// Each label is right-aligned to BASE_X and raised by its own height, so its initial y
		// becomes the bottom line of the row.
		sFields[0].setPosition(BASE_X - sFields[0].getWidth(), sFields[0]
				.getInitialY()
				- sFields[0].getHeight());
		sFields[1].setPosition(BASE_X - sFields[1].getWidth(), sFields[1]
				.getInitialY()
				- sFields[1].getHeight());
		sFields[2].setPosition(BASE_X - sFields[2].getWidth(), sFields[2]
				.getInitialY()
				- sFields[2].getHeight());
		sFields[3].setPosition(BASE_X - sFields[3].getWidth(), sFields[3]
				.getInitialY()
				- sFields[3].getHeight());
		sFields[4].setPosition(sLTry.getX() + 15, sFields[4].getInitialY()
				- sFields[4].getHeight());
		sCoinSmalls = new c_2[3];
		sCrystalSmalls = new c_2[2];
		// Icons are centred on each label's mid-line. Coins go on rows 0 to 2 and crystals only on
		// rows 1 and 2, so i = 1 fills sCrystalSmalls[0].
		for (int i = 0; i < sCoinSmalls.length; ++i) {
			float y = sFields[i].getInitialY() - sFields[i].getHeight() / 2;
			sCoinSmalls[i] = new c_2(294, y
					- UICommonTextureMgr.rIconCoin.getHeight() / 2,
					UICommonTextureMgr.rIconCoin);
			sCoinSmalls[i].setScale(COIN_SCALE);
			if (i > 0) {
				sCrystalSmalls[i - 1] = new c_2(294, y
						- UICommonTextureMgr.rIconCrystal.getHeight() / 2,
						UICommonTextureMgr.rIconCrystal);
				sCrystalSmalls[i - 1].setScale(COIN_SCALE);
			}
		}
		sInfoLayer.attachChild(sInfoBg);
		sInfoLayer.attachChild(sInfoClose);
		sTHead = new d.a.a.e.k.a_2(300, 120, fInfoBS, "", 64);
		sTBottom = new d.a.a.e.k.b_2(300, 348, fInfoBS, AppContext.getString(R.string.info_bottom));
		sTBottom.setPosition(400f - sTBottom.getWidth() / 2, sTBottom.getY());
		sTBottom2 = new d.a.a.e.k.b_2(300, 400, fInfoBS, AppContext.getString(R.string.info_bottom2));
		sTBottom2.setPosition(400f - sTBottom2.getWidth() / 2, sTBottom
				.getY()
				+ sTBottom.getHeight());
		sInfoLayer.attachChild(sTHead);
		sInfoLayer.attachChild(sTBottom);
		sInfoLayer.attachChild(sTBottom2);
		// x holds two column pairs, health then reward, at 210/300 and 420/510; the table headers
		// alternate HP and reward text.
		int[] x = { 210, 300, 420, 510 };
		sTTableHead = new d.a.a.e.k.b_2[4];
		for (int i = 0; i < sTTableHead.length; ++i) {
			sTTableHead[i] = new d.a.a.e.k.b_2(x[i], 150, fInfoG, AppContext.getString(i % 2 == 0 ? R.string.common_hp
					: R.string.info_reward));
			sInfoLayer.attachChild(sTTableHead[i]);
		}
		// A one-pixel line right under the table headers, spanning 470 px from x = 165.
		sLine = new d.a.a.e.g.c_2(165, sTTableHead[0].getY()
				+ sTTableHead[0].getHeight(), 470, 1);
		sLine.setColor(0, 0.96470588235f, 1);
		sInfoLayer.attachChild(sLine);

		sTArea = new d.a.a.e.k.a_2[11];
		for (int i = 0; i < sTArea.length; ++i) {
			// Even slots go in the left pair and odd slots in the right, one 25 px line per pair.
			// For example, slot 5 sits at x = 420, y = 180 + 2 * 25 = 230. The 11 slots fill six
			// left rows and five right rows.
			sTArea[i] = new d.a.a.e.k.a_2(x[i % 2 * 2], 180 + i / 2 * 25, fInfoGS, "", 6);
			sInfoLayer.attachChild(sTArea[i]);
		}
		sTCrystal = new d.a.a.e.k.a_2[11];
		for (int i = 0; i < sTCrystal.length; ++i) {
			// Crystal labels sit 24 px right of their reward column, and setInfoRow right-aligns
			// the count just before them.
			sTCrystal[i] = new d.a.a.e.k.a_2(x[i % 2 * 2 + 1] + 24, sTArea[i]
					.getY(),
					fInfoB, AppContext.getString(R.string.common_crystals));
			sInfoLayer.attachChild(sTCrystal[i]);
		}
		sTNum = new d.a.a.e.k.a_2[11];
		for (int i = 0; i < sTNum.length; ++i) {
			sTNum[i] = new d.a.a.e.k.a_2(x[i % 2 * 2 + 1], sTArea[i].getY(),
					fInfoGS, "", 5);
			sInfoLayer.attachChild(sTNum[i]);
		}
		
		// The level-up sprites are created here but attached only by showLevelCompleteUI, and only
		// when a level-up is shown.
		mLevelupSprite = new c_2(516, 162, mLevelUpTextureRegion);
		mLvCrystalSprite = new c_2(561,238,UICommonTextureMgr.rIconCrystal);
		mLvCrystalNumber = new NumberSprite(590,242, GameSceneTextureMgr.mMainUITexture,"mine_number.png",3,true);
		// The XP icon starts at the origin and is positioned each time a result is shown.
		sXP = new c_2(0, 0, PlistTextureRegionFactory.createFromAsset(tGameDlg, "xp_s.png"));
		mXPNumber =  new NumberSprite(290,186,rNumberSmall, 2, true);
		
		// The arrow points at the double-coin button when the buttons are swapped; the 180-degree
		// rotation turns the horizontal arrow image around.
		sArrow = new c_2(640, 311, this.rDoubleCoinArrow);
		sArrow.setScale(0.7f);
		sArrow.setRotation(180);
		// endless left-right swing of the double-coin arrow
		m left = new m(0.5f, -15, 0);
		m right = new m(0.5f, 15, 0);
		l move = new l(
				new z(left, right), -1);
		sArrow.registerEntityModifier(move);
	}

	/**
	 * True only while the card overlay is attached to some parent.
	 */
	public boolean isNewCardPoped() {
		return mPopCardLayer != null && mPopCardLayer.hasParent();
	}

	/**
	 * While a gift-bag dialog is showing it takes every touch. Otherwise, an event where g() holds
	 * records the button under x and y and gives plain sprites their pressed tile, while
	 * ComposedAnimatedButtons handle their own tiles. Later events update the pressed look by
	 * whether the pointer is still inside. When j() holds, the plain button is clicked if the
	 * pointer is still inside, and then reset and forgotten. Every event returns true, so no touch
	 * passes through the dialog.
	 */
	@Override
	public boolean onSceneTouchEvent(b_2 pScene, d.a.a.f.a.a_2 pSceneTouchEvent) {
		final float x = pSceneTouchEvent.d();
		final float y = pSceneTouchEvent.e();
		 if(GiftBagDlg.isShowing){
		 GiftBagDlg.instance.onAreaTouched(pSceneTouchEvent, x, y);
		 return true;
		 }
		 else if(RichGiftBagDlg.isShowing){
	     RichGiftBagDlg.instance.onAreaTouched(pSceneTouchEvent, x, y);
	     return true;
		 }
		// The first event of a gesture reaches the chosen button only through the forward at the
		// end of this method.
		if (pSceneTouchEvent.g()) {
			btnChosen = getChosenBtn(x, y);
			if (btnChosen != null && !(btnChosen instanceof ComposedAnimatedButton))
				btnChosen.setCurrentTileIndex(1);
		} else {
			if (btnChosen != null) {
				btnChosen.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent
						.d(), pSceneTouchEvent.e());
				if (!(btnChosen instanceof ComposedAnimatedButton)) {
					if (btnChosen.contains(x, y)) {
						if (pSceneTouchEvent.j())
							onClick(btnChosen);
						else
							btnChosen.setCurrentTileIndex(1);
					} else
						btnChosen.setCurrentTileIndex(0);
					if (pSceneTouchEvent.j()) {
						btnChosen.setCurrentTileIndex(0);
						btnChosen = null;
					}
				}
			}
		}
		// Forwards the event to any button still chosen, which is how the info, close and Okay
		// buttons get the touches they need to run their click tasks.
		if (btnChosen != null)
			btnChosen.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.d(),
					pSceneTouchEvent.e());
		return true;
	}

	/**
	 * Replaces the dialog with a card overlay. It hides the dialog, moves the camera, generates
	 * the first free dragon card, and loads two fonts and the evolve texture for this overlay
	 * only. The Okay task detaches the overlay, unregisters the button, calls clear(), sets up the
	 * given scene, unloads the three textures and nulls sBtnOkay so getChosenBtn stops testing it.
	 */
	public void popNewCard(final SmartScene scene) {
		final PlistTexture tEvolve= PlistTexture.getPlistTexture(AppContext.getAssets(), 
				"gfx/unit_evolve/", "evolve_cn.png", "evolve_cn.plist", d.a.a.h.d.c_2.k);
		// The dialog is hidden so that getChosenBtn only answers for the Okay button.
		setVisible(false);
		AppContext.getActivity().getCamera().R(800f * 3 / 4,
				480f / 2);
		final Card sCard = AppContext.getPlayer().genFirstFreeDragon();
		mPopCardLayer = new SmartEntity();
		final Texture tImportantFont = new d.a.a.h.d.d.c.a_2(256, 256, d.a.a.h.d.c_2.k);
		final d.a.a.h.c.a_2 fImportantFont = new d.a.a.h.c.a_2(tImportantFont, AppContext.getTypeFace(2, true), 44f, true, Color.rgb(0xf6, 0xe6, 0x8f));
		final Texture tDetailFont = new d.a.a.h.d.d.c.a_2(512, 256, d.a.a.h.d.c_2.k);
		final d.a.a.h.c.a_2 fDetailFont = new d.a.a.h.c.a_2(tDetailFont, AppContext.getTypeFace(2, true), 26f, true, Color.rgb(0xf6, 0xe6, 0x8f));
		AppContext.loadTextures(tImportantFont,tDetailFont,tEvolve);
		AppContext.loadFonts(fImportantFont,fDetailFont);
		d.a.a.e.k.b_2 sWellDone = new d.a.a.e.k.b_2(600 - 240, 108, fImportantFont, AppContext.getString(R.string.dragon_welldone));
		d.a.a.e.k.b_2 sDetail = new d.a.a.e.k.b_2(sWellDone.getX(), sWellDone.getY()
				+ sWellDone.getHeight() + 10, fDetailFont, AppContext.getString(R.string.dragon_detail));
		sBtnOkay = new ComposedAnimatedButton(560f, 350f, rBtn.deepCopy());
		PlistTextureRegion rOkay = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_okay.png");
		c_2 sOkay = new c_2((sBtnOkay.getWidth() - rOkay.getWidth()) / 2, (sBtnOkay.getHeight() - rOkay.getHeight()) / 2, rOkay);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				mPopCardLayer.detachSelf();
				mPopCardLayer.detachChildren();
				GameActivity.mGameScene.unregisterTouchArea(sBtnOkay);
				clear();
				scene.setupScene();
				AppContext.unloadTextures(tImportantFont,tDetailFont,tEvolve);
				sBtnOkay = null;
			}
		};
		sBtnOkay.setClickTask(r);
		sBtnOkay.attachChild(sOkay);
		final PlistTextureRegion rCardLight = PlistTextureRegionFactory.createFromAsset(tEvolve, "star_ray.png");
		final c_2 sCardLight = new c_2(170-rCardLight.getWidth()/2,
				240-rCardLight.getHeight()/2, rCardLight);
		// A full-screen 800x480 rectangle at 70% opacity dims everything behind the overlay.
		d.a.a.e.g.c_2 sGray = new d.a.a.e.g.c_2(0,0,800,480);
		sGray.setColor(0.0f, 0, 0,0.7f);
		mPopCardLayer.attachChild(sGray);
		mPopCardLayer.attachChild(sCardLight);

		mPopCardLayer.attachChild(sCard);
		mPopCardLayer.attachChild(sDetail);
		mPopCardLayer.attachChild(sWellDone);
		// The card is centred at (170, 240), the same centre as the star ray behind it, once its
		// size is known after creation.
		sCard.setPosition(170 - sCard.getWidth() / 2,
				240 - sCard.getHeight() / 2);
		mPopCardLayer.attachChild(sBtnOkay);
		// The Okay button is registered on the game scene and the overlay is added to the HUD,
		// which onSceneTouchEvent now routes to the button.
		GameActivity.mGameScene.registerTouchArea(sBtnOkay);
		GameScene.mHUD.attachChild(mPopCardLayer);
	}

	/**
	 * Does nothing unless the scene returned by the engine's w() is mGameScene. bIsInfoUpdated is
	 * cleared after the UI is filled, so the next open of the info overlay rebuilds the table for
	 * this result.
	 */
	public synchronized void setupLevelCompleteMenu() {
		final b_2 currentScene = mGameScene.mGameActivity.getEngine().w();
		final GameScene scene = mGameScene;
		if (currentScene != scene)
			return;
		scene.hideMainUI();
		this.setVisible(true);
		showLevelCompleteUI();
		bIsInfoUpdated = false;
		sInfoLayer.setVisible(false);
}
	/**
	 * Fills the dialog for the last stage's result and lays out the coin and crystal totals under
	 * the result's label. It then chooses between the Evolve and double-coin labels, hands HUD
	 * touches to the dialog, moves the guide on, shows or loads ads and reports the result to
	 * UMGameAgent.
	 */
	public synchronized void showLevelCompleteUI() {
		sPassLayer.setVisible(false);
		sFailLayer.setVisible(false);
		// The Next or Retry label from the previous showing is removed so that only one label is
		// on the right button.
		sBtnR.detachChildren();
		sNumbers[7].setNumberDirect(Player.getLastStageCoins());
		sNumbers[8].setNumberDirect(Player.getLastStageCrystals());
		float y0, y1, x;
		if (mGameScene.mEnemy.lost()) {
			sNumbers[5].setNumberDirect(Player.getLastStageKill());
			// Remaining fort health as a rounded percentage. For example, 340 of 400 gives 34000 /
			// 400 = 85.
			sNumbers[6].setNumberDirect(Math.round(AppContext.getPlayer().getFort().getHealth()*100.0f/AppContext.getPlayer().getFort().getInitHealth()));
			// Indices 0, 1, 2, 4 and 5 of sLastStageReward fill numbers 0, 1, 3, 2 and 4 in that
			// order.
			sNumbers[0].setNumberDirect(Player.sLastStageReward[0]);
			sNumbers[1].setNumberDirect(Player.sLastStageReward[1]);
			sNumbers[2].setNumberDirect(Player.sLastStageReward[4]);
			sNumbers[3].setNumberDirect(Player.sLastStageReward[2]);
			sNumbers[4].setNumberDirect(Player.sLastStageReward[5]);
			
			// The percent sign follows the health number, overlapping it by 5 px.
			sPercent.setPosition(sNumbers[6].getX() + sNumbers[6].getWidth()
					- 5, sNumbers[6].getY());

			sLTitle.setCurrentTileIndex(0);
			sPassLayer.setVisible(true);
			sBtnR.attachChild(sBLNext);
			x = sCoin.getInitialX();
			y0 = sFields[3].getInitialY() - sFields[3].getHeight() / 2;
			y1 = sFields[3].getInitialY();
			 int count = Player.getLvUpReward();
			mLvCrystalNumber.setNumberDirect(count);
			// The level-up reward shows only when experience modulo 100 is 4 or less and
			// experience is below 50000. For example, 1203 gives 3 and the reward shows, while
			// 1250 gives 50 and it stays hidden.
			if(Player.getPlayerExp()%100>4||Player.getPlayerExp()>=50000){
				mLevelupSprite.setVisible(false);
				mLvCrystalSprite.setVisible(false);
				mLvCrystalNumber.setVisible(false);
			}
			else{
				 // hasParent checks keep each sprite from being attached twice when the dialog is
				 // shown again.
				 if (!mLevelupSprite.hasParent())
					 this.attachChild(mLevelupSprite);
				 mLevelupSprite.setVisible(true);
				 if (!mLvCrystalSprite.hasParent())
					 this.attachChild(mLvCrystalSprite);
				 mLvCrystalSprite.setVisible(true);
				 if (!mLvCrystalNumber.hasParent())
					 this.attachChild(mLvCrystalNumber);
				 mLvCrystalNumber.setVisible(true);
				 // The reward is added to the player's crystals at the moment it is shown.
				 Player.changeCrystals(count);
			}

		} else {
			sLTitle.setCurrentTileIndex(1);
			sFailLayer.setVisible(true);
			sBtnR.attachChild(sBLRetry);
			y0 = sFields[4].getInitialY() - sFields[4].getHeight() / 2;
			y1 = sFields[4].getInitialY();
			// After a loss the totals row starts 3 px after the loss label instead of at the coin
			// icon's initial x.
			x = sFields[4].getX() + sFields[4].getWidth() + 3;

		}
		// The totals row is laid out as a chain: coin icon, the coin number 3 px after it, the
		// crystal icon 40 px after the number, then the crystal number 3 px after the icon.
		sCoin.setPosition(x, y0 - sCoin.getHeight() / 2);
		sNumbers[7].setPosition(sCoin.getX() + sCoin.getHeight() + 3, y1
				- rNumber.getHeight());
		sCrystal.setPosition(
				sNumbers[7].getX() + sNumbers[7].getWidth() + 40, sCoin.getY());
		sNumbers[8].setPosition(sCrystal.getX() + sCrystal.getWidth() + 3,
				sNumbers[7].getY());
		// The crystal reward numbers and small crystal icons are moved into the same column as the
		// crystal total, so they line up whatever its width.
		sNumbers[2].setPosition(sNumbers[8].getX(), sNumbers[2].getY());
		sNumbers[4].setPosition(sNumbers[8].getX(), sNumbers[4].getY());
		for (int i = 0; i < sCrystalSmalls.length; ++i)
			sCrystalSmalls[i].setPosition(sCrystal.getX(), sCrystalSmalls[i]
					.getY());
		// The XP icon sits 5 px inside the crystal column and is centred on the row of number 0;
		// its number follows 5 px to the right.
		sXP.setPosition(sCrystal.getX()+5,sNumbers[0].getY()+(sNumbers[0].getHeight()-sXP.getHeight())/2);
		mXPNumber.setPosition(sXP.getX()+sXP.getWidth()+5,sXP.getY()+(sXP.getHeight()-mXPNumber.getHeight())/2);
	    mXPNumber.setNumberDirect(5);
		// The dialog joins the HUD, the bottom UI stops taking touches and the dialog becomes the
		// HUD's touch listener; clear() reverses these three steps.
		GameScene.mHUD.attachChild(this);
		GameScene.mHUD.unregisterTouchArea(mGameScene.mMainUIBottomSprite);
		GameScene.mHUD.setOnSceneTouchListener(this);
		// The guide step is advanced only while the guide is at or before GAME_NEXT, and progress
		// is saved only on a win.
		if(Guide.getCurrentStep()<=Guide.STEP.GAME_NEXT){
			Guide.jump(Guide.STEP.GAME_DRAG);
			Guide.showGuide(Guide.STEP.GAME_NEXT);
			if(mGameScene.mEnemy.lost())
				Guide.saveProgress();
		}
		
		// Ads are considered only from stage 3 on.
		boolean showAds=GameActivity.sCurrentStage>2;
		// Evolve is shown on the middle button after a stage-11 or stage-2 win, on stage 1, or
		// when no rewarded video is loaded. Both buttons go back to their initial spots, so an
		// earlier swap is undone.
		if(GameActivity.sCurrentStage==11&&mGameScene.mEnemy.lost()||
		   GameActivity.sCurrentStage==2&&mGameScene.mEnemy.lost()||
		   !Sdk.get().isLoaded("video")||
		   GameActivity.sCurrentStage == 1){
			sBLEvolve.setVisible(true);
			sBMDoubleCoin.setVisible(false);
			sArrow.setVisible(false);
			sBtnR.setPosition(sBtnR.getInitialX(),
					sBtnR.getInitialY());
			sBtnM.setVisible(true);
			sBtnM.setPosition(sBtnM.getInitialX(), sBtnM.getInitialY());
		}
		else{
			// middle button offers double coins by video; swap it with the right button
			sBLEvolve.setVisible(false);
			sBMDoubleCoin.setVisible(true);
			sBtnM.setVisible(true);
			sArrow.setVisible(GameActivity.bBuyGiftArrowSwitch);
			// Positions are set from initial values, so showing the dialog again does not swap the
			// buttons back.
			sBtnM.setPosition(sBtnR.getInitialX(),
					sBtnR.getInitialY());
			sBtnR.setPosition(sBtnM
					.getInitialX(),sBtnM.getInitialY());
		}
		if(mGameScene.mEnemy.lost()){
			GameActivity.sCountsWin++;
		}

		// For non-VIP players, a loaded rewarded video is forced on a win when showForceVideo
		// allows it. Otherwise the video is preloaded if needed, and the "complete" interstitial
		// is shown if loaded or else requested for next time.
		if(showAds&&!GameActivity.isVip()){
			if(GameActivity.showForceVideo()&&Sdk.get().isLoaded("video")&&mGameScene.mEnemy.lost())
				Sdk.get().showRewardedVideo("video", null);
			else{
				if(GameActivity.showForceVideo()&&!Sdk.get().isLoaded("video"))
					Sdk.get().loadRewardedVideo(GameActivity.sInstance, "video", GameActivity.sInstance.mAdListener);
				if(Sdk.get().isLoaded("complete"))
				Sdk.get().showInterstitial("complete");
				else{
					Sdk.get().loadInterstitial(GameActivity.sInstance, "complete", GameActivity.sInstance.mAdListener);
				}
			}
		}
		// The level id sent to UMGameAgent is "pve-" plus the stage number; a win has already
		// moved sCurrentStage on to the next stage.
		if(mGameScene.mEnemy.lost())
			UMGameAgent.finishLevel("pve-"+(GameActivity.sCurrentStage-1));
		else
			UMGameAgent.failLevel("pve-"+GameActivity.sCurrentStage);
	}

}
