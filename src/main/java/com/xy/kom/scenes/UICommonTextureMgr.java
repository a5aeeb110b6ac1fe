package com.xy.kom.scenes;

import android.content.res.AssetManager;
import android.graphics.Color;

import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.xy.kom.AppContext;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.GreedPool;
import com.xy.kom.kits.ObjectGenerator;
import com.xy.kom.kits.ObjectPool;

import d.a.a.e.g.c_2;
import d.a.a.e.h.d.h;
import d.a.a.h.c.a_2;
import d.a.a.h.d.g.b_2;

/**
 * Holds every shared UI texture, region, font and pool in static fields; nothing is instantiated,
 * and init() fills them in a fixed order because each step reads fields set by the step before.
 */
public abstract class UICommonTextureMgr {
	/**
	 * The three frames are green, blue and purple, so frame index 0, 1 and 2 follow that listing
	 * order.
	 */
	public static PlistComposedTextureRegion rCardFrame;

	public static PlistComposedTextureRegion rCampIcon;
	public static PlistComposedTextureRegion rCardSmall;
	public static PlistComposedTextureRegion rTab;
	public static PlistTextureRegion mrIconMine;
	public static PlistComposedTextureRegion mrCardSlot;
	public static PlistTextureRegion rIconCoin;
	public static PlistTextureRegion rIconCrystal;
	public static PlistTextureRegion rIconCrystalBig;
	public static PlistComposedTextureRegion rIconCoinCrystal;
	public static PlistComposedTextureRegion rCoinBar;
	/**
	 * Split into 10 columns by 1 row, so tile i is the i-th column of n_card.png; rNumbersSmall
	 * and rNStage are split the same way.
	 */
	public static PlistTiledTextureRegion rNumbers;
	public static PlistTiledTextureRegion rNumbersSmall;
	public static PlistComposedTextureRegion rCardBlank;
	public static PlistTextureRegion rLStage;
	public static PlistTiledTextureRegion rNStage;
	/**
	 * Built in createRegion from gfx/common/background.jpg placed into tBackground, and then used
	 * by createSprite for sBackground.
	 */
	public static b_2 rBackground;
	public static PlistComposedTextureRegion rBtnHome;
	public static PlistComposedTextureRegion rBtnClose;
	public static PlistComposedTextureRegion rBtnUpgrade;
	public static PlistComposedTextureRegion rBtnEvolve;
	public static PlistComposedTextureRegion rBtnMarket;
	public static PlistTextureRegion rSelectCircle;
	public static PlistTextureRegion rBgTopTab;
	public static PlistTextureRegion rBgTop;
	public static PlistTextureRegion rLNew;
	public static PlistTextureRegion rHPBar;
	public static PlistTextureRegion rHPBarBg;
	public static PlistTextureRegion rCardCover;
	public static PlistComposedTextureRegion rFreeCoin;
	public static PlistTextureRegion rFreeEnergy;
	public static PlistTextureRegion rFreeCoinVideo;
	public static PlistComposedTextureRegion rFreeRefresh;
	public static PlistTextureRegion rDragonInside;
	public static PlistComposedTextureRegion rScrollRight;
	public static PlistTextureRegion rDoubleCoin;
	public static PlistComposedTextureRegion rStoreBtn;
	public static PlistTextureRegion rTitleReward;
	public static PlistComposedTextureRegion rFreeCrystal;

	/**
	 * Set to null by init() and rebuilt at once by createTexture, so it is only non-null after
	 * createTexture has run.
	 */
	public static PlistTexture tFreeCoin;
	public static h sBackground;
	public static d.a.a.h.d.d.c.a_2 tBackground;

	public static a_2 fTotalCoin;
	/**
	 * Kept in a field so that a later createTexture call can unload the previous font texture
	 * before it makes a new one.
	 */
	private static d.a.a.h.d.d.c.a_2 tTotalCoinFont;

	public static PlistTexture tUICommon;
	/**
	 * Loaded lazily by getGuideTexture and reset to null by init(), so the next request after a
	 * reinit loads it again.
	 */
	private static PlistTexture tGuide;

	public static ObjectPool<c_2> spGrayCoverPool;

	/**
	 * These six regions are assigned only inside getGuideTexture, so they stay unset until that
	 * method has loaded tGuide.
	 */
	public static PlistTextureRegion rArrowV;
	public static PlistTextureRegion rArrowH;
	public static PlistTextureRegion rHelpStope;
	public static PlistTextureRegion rHelpFireBall;
	public static PlistTextureRegion rHelpDrag;
	public static PlistTextureRegion rHelpHand;

	/**
	 * Reads tUICommon, tFreeCoin and tBackground, so it must run after createTexture; before that,
	 * tFreeCoin is null following init(). Each call builds new region objects and replaces the old
	 * ones.
	 */
	public static void createRegion() {
		rCardFrame = PlistTextureRegionFactory.createComposedFromAsset(
				tUICommon, "card_green.png", "card_blue.png", "card_purple.png");

		rCampIcon = PlistTextureRegionFactory
				.createComposedFromAsset(tUICommon, "icon_biped.png",
						"icon_quad.png", "icon_dragon.png");

		rCardSmall = PlistTextureRegionFactory.createComposedFromAsset(
				tUICommon, "card_green_s.png", "card_blue_s.png",
				"card_purple_s.png");

		rTab = PlistTextureRegionFactory.createComposedFromAsset(tUICommon,
				"tab_up.png", "tab_down.png");

		rIconCoin = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"icon_coin.png");

		rIconCrystal = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"icon_crystal.png");

		rIconCrystalBig = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"icon_crystal_big.png");

		// Reuses the images of rIconCoin and rIconCrystal as one composed region, where frame 0 is
		// the coin and frame 1 is the crystal.
		rIconCoinCrystal = PlistTextureRegionFactory
				.createComposedFromAsset(tUICommon, "icon_coin.png",
						"icon_crystal.png");
		rCoinBar = PlistTextureRegionFactory.createComposedFromAsset(
				tUICommon, "coin_bar.png", "coin_bar_trans.png");

		rNumbers = PlistTextureRegionFactory.createTiledFromAsset(tUICommon,
				"n_card.png", 10, 1);

		rNumbersSmall = PlistTextureRegionFactory.createTiledFromAsset(
				tUICommon, "n_card_small.png", 10, 1);

		rCardBlank = PlistTextureRegionFactory.createComposedFromAsset(
				tUICommon, "card_blank.png", "card_blank_long.png");

		rLStage = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"z_stage.png");

		rNStage = PlistTextureRegionFactory.createTiledFromAsset(tUICommon,
				"stage_number.png", 10, 1);

		rBackground = d.a.a.h.d.d.c.c_2.a(tBackground, AppContext.getActivity(),
				"gfx/common/background.jpg", 0, 0);
		
		rBtnHome = PlistTextureRegionFactory.createComposedFromAsset(tUICommon,
				"btn_menu_up.png", "btn_menu_down.png");
		rBtnClose = PlistTextureRegionFactory.createComposedFromAsset(
				tUICommon, "btn_close_up.png", "btn_close_down.png");

		// Both frames use the same image, so switching frames on this region (and on rBtnEvolve,
		// rBtnMarket, rFreeCoin, rStoreBtn and rFreeCrystal) changes nothing visible.
		rBtnUpgrade = PlistTextureRegionFactory.createComposedFromAsset(
				tUICommon, "icon_upgrade.png", "icon_upgrade.png");
		rBtnEvolve = PlistTextureRegionFactory.createComposedFromAsset(
				tUICommon, "icon_evolve.png", "icon_evolve.png");
		rBtnMarket = PlistTextureRegionFactory.createComposedFromAsset(
				tUICommon, "icon_market.png", "icon_market.png");
		rSelectCircle = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"btn_back.png");
		rBgTopTab = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"bg_top_tab.png");
		rBgTop = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"bg_top.png");
		mrIconMine = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"mine_icon.png");
		mrCardSlot = PlistTextureRegionFactory.createComposedFromAsset(
				tUICommon, "blank_slot.png", "lock_slot.png");
		rLNew = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"label_new.png");
		rHPBar = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"unit_health.png");
		rHPBarBg = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"blood_bg.png");

		rCardCover = PlistTextureRegionFactory.createFromAsset(tUICommon,
				"card_cover.png");

		// From here on, regions come from the second atlas, tFreeCoin, rather than tUICommon.
		rFreeCoin = PlistTextureRegionFactory.createComposedFromAsset(tFreeCoin,
				"freecoin.png", "freecoin.png");

		rFreeCoinVideo = PlistTextureRegionFactory.createFromAsset(tFreeCoin,
				"freecoin_video.png");

		rFreeEnergy = PlistTextureRegionFactory.createFromAsset(tFreeCoin,
				"free_energey.png");

		rFreeRefresh = PlistTextureRegionFactory.createComposedFromAsset(
				tFreeCoin, "free_refresh.png", "free_refresh_down.png");
		rDragonInside = PlistTextureRegionFactory.createFromAsset(tFreeCoin,
				"dragon_inside.png");
		rScrollRight = PlistTextureRegionFactory.createComposedFromAsset(tFreeCoin,
				"right_btn.png", "right_btn_down.png");
		rDoubleCoin = PlistTextureRegionFactory.createFromAsset(tFreeCoin,
				"doubleCoin.png");
		rStoreBtn = PlistTextureRegionFactory.createComposedFromAsset(tFreeCoin,
				"coinstore.png", "coinstore.png");

		rFreeCrystal = PlistTextureRegionFactory.createComposedFromAsset(tFreeCoin,
				"free_diamond.png", "free_diamond.png");
		rTitleReward = PlistTextureRegionFactory.createFromAsset(tFreeCoin,
				"reward_title.png");

	}

	/**
	 * Needs rBackground, so it must follow createRegion. The sprite starts at (-5, -5) and is 810
	 * by 490, so it spans x from -5 to 805 and y from -5 to 485.
	 */
	public static void createSprite() {
		d.a.a.e.j.c_2 sprite = new d.a.a.e.j.c_2(-5,-5, rBackground);
		sprite.setSize(810, 490);
		sBackground = new h(sprite);

		spGrayCoverPool = new GreedPool<c_2>(
				new ObjectGenerator<c_2>() {
					@Override
					public c_2 newObject() {
						// Each pooled object starts 1 by 1 at the origin and is black at half
						// opacity (alpha 0.5).
						c_2 background = new c_2(0,0, 1, 1);
						background.setColor(0, 0, 0, 0.5f);
						return background;
					}

				}, 3);

	}

	/**
	 * Both arrays have three entries, so AppContext.getLocale() must return 0, 1 or 2, and any
	 * other value throws. Indices 0 and 1 load the same files; only index 2 loads the _cn
	 * variants.
	 */
	public static void createTexture() {
		// indexed by AppContext.getLocale()
		String[] imageSet = new String[] { "ui_common.png", "ui_common.png",
				"ui_common_cn.png" };

		String[] plistSet = new String[] { "ui_common.plist",
				"ui_common.plist", "ui_common_cn.plist" };

		AssetManager assets = AppContext.getActivity().getAssets();
		tUICommon = PlistTexture
				.getPlistTexture(assets,
						"gfx/common/", imageSet[AppContext.getLocale()],
						plistSet[AppContext.getLocale()], d.a.a.h.d.c_2.k);

		tBackground = new d.a.a.h.d.d.c.a_2(512, 256, d.a.a.h.d.c_2.k);

		// Unloads the font texture from a previous call before replacing it, so that repeated
		// init() calls do not leave the old one loaded.
		if (tTotalCoinFont != null) {
			AppContext.unloadTextures(tTotalCoinFont);
		}

		tTotalCoinFont = new d.a.a.h.d.d.c.a_2(512, 128, d.a.a.h.d.c_2.k);
		AppContext.loadTextures(tTotalCoinFont);

		// The font is drawn onto tTotalCoinFont, which is why that texture is loaded before the
		// font is created and loaded.
		fTotalCoin = new a_2(tTotalCoinFont, AppContext.getTypeFace(2, false),
				26, true, Color.WHITE);
		AppContext.loadFonts(fTotalCoin);

		// Unlike tUICommon, this atlas does not depend on the locale.
		tFreeCoin = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(),
				"gfx/common/","freecoin_ad.png", "freecoin_ad.plist", d.a.a.h.d.c_2.k);

	}

	/**
	 * Loads the atlas only when it is not cached and the guide is unfinished. If the guide is
	 * already done before any load, this returns null. Once loaded, the cached atlas is returned
	 * even after the guide finishes. Callers must call this before reading rArrowV and the other
	 * guide regions.
	 */
	public static PlistTexture getGuideTexture() {
		if (tGuide == null && !Guide.hasGuideDone()) {
			// Here each locale index has its own file, and index 1 picks the _kr variant, while
			// ui_common shares one file between indices 0 and 1.
			String[] imageSet = new String[] { "guide.png", "guide_kr.png",
					"guide_cn.png" };
			String[] plistSet = new String[] { "guide.plist", "guide_kr.plist",
					"guide_cn.plist" };
			tGuide = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(),
					"gfx/common/", imageSet[AppContext.getLocale()],
					plistSet[AppContext.getLocale()], d.a.a.h.d.c_2.k);
			rArrowV = PlistTextureRegionFactory.createFromAsset(tGuide,
					"arrow_v.png");
			rArrowH = PlistTextureRegionFactory.createFromAsset(tGuide,
					"arrow_h.png");
			rHelpStope = PlistTextureRegionFactory.createFromAsset(tGuide,
					"help_stope.png");
			rHelpFireBall = PlistTextureRegionFactory.createFromAsset(tGuide,
					"help_fireball.png");
			rHelpDrag = PlistTextureRegionFactory.createFromAsset(tGuide,
					"help_drag.png");
			rHelpHand = PlistTextureRegionFactory.createFromAsset(tGuide,
					"help_hand.png");
		}
		return tGuide;
	}


	/**
	 * Resets the lazily loaded guide atlas so that it reloads for the current locale. It then runs
	 * createTexture, createRegion and createSprite in that order, since each step reads the fields
	 * set by the one before.
	 */
	public static void init() {
		tGuide = null;
		tFreeCoin = null;
		createTexture();
		createRegion();
		createSprite();
	}
}
