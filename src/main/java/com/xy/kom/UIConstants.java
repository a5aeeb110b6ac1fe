/*
 * Language codes with English as the default, plus font and scale factors used by the UI.
 */
package com.xy.kom;

public interface UIConstants {
	
	int ENGLISH                       = 0;
	
	int KOREAN                        = 1;

	int CHINESE                       = 2;
	
	int LOCALE_DEFAULT                = ENGLISH;

    //支持小语种时字体大小的修正
	int FONT_HEIGHT_REDUCE            = 1;
	//卡牌摆图缩小尺寸
	float CARD_SMALL_SCALE              = 0.35f;
	//移动效果缩放尺寸
	float MOTION_SCALE_RATE              = 0.6f;

}
