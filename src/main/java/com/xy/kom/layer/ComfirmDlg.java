/*
 * A single shared confirmation dialog drawn over an 800x480 scene. A half-transparent full-screen
 * rectangle dims the scene behind it, a fixed layer holds the frame, buttons, title and cost row,
 * and a dynamic layer holds the label and icon for the chosen type. initTexture must run before
 * reinit, because the constructor builds every region from tDlg. showDialog attaches the instance
 * to a scene, stores the callback and calls setType to fill in text, price and icons. While
 * attached, the dialog is the scene's touch area and routes touches to its close, cancel and OK
 * buttons, each of which detaches the dialog only when the callback returns true.
 */
package com.xy.kom.layer;

import android.graphics.Color;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.scenes.SmartEntity;
import com.xy.kom.scenes.SmartScene;
import com.xy.kom.scenes.UICommonTextureMgr;
import com.xy.kom.sounds.SoundPlayer;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;
import com.xy.kom.units.TroopsCard;

import d.a.a.e.j.b_2;
import d.a.a.h.d.c_2;

import java.util.ArrayList;
import java.util.List;

public class ComfirmDlg extends Layer {
	/**
	 * Type codes also serve as indexes into sIcons and into the rTitle tiles, and the first three
	 * also index rIcons and the rLabel tiles. FREE_COIN has no rTitle tile and shows sTitleReward
	 * instead.
	 */
	public interface TYPE {
		int UNLOCK = 0;
		int MINERAL = 1;
		int FORT = 2;
		int ARENA_COST = 3;
		int SELL = 4;
		int BUY = 5;
		int FREE_COIN = 6;
	}

	/**
	 * onCall receives one of these flags; returning true lets the dialog detach itself, and false
	 * keeps it open.
	 */
	public interface CallBack {
		int S_OK = 0;
		int S_CANCEL = 1;
		int S_CLOSE = 2;
		
		public boolean onCall(int FLAG);
	}
	
	/**
	 * Set on the g() branch of onAreaTouched to the button under the point, and cleared on the j()
	 * branch.
	 */
	private b_2 pressedBtn;
	/**
	 * Assigned in showDialog before the dialog is attached, so onAttached registers the touch area
	 * on the new scene.
	 */
	private SmartScene parent;
	private CallBack callBack;
	
	/**
	 * sBasicLayer keeps the same children for the dialog's whole life; sDynamicLayer is emptied
	 * and refilled by each setType.
	 */
	private SmartEntity sBasicLayer;
	private SmartEntity sDynamicLayer;
	
	public static PlistTexture tDlg;
	public static ComfirmDlg instance;
	
	private d.a.a.e.j.c_2 sDlgFrame;
	private PlistTextureRegion rDlgFrame;
	
	private PlistTextureRegion[] rIcons = 
			new PlistTextureRegion[4];
	/**
	 * Slots persist between calls, so a later showDialog with a null icon reuses whatever icon
	 * that type slot last held.
	 */
	private d.a.a.e.a_2[] sIcons =
			new d.a.a.e.a_2[7];
	
	private ComposedAnimatedSprite sBtnClose;	
	
	private ComposedAnimatedSprite sBtnOk;
	
	private ComposedAnimatedSprite sBtnCancel;
	
	private PlistComposedTextureRegion rBtnClose;
	
	private PlistComposedTextureRegion rBtnOk;
	
	private PlistComposedTextureRegion rBtnCancel;
	
	private ComposedAnimatedSprite sLabel;
	private d.a.a.e.k.a_2 sRemark;
	private d.a.a.e.k.a_2 sTCost;
	private d.a.a.e.k.a_2 sTPrice;
	private ComposedAnimatedSprite sIconMoney;
	
	private ComposedAnimatedSprite sTitle;
	private d.a.a.e.j.c_2 sTitleReward;
	
	private PlistComposedTextureRegion rLabel;
	private PlistComposedTextureRegion rTitle;
	private d.a.a.e.g.c_2 msDlgBg;
	/**
	 * Order is close, cancel, OK; the hit loop keeps the last match, so where areas overlap the
	 * later entry wins.
	 */
	private List<b_2> touchAreas =
			new ArrayList<b_2>();
	private d.a.a.e.g.c_2 sBtnCloseCheck;
	
	private float curY;
	private float curX;
	private ComposedAnimatedSprite sIconFreeCoin;
	private ComposedAnimatedSprite sIconFreeCrystal;
	
	private d.a.a.h.c.a_2 fRemark;
	
	private d.a.a.h.d.d.c.a_2 tRemarkFont 
			= new d.a.a.h.d.d.c.a_2(256, 256, c_2.k);
	
	/**
	 * Font and regions must exist before initSprite, since the text sprites use fRemark and every
	 * sprite is built from a region.
	 */
	private ComfirmDlg() {
		AppContext.loadTextures(tRemarkFont);
		fRemark = new d.a.a.h.c.a_2(tRemarkFont, AppContext.getTypeFace(2, true), 24f, true, Color.rgb(69, 227, 238));
		AppContext.loadFonts(fRemark);
		
		initRegion();
		initSprite();
		attachEverything();
	}
	
	/**
	 * Attach order is draw order: the dim background first, then the fixed layer, then the dynamic
	 * layer on top.
	 */
	private void attachEverything() {
		attachChild(msDlgBg);
		attachChild(sBasicLayer);
		attachChild(sDynamicLayer);

		sBasicLayer.attachChild(sDlgFrame);
		sBasicLayer.attachChild(sBtnClose);
		sBasicLayer.attachChild(sBtnOk);
		sBasicLayer.attachChild(sBtnCancel);
		
		sBasicLayer.attachChild(sTitle);
		sBasicLayer.attachChild(sTitleReward);
		
		sBasicLayer.attachChild(sRemark);
		sBasicLayer.attachChild(sTCost);
		sBasicLayer.attachChild(sTPrice);
		sBasicLayer.attachChild(sIconMoney);
	}
	
	/**
	 * Also reached from the cancel button. It reads instance.callBack, so showDialog must have run
	 * first.
	 */
	public static void cancel() {
		if (instance.callBack.onCall(CallBack.S_CANCEL)) {
			instance.detachSelf();	
		}
	}
		
	/**
	 * Detaches without consulting the callback.
	 */
	public static void close() {
		if (instance != null) {
			instance.detachSelf();
		}
	}
	
	private void initRegion() {
		rDlgFrame = PlistTextureRegionFactory.createFromAsset(
				tDlg, "dlg_frame.png");
		rBtnClose = PlistTextureRegionFactory.createComposedFromAsset(
				tDlg, 
				"btn_closed_up.png",
				"btn_closed_down.png");
		
		rBtnOk = PlistTextureRegionFactory.createComposedFromAsset(
				tDlg,
				"btn_okay_up.png",
				"btn_okay_down.png");
		
		rBtnCancel = PlistTextureRegionFactory.createComposedFromAsset(
				tDlg,
				"btn_cancel_up.png",
				"btn_cancel_down.png");
		
		rIcons[TYPE.UNLOCK] = PlistTextureRegionFactory.createFromAsset(
				tDlg, 
				"icon_unlock.png");
		
		rIcons[TYPE.MINERAL] = PlistTextureRegionFactory.createFromAsset(
				UICommonTextureMgr.tUICommon,
				"icon_stope.png");
		rIcons[TYPE.FORT] = PlistTextureRegionFactory.createFromAsset(
				UICommonTextureMgr.tUICommon,
				"icon_wall.png");
		
		// Tiles 0 to 2 match UNLOCK, MINERAL and FORT and are selected directly by type in
		// setType.
		rLabel = PlistTextureRegionFactory.createComposedFromAsset(
				tDlg,
				"z_troops_slot.png",
				"z_stope.png",
				"z_city_wall.png");
		
		// Six tiles indexed by type 0 to 5; MINERAL and FORT share the same upgrade image.
		rTitle = PlistTextureRegionFactory.createComposedFromAsset(
				tDlg,
				"title_unlock.png",
				"title_upgrade.png",
				"title_upgrade.png",
				"title_arena.png",
				"title_sell.png",
				"title_buy.png");
	}

	private void initSprite() {
		sBasicLayer = new SmartEntity();
		sDynamicLayer = new SmartEntity();
		
		sDlgFrame = new d.a.a.e.j.c_2(150f, 78f, rDlgFrame);
		
		sIcons[TYPE.UNLOCK] = new d.a.a.e.j.c_2(190f, 150f, rIcons[TYPE.UNLOCK]);
		
		sIcons[TYPE.MINERAL] = new d.a.a.e.j.c_2(190f, 160f, rIcons[TYPE.MINERAL]);
		sIcons[TYPE.MINERAL].setScaleY(AppContext.getScaleYMakeup());
		sIcons[TYPE.FORT] = new d.a.a.e.j.c_2(190f, 160f, rIcons[TYPE.FORT]);
		sIcons[TYPE.FORT].setScaleY(AppContext.getScaleYMakeup());
		
		sIconFreeCoin = new ComposedAnimatedSprite(200f, 173f,
				UICommonTextureMgr.rFreeCoin.deepCopy());
		sIconFreeCrystal = new ComposedAnimatedSprite(200f, 173f,
				UICommonTextureMgr.rFreeCrystal.deepCopy());
		
		sLabel = new ComposedAnimatedSprite(321f, 158f, rLabel);
		
		// Centred on x=400, half the 800-pixel width; for example, a 200-pixel-wide tile gives
		// x=300.
		sTitle = new ComposedAnimatedSprite(
				400 - rTitle.getTileWidth() / 2, 94f, rTitle);
		
		sTitleReward = new d.a.a.e.j.c_2(
				400 - UICommonTextureMgr.rTitleReward.getWidth() / 2, 86f, 
				UICommonTextureMgr.rTitleReward);
		
		sRemark = new d.a.a.e.k.a_2(sLabel.getX() + 4, 210, fRemark, "", 50);
		
		sTCost = new d.a.a.e.k.a_2(sRemark.getX(), 270, fRemark,
				AppContext.getString(R.string.common_cost_s, ": "), 12);
		
		// Tile 0 is the default; setType switches to tile 1 for mineral, arena, crystal purchases
		// and rewards of 10 or less.
		sIconMoney = new ComposedAnimatedSprite(330f, 
				sTCost.getY() - 5, UICommonTextureMgr.rIconCoinCrystal);		
		
		sTPrice = new d.a.a.e.k.a_2(330f, sTCost.getY(), 
				fRemark, "", 9);

		// Hit box is 5 pixels larger on each side than the close button (587 versus 592, plus 10
		// in size); a 40x40 tile gives a 50x50 box at (587,97).
		sBtnCloseCheck = new d.a.a.e.g.c_2(587, 97, rBtnClose.getTileWidth() + 10, rBtnClose.getTileHeight() + 10);
		// contains is overridden so the dialog's hit loop tests the enlarged box instead of the
		// sprite bounds.
		sBtnClose = new ComposedAnimatedSprite(592, 102, rBtnClose) {
			@Override
			public boolean contains(float x, float y) {
				return sBtnCloseCheck.contains(x, y);
			}
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 event, float x, float y) {
				onClose();
				return true;
			}
		};	
		
		// Cancel's right edge sits at x=385 and OK's left edge at x=415, leaving a 30-pixel gap
		// centred on x=400.
		sBtnCancel = new ComposedAnimatedSprite(
				385 - rBtnCancel.getTileWidth(), 310f, rBtnCancel) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 event, float x, float y) {
				GameActivity.sSoundPlayer.stopAllSounds();
				GameActivity.sSoundPlayer.playSound(SoundPlayer.DLG_CANCEL);
				cancel();
				return true;
			}
		};
		
		// Sound plays only when the callback accepts S_OK, whereas cancel plays its sound before
		// asking.
		sBtnOk = new ComposedAnimatedSprite(415f, sBtnCancel.getY(), rBtnOk) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 event, float x, float y) {
				if (instance.callBack.onCall(CallBack.S_OK)) {
					GameActivity.sSoundPlayer.stopAllSounds();
					GameActivity.sSoundPlayer.playSound(SoundPlayer.DLG_OK);
					instance.detachSelf();
				}
				return true;
			}
		};

		// Covers the whole screen and answers every touch with true.
		msDlgBg = new d.a.a.e.g.c_2(0, 0, 800f, 480f) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 event, float x, float y) {
				return true;
			}
		};
		msDlgBg.setColor(0, 0, 0, 0.5f);
		
		touchAreas.add(sBtnClose);
		touchAreas.add(sBtnCancel);
		touchAreas.add(sBtnOk);
	}
	
	/**
	 * The locale index picks matching image and plist names, so getLocale must return 0, 1 or 2.
	 */
	public static void initTexture() {
		final String tFiles[] = {"dlg.png", "dlg_kr.png", "dlg_cn.png"};
		final String sFiles[] = {"dlg.plist", "dlg_kr.plist", "dlg_cn.plist"};

		tDlg = PlistTexture.getPlistTexture(
				AppContext.getActivity().getAssets(), 
				"gfx/unit_select/", 
				tFiles[AppContext.getLocale()],
				sFiles[AppContext.getLocale()], c_2.k);
	}
	
	private static void onClose() {
		if (instance.callBack.onCall(CallBack.S_CLOSE)) {
			instance.detachSelf();
		}
	}
	
	/**
	 * Builds a fresh instance, which reloads the remark font and rebuilds every region and sprite
	 * from tDlg.
	 */
	public static void reinit() {
		instance = new ComfirmDlg();
	}
	
	/**
	 * Undoes every change setType cases make (icon tile, remark position, colour and scale, cost
	 * text and visibility, OK tile and position, cancel visibility) so one type's layout does not
	 * leak into the next.
	 */
	private void resetConfirmDlg() {
		sIconMoney.setCurrentTileIndex(0);
		
		sRemark.setPosition(sRemark.getInitialX(), sRemark.getInitialY());
		sRemark.setColor((float)69 / (float)255, (float)227 / (float)255, (float)238 / (float)255);
		sRemark.setScale(1);

		sTCost.setPosition(sTCost.getInitialX(), sTCost.getInitialY());
		sTCost.setText(AppContext.getString(R.string.common_cost_s, ": "));
		sTCost.setVisible(true);
		
		sTPrice.setVisible(true);
		sIconMoney.setVisible(true);
		
		sBtnOk.setCurrentTileIndex(0);
		sBtnOk.setPosition(sBtnOk.getInitialX(), sBtnOk.getInitialY());
		
		sBtnCancel.setVisible(true);
	}
	
	/**
	 * The dialog is detached first if attached, so it can move to a new scene and onAttached
	 * registers it there.
	 */
	public static void showDialog(SmartScene parent, int type, d.a.a.e.a_2 icon, CallBack callBack) {
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(SoundPlayer.BUTTON);
	
		if (instance.hasParent()) {
			instance.detachSelf();
		}
		
		instance.parent = parent;
		parent.attachChild(instance);
		instance.callBack = callBack;
		
		if (icon != null) {
			instance.sIcons[type] = icon;
			
			// Cards are drawn at (200,160), shrunk to 60% from their top-left corner.
			if (icon instanceof Card) {
				icon.setPosition(200f, 160f);				
				icon.setScaleCenter(0f, 0f);
				icon.setScale(0.6f);
			}
		}
		
		instance.setType(type);
	}

	/**
	 * On the g() branch, the last button containing the point becomes pressedBtn and shows tile 1.
	 * On the j() branch, tile 0 is restored and the button fires only if the point is still inside
	 * it. Returns true in every case.
	 */
	@Override
	public boolean onAreaTouched(d.a.a.f.a.a_2 event, float x, float y) {
		curY = event.e();
		curX = event.d();
		
		if (event.g()) {
			pressedBtn = null;
			for (int i = 0; i < touchAreas.size(); ++i) {
				b_2 btn = touchAreas.get(i); 
				if (btn.contains(curX, curY)) {
					pressedBtn = btn;
					if(btn instanceof d.a.a.e.j.a_2) {
						((d.a.a.e.j.a_2)btn).setCurrentTileIndex(1);
					}
				}
			}
		} else if (event.j()) {
			if (pressedBtn != null) {
				if (pressedBtn instanceof d.a.a.e.j.a_2) {
					((d.a.a.e.j.a_2)pressedBtn).setCurrentTileIndex(0);
				}
				
				if (pressedBtn.contains(curX, curY)) {
					pressedBtn.onAreaTouched(event, x, y);
				}
			}
			pressedBtn = null;
		}
		return true;
	}
	
	/**
	 * Claiming every point makes the whole screen the dialog's touch area while it is registered.
	 */
	@Override
	public boolean contains(float x, float y) {
		return true;
	}
	
	@Override
	public void onAttached() {
		if (parent != null) {
			parent.registerTouchArea(this);
		}
	}
	
	@Override
	public void onDetached() {
		if (parent != null) {
			parent.unregisterTouchArea(this);
		}
	}
	
	/**
	 * Fills the dynamic layer, resets shared sprites, applies the per-type text and price, then
	 * lays out the cost row. The icon goes 5 pixels after the cost text and the price right after
	 * the icon; cost at x=325 with width 80 puts the icon at 410, and a 30-pixel icon puts the
	 * price at 440.
	 */
	public void setType(int type) {
		sDynamicLayer.detachChildren();

		// normal usage
		if (type <= TYPE.FORT) {
			sDynamicLayer.attachChild(sLabel);
			sLabel.setCurrentTileIndex(type);
		}
		
		resetConfirmDlg();
		
		switch (type) {
		case TYPE.UNLOCK:
			sRemark.setText(AppContext.getString(
					R.string.comfirm_remark_unlock, 
					AppContext.getPlayer().getBagNumber(), 
					AppContext.getPlayer().getBagNumber() + 1));
			sTPrice.setText(String.valueOf(AppContext.getPlayer().getUnlockPackMoney()));
			break;
		case TYPE.MINERAL:
			sIconMoney.setCurrentTileIndex(1);
			// Mineral upgrades stop at level 60; from there the remark shows the max message and
			// the price reads 0.
			if (AppContext.getPlayer().getMineralsLevel() < 60) {
				sRemark.setText(AppContext.getString(
						R.string.comfirm_remark_stope,
						AppContext.getPlayer().getMineralsPerMin(),
						(AppContext.getPlayer().getMineralsPerMin() 
								+ AppContext.getPlayer().getNextLvIncrPerMin(
										AppContext.getPlayer().getMineralsLevel()))));
				sTPrice.setText(String.valueOf(AppContext.getPlayer().getMineralsUpgradeMoney()));
			} else {
				sRemark.setText(AppContext.getString(
						R.string.comfirm_remark_stope_max));
				sTPrice.setText("0");
			}
			break;
		case TYPE.FORT:
			// Below level 999 the remark shows current fort health and health plus 500.
			if (AppContext.getPlayer().getFortLevel() < 999) {
				sRemark.setText(AppContext.getString(
						R.string.comfirm_remark_fort,
						AppContext.getPlayer().getCurLvFortHealth(),
						AppContext.getPlayer().getCurLvFortHealth() + 500));
				sTPrice.setText(String.valueOf(AppContext.getPlayer().getFortUpgradeMoney()));	
			} else {
				sRemark.setText(AppContext.getString(
						R.string.comfirm_remark_fort_max));
				sTPrice.setText("0");
			}
			break;
		case TYPE.ARENA_COST:
			sRemark.setText(AppContext.getString(
					R.string.comfirm_remark_energy));
			sRemark.setPosition(sRemark.getX(), sRemark.getInitialY() - 40);
			sIconMoney.setCurrentTileIndex(1);
			sTPrice.setText(String.valueOf(Player.getArenaCrystalCost()));
			break;
		case TYPE.SELL:
			// With one card or none, OK switches to tile 1 and the cost row is hidden; pressing OK
			// still sends S_OK to the callback.
			if (AppContext.getPlayer().getAllCards().size() <= 1) {
				sRemark.setText(AppContext.getString(
						R.string.comfirm_remark_sell_last));
				
				sBtnOk.setCurrentTileIndex(1);
				
				sTCost.setVisible(false);
				sTPrice.setVisible(false);
				sIconMoney.setVisible(false);
			} else {
				sRemark.setText(AppContext.getString(
						R.string.comfirm_remark_sell));
			}

			sTCost.setText(AppContext.getString(
					R.string.common_for_s, ": "));			
			// The SELL slot must hold a Card, either passed in now or left from an earlier call.
			Card card = (Card) sIcons[type];
			
			sTPrice.setText(String.valueOf(card.getRecycleValue()));	
			
			sRemark.setPosition(sRemark.getX(), sRemark.getInitialY() - 30);
			sTCost.setPosition(sTCost.getX(), sTCost.getInitialY() - 30);
			break;
		case TYPE.BUY:
			sRemark.setText(AppContext.getString(
					R.string.comfirm_remark_buy));	
			card = (Card) sIcons[type];
			
			// Both branches show the same value; only the money icon tile differs.
			if (card.useCrystalToBuy()) {
				sIconMoney.setCurrentTileIndex(1);
				sTPrice.setText(String.valueOf(card.getValue()));	
			} else {
				sTPrice.setText(String.valueOf(card.getValue()));	
			}
			
			if (card instanceof TroopsCard) {
				sRemark.setText(AppContext.getString(
						R.string.comfirm_remark_buy_pack));	
			}
			
			// Buying is refused at 40 or more cards, or above 32 for a TroopsCard: 33 cards blocks
			// a TroopsCard but allows another card.
			if (AppContext.getPlayer().getAllCards().size() 
						>= 40
					|| ((sIcons[type] instanceof TroopsCard)
						&& AppContext.getPlayer().getAllCards().size()
								> 32)) {
				sRemark.setText(AppContext.getString(
						R.string.comfirm_remark_buy_max));	
				
				sBtnOk.setCurrentTileIndex(1);
				
				sTCost.setVisible(false);
				sTPrice.setVisible(false);
				sIconMoney.setVisible(false);
			}
			
			sRemark.setPosition(sRemark.getX(), sRemark.getInitialY() - 30);
			sTCost.setPosition(sTCost.getX(), sTCost.getInitialY() - 30);
			break;
		case TYPE.FREE_COIN:
			sRemark.setText(AppContext.getString(
					R.string.comfirm_remark_reward));
			sRemark.setPosition(sRemark.getX() + 20, sRemark.getInitialY() - 15);
			sRemark.setScale(1.2f);
			sIcons[TYPE.FREE_COIN] = sIconFreeCoin;
			// Rewards of 10 or less show the crystal icon and tile; for example, mRewardCoins 10
			// gives the crystal icon and the text x10.
			if (GameActivity.mRewardCoins <= 10) {
				sIcons[TYPE.FREE_COIN] = sIconFreeCrystal;	
				sIconMoney.setCurrentTileIndex(1);
			}
			
			sTCost.setText(AppContext.getString(R.string.complete_bonus_lost));	
			sTCost.setPosition(sTCost.getX()+20, sTCost.getInitialY() - 30);
			
			sTPrice.setText("x" + GameActivity.mRewardCoins);
			
			sBtnCancel.setVisible(false);
			// With cancel hidden, OK is centred on x=400.
			sBtnOk.setPosition(
					800/2f - sBtnOk.getWidth()/2f, sBtnOk.getY());
			break;
		default:
			break;
		}
		
		// Attached after the switch so the icon picked for FREE_COIN inside the switch is the one
		// shown.
		if (sIcons[type] != null) {
			sDynamicLayer.attachChild(sIcons[type]);
		}
		
		sIconMoney.setPosition(sTCost.getX() + sTCost.getWidth() + 5,
				sTCost.getY() - 5);
		
		sTPrice.setPosition(sIconMoney.getX() + sIconMoney.getWidth(),
				sTCost.getY());
				
		// Only one title sprite is shown: the reward title for FREE_COIN, otherwise the rTitle
		// tile for the type.
		if (type == TYPE.FREE_COIN) {
			sTitleReward.setVisible(true);
			sTitle.setVisible(false);
		} else {
			sTitleReward.setVisible(false);
			sTitle.setVisible(true);
			sTitle.setCurrentTileIndex(type);
		}
	}
}
