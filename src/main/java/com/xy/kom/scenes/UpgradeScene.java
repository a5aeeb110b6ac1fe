/*
 * Builds an upgrade screen with two side-by-side panels: the city wall (fort), paid in coins, and
 * the mineral stope, paid in crystals. initTextures loads a locale-specific atlas and four fonts,
 * initTextureRegions cuts regions from that atlas, createBGAndSprites builds sprites and texts
 * from those regions, and attachEverything and registerTouchAreas add them to the scene; each step
 * reads fields the previous one set, so they must run in that order. setupScene, and each
 * successful purchase, call updateText, which rewrites every level, output, price and requirement
 * text, recenters it in its frame, and enables or greys out each button against the current stage.
 * Button presses and the back key are handled by Runnables, and the back key runs on the engine's
 * update thread.
 */
package com.xy.kom.scenes;

import android.graphics.Color;
import android.view.KeyEvent;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.CoinBarEntity;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.stages.StageDataConstants;
import com.xy.kom.units.Player;

import lib.game.engine.entity.sprite.Sprite2;
import lib.game.engine.entity.text.Text2;
import lib.game.engine.graphics.font.Font;
import lib.game.engine.graphics.texture.TextureOptions;
import lib.game.engine.graphics.texture.variant.empty.EmptyTexture;

import java.util.ArrayList;

import org.anddev.andengine.util.HorizontalAlign;

public class UpgradeScene extends ButtonSupportScene
{
	private Font fBlueB;
	private Font fBlueS;
	private Font fOrange;
	private Font fWhite;
	private PlistTextureRegion rFrame;
	private Sprite2 sFrameR;

	private Sprite2 sFrameL;
	private PlistTextureRegion rIconWall;
	private PlistTextureRegion rIconStope;
	private Sprite2 sIconStope;
	private Sprite2 sIconWall;
	private ComposedAnimatedButton sBtnWall;
	private ComposedAnimatedButton sBtnStope;
	private PlistComposedTextureRegion rBtnUpgrade;
	private Sprite2 sLWall;
	private Sprite2 sLStope;
	/**
	 * Slots 0 to 4 belong to the left (wall) panel: level, current health, next health or
	 * requirement, cost label and price. Slots 5 to 9 hold the same roles for the right (stope)
	 * panel.
	 */
	private Text2[] sTexts;
	private PlistTextureRegion rLWall;
	private PlistTextureRegion rLStope;
	private EmptyTexture tFontBlueB;
	private EmptyTexture tFontBlueS;

	private EmptyTexture tFontWhite;

	private EmptyTexture tFontOrange;

	private PlistTexture tUI;

	private CoinBarEntity sTopBar;

	private Sprite2 sIconCoinL;
	private Sprite2 sIconCrystalR;
	

	public UpgradeScene(GameActivity gameActivity)
	{
		super(gameActivity);
		
		setTouchAreaBindingEnabled(true);
        setOnSceneTouchListenerBindingEnabled(true);
	}
	
	private void updateText()
	{
		sTexts[0].setText(AppContext.getString(R.string.upgrade_cur_level,AppContext.getPlayer().getFortLevel()));
		// Centers text in the left frame as frame x plus half the leftover width; for example, a
		// frame at x 100 with width 200 and a text 80 wide puts the text at 160.
		sTexts[0].setPosition(sFrameL.getX() + (sFrameL.getWidth()- sTexts[0].getWidth()) / 2,sTexts[0].getY());
		
		sTexts[1].setText(AppContext.getString(R.string.upgrade_cur_hp,AppContext.getPlayer().getCurLvFortHealth()));
		
		// Next-level health is current health plus the fixed FORT_HEALTH_STEP; at the level cap
		// the max message is shown instead.
		if (AppContext.getPlayer().getFortLevel() < StageDataConstants.FORT_LV_MAX)
		{
			sTexts[2].setText(AppContext.getString(R.string.upgrade_next_hp,AppContext.getPlayer().getCurLvFortHealth() + StageDataConstants.FORT_HEALTH_STEP));
		}
		else
		{
			sTexts[2].setText(AppContext.getString(R.string.upgrade_fort_max));
			
		}
		
		// The extra 5 shifts the centered text 2.5 px left. Text 2 is re-placed at its initial Y
		// because the locked branch below moves it down, so each call starts from the same spot.
		sTexts[1].setPosition(sFrameL.getX() + (sFrameL.getWidth()- sTexts[1].getWidth() - 5) / 2,sTexts[1].getY());
		sTexts[2].setPosition(sFrameL.getX() + (sFrameL.getWidth()- sTexts[2].getWidth() - 5) / 2,sTexts[2].getInitialY());
		
		sTexts[4].setText(String.valueOf(AppContext.getPlayer().getFortUpgradeMoney()));
		
		// Price shown in red when it cannot be paid and no video ad is ready
		if ( AppContext.getPlayer().getFortUpgradeMoney() > Player.getCoins() &&!Sdk.get().isLoaded("video"))
		{
			sTexts[4].setColor(1,0,0);
		}
		else
		{
			sTexts[4].setColor(1,1,1);
		}
		
		// Locked while the current stage is below the requirement; for example, fort level 12
		// needs stage (12 - 9) * 5 = 15.
		if (GameActivity.sCurrentStage < getCityWallUpRequire())
		{
			sBtnWall.setEnableAnimated(false);
			sBtnWall.setEnableTask(false);
			sBtnWall.setCurrentTileIndex(2);
			
			// The requirement text replaces the next-health line and drops by 22 minus half its
			// height, into the space left by the hidden cost line.
			sTexts[2].setText(AppContext.getString(R.string.upgrade_require, getCityWallUpRequire()));
			sTexts[2].setPosition(sFrameL.getX() + (sFrameL.getWidth()- sTexts[2].getWidth() - 5) / 2,
				sTexts[2].getInitialY() + 22 - sTexts[2].getHeight() / 2);
			
			sTexts[4].setVisible(false);
			sTexts[3].setVisible(false);

			sIconCoinL.setVisible(false);
		}
		else
		{
			sBtnWall.setEnableAnimated(true);
			sBtnWall.setEnableTask(true);
			sBtnWall.setCurrentTileIndex(0);
			
			sTexts[4].setVisible(true);
			sTexts[3].setVisible(true);

			sIconCoinL.setVisible(true);
		}
		
		
		sTexts[5].setText(AppContext.getString(R.string.upgrade_cur_level,AppContext.getPlayer().getMineralsLevel()));
		sTexts[5].setPosition(sFrameR.getX() + (sFrameR.getWidth()- sTexts[5].getWidth()) / 2,sTexts[5].getY());

		sTexts[6].setText(AppContext.getString(R.string.upgrade_cur_stope,AppContext.getPlayer().getMineralsPerMin()));
		
		// Next output is current minerals per minute plus the increment returned for the current
		// level.
		if (AppContext.getPlayer().getMineralsLevel() < StageDataConstants.RESOURCE_LV_MAX)
		{
			sTexts[7].setText(AppContext.getString(R.string.upgrade_next_stope,
				AppContext.getPlayer().getMineralsPerMin() + AppContext.getPlayer().getNextLvIncrPerMin(AppContext.getPlayer().getMineralsLevel())));
		}
		else
		{
			sTexts[7].setText(AppContext.getString(R.string.upgrade_stope_max));
		}
		
		sTexts[6].setPosition(sFrameR.getX() + (sFrameR.getWidth()- sTexts[6].getWidth() - 5) / 2,sTexts[6].getY());
		sTexts[7].setPosition(sFrameR.getX() + (sFrameR.getWidth()- sTexts[7].getWidth() - 5) / 2,sTexts[7].getInitialY());
		
		sTexts[9].setText(String.valueOf(AppContext.getPlayer().getMineralsUpgradeMoney()));
		
		// Same red or white rule as the coin price, checked against crystals.
		if ( AppContext.getPlayer().getMineralsUpgradeMoney() > Player.getCrystals() &&!Sdk.get().isLoaded("video"))
		{
			sTexts[9].setColor(1,0,0);
		}
		else
		{
			sTexts[9].setColor(1,1,1);
		}
		
		// For example, stope level 7 needs stage (7 - 4) * 10 = 30 before the button is enabled.
		if (GameActivity.sCurrentStage < getStopeUpRequire())
		{
			sBtnStope.setEnableAnimated(false);
			sBtnStope.setEnableTask(false);
			sBtnStope.setCurrentTileIndex(2);
			
			sTexts[7].setText(AppContext.getString(R.string.upgrade_require, getStopeUpRequire()));
			sTexts[7].setPosition(sFrameR.getX() + (sFrameR.getWidth()- sTexts[7].getWidth() - 5) / 2,
				sTexts[7].getInitialY() + 22 - sTexts[7].getHeight() / 2 );
			
			sTexts[9].setVisible(false);
			sTexts[8].setVisible(false);

			sIconCrystalR.setVisible(false);
		}
		else
		{
			sBtnStope.setEnableAnimated(true);
			sBtnStope.setEnableTask(true);
			sBtnStope.setCurrentTileIndex(0);
			
			sTexts[9].setVisible(true);
			sTexts[8].setVisible(true);
			sIconCrystalR.setVisible(true);
		}
	}
	
	@Override
	public boolean IsTexturesLoaded()
	{
		// Ready only after the atlas exists and has been uploaded to the hardware.
		return tUI != null && tUI.isLoadedToHardware();
	}

	@Override
	public void attachEverything() 
	{
		// Children draw in attach order, so the texts added last sit on top of the frames and
		// icons.
		setBackground(UICommonTextureMgr.sBackground);
		attachChild(sTopBar);
		
		attachChild(sFrameL);
		attachChild(sFrameR);
		
		attachChild(sIconWall);
		attachChild(sIconStope);
		
		attachChild(sBtnWall);
		attachChild(sBtnStope);

		attachChild(sLWall);
		attachChild(sLStope);
		
		attachChild(sIconCoinL);
		attachChild(sIconCrystalR);

		for (int i = 0; i < sTexts.length; ++i)
		{
			attachChild(sTexts[i]);
		}
	}
	
	
	@Override
	public void createBGAndSprites() 
	{
		sTopBar = new CoinBarEntity(this,CoinBarEntity.SEQ.UPGRADE);
		
		// The frames sit either side of x = 400: the left frame ends at 385 and the right starts
		// at 415, leaving a 30 px gap.
		sFrameL = new Sprite2(385 - rFrame.getWidth(), 85, rFrame);
		sFrameR = new Sprite2(415, 85, rFrame);
		
		sIconWall = new Sprite2(sFrameL.getX() + (sFrameL.getWidth()- rIconWall.getWidth()) / 2,176, rIconWall);
		sIconStope = new Sprite2(sFrameR.getX() + (sFrameR.getWidth()- rIconStope.getWidth()) / 2, sIconWall.getY() , rIconStope);
		
		// Only Y is scaled, by the app's vertical makeup factor.
		sIconWall.setScaleY(AppContext.getScaleYMakeup());
		sIconStope.setScaleY(AppContext.getScaleYMakeup());
		
		sBtnWall = new ComposedAnimatedButton(
			sFrameL.getX() + (sFrameL.getWidth()- rBtnUpgrade.getTileWidth()) / 2,
			342, rBtnUpgrade,	upgradeWall);

		// The stope button gets its own copy of the button region instead of sharing the wall
		// button's instance.
		sBtnStope = new ComposedAnimatedButton(sFrameR.getX() + (sFrameR.getWidth()- rBtnUpgrade.getTileWidth()) / 2,
				sBtnWall.getY(), rBtnUpgrade.deepCopy(),	upgradeStope);
		
		sLWall = new Sprite2(sFrameL.getX() + (sFrameL.getWidth()- rLWall.getWidth()) / 2, 98, rLWall);
		sLStope = new Sprite2(sFrameR.getX() + (sFrameR.getWidth()- rLStope.getWidth()) / 2,sLWall.getY(), rLStope);
		
		// Ten slots, indexes 0 to 9, matching the roles used in updateText.
		sTexts = new Text2[11-1];
		
		sTexts[0] = new Text2(203, 130, fBlueB, "", 8);
		
		sTexts[1] = new Text2(196, 156, fBlueS, "", 10);
		sTexts[2] = new Text2(196, 294, fOrange, "", HorizontalAlign.CENTER ,40);
		
		sTexts[3] = new Text2( 177, 318,fWhite,AppContext.getString(R.string.upgrade_cost, ": "));
		// The price sits 76 px right of its cost label; the right panel repeats the same offset.
		sTexts[4] = new Text2( sTexts[3].getX() + 76, sTexts[3].getY() , fWhite, "", 10);
		
		sTexts[5] = new Text2( 520, sTexts[0].getY(), fBlueB, "", 8);
		sTexts[6] = new Text2( 500, sTexts[1].getY(), fBlueS, "", 20);
		sTexts[7] = new Text2( 523, sTexts[2].getY(), fOrange,"" , HorizontalAlign.CENTER ,40);
		
		sTexts[8] = new Text2( 513, sTexts[3].getY(), fWhite,AppContext.getString(R.string.upgrade_cost, ": "));
		sTexts[9] = new Text2( sTexts[8].getX() + 76, sTexts[3].getY() , fWhite, "", 10);

		// The coin icon ends exactly where the price begins and is centered vertically on the cost
		// label.
		sIconCoinL = new Sprite2( sTexts[4].getX() - UICommonTextureMgr.rIconCoin.getWidth(),
				sTexts[3].getY() + (sTexts[3].getHeight() - UICommonTextureMgr.rIconCoin.getHeight()) / 2 , UICommonTextureMgr.rIconCoin);
		
		sIconCrystalR = new Sprite2( sTexts[9].getX() - UICommonTextureMgr.rIconCrystal.getWidth(),
				sIconCoinL.getY() , UICommonTextureMgr.rIconCrystal);
	}

	// Stage that must be reached before the next city wall upgrade
	public int getCityWallUpRequire()
	{
		// Fort level 9 gives 0, so any stage passes; each further level adds 5 stages.
		return (AppContext.getPlayer().getFortLevel() - 9) * 5;
	}

	// Stage that must be reached before the next stope upgrade
	public int getStopeUpRequire()
	{
		// Stope level 4 gives 0; each further level adds 10 stages.
		return (AppContext.getPlayer().getMineralsLevel() - 4) * 10;
	}
	
	@Override
	public void initTextureRegions() 
	{
		rFrame = PlistTextureRegionFactory.createFromAsset(tUI, "upgrade_bg.png");
		
		rIconWall = PlistTextureRegionFactory.createFromAsset(tUI, "icon_wall.png");
		rIconStope = PlistTextureRegionFactory.createFromAsset(tUI, "icon_stope.png");
		
		rBtnUpgrade = PlistTextureRegionFactory.createComposedFromAsset(tUI,
			 "btn_upgrade_up.png",
			 "btn_upgrade_down.png",
			 "btn_upgrade_disable.png");
		
		rLWall = PlistTextureRegionFactory.createFromAsset(tUI, "z_city_wall.png");
		rLStope = PlistTextureRegionFactory.createFromAsset(tUI, "z_stope.png");
	}

	@Override
	public void initTextures()
	{
		
		// Both arrays are indexed by the locale value, so it must be 0, 1 or 2 or the lookup
		// throws ArrayIndexOutOfBoundsException.
		String uiImgName[] = {"upgrade.png","upgrade_kr.png","upgrade_cn.png"};
		String uiXmlName[] = {"upgrade.plist","upgrade_kr.plist","upgrade_cn.plist"};
		tUI = PlistTexture.getPlistTexture(mGameActivity.getAssets(),"gfx/unit_evolve/",uiImgName[AppContext.getLocale()],
			uiXmlName[AppContext.getLocale()],TextureOptions.DEFAULT);
		
		
		// Four blank 256 x 256 textures, one per font, hold the rendered glyphs and are loaded
		// before the fonts that draw into them.
		tFontBlueB = new EmptyTexture(256,256,TextureOptions.DEFAULT);
		tFontBlueS = new EmptyTexture(256,256,TextureOptions.DEFAULT);
		
		tFontOrange = new EmptyTexture(256,256,TextureOptions.DEFAULT);
		tFontWhite = new EmptyTexture(256,256,TextureOptions.DEFAULT);
		AppContext.loadTextures(tFontBlueB,tFontBlueS,tFontOrange,tFontWhite);

		// Both blue fonts share a color and differ only in size, 26 for level titles and 20 for
		// detail lines.
		fBlueB = new Font(tFontBlueB, AppContext.getTypeFace(2,false), 26, true,Color.rgb(11 ,236 ,242));

		fBlueS = new Font(tFontBlueS, AppContext.getTypeFace(2,false), 20, true,Color.rgb(11 ,236 ,242));
		fOrange = new Font(tFontOrange, AppContext.getTypeFace(2,true), 20, true,Color.rgb(253 ,102 ,11));
		fWhite = new Font(tFontWhite, AppContext.getTypeFace(1,false), 20, true, Color.WHITE);

		AppContext.loadFonts(fBlueB,fBlueS,fOrange,fWhite);
		
		// Lists the textures this scene needs, including the shared dialog, common UI, background
		// and free-coin textures as well as its own atlas.
		mTexturesAL = new ArrayList<>();
		
		mTexturesAL.add(tUI);
		mTexturesAL.add(ComfirmDlg.tDlg);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(UICommonTextureMgr.tBackground);
        mTexturesAL.add(UICommonTextureMgr.tFreeCoin);
	}
	
	/**
	 * When true, the back key closes the confirm dialog instead of leaving the scene.
	 */
	private boolean isInDlg = false;
	
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) 
	{
		// Only the key-down of back is consumed; every other key returns false so it reaches other
		// handlers.
		if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) 
		{
			// Scene changes go through the update thread rather than running on the UI thread that
			// delivered the key.
			mGameActivity.runOnUpdateThread(mBackTask);
			return true;
		} 
		
		return false;
	}
	
	private final Runnable mBackTask = new Runnable()
	{
		@Override
		public void run() 
		{
			if (isInDlg)
			{
				isInDlg = false;
				
				ComfirmDlg.close();
			}
			else
			{
				// Leaving this screen returns to the unit select scene.
				mGameActivity.mUnitSelectScene.setupScene();
			}
		}
	};
	
	private Runnable upgradeWall = new Runnable()
	{
		
		@Override
		public void run()
		{
			// Returns without charging once the fort level reaches 999.
			if (AppContext.getPlayer().getFortLevel() >= 999)
			{
				return;
			}
			// Deducts the price by passing its negative; the upgrade and refresh happen only when
			// the deduction reports success. On failure, bNoMoneyShowSwitch chooses between an
			// immediate directPay(1) and opening the coin store.
			if(AppContext.getPlayer().changeCoins(-AppContext.getPlayer().getFortUpgradeMoney()))
			{
				AppContext.getPlayer().upgradeFort();
				updateText();
			}
			else if(GameActivity.bNoMoneyShowSwitch)
			{
				mGameActivity.mCoinStoreScene.directPay(1);
			}
			else
			{
				AppContext.getActivity().mCoinStoreScene.setupScene();
			}
		}
	};
	
	private Runnable upgradeStope = new Runnable()
	{
		
		@Override
		public void run()
		{
			// Returns without charging once the mineral level reaches 60.
			if (AppContext.getPlayer().getMineralsLevel() >= 60)
			{
				return;
			}
			
			// Crystals are deducted through a static Player call; on failure the same switch
			// chooses directPay(5) or the coin store.
			if(Player.changeCrystals(-AppContext.getPlayer().getMineralsUpgradeMoney()))
			{
				AppContext.getPlayer().upgradeMineralsLevel();
				updateText();
			}
			else if(GameActivity.bNoMoneyShowSwitch)
			{
				mGameActivity.mCoinStoreScene.directPay(5);
			}
			else
			{
				AppContext.getActivity().mCoinStoreScene.setupScene();
			}
		}
	};
	
	@Override
	public void registerTouchAreas()
	{
		// Only the two upgrade buttons respond to touch.
		registerTouchArea(sBtnWall);
		registerTouchArea(sBtnStope);
	}

	@Override
	public void setupScene()
	{
		// Switches first, then restarts sound and refreshes the texts, so they show the player's
		// current state each time the screen opens.
		swithToScene();
		
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		GameActivity.sSoundPlayer.playBGMusic();
        
		updateText();
		sTopBar.updateText();
        mGameActivity.CheckAndShowAD();
        
	}
}
