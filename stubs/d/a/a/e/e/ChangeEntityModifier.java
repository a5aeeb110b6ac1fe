// Stand-in helper for the engine's value-change (relative) entity modifiers (no game code names
// it): spreads the total changes over the duration and hands each update's share to onChange.
package d.a.a.e.e;

public abstract class ChangeEntityModifier extends d.a.a.k.g0.c_2<d.a.a.e.b_2> implements k {
    private final float[] mTotal;
    private final float[] mDelta;
    private float mDone;

    protected ChangeEntityModifier(final float pDuration, final k.a_2 pListener, final float... pTotals) {
        super(pDuration, pListener);
        mTotal = pTotals.clone();
        mDelta = new float[mTotal.length];
    }

    protected ChangeEntityModifier(final ChangeEntityModifier pModifier) {
        super(pModifier);
        mTotal = pModifier.mTotal.clone();
        mDelta = new float[mTotal.length];
    }

    @Override
    protected void onManagedInitialize(final d.a.a.e.b_2 pEntity) {
        mDone = 0;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pEntity) {
        final float done = mDuration <= 0 ? 1 : Math.min(1, getSecondsElapsed() / mDuration);
        final float share = done - mDone;
        mDone = done;
        for (int i = 0; i < mTotal.length; i++) {
            mDelta[i] = mTotal[i] * share;
        }
        onChange(pSecondsElapsed, pEntity, mDelta);
    }

    protected abstract void onChange(float pSecondsElapsed, d.a.a.e.b_2 pEntity, float[] pDelta);
}
