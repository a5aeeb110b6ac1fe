// Stand-in helper for the engine's value-span entity modifiers (no game code names it): eases
// linearly from the "from" values to the "to" values over the duration and applies them to the
// entity passed to each update.
package d.a.a.e.e;

public abstract class SpanEntityModifier extends d.a.a.k.g0.c_2<d.a.a.e.b_2> implements k {
    private final float[] mFrom;
    private final float[] mTo;
    private final float[] mValues;

    protected SpanEntityModifier(final float pDuration, final k.a_2 pListener, final float... pFromTo) {
        super(pDuration, pListener);
        final int n = pFromTo.length / 2;
        mFrom = new float[n];
        mTo = new float[n];
        mValues = new float[n];
        for (int i = 0; i < n; i++) {
            mFrom[i] = pFromTo[2 * i];
            mTo[i] = pFromTo[2 * i + 1];
        }
    }

    protected SpanEntityModifier(final SpanEntityModifier pModifier) {
        super(pModifier);
        mFrom = pModifier.mFrom.clone();
        mTo = pModifier.mTo.clone();
        mValues = new float[mFrom.length];
    }

    /** Share of the duration done so far, 0..1 (1 for a zero duration). */
    protected final float getPercentageDone() {
        return mDuration <= 0 ? 1 : Math.min(1, getSecondsElapsed() / mDuration);
    }

    /**
     * Empty in this stub, so nothing touches the entity before the first update; AndEngine's span
     * modifiers apply the "from" values to the entity at this step.
     */
    @Override
    protected void onManagedInitialize(final d.a.a.e.b_2 pEntity) {
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pEntity) {
        final float p = getPercentageDone();
        for (int i = 0; i < mValues.length; i++) {
            mValues[i] = mFrom[i] + (mTo[i] - mFrom[i]) * p;
        }
        onSetValues(pEntity, mValues);
    }

    protected abstract void onSetValues(d.a.a.e.b_2 pEntity, float[] pValues);
}
