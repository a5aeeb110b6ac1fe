/*
 * Keeps a static copy of the window focus and passes each focus change on to the shared sound
 * player.
 */
package com.xy.kom;

/**
 * Base of the game activity. The engine's base activity creates the engine from onLoadEngine,
 * sets the render view and runs the load steps; this one follows the window focus, which the
 * background music waits for: it stops when the game loses the focus and starts again when the
 * game gets it back.
 */
public abstract class MelverioGameActivity extends d.a.a.j.b.a_2 {
	public static boolean bHasFocus = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		bHasFocus = hasFocus;
		// The player may not exist yet on an early focus change; the flag is still recorded, but
		// the music is only touched once the player exists.
		if (GameActivity.sSoundPlayer != null) {
			if (hasFocus)
				GameActivity.sSoundPlayer.playBGMusic();
			else
				GameActivity.sSoundPlayer.pauseBGMusic();
		}
	}
}
