// Stand-in for the engine's BaseDurationModifier<T>: a modifier that runs for mDuration seconds.
// First update: onManagedInitialize, then the started listeners. Each update: elapsed grows by dt
// clamped to what is left, then onManagedUpdate(used dt). When elapsed reaches the duration:
// mFinished = true, then onModifierFinished (which tells the listeners). A subclass that sets
// mFinished itself ends early without onModifierFinished. reset() restarts it (listeners kept).
package d.a.a.k.g0;

import java.util.ArrayList;

import org.anddev.andengine.util.modifier.IModifier;

public abstract class c_2<T> implements IModifier<T> {
    protected float mDuration;
    protected boolean mFinished;
    private float mSecondsElapsed;
    private boolean mStarted;
    private boolean mRemoveWhenFinished = true;
    private final ArrayList<IModifier.b_2<T>> mModifierListeners = new ArrayList<IModifier.b_2<T>>(2);

    public c_2(final float pDuration) {
        mDuration = pDuration;
    }

    public c_2(final float pDuration, final IModifier.b_2<T> pModifierListener) {
        mDuration = pDuration;
        if (pModifierListener != null) {
            mModifierListeners.add(pModifierListener);
        }
    }

    /** Copy: same duration and remove-when-finished flag, fresh state, no listeners. */
    protected c_2(final c_2<T> pBaseModifier) {
        mDuration = pBaseModifier.mDuration;
        mRemoveWhenFinished = pBaseModifier.mRemoveWhenFinished;
    }

    @Override
    public float getDuration() {
        return mDuration;
    }

    @Override
    public float getSecondsElapsed() {
        return mSecondsElapsed;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public boolean isRemoveWhenFinished() {
        return mRemoveWhenFinished;
    }

    @Override
    public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
        mRemoveWhenFinished = pRemoveWhenFinished;
    }

    @Override
    public void addModifierListener(final IModifier.b_2<T> pModifierListener) {
        if (pModifierListener != null) {
            mModifierListeners.add(pModifierListener);
        }
    }

    @Override
    public boolean removeModifierListener(final IModifier.b_2<T> pModifierListener) {
        for (int i = 0; i < mModifierListeners.size(); i++) {
            if (mModifierListeners.get(i) == pModifierListener) {
                mModifierListeners.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public final float onUpdate(final float pSecondsElapsed, final T pItem) {
        if (mFinished) {
            return 0;
        }
        // Starts once, by flag; the engine's BaseDurationModifier instead starts whenever seconds
        // elapsed is still zero, so a first update of zero seconds there initializes and tells
        // listeners again on the next update.
        if (!mStarted) {
            mStarted = true;
            onManagedInitialize(pItem);
            onModifierStarted(pItem);
        }
        final float left = mDuration - mSecondsElapsed;
        final float used;
        if (pSecondsElapsed < left) {
            used = pSecondsElapsed;
            mSecondsElapsed += used;
        } else {
            used = Math.max(0, left);
            mSecondsElapsed = Math.max(mSecondsElapsed, mDuration);
        }
        onManagedUpdate(used, pItem);
        if (!mFinished && mSecondsElapsed >= mDuration) {
            mSecondsElapsed = mDuration;
            mFinished = true;
            onModifierFinished(pItem);
        }
        return used;
    }

    @Override
    public void reset() {
        mFinished = false;
        mStarted = false;
        mSecondsElapsed = 0;
    }

    protected abstract void onManagedInitialize(T pItem);

    protected abstract void onManagedUpdate(float pSecondsElapsed, T pItem);

    protected void onModifierStarted(final T pItem) {
        for (final Object listener : mModifierListeners.toArray()) {
            @SuppressWarnings("unchecked")
            final IModifier.b_2<T> l = (IModifier.b_2<T>) listener;
            l.onModifierStarted(this, pItem);
        }
    }

    protected void onModifierFinished(final T pItem) {
        for (final Object listener : mModifierListeners.toArray()) {
            @SuppressWarnings("unchecked")
            final IModifier.b_2<T> l = (IModifier.b_2<T>) listener;
            l.onModifierFinished(this, pItem);
        }
    }
}
