// Stand-in for the engine's SoundManager: owns the SoundPool that every Sound plays through.
package d.a.a.b.f;

import android.media.AudioAttributes;
import android.media.SoundPool;

public class SoundManager {
    private static final int MAX_SIMULTANEOUS_STREAMS = 5;

    /**
     * AndEngine builds its pool on the music stream, not with game-usage attributes as here.
     */
    private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_SIMULTANEOUS_STREAMS)
            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
            .build();

    public SoundPool getSoundPool() {
        return mSoundPool;
    }

    public void releaseAll() {
        mSoundPool.release();
    }
}
