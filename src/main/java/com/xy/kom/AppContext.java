/*
 * Static accessors over the current GameActivity. Most methods read through sActivity, so
 * setActivity must run before any of them, and they throw NullPointerException once it is cleared.
 * Texture and font loading hands each argument to the activity's engine in the order given.
 */
package com.xy.kom;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.provider.Settings;

import com.xy.kom.units.Player;

import d.a.a.h.c.a_2;

/**
 * Static state of the running game: the activity, the locale index the asset arrays are read
 * with, the screen's height makeup and the game mode the troop screen starts. GameActivity clears
 * the object fields by reflection when it is destroyed.
 */
public final class AppContext {
	public static final int GAME_MODE_STAGE = 0;
	public static final int GAME_MODE_ARENA = 1;

	private static GameActivity sActivity;
	private static int sLocale = 0;
	private static float sScaleYMakeup = 1f;
	private static int sGameMode = GAME_MODE_STAGE;

	private AppContext() {
	}

	public static GameActivity getActivity() {
		return sActivity;
	}

	public static void setActivity(GameActivity activity) {
		sActivity = activity;
	}

	public static Player getPlayer() {
		return sActivity.mPlayer;
	}

	public static AssetManager getAssets() {
		return sActivity.getAssets();
	}

	/**
	 * 0, 1 or 2 (default, kr, cn): the index into every locale array of asset names.
	 */
	public static int getLocale() {
		return sLocale;
	}

	public static void setLocale(int locale) {
		sLocale = locale;
	}

	public static float getScaleYMakeup() {
		return sScaleYMakeup;
	}

	public static void setScaleYMakeup(float scale) {
		sScaleYMakeup = scale;
	}

	public static int getGameMode() {
		return sGameMode;
	}

	public static void setGameMode(int mode) {
		sGameMode = mode;
	}

	public static Typeface getTypeFace(int index, boolean bold) {
		// Returns the system default face in the bold or normal style.
		return Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL);
	}

	public static String getString(int resId, Object... args) {
		// With no arguments the plain getString is used, so a resource containing a percent sign
		// is returned as written instead of going through the formatter.
		if (args.length == 0)
			return sActivity.getString(resId);
		return sActivity.getString(resId, args);
	}

	public static String getDeviceId() {
		// ANDROID_ID is read through the activity's content resolver, so this also needs the
		// activity to be set.
		return Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void loadTextures(d.a.a.h.d.a_2... textures) {
		// Textures go to the engine in argument order; unloadTextures mirrors this on the same
		// engine object.
		for (int i = 0; i < textures.length; i++) {
			sActivity.getEngine().C().b(textures[i]);
		}
	}

	public static void unloadTextures(d.a.a.h.d.a_2... textures) {
		for (int i = 0; i < textures.length; i++) {
			sActivity.getEngine().C().e(textures[i]);
		}
	}

	public static void loadFonts(a_2... fonts) {
		for (int i = 0; i < fonts.length; i++) {
			sActivity.getEngine().s().b(fonts[i]);
		}
	}
}
