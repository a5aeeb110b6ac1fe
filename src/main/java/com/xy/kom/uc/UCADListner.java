/*
 * Handles interstitial ad events for one ad slot and keeps the controller handed over when an ad
 * is ready. onReadyAd marks the ad ready and stores the controller. showAd, closeAd and destroyAd
 * act only while that controller is set. onCloseAd drops the controller and asks GameActivity to
 * load a new ad for the same slot index. onErrorAd clears readiness and shows the error code and
 * message in a toast on the UI thread. The tip and click flags block repeats until reset() is
 * called.
 */
package com.xy.kom.uc;

import android.app.Activity;
import android.widget.Toast;

import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAdController;

import java.util.HashMap;
import java.util.Map;

public class UCADListner implements NGAInsertListener{

    // 状态控制
    public boolean bADisReady = false;
    private boolean bADTipShowed = false;
    private boolean bADClickPayed = false;
    
    //广告位控制
    public int mADindex = 0;
    //广告样式&内容
	Map<String, String> mShowParam = null;

    public NGAInsertController mController = null;

    public UCADListner() {
    	
    }
    
    /**
     * Stores the slot index and builds the display settings map: background, text colour, font
     * path, button text, button text colour and button image.
     */
    public UCADListner(int adIndex) {
    	mADindex = adIndex;
    	
    	mShowParam = new HashMap<String, String>();
        mShowParam.put("bgRes", "drawable/bg");  
        mShowParam.put("dialogTextColor", "#edeef2");
    	mShowParam.put("front", "assets/heiti.ttf");
    	mShowParam.put("btnText", "\u70b9\u51fb\u9886\u53d6");
    	mShowParam.put("btnTextColor", "#36561f");
    	mShowParam.put("btnRes", "drawable/button_bg");
	}
    
    public void reset(){
        // 状态控制
        bADTipShowed = false;
        bADClickPayed = false;
    }

    @Override
    public void onClickAd() {
   
        // Only the first click after construction or reset() gets past this flag.
        if(false == bADClickPayed) {
            bADClickPayed = true;
            
            GameActivity.sInstance.runOnUiThread(new Runnable() {
				public void run() {
				}
			});
        }
    }

    @Override
    public void onCloseAd() {
    	mController = null;
    	// Reloads the same slot index, so a new controller arrives through onReadyAd.
    	GameActivity.sInstance.loadUCAd(mADindex);
    }

    @Override
    public void onErrorAd(final int errorCode, final String errorMessage) {
        bADisReady = false;
        final int code = errorCode;
        final String message = errorMessage;
        // The toast is built on the UI thread because this callback may arrive on another thread.
        GameActivity.sInstance.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(GameActivity.sInstance, "onErrorAd errorCode:" + code + ", message:" + message, Toast.LENGTH_SHORT).show();
		        bADTipShowed = true;
			}
		});
        
    }

    @Override
    public <T extends NGAdController> void onReadyAd(T pAdController) {
        bADisReady = true;
        // Assumes the controller is an NGAInsertController; any other type throws a
        // ClassCastException.
        mController = (NGAInsertController)pAdController;
    }

    @Override
    public void onRequestAd() {
    }

    @Override
    public void onShowAd() {
        if(false == bADTipShowed) {
        	GameActivity.sInstance.runOnUiThread(new Runnable() {
				public void run() {
					bADTipShowed = true;
				}
			});
        }
    }
    
    //展示UC商店报单
    public void showAd(Activity pActivity) {
    	if (mController != null) {
			mController.showAd();
		}
    }
    
    //关闭UC广告
    public void closeAd(Activity pActivity) {
    	if (mController != null) {
			mController.cancelAd();
			mController.closeAd();
		}
    }

   /**
    * Unlike closeAd, this also drops the controller reference, so showAd and closeAd do nothing
    * until onReadyAd runs again.
    */
   public  void destroyAd(Activity pActivity){
   	if(mController!=null){
			mController.cancelAd();
			mController.closeAd();
			mController = null;
   	}
   }
}
