/*
 * Shows a pause dialog on GameScene's shared HUD with Resume and Quit buttons. setupGamePauseMenu
 * stops audio, freezes the mine sprite, attaches the dialog and sends HUD scene touches here in
 * place of the bottom UI. clear reverses that by detaching, making GameScene the listener again
 * and re-registering its touch areas. onSceneTouchEvent tracks the button pressed on touch-down
 * and calls onClick only if the release stays inside that button.
 */
package com.xy.kom.uc.scenes;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.uc.GameActivity;
import com.xy.kom.uc.layer.GameDlg;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class GamePauseDlg extends GameDlg implements Scene.IOnSceneTouchListener {
	// ===========================================================
	// Fields
	// ===========================================================
	protected GameScene mGameScene;

	protected PlistComposedTextureRegion rBtn;
	protected PlistTextureRegion rLPause;
	private PlistTextureRegion rLQuit, rLResume;
	
	private Sprite sLPause, sLQuit, sLResume;
	private ComposedAnimatedSprite sBtnQuit, sBtnResume;
	
	private ComposedAnimatedSprite btnChosen = null;
	// ===========================================================
	// Constructors
	// ===========================================================

	public GamePauseDlg(GameScene pGameScene) {
		mGameScene = pGameScene;
		init();
	}

	@Override
	protected void initRegion() {
		super.initRegion();

		rBtn = PlistTextureRegionFactory.createComposedFromAsset(tGameDlg,
				"pause_btn_up.png", "pause_btn_down.png");
		
		rLPause = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_pause.png");
		rLQuit = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_quit.png");
		rLResume = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_resume.png");
		
	}

	@Override
	protected void initSprite() {
		sLPause = new Sprite(400 - rLPause.getWidth() / 2, 
				120, rLPause);
		
		// The gap runs from x=370 to x=430, centered on 400: Quit ends at 370 and Resume starts at
		// 430. Quit uses a deep copy so that its pressed tile changes apart from Resume's.
		sBtnResume = new ComposedAnimatedSprite(430.0F, 
				240.0F, rBtn);
		
		sBtnQuit = new ComposedAnimatedSprite(370 - rBtn.getTileWidth(),
				sBtnResume.getY(), rBtn.deepCopy());
		
		// Each label is centered inside its button by offsetting half the difference in width and
		// height.
		sLQuit = new Sprite(sBtnQuit.getX() + (sBtnQuit.getWidth() - rLQuit.getWidth()) / 2,
				sBtnQuit.getY() + (sBtnQuit.getHeight() - rLQuit.getHeight()) / 2, rLQuit);
		
		sLResume = new Sprite(sBtnResume.getX() + (sBtnResume.getWidth() - rLResume.getWidth()) / 2,
				sBtnResume.getY() + (sBtnResume.getHeight() - rLResume.getHeight()) / 2, rLResume);
	}

	@Override
	protected void attachEverything() {
		attachChild(sGrayCover);
		attachChild(sLPause);
		attachChild(sBtnQuit);
		attachChild(sBtnResume);
		attachChild(sLQuit);
		attachChild(sLResume);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public synchronized void setupGamePauseMenu() {
		GameActivity.sSoundPlayer.pauseBGMusic();
		GameActivity.sSoundPlayer.stopAllSounds();
        mGameScene.mLaneHLSprite.setVisible(false);
        mGameScene.mRadarHLSprite.setVisible(false);
        mGameScene.clearUserUnit();
		// Detaching first means repeated calls never attach the dialog to the HUD twice.
		detachSelf();
		setPosition(0, 0);
		GameScene.mHUD.attachChild(this);
		GameScene.mHUD.unregisterTouchArea(mGameScene.mMainUIBottomSprite);
		// While paused, every HUD scene touch comes here, so GameScene receives no input until
		// clear runs.
		GameScene.mHUD.setOnSceneTouchListener(GamePauseDlg.this);
		mGameScene.mMineSprite.setIgnoreUpdate(true);
	}

	public void clear() {
	
		detachSelf();
		GameScene.mHUD.setOnSceneTouchListener(mGameScene);
		GameScene.mHUD.registerTouchArea(mGameScene.mMainUIBottomSprite);
		// The pause icon is registered here as well as the bottom sprite, even though
		// setupGamePauseMenu only unregistered the bottom sprite.
		GameScene.mHUD.registerTouchArea(mGameScene.mPauseIconSprite);

		mGameScene.mGameActivity.CheckAndHideAD();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		float curX = pSceneTouchEvent.getX();
		float curY = pSceneTouchEvent.getY();

		if (pSceneTouchEvent.isActionDown()) {
			btnChosen = getChosenBtn(curX, curY);
			if (btnChosen != null)
				btnChosen.setCurrentTileIndex(1);
		} else if (btnChosen != null) {
			// A move keeps the pressed tile while inside the button and reverts it outside;
			// onClick fires only on a release inside.
			if (btnChosen.contains(curX, curY)) {
				if (pSceneTouchEvent.isActionUp())
					onClick(btnChosen);
				else
					btnChosen.setCurrentTileIndex(1);
			} else {
				btnChosen.setCurrentTileIndex(0);
			}

			// On any release the chosen button is reset and forgotten, after onClick has already
			// run.
			if (pSceneTouchEvent.isActionUp()) {
				btnChosen.setCurrentTileIndex(0);
				btnChosen = null;
			}
		}
		return true;
	}

	private void onClick(ComposedAnimatedSprite btnChosen) {
		if (btnChosen == sBtnResume) {
			// clear runs first so the HUD listener is restored before the state returns to
			// GAME_RUNNING and the mine sprite updates again.
			clear();
			GameScene.mState = GameScene.GameSceneState.GAME_RUNNING;
			GameActivity.sSoundPlayer.playBGMusic();
			mGameScene.mMineSprite.setIgnoreUpdate(false);
			mGameScene.clearUserUnit();
		} else if (btnChosen == sBtnQuit) {
			clear();
			// The state is set to GAME_FAIL only after back() has run.
			mGameScene.back();
			GameScene.mState = GameScene.GameSceneState.GAME_FAIL;
		}
	}

	private ComposedAnimatedSprite getChosenBtn(float x, float y) {
		if (sBtnQuit.contains(x, y))
			return sBtnQuit;
		if (sBtnResume.contains(x, y))
			return sBtnResume;

		return null;
	}
}
