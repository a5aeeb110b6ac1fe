// Stand-in for the engine's SequenceEntityModifier: runs its modifiers one after another (time
// left over when one ends goes to the next); its listener is told at the start and end of the
// whole sequence; its duration is the sum of the parts.
package d.a.a.e.e;

public class z extends GroupEntityModifier {
    private final k[] mModifiers;
    private int mIndex;

    public z(final k... pModifiers) {
        this((k.a_2) null, pModifiers);
    }

    /**
     * An empty list finishes on the first update here; AndEngine's SequenceEntityModifier throws
     * IllegalArgumentException for it and also takes a sub-sequence listener, which this stub
     * lacks.
     */
    public z(final k.a_2 pListener, final k... pModifiers) {
        super(pListener);
        mModifiers = pModifiers;
    }

    @Override
    public float getDuration() {
        float duration = 0;
        for (final k modifier : mModifiers) {
            duration += modifier.getDuration();
        }
        return duration;
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pItem) {
        float remaining = pSecondsElapsed;
        while (mIndex < mModifiers.length) {
            final k current = mModifiers[mIndex];
            remaining -= Math.max(0, Math.min(remaining, current.onUpdate(remaining, pItem)));
            if (!current.isFinished()) {
                break;
            }
            mIndex++;
            if (remaining <= 0 && mIndex < mModifiers.length && mModifiers[mIndex].getDuration() > 0) {
                break;
            }
        }
        if (mIndex >= mModifiers.length) {
            mFinished = true;
        }
        return pSecondsElapsed - remaining;
    }

    @Override
    public void reset() {
        super.reset();
        mIndex = 0;
        for (final k modifier : mModifiers) {
            modifier.reset();
        }
    }

    @Override
    public z deepCopy() {
        return new z(copyAll(mModifiers));
    }
}
