// Stand-in for the engine's ParallelEntityModifier: updates all its modifiers together; finished
// when every one of them is.
package d.a.a.e.e;

public class q extends GroupEntityModifier {
    private final k[] mModifiers;

    /**
     * An empty list finishes on the first update here; AndEngine's ParallelEntityModifier throws
     * IllegalArgumentException for it.
     */
    public q(final k... pModifiers) {
        super(null);
        mModifiers = pModifiers;
    }

    @Override
    public float getDuration() {
        float duration = 0;
        for (final k modifier : mModifiers) {
            duration = Math.max(duration, modifier.getDuration());
        }
        return duration;
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pItem) {
        float used = 0;
        boolean allFinished = true;
        for (final k modifier : mModifiers) {
            if (!modifier.isFinished()) {
                used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
            }
            allFinished &= modifier.isFinished();
        }
        if (allFinished) {
            mFinished = true;
        }
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        for (final k modifier : mModifiers) {
            modifier.reset();
        }
    }

    @Override
    public q deepCopy() {
        return new q(copyAll(mModifiers));
    }
}
