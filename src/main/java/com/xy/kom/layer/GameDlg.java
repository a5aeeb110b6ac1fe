/*
 * init() runs the build hooks in a fixed order: initSprite can use the regions made by initRegion,
 * and attachEverything can attach the sprites made by initSprite.
 */
package com.xy.kom.layer;

import com.melverio.andplugin.PlistTexture;
import com.xy.kom.AppContext;

import d.a.a.h.d.c_2;

/**
 * Base of the dialogs shown during play: pause, stage complete and arena complete. Every
 * subclass constructor calls init() once its own fields are set. The dialog shows itself by
 * attaching to the HUD or the scene and takes the touches there; clear() in the subclass gives
 * them back.
 */
public abstract class GameDlg extends Layer {
	/**
	 * Atlas of the dialog frames, buttons and labels. The scenes that show a dialog load it with
	 * their own textures.
	 */
	public static PlistTexture tGameDlg;

	/**
	 * Half-transparent black over the whole 800x480 screen; each subclass attaches it first, so
	 * it lies under the dialog and dims the game behind it.
	 */
	public d.a.a.e.g.c_2 sGrayCover;

	/**
	 * Only builds the atlas object from the plist. It is static, so every dialog shares it, and it
	 * must exist before any subclass reads its regions.
	 */
	public static void initTexture() {
		tGameDlg = PlistTexture.getPlistTexture(
				AppContext.getActivity().getAssets(),
				"gfx/game_common/", "game_dlg.png", "game_dlg.plist", c_2.k);
	}

	public void init() {
		// A new cover is made on every init call, replacing any earlier one.
		sGrayCover = new d.a.a.e.g.c_2(0, 0, 800f, 480f);
		sGrayCover.setColor(0, 0, 0, 0.5f);

		initRegion();
		initSprite();
		attachEverything();
	}

	public void initRegion() {
	}

	public abstract void initSprite();

	public abstract void attachEverything();
}
