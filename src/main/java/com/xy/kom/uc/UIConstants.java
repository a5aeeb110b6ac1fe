/*
 * Shared UI constants: language codes with English as the default, a Korean font offset, and scale
 * factors.
 */
package com.xy.kom.uc;

/**
 * ui相关常量
 * */
public interface UIConstants {
	int ENGLISH = 0;
	int KOREAN = 1;
	int CHINESE = 2;
	int LOCALE_DEFAULT = ENGLISH;

	/**
	 * 韩文字体会发生裁切的情况，在此进行修正 纵轴向下偏移定值
	 * */
	int FONT_HEIGHT_REDUCE = 1;

	/**
	 * 进场比例
	 * */
	float MOTION_SCALE_RATE = 0.6f;

	float CARD_SMALL_SCALE = 0.35f;
}
