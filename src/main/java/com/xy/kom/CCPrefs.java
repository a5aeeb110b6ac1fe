/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every setter commits
 * with apply(), so the new value is visible to the next get at once while the disk write happens
 * in the background. Plain values use fixed keys, and indexed values such as cards and goods build
 * their key by appending the index. Safe ints are XOR'ed with SecurityInt.MAGIC_NUMBER on write
 * and on read, which undoes itself because two XORs with the same number return the original.
 */
package com.xy.kom;

import android.content.Context;
import android.content.SharedPreferences;

import com.xy.kom.kits.SecurityInt;

/**
 * The game's saved values, all in one SharedPreferences file. Safe ints are stored xor'ed with
 * SecurityInt.MAGIC_NUMBER, as SecurityInt keeps them in memory, so the file does not show the
 * plain balances.
 */
public class CCPrefs {
	private static final String PREFS_NAME = "kom_prefs";

	private static final String KEY_SOUND = "sound_enabled";
	private static final String KEY_MUSIC = "music_enabled";
	private static final String KEY_LAST_DAY = "last_day";
	private static final String KEY_RECORD = "record";
	private static final String KEY_ARENA_RECORD = "arena_record";
	private static final String KEY_LEVEL_PASSED = "level_passed";
	private static final String KEY_NEW_CHECKED = "new_checked";
	private static final String KEY_LUCKY_CARD = "lucky_card";
	private static final String KEY_CARD_NUM = "card_num";
	private static final String KEY_CARD = "card";
	private static final String KEY_GOOD = "good_";

	/**
	 * Fetched from the context on every call instead of cached, so any Context of the app works;
	 * Android keeps one instance per file name, so every route reaches the same values.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getSafeInt(Context context, String key) {
		return getSafeInt(context, key, 0);
	}

	public static int getSafeInt(Context context, String key, int defValue) {
		// The default is XOR'ed before the lookup so that a missing key comes back unchanged: with
		// default 5 the lookup returns 5 ^ M, and the final XOR with M gives 5 again.
		return prefs(context).getInt(key, defValue ^ SecurityInt.MAGIC_NUMBER) ^ SecurityInt.MAGIC_NUMBER;
	}

	public static void setSafeInt(Context context, String key, int value) {
		// Only getSafeInt reads this back correctly; getInt on the same key returns the scrambled
		// number.
		prefs(context).edit().putInt(key, value ^ SecurityInt.MAGIC_NUMBER).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	/** null when nothing is saved under the key */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	/** a null value removes the key */
	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	public static boolean isSoundEnabled(Context context) {
		// Sound and music default to on when never set.
		return prefs(context).getBoolean(KEY_SOUND, true);
	}

	public static void enableSound(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(KEY_SOUND, enabled).apply();
	}

	public static boolean isMusicEnabled(Context context) {
		return prefs(context).getBoolean(KEY_MUSIC, true);
	}

	public static void enableMusic(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(KEY_MUSIC, enabled).apply();
	}

	/** day of the year the daily gift was last taken, 0 before the first time */
	public static long getLastDay(Context context) {
		return prefs(context).getLong(KEY_LAST_DAY, 0);
	}

	public static void setLastDay(Context context, long day) {
		prefs(context).edit().putLong(KEY_LAST_DAY, day).apply();
	}

	/** whether the owned cards have been saved once */
	public static boolean getRecord(Context context) {
		return prefs(context).getBoolean(KEY_RECORD, false);
	}

	public static void setRecord(Context context, boolean record) {
		prefs(context).edit().putBoolean(KEY_RECORD, record).apply();
	}

	/** whether the arena values have been created once */
	public static boolean getArenaRecord(Context context) {
		return prefs(context).getBoolean(KEY_ARENA_RECORD, false);
	}

	public static void setArenaRecord(Context context, boolean record) {
		prefs(context).edit().putBoolean(KEY_ARENA_RECORD, record).apply();
	}

	/** stages passed in a mode; the key is level_passed followed by the mode, e.g. level_passed0 */
	public static int getLevelPassed(Context context, int mode) {
		// The mode is appended as a number, so mode 1 (GAME_MODE_ARENA) uses level_passed1; a mode
		// never saved reads 0.
		return getSafeInt(context, KEY_LEVEL_PASSED + mode);
	}

	public static void setLevelPassed(Context context, int mode, int level) {
		setSafeInt(context, KEY_LEVEL_PASSED + mode, level);
	}

	public static boolean hasNewChecked(Context context) {
		return prefs(context).getBoolean(KEY_NEW_CHECKED, false);
	}

	public static void setNewChecked(Context context, boolean checked) {
		prefs(context).edit().putBoolean(KEY_NEW_CHECKED, checked).apply();
	}

	public static String getLuckyCard(Context context) {
		return getString(context, KEY_LUCKY_CARD);
	}

	public static void setLuckyCard(Context context, String card) {
		saveString(context, KEY_LUCKY_CARD, card);
	}

	public static int getCardNum(Context context) {
		// Held as a safe int like the level counters, so an unset count reads 0.
		return getSafeInt(context, KEY_CARD_NUM);
	}

	public static void setCardNum(Context context, int num) {
		setSafeInt(context, KEY_CARD_NUM, num);
	}

	public static String getCard(Context context, int index) {
		// Keys are card followed by the index, such as card0; an unset index returns null, and
		// saving null removes it.
		return getString(context, KEY_CARD + index);
	}

	public static void setCard(Context context, int index, String card) {
		saveString(context, KEY_CARD + index, card);
	}

	public static String getGood(Context context, int index) {
		// Keys are good_ followed by the index, such as good_3; null behaves as it does for cards.
		return getString(context, KEY_GOOD + index);
	}

	public static void saveGood(Context context, int index, String good) {
		saveString(context, KEY_GOOD + index, good);
	}
}
