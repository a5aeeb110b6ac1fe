/*
 * Loads every short game effect into an array indexed by the int ids declared here, loads two
 * looping background tracks, and plays either kind subject to separate music and sound switches.
 * The constructor takes the sound and music managers from the activity's engine and must run
 * before any play call. switchBGMusic points the shared static mSoundGameBg at the battle track
 * when the engine shows the game or arena scene, and at the title track otherwise. The pause, play
 * and stop calls for music each run it first, so they act on the track for the scene now shown.
 */
package com.xy.kom.sounds;

import com.xy.kom.MelverioGameActivity;
import com.xy.kom.GameActivity;

import d.a.a.b.e.Music;
import d.a.a.b.e.MusicFactory;
import d.a.a.b.f.Sound;
import d.a.a.b.f.SoundFactory;

import java.io.IOException;

public class SoundPlayer {

    /**
     * Effect ids are indexes into mSoundsPool, so they must stay distinct and below SOUND_ID_MAX;
     * together they fill 0 to 24 with no gap, and the constructor assigns every slot.
     */
    public final static int BUTTON = 0;

    public final static int COIN = 1;

    public final static int LEVEL_PASS = 2;

    public final static int LEVEL_FAIL = 3;

    public final static int WIND_ATTACK = 4;

    public final static int FIRE_ATTACK = 5;

    public final static int LIGHT_ATTACK = 6;

    public final static int ICE_ATTACK = 7;

    public final static int EARTH_ATTACK = 8;

    public final static int POISON_ATTACK = 9;

    public final static int EVOLVE = 10;

    public final static int SELECTED = 11;

    public final static int FORT_RUIN = 12;

    public final static int SCENE_CHANGE = 13;

    public final static int HOLY_FIRE = 14;

    public final static int FIRE_EXPLODE = 15;

    public final static int BIPED_DIE = 16;

    public final static int QUAD_DIE = 17;

    public final static int DRAGON_DIE =18;

    public final static int LOGO = 20;

    public final static int WAVE_HORN = 19;

    public final static int STAGE_START = 21;

    public final static int FORT_EXPLODE = 22;

    public final static int DLG_OK = 23;

    public final static int DLG_CANCEL = 24;

    /**
     * Length of mSoundsPool, one past the highest id; adding an id 25 means raising this to 26.
     */
    public final static int SOUND_ID_MAX = 25;

    /**
     * Static, so it is shared by every SoundPlayer; it is null until switchBGMusic first runs,
     * then holds whichever of the two tracks below fits the current scene.
     */
    public static Music mSoundGameBg;

    public Music mSoundGameTitle;

    public Music mSoundGameWar;

    /**
     * Both switches start false, so nothing is heard until setMusicEnabled or setSoundEnabled
     * turns them on.
     */
    private boolean mIsMusicOn;

    private boolean mIsSoundOn;

    public GameActivity mGame;

    public Sound[] mSoundsPool;

    /**
     * Each clip is read from the mfx assets folder, and the six element attacks and the fort
     * explosion are set to volume 0.6 right after loading. An IllegalStateException or IOException
     * from any load is printed and ends the constructor, leaving the later slots and music fields
     * unset.
     */
    public SoundPlayer(final GameActivity pGame) {
        mGame = pGame;
        try {
            mSoundsPool = new Sound[SOUND_ID_MAX];
            mSoundsPool[BUTTON] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/3button.ogg");
            mSoundsPool[COIN] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/6coin.ogg");
            mSoundsPool[LEVEL_PASS] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/sound_pass_3.2.ogg");
            mSoundsPool[LEVEL_FAIL] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/sound_fail_3.3.ogg");
            mSoundsPool[WIND_ATTACK] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/1-1wind.ogg");
            mSoundsPool[WIND_ATTACK].setVolume(0.6f);
            mSoundsPool[FIRE_ATTACK] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/1-2fire.ogg");
            mSoundsPool[FIRE_ATTACK].setVolume(0.6f);
            mSoundsPool[LIGHT_ATTACK] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/1-3light.ogg");
            mSoundsPool[LIGHT_ATTACK].setVolume(0.6f);
            mSoundsPool[EARTH_ATTACK] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/1-5earth.ogg");
            mSoundsPool[EARTH_ATTACK].setVolume(0.6f);
            mSoundsPool[ICE_ATTACK] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/1-4ice.ogg");
            mSoundsPool[ICE_ATTACK].setVolume(0.6f);
            mSoundsPool[POISON_ATTACK] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/1-6poison.ogg");
            mSoundsPool[POISON_ATTACK].setVolume(0.6f);
            mSoundsPool[EVOLVE] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/2evolve.ogg");
            mSoundsPool[SELECTED] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/3selected.ogg");
            mSoundsPool[FORT_RUIN] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/4fort_ruin.ogg");
            mSoundsPool[SCENE_CHANGE] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/5scene.ogg");
            mSoundsPool[HOLY_FIRE] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/8fire_fly.ogg");
            mSoundsPool[FIRE_EXPLODE] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/8fire_explode.ogg");
            mSoundsPool[BIPED_DIE] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/9-1biped_die.ogg");
            mSoundsPool[QUAD_DIE] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/9-2quad_die.ogg");
            mSoundsPool[DRAGON_DIE] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/9-3dragon_die.ogg");
            mSoundsPool[LOGO] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/dlg_cancel.ogg");
            mSoundsPool[WAVE_HORN] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/10horn.ogg");
            mSoundsPool[STAGE_START] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/sound_stage_start.ogg");
            mSoundsPool[FORT_EXPLODE] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/sound_bomb_4.6.ogg");
            mSoundsPool[FORT_EXPLODE].setVolume(0.6f);
            mSoundsPool[DLG_OK] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/dlg_ok.ogg");
            mSoundsPool[DLG_CANCEL] = SoundFactory.createSoundFromAsset(pGame.getEngine().getSoundManager(), pGame,
                    "mfx/dlg_cancel.ogg");
            mSoundGameWar = MusicFactory.createMusicFromAsset(pGame.getEngine().getMusicManager(),pGame,
                    "mfx/bg_snow.ogg");
            // Android's MediaPlayer must be prepared again after stop() before it can start, so
            // each track is stopped, re-prepared and set to loop here, ready for playBGMusic.
            if (mSoundGameWar != null) {
                mSoundGameWar.stop();
                mSoundGameWar.getMediaPlayer().prepare();
                mSoundGameWar.setLooping(true);
            }

            mSoundGameTitle = MusicFactory.createMusicFromAsset(pGame.getEngine().getMusicManager(),pGame,
                    "mfx/bg_title.ogg");
            if (mSoundGameTitle != null) {
                mSoundGameTitle.stop();
                mSoundGameTitle.getMediaPlayer().prepare();
                mSoundGameTitle.setLooping(true);
            }
        } catch (final IllegalStateException e1) {
            e1.printStackTrace();
        } catch (final IOException e1) {
            e1.printStackTrace();
        }
    }

    public boolean isMusicEnabled() {
        return mIsMusicOn;
    }

    public boolean isSoundEnabled() {
        return mIsSoundOn;
    }

    /**
     * Reselects the track for the current scene, then pauses it only if it is actually playing.
     */
    public void pauseBGMusic() {
        switchBGMusic();
        if (mSoundGameBg != null) {
            if (mSoundGameBg.isPlaying())
                mSoundGameBg.pause();
        }

    }

    public void playBGMusic() {
        try {

            // Stops the track picked at the previous switch, which belongs to the previous scene:
            // moving from the title to a battle stops the title track here, before switchBGMusic
            // selects the battle track.
            if (mSoundGameBg != null) {
                if (mSoundGameBg.isPlaying() == true)
                    mSoundGameBg.stop();
            }
            switchBGMusic();
            // Playback needs a track, the music switch on and the activity holding focus;
            // otherwise the newly selected track stays silent.
            if (mSoundGameBg != null && isMusicEnabled()
                    && MelverioGameActivity.bHasFocus) {
                // Stopping and re-preparing first brings the player to a prepared state from
                // whatever state it was in, so play() can start it.
                try {
                    mSoundGameBg.stop();
                    mSoundGameBg.getMediaPlayer().prepare();
                } catch (final IllegalStateException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                mSoundGameBg.play();
                mSoundGameBg.setLooping(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A repeat count of 0 leaves the clip's loop count as it was.
     */
    public void playSound(final int pSoundId) {
        playSound(pSoundId, 0);
    }

    /**
     * Ids above SOUND_ID_MAX are ignored; unlike playSound, this does not depend on the sound
     * switch.
     */
    public void setLoopCount(final int pSoundId, final int cnt) {
        if (pSoundId > SOUND_ID_MAX)
            return;
        mSoundsPool[pSoundId].setLoopCount(cnt);
    }

    public void setMusicEnabled(final boolean pMusicEnabled) {
        mIsMusicOn = pMusicEnabled;
    }

    public void setSoundEnabled(final boolean pSoundEnabled) {
        mIsSoundOn = pSoundEnabled;
    }

    /**
     * Stops only the effects and skips null slots; background music is left alone.
     */
    public void stopAllSounds() {
        for (int i = 0; i < SOUND_ID_MAX; i++)
            if (mSoundsPool[i] != null)
                mSoundsPool[i].stop();
    }

    public void stopBGMusic() {
        switchBGMusic();
        if (mSoundGameBg != null) {
            if (mSoundGameBg.isPlaying())
                mSoundGameBg.stop();
        }

    }

    public void stopSound(final int pSoundId) {
        if (pSoundId > SOUND_ID_MAX)
            return;
        mSoundsPool[pSoundId].stop();
    }

    /**
     * Compares scene objects by identity with GameActivity's static game and arena scenes.
     */
    public void switchBGMusic() {
        if (mGame.getEngine().getScene() == GameActivity.mGameScene
                || mGame.getEngine().getScene() == GameActivity.mArenaScene) {
            mSoundGameBg = mSoundGameWar;
        } else
            mSoundGameBg = mSoundGameTitle;
    }

    /**
     * Returns early for ids above SOUND_ID_MAX or when sound is off. A positive repeatCount is
     * stored on the clip and stays for later plays: after playSound(COIN, 3), a plain
     * playSound(COIN) still uses loop count 3.
     */
    public void playSound(final int pSoundId, final int repeatCount) {

            if (pSoundId > SOUND_ID_MAX)
                return;
            if (!mIsSoundOn)
                return;
            if (repeatCount > 0)
                mSoundsPool[pSoundId].setLoopCount(repeatCount);
            mSoundsPool[pSoundId].play();

    }

    /**
     * The looping flag is stored on the clip and stays for later plays until it is set again;
     * stopSound or stopAllSounds ends a looping clip.
     */
    public void playSound(final int pSoundId, final boolean looping) {

            if (pSoundId > SOUND_ID_MAX)
                return;
            if (!mIsSoundOn)
                return;

            mSoundsPool[pSoundId].setLooping(looping);
            mSoundsPool[pSoundId].play();

    }

}
