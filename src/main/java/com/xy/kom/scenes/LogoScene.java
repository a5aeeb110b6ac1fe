/*
 * Shows logo.jpg as the background while the game activity initialises, polling a flag every 100
 * ms and asking the activity to remove this scene once the flag is set. The texture is created in
 * initTextures, cut into a region in initTextureRegions and wrapped as the background in
 * createBGAndSprites, so those must run in that order.
 */
package com.xy.kom.scenes;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;

import d.a.a.h.d.d.c.a_2;
import d.a.a.h.d.g.b_2;

import java.util.ArrayList;

public class LogoScene extends SmartScene{
	private static final int MSG_CHECK = 1;
	public d.a.a.h.d.d.c.a_2 tLogo;
	public b_2 mCoverBgRegion;
	public d.a.a.e.h.d.h mLogoBg;

	// Polls until the activity finishes initializing, then removes the logo scene
	private Handler mHandler = new Handler(new Handler.Callback() {

		// Returns true only for MSG_CHECK; each check that finds bInitlized false posts the next
		// one 100 ms later, so polling stops after the first check that finds it true.
		public boolean handleMessage(Message msg) {
			if (MSG_CHECK == msg.what) {
				if (mGameActivity.bInitlized) {
					mGameActivity.removeLogoScene();
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_CHECK, 100);
				}
				return true;
			}
			return false;
		}
	});
	
	public LogoScene(GameActivity gameActivity){
		super(gameActivity);
		// The first check runs at once, without the 100 ms delay.
		mHandler.sendEmptyMessage(MSG_CHECK);
	}
	
	public void animate() {
		mGameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mGameActivity.startInitThread();
			}
		});
	}

	@Override
	public void attachEverything() {
		
	}

	@Override
	public void registerHandlers() {
		
	}

	@Override
	public void createBGAndSprites() {
		mLogoBg = new d.a.a.e.h.d.h(new d.a.a.e.j.c_2(0, 0, mCoverBgRegion));
		this.setBackground(mLogoBg);
	}

	@Override
	public void initTextureRegions() {
		mCoverBgRegion = d.a.a.h.d.d.c.c_2.a(tLogo,mGameActivity, "logo.jpg", 0, 0);
	}

	@Override
	public void initTextures() {
		tLogo = new d.a.a.h.d.d.c.a_2(1024, 512,d.a.a.h.d.c_2.k);
		mTexturesAL = new ArrayList<>();
		mTexturesAL.add(tLogo);
	}
	
	@Override
	public boolean IsTexturesLoaded() {
		return true;
	}
	
	@Override
	public void loadTexture() {
		AppContext.loadTextures(tLogo);
	}

	@Override
	public void registerTouchAreas() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while the logo shows; every other key is passed on by returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}

		return false;
	}
	
	public void unloadResource() {
		AppContext.getActivity().getEngine().C().f(tLogo);
	}
}
