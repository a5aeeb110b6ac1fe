// Stand-in for the engine's Music: a MediaPlayer on an asset file; its methods are the player's.
package d.a.a.b.e;

import android.media.MediaPlayer;

public class Music {
    private final MediaPlayer mMediaPlayer;

    Music(final MediaPlayer pMediaPlayer) {
        mMediaPlayer = pMediaPlayer;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void play() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void stop() {
        mMediaPlayer.stop();
    }

    public void setLooping(final boolean pLooping) {
        mMediaPlayer.setLooping(pLooping);
    }
}
