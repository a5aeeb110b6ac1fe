// Stand-in for the engine's LoopEntityModifier: runs its modifier pLoopCount times (-1 or the
// one-argument constructor: for ever), resetting it after each pass; then it is finished.
package d.a.a.e.e;

public class l extends GroupEntityModifier {
    public static final int LOOP_CONTINUOUS = -1;

    private final k mModifier;
    private final int mLoopCount;
    private int mLoop;

    public l(final k pModifier) {
        this(pModifier, LOOP_CONTINUOUS);
    }

    public l(final k pModifier, final int pLoopCount) {
        // No listener is taken here; AndEngine's LoopEntityModifier also has constructors with a
        // modifier listener and a loop listener.
        super(null);
        mModifier = pModifier;
        mLoopCount = pLoopCount;
    }

    @Override
    public float getDuration() {
        return mLoopCount < 0 ? Float.POSITIVE_INFINITY : mModifier.getDuration() * mLoopCount;
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pItem) {
        float remaining = pSecondsElapsed;
        while (true) {
            final float used = Math.max(0, Math.min(remaining, mModifier.onUpdate(remaining, pItem)));
            remaining -= used;
            if (!mModifier.isFinished()) {
                break;
            }
            mLoop++;
            if (mLoopCount >= 0 && mLoop >= mLoopCount) {
                mFinished = true;
                break;
            }
            mModifier.reset();
            if (remaining <= 0 || used <= 0) {
                break;
            }
        }
        return pSecondsElapsed - remaining;
    }

    @Override
    public void reset() {
        super.reset();
        mLoop = 0;
        mModifier.reset();
    }

    @Override
    public l deepCopy() {
        return new l(mModifier.deepCopy(), mLoopCount);
    }
}
