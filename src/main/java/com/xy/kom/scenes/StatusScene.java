/*
 * The scene is built once through the SmartScene hooks: first the locale's atlas, the shared
 * atlases and a bold 24 px font, then the regions, then the sprites. All sprites hang under one UI
 * layer, and the tappable ones are registered as touch areas. Every entry through setupScene
 * refreshes the texts, the arena lock, the energy refill and the guide from Player, GameActivity
 * and Guide statics. Taps run Runnables that set the game mode and open the troop screen, show a
 * video or ask for the name; the name dialog runs on the Android UI thread and posts its result
 * back to the engine's update thread.
 */
package com.xy.kom.scenes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.R;
import com.xy.kom.component.CoinBarEntity;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.stages.StageDataConstants;
import com.xy.kom.units.Player;

import d.a.a.e.h.b_2;

import java.util.ArrayList;

/**
 * The hub between the start menu and the battles: the player's name, level, coins, crystals and
 * energy, the stage panel (troop selection for the next stage), the arena panel (troop selection
 * for an arena fight, open after stage ARENA_UNLOCK_STAGE, paid with energy) and the free coin and
 * free energy videos. A tap on the name box asks for the player's name.
 */
public class StatusScene extends SmartScene implements b_2.b_3 {
	/**
	 * The energy row and the free buttons are placed from ARENA_PANEL.X and NAME_BOX.Y, so they
	 * sit on the name box's row, above the arena panel.
	 */
	public interface POS {
		public interface STAGE_PANEL {
			int X = 60, Y = 160;
		}

		public interface ARENA_PANEL {
			int X = 418, Y = 162;
		}

		public interface NAME_BOX {
			int X = 54, Y = 80;
		}
	}

	/** an energy point comes back every this many milliseconds (five minutes) */
	private static final long STAMINA_REFILL_TIME = 5 * 60 * 1000;
	private static final String TIME_STAMP_KEY = "time_stamp";
	/** the name text holds this many characters */
	private static final int NAME_LENGTH = 16;

	public PlistTexture mStatusTexture;
	public PlistTextureRegion mrEnergy;
	private PlistTextureRegion mrNameBg;
	private PlistComposedTextureRegion mrStagePanel, mrArenaPanel;

	private d.a.a.h.d.d.c.a_2 tFont;
	private d.a.a.h.c.a_2 fFont;

	private SmartEntity msUILayer;
	private CoinBarEntity mCoinBar;
	private ComposedAnimatedButton msStagePanel, msArenaPanel;
	private ComposedAnimatedButton msBtnFreeCoin;
	private d.a.a.e.j.c_2 msNameBg, msEnergyIcon, msLStage, msBtnFreeEnergy;
	private NumberSprite msStageNumber;
	private d.a.a.e.k.a_2 msTName, msTLevel, msTEnergy, msTStage, msTArena, msTArenaLock;

	public StatusScene(GameActivity activity) {
		super(activity);

		// Front-to-back traversal offers a touch to the topmost area first.
		setTouchAreaBindingEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
		setOnSceneTouchListenerBindingEnabled(true);
	}

	private final Runnable mTaskStage = new Runnable() {
		@Override
		public void run() {
			// The mode is set before the troop screen is set up, because that screen starts the
			// mode kept in AppContext.
			AppContext.setGameMode(AppContext.GAME_MODE_STAGE);
			GameActivity.mUnitSelectScene.setupScene();
		}
	};

	private final Runnable mTaskArena = new Runnable() {
		@Override
		public void run() {
			// The guide's last step explains the energy on the arena panel; the tap that follows
			// ends the guide.
			if (Guide.getCurrentStep() == Guide.STEP.NEED_ENERGY) {
				Guide.jump(Guide.STEP.DONE);
				Guide.saveProgress();
				Guide.hide();
			}
			// Checked after the guide step, so the guide ends even when the cost dialog opens
			// instead; the return here skips goArena.
			if (Player.getPlayerStamina() < Player.getStamCost()) {
				ComfirmDlg.showDialog(StatusScene.this, ComfirmDlg.TYPE.ARENA_COST,
						new d.a.a.e.j.c_2(190f, 160f, mrEnergy), mArenaCostTask);
				return;
			}
			goArena();
		}
	};

	/** buys the missing energy with crystals, then goes on to the arena */
	private final ComfirmDlg.CallBack mArenaCostTask = new ComfirmDlg.CallBack() {
		@Override
		public boolean onCall(int btn) {
			// Any other button pays nothing and does not enter the arena.
			if (btn != ComfirmDlg.CallBack.S_OK) {
				return true;
			}
			// getArenaCrystalCost also records the amount payArenaCrystal takes.
			if (Player.getCrystals() < Player.getArenaCrystalCost()) {
				// When crystals are short, this callback closes the dialog itself and sends the
				// player to the store, paying directly when bNoMoneyShowSwitch is set.
				ComfirmDlg.close();
				if (GameActivity.bNoMoneyShowSwitch) {
					GameActivity.mCoinStoreScene.directPay(5);
				} else {
					GameActivity.mCoinStoreScene.setupScene();
				}
				return false;
			}
			// Paid before refreshFreeCoin, so the energy text and the free energy button show the
			// new energy; only then does the arena open.
			Player.payArenaCrystal();
			refreshFreeCoin();
			goArena();
			return true;
		}
	};

	private final Runnable mTaskFreeCoin = new Runnable() {
		@Override
		public void run() {
			GameActivity.showVideo(GameActivity.VIDEO_INDEX_FREECOIN);
		}
	};

	/** a dialog asks for the name; OK with a name saves and shows it; either button lets the guide go on */
	private final Runnable mTaskName = new Runnable() {
		@Override
		public void run() {
			// Runs on the Android UI thread, because EditText and AlertDialog must be built there.
			final EditText input = new EditText(mGameActivity);
			input.setId(android.R.id.edit);
			input.setSingleLine(true);
			// The length filter stops typing at NAME_LENGTH characters.
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(NAME_LENGTH) });
			input.setText(Player.getPlayerName());
			DialogInterface.OnClickListener done = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel gives an empty name, and trim turns a name of spaces into an empty
					// one, so in both cases the old name stays.
					final String name = which == DialogInterface.BUTTON_POSITIVE ? input.getText().toString().trim() : "";
					// Posted to the update thread, because the name text and the guide belong to
					// the engine.
					mGameActivity.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							if (name.length() > 0) {
								Player.setPlayerName(name);
								msTName.setText(name);
							}
							showHubGuide();
						}
					});
				}
			};
			// Not cancelable, so the only way out is a button, and showHubGuide always runs
			// afterwards.
			new AlertDialog.Builder(mGameActivity).setTitle(R.string.status_name_title).setView(input)
					.setPositiveButton(android.R.string.ok, done).setNegativeButton(android.R.string.cancel, done)
					.setCancelable(false).show();
		}
	};

	private final Runnable mBackTask = new Runnable() {
		@Override
		public void run() {
			// An attached confirm dialog counts as open; back closes it first and only a later
			// back leaves for the start menu.
			if (ComfirmDlg.instance.hasParent()) {
				ComfirmDlg.close();
			} else {
				mGameActivity.mStartMenuScene.setupScene();
			}
		}
	};

	private void goArena() {
		AppContext.setGameMode(AppContext.GAME_MODE_ARENA);
		GameActivity.mUnitSelectScene.setupScene();
	}

	/** the arena opens once ARENA_UNLOCK_STAGE stages are passed */
	public boolean isArenaOpen() {
		// The test is strictly greater, so with sCurrentStage equal to ARENA_UNLOCK_STAGE the
		// arena is still locked.
		return GameActivity.sCurrentStage > StageDataConstants.ARENA_UNLOCK_STAGE;
	}

	/**
	 * Gives back the energy points earned since the saved time stamp, one per STAMINA_REFILL_TIME.
	 * The stamp moves on by the points given, so the time toward the next point is kept; at full
	 * energy it is the current time.
	 */
	private void refillStamina() {
		long now = System.currentTimeMillis();
		// A missing stamp reads as now and so gives 0 points.
		long stamp = CCPrefs.getLong(mGameActivity, TIME_STAMP_KEY, now);
		// At full energy, or with a stamp in the future after a clock change, the stamp is reset
		// to now, so no points are banked.
		if (Player.getPlayerStamina() >= Player.getPlayerFullStamina() || stamp > now) {
			CCPrefs.saveLong(mGameActivity, TIME_STAMP_KEY, now);
			return;
		}
		// Only whole intervals count: a stamp of 12:00 with now at 12:13 gives 2 points, and the
		// stamp moves to 12:10, keeping 3 minutes toward the next point.
		int points = (int) ((now - stamp) / STAMINA_REFILL_TIME);
		if (points > 0) {
			Player.updatePlayerStamina(points);
			CCPrefs.saveLong(mGameActivity, TIME_STAMP_KEY, stamp + points * STAMINA_REFILL_TIME);
		}
	}

	/**
	 * Shows the energy and, while a video is loaded, the free coin button (fewer than 3 watched)
	 * and the free energy button (energy below full).
	 */
	public void refreshFreeCoin() {
		// The sprites exist only after createBGAndSprites, so calls made before that do nothing.
		if (msTEnergy == null) {
			return;
		}
		msTEnergy.setText(Player.getPlayerStamina() + "/" + Player.getPlayerFullStamina());
		// Both free buttons depend on the same video load state.
		boolean loaded = Sdk.get().isLoaded("video");
		msBtnFreeCoin.setVisible(loaded && GameActivity.sInstance.mVideoADCount[GameActivity.VIDEO_INDEX_FREECOIN] < 3);
		msBtnFreeEnergy.setVisible(loaded && Player.getPlayerStamina() < Player.getPlayerFullStamina());
	}

	@Override
	public void initTextures() {
		// Both arrays are indexed by locale 0, 1 or 2 and must keep the same order.
		String[] images = { "status.png", "status_kr.png", "status_cn.png" };
		String[] plists = { "status.plist", "status_kr.plist", "status_cn.plist" };
		AssetManager am = mGameActivity.getAssets();
		mStatusTexture = PlistTexture.getPlistTexture(am, "gfx/status/", images[AppContext.getLocale()],
				plists[AppContext.getLocale()], d.a.a.h.d.c_2.k);

		mTexturesAL = new ArrayList<d.a.a.h.d.d.c.a_2>();
		mTexturesAL.add(mStatusTexture);
		mTexturesAL.add(UICommonTextureMgr.tBackground);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(UICommonTextureMgr.tFreeCoin);
		mTexturesAL.add(ComfirmDlg.tDlg);

		tFont = new d.a.a.h.d.d.c.a_2(512, 128, d.a.a.h.d.c_2.k);
		fFont = new d.a.a.h.c.a_2(tFont, AppContext.getTypeFace(2, true), 24, true, Color.WHITE);
		// The font texture is loaded here directly, not through mTexturesAL.
		AppContext.loadTextures(tFont);
		AppContext.loadFonts(fFont);
	}

	@Override
	public void initTextureRegions() {
		// setupScene shows tile 0 of the arena panel when the arena is open and tile 2 when it is
		// locked, so the order of the arena tiles below must not change.
		mrStagePanel = PlistTextureRegionFactory.createComposedFromAsset(mStatusTexture,
				"btn_stage_up.png", "btn_stage_down.png");
		// The third tile is the locked arena.
		mrArenaPanel = PlistTextureRegionFactory.createComposedFromAsset(mStatusTexture,
				"btn_arena_up.png", "btn_arena_down.png", "btn_arena_lock.png");
		mrNameBg = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "name_bg.png");
		mrEnergy = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "icon_energy.png");
	}

	@Override
	public void createBGAndSprites() {
		setBackground(UICommonTextureMgr.sBackground);
		msUILayer = new SmartEntity(0, 0);
		mCoinBar = new CoinBarEntity(this, CoinBarEntity.SEQ.STATUS);

		msNameBg = new d.a.a.e.j.c_2(POS.NAME_BOX.X, POS.NAME_BOX.Y, mrNameBg) {
			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Opens the name dialog only on the same touch event that ends a press in
				// DragLayer, and consumes every touch on the box.
				if (pSceneTouchEvent.j()) {
					mGameActivity.runOnUiThread(mTaskName);
				}
				return true;
			}
		};
		msTName = new d.a.a.e.k.a_2(POS.NAME_BOX.X + 16, POS.NAME_BOX.Y + 8, fFont, "", 16);
		msTLevel = new d.a.a.e.k.a_2(POS.NAME_BOX.X + 16, POS.NAME_BOX.Y + 38, fFont, "", 8);

		msEnergyIcon = new d.a.a.e.j.c_2(POS.ARENA_PANEL.X + 12, POS.NAME_BOX.Y + 12, mrEnergy);
		msTEnergy = new d.a.a.e.k.a_2(POS.ARENA_PANEL.X + 62, POS.NAME_BOX.Y + 20, fFont, "", 12);
		msBtnFreeEnergy = new d.a.a.e.j.c_2(POS.ARENA_PANEL.X + 180, POS.NAME_BOX.Y, UICommonTextureMgr.rFreeEnergy) {
			@Override
			public boolean contains(float pX, float pY) {
				// Hidden buttons stay registered as touch areas, so contains() refuses touches
				// while refreshFreeCoin keeps them invisible.
				return isVisible() && super.contains(pX, pY);
			}

			@Override
			public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.j()) {
					GameActivity.showVideo(GameActivity.VIDEO_INDEX_ENERGY);
				}
				return true;
			}
		};
		msBtnFreeCoin = new ComposedAnimatedButton(POS.ARENA_PANEL.X + 270, POS.NAME_BOX.Y,
				UICommonTextureMgr.rFreeCoin.deepCopy(), mTaskFreeCoin) {
			@Override
			public boolean contains(float pX, float pY) {
				return isVisible() && super.contains(pX, pY);
			}
		};
		msBtnFreeCoin.setScale(0.7f);
		msBtnFreeCoin.setScaleCenter(0, 0);

		msStagePanel = new ComposedAnimatedButton(POS.STAGE_PANEL.X, POS.STAGE_PANEL.Y, mrStagePanel, mTaskStage);
		msTStage = new d.a.a.e.k.a_2(POS.STAGE_PANEL.X + 20, POS.STAGE_PANEL.Y + 20, fFont,
				AppContext.getString(R.string.status_stage_mode));
		msLStage = new d.a.a.e.j.c_2(POS.STAGE_PANEL.X + 20, POS.STAGE_PANEL.Y + 200, UICommonTextureMgr.rLStage);
		msStageNumber = new NumberSprite(POS.STAGE_PANEL.X + 120, POS.STAGE_PANEL.Y + 205, UICommonTextureMgr.rNStage, 4, true);

		msArenaPanel = new ComposedAnimatedButton(POS.ARENA_PANEL.X, POS.ARENA_PANEL.Y, mrArenaPanel, mTaskArena);
		msTArena = new d.a.a.e.k.a_2(POS.ARENA_PANEL.X + 20, POS.ARENA_PANEL.Y + 20, fFont,
				AppContext.getString(R.string.status_arena));
		// The lock text is built with ARENA_UNLOCK_STAGE; setupScene later changes only its
		// visibility.
		msTArenaLock = new d.a.a.e.k.a_2(POS.ARENA_PANEL.X + 20, POS.ARENA_PANEL.Y + 200, fFont,
				AppContext.getString(R.string.status_arena_lock, StageDataConstants.ARENA_UNLOCK_STAGE));
	}

	@Override
	public void attachEverything() {
		// Children draw in attach order, so each panel's text is attached after its panel to
		// appear on top of it.
		attachChild(msUILayer);
		msUILayer.attachChild(mCoinBar);
		msUILayer.attachChild(msNameBg);
		msUILayer.attachChild(msTName);
		msUILayer.attachChild(msTLevel);
		msUILayer.attachChild(msEnergyIcon);
		msUILayer.attachChild(msTEnergy);
		msUILayer.attachChild(msBtnFreeEnergy);
		msUILayer.attachChild(msBtnFreeCoin);
		msUILayer.attachChild(msStagePanel);
		msUILayer.attachChild(msTStage);
		msUILayer.attachChild(msLStage);
		msUILayer.attachChild(msStageNumber);
		msUILayer.attachChild(msArenaPanel);
		msUILayer.attachChild(msTArena);
		msUILayer.attachChild(msTArenaLock);
	}

	@Override
	public void registerTouchAreas() {
		// Only these five take touches; the texts and icons are not registered.
		registerTouchArea(msStagePanel);
		registerTouchArea(msArenaPanel);
		registerTouchArea(msBtnFreeCoin);
		registerTouchArea(msBtnFreeEnergy);
		registerTouchArea(msNameBg);
	}

	@Override
	public void registerHandlers() {
		setOnSceneTouchListener(this);
	}

	@Override
	public boolean IsTexturesLoaded() {
		return mStatusTexture != null && mStatusTexture.isLoadedToHardware();
	}

	@Override
	public void setupScene() {
		swithToScene();

		// All sounds stop before the entry sound and the music start, so nothing from the previous
		// scene carries over.
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		GameActivity.sSoundPlayer.playBGMusic();

		mCoinBar.updateText();
		msTName.setText(Player.getPlayerName());
		msTLevel.setText(AppContext.getString(R.string.common_lv_dot_s, Player.getPlayerLevel()));
		msStageNumber.setNumberDirect(GameActivity.sCurrentStage);

		// While locked, the panel neither animates nor runs mTaskArena, and the lock text shows.
		if (isArenaOpen()) {
			msArenaPanel.setEnableAnimated(true);
			msArenaPanel.setEnableTask(true);
			msArenaPanel.setCurrentTileIndex(0);
			msTArenaLock.setVisible(false);
		} else {
			msArenaPanel.setEnableAnimated(false);
			msArenaPanel.setEnableTask(false);
			msArenaPanel.setCurrentTileIndex(2);
			msTArenaLock.setVisible(true);
		}

		// The refill runs before refreshFreeCoin, so the shown energy and the free energy button
		// use the refilled value; the guide comes last, over the updated screen.
		refillStamina();
		refreshFreeCoin();
		showHubGuide();
	}

	/**
	 * The hub's guide steps: the stage panel first; once the arena is open, the name box (once),
	 * the arena panel, then the energy on the way back from the first arena fight. The stage and
	 * energy steps are shown again until acted on. Any other step stays hidden here, so a cover it
	 * left registered on this scene takes no touches.
	 */
	private void showHubGuide() {
		boolean shown = false;
		int step = Guide.getCurrentStep();
		if (step == Guide.STEP.TO_LOCAL || step == Guide.STEP.NEED_ENERGY) {
			shown = Guide.showGuide(step, true);
		} else if (Guide.isConcerned()) {
			// The || chain stops at the first guide that shows. With the arena locked only
			// TO_LOCAL is tried, and INPUT_NAME is skipped once it has been shown.
			shown = Guide.showGuide(Guide.STEP.TO_LOCAL)
					|| (isArenaOpen() && ((!Guide.hasShowInputName() && Guide.showGuide(Guide.STEP.INPUT_NAME))
							|| Guide.showGuide(Guide.STEP.TO_ARENA) || Guide.showGuide(Guide.STEP.NEED_ENERGY)));
		}
		if (!shown) {
			Guide.hide();
		}
	}

	@Override
	public boolean onSwitchIn(SmartScene lastScene) {
		// The guide atlas is added to or dropped from mTexturesAL before super.onSwitchIn runs, so
		// the list is final when the base scene handles it.
		if (Guide.shouldLoadTexture(this)) {
			mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
		} else if (UICommonTextureMgr.getGuideTexture() != null) {
			mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
		}
		return super.onSwitchIn(lastScene);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back is handled on the update thread because it changes the scene graph; this key is
			// consumed, and other keys pass on.
			mGameActivity.runOnUpdateThread(mBackTask);
			return true;
		}
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(b_2 pScene, d.a.a.f.a.a_2 pSceneTouchEvent) {
		// Input goes through the touch areas; the scene itself takes every other touch.
		return true;
	}
}
