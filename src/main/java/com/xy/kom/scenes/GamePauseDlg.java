/*
 * Runs the in-game pause overlay with a title and quit and resume buttons, each labelled at its
 * centre. setupGamePauseMenu mutes audio, hides the scene highlights, freezes the mine sprite and
 * makes this dialog the HUD touch listener, so touches reach onSceneTouchEvent and then onClick.
 * Both buttons first call clear, which gives the HUD back to the game scene.
 */
package com.xy.kom.scenes;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;
import com.xy.kom.layer.GameDlg;

import d.a.a.e.h.b_2;
import d.a.a.e.j.c_2;

public class GamePauseDlg extends GameDlg implements b_2.b_3{
	public PlistComposedTextureRegion rBtn;
	public PlistTextureRegion rLPause;
	private PlistTextureRegion rLQuit;
	private PlistTextureRegion rLResume;
	
	private c_2 sLPause;
	private ComposedAnimatedSprite sBtnQuit;
	private ComposedAnimatedSprite sBtnResume;
	private c_2 sLQuit;
	private c_2 sLResume;
	
    /**
     * Button under the point where the current gesture started; null if it started outside both
     * buttons or once the gesture ends.
     */
    private ComposedAnimatedSprite btnChosen=null;
    public GameScene mGameScene;
	
	public GamePauseDlg(GameScene gameScene){
		mGameScene = gameScene;
		init();
	}
	@Override
	public void attachEverything() {
		attachChild(sGrayCover);
		attachChild(sLPause);
		attachChild(sBtnQuit);
		attachChild(sBtnResume);
		attachChild(sLQuit);
		attachChild(sLResume);
	}
	
	/**
	 * Undoes setupGamePauseMenu, making the game scene the HUD touch listener again and
	 * registering its bottom bar and pause icon as touch areas.
	 */
	public void clear(){
		detachSelf();
		GameScene.mHUD.setOnSceneTouchListener(mGameScene);
		GameScene.mHUD.registerTouchArea(mGameScene.mMainUIBottomSprite);
		GameScene.mHUD.registerTouchArea(mGameScene.mPauseIconSprite);
		mGameScene.mGameActivity.CheckAndHideAD();
	}
	
	private ComposedAnimatedSprite getChosenBtn(float x, float y){
		if(sBtnQuit.contains(x, y))
			return sBtnQuit;
		if(sBtnResume.contains(x, y))
			return sBtnResume;
		
		return null;
	}
	
	private void onClick(ComposedAnimatedSprite cBtn){
		if(cBtn == sBtnResume){
			clear();
			GameScene.mState = GameScene.GameSceneState.GAME_RUNNING;
			GameActivity.sSoundPlayer.playBGMusic();
			mGameScene.mMineSprite.setIgnoreUpdate(false);
			mGameScene.clearUserUnit();
		}else if(cBtn == sBtnQuit){
			clear();
			mGameScene.back();
			GameScene.mState = GameScene.GameSceneState.GAME_FAIL;
		}
	}
	
	@Override
	public void initRegion() {
		super.initRegion();
		rBtn = PlistTextureRegionFactory.createComposedFromAsset(GameDlg.tGameDlg, "pause_btn_up.png", "pause_btn_down.png");
		rLPause = PlistTextureRegionFactory.createFromAsset(GameDlg.tGameDlg, "z_pause.png");
		
		rLQuit = PlistTextureRegionFactory.createFromAsset(GameDlg.tGameDlg, "z_quit.png");
		rLResume = PlistTextureRegionFactory.createFromAsset(GameDlg.tGameDlg, "z_resume.png");
	}
	
	@Override
	public void initSprite() {
		sLPause = new c_2(400-rLPause.getWidth()/2, 120, rLPause);
		
		// Buttons straddle x = 400 with a 60-unit gap: resume starts at 430 and quit ends at 370,
		// so a 100-wide tile puts quit at 270 to 370.
		sBtnResume = new ComposedAnimatedSprite(430, 240, rBtn);
		sBtnQuit = new ComposedAnimatedSprite(370 - rBtn.getTileWidth(), sBtnResume.getY(), rBtn.deepCopy());
		// Labels are centred on their buttons: a 100-wide button and a 60-wide label give an x
		// offset of 20, and y is centred the same way.
		sLQuit = new c_2(sBtnQuit.getX()+(sBtnQuit.getWidth()-rLQuit.getWidth())/2, 
				sBtnQuit.getY()+(sBtnQuit.getHeight()-rLQuit.getHeight())/2, rLQuit);
		sLResume = new c_2(sBtnResume.getX()+(sBtnResume.getWidth()-rLResume.getWidth())/2, 
				sBtnResume.getY()+(sBtnResume.getHeight()-rLResume.getHeight())/2, rLResume);
	}
	
	@Override
	public boolean onSceneTouchEvent(b_2 scene, d.a.a.f.a.a_2 event) {
		final float x = event.d();
        final float y = event.e();
        
        // When event.g() holds, the button under the point is remembered and shown as tile 1.
        // Otherwise a remembered button shows tile 1 while the point stays inside it and tile 0
        // outside; when event.j() holds, onClick runs if the point is inside, and the button is
        // reset to tile 0 and forgotten.
        if (event.g()) {
            btnChosen = getChosenBtn(x, y);
            if(btnChosen != null)
            	btnChosen.setCurrentTileIndex(1);
        } else {
            if (btnChosen != null) {
                if (btnChosen.contains(x, y)) {
                	if(event.j())
                    	onClick(btnChosen);
                    else
                    	btnChosen.setCurrentTileIndex(1);
                } else {
                    btnChosen.setCurrentTileIndex(0);
                }
                if (event.j()) {
                    btnChosen.setCurrentTileIndex(0);
                    btnChosen = null;
                }
            }
        }
        return true;
	}
	
	public synchronized void setupGamePauseMenu() {
		GameActivity.sSoundPlayer.pauseBGMusic();
		GameActivity.sSoundPlayer.stopAllSounds();
		mGameScene.mLaneHLSprite.setVisible(false);
		mGameScene.mRadarHLSprite.setVisible(false);
		mGameScene.clearUserUnit();
		
		this.detachSelf();
		this.setPosition(0, 0);
		GameScene.mHUD.attachChild(this);
		
		GameScene.mHUD.unregisterTouchArea(mGameScene.mMainUIBottomSprite);
		GameScene.mHUD.setOnSceneTouchListener(this);
		
		// Only the resume branch of onClick lets the mine sprite update again.
		mGameScene.mMineSprite.setIgnoreUpdate(true);
	}
	
}
