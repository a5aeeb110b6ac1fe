// Stand-in for the engine's Sound: one SoundPool sample. play() starts a new stream (fire and forget), stop()
// stops the last stream started. The loop count is the number of extra plays and stays set on the sound.
package d.a.a.b.f;

public class Sound {
    private final SoundManager mSoundManager;
    private final int mSoundID;
    private int mStreamID;
    private int mLoopCount;
    private float mVolume = 1.0f;

    Sound(final SoundManager pSoundManager, final int pSoundID) {
        mSoundManager = pSoundManager;
        mSoundID = pSoundID;
    }

    public void play() {
        // Both channels use this sound's own volume at rate 1, whereas AndEngine multiplies the
        // volume by the manager's master volume and passes the sound's own rate.
        mStreamID = mSoundManager.getSoundPool().play(mSoundID, mVolume, mVolume, 1, mLoopCount, 1.0f);
    }

    public void stop() {
        if (mStreamID != 0) {
            mSoundManager.getSoundPool().stop(mStreamID);
        }
    }

    /** Used before the first play only, so it sets the volume of the streams to come. */
    public void setVolume(final float pVolume) {
        mVolume = pVolume;
    }

    public void setLoopCount(final int pLoopCount) {
        mLoopCount = pLoopCount;
        if (mStreamID != 0) {
            mSoundManager.getSoundPool().setLoop(mStreamID, pLoopCount);
        }
    }

    public void setLooping(final boolean pLooping) {
        setLoopCount(pLooping ? -1 : 0);
    }
}
