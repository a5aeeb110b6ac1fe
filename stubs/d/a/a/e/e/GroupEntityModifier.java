// Stand-in helper for the engine's modifiers made of other modifiers (loop, parallel, sequence; no
// game code names it): elapsed time, the finished flag, listeners told on the first update and at
// the end, and remove-when-finished.
package d.a.a.e.e;

import java.util.ArrayList;

import org.anddev.andengine.util.modifier.IModifier;

public abstract class GroupEntityModifier implements k {
    protected boolean mFinished;
    private float mSecondsElapsed;
    private boolean mStarted;
    private boolean mRemoveWhenFinished = true;
    private final ArrayList<IModifier.b_2<d.a.a.e.b_2>> mModifierListeners = new ArrayList<IModifier.b_2<d.a.a.e.b_2>>(2);

    protected GroupEntityModifier(final k.a_2 pListener) {
        if (pListener != null) {
            mModifierListeners.add(pListener);
        }
    }

    @Override
    public final float onUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            for (final Object listener : mModifierListeners.toArray()) {
                listenerOf(listener).onModifierStarted(this, pItem);
            }
        }
        final float used = Math.max(0, Math.min(pSecondsElapsed, onManagedUpdate(pSecondsElapsed, pItem)));
        mSecondsElapsed += used;
        if (mFinished) {
            for (final Object listener : mModifierListeners.toArray()) {
                listenerOf(listener).onModifierFinished(this, pItem);
            }
        }
        return used;
    }

    /** Advances the parts, sets mFinished when done, returns the seconds used. */
    protected abstract float onManagedUpdate(float pSecondsElapsed, d.a.a.e.b_2 pItem);

    @SuppressWarnings("unchecked")
    private static IModifier.b_2<d.a.a.e.b_2> listenerOf(final Object pListener) {
        return (IModifier.b_2<d.a.a.e.b_2>) pListener;
    }

    @Override
    public void reset() {
        mFinished = false;
        mStarted = false;
        mSecondsElapsed = 0;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public float getSecondsElapsed() {
        return mSecondsElapsed;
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
    public void addModifierListener(final IModifier.b_2<d.a.a.e.b_2> pModifierListener) {
        if (pModifierListener != null) {
            mModifierListeners.add(pModifierListener);
        }
    }

    @Override
    public boolean removeModifierListener(final IModifier.b_2<d.a.a.e.b_2> pModifierListener) {
        for (int n = 0; n < mModifierListeners.size(); n++) {
            if (mModifierListeners.get(n) == pModifierListener) {
                mModifierListeners.remove(n);
                return true;
            }
        }
        return false;
    }

    static k[] copyAll(final k[] pModifiers) {
        final k[] copies = new k[pModifiers.length];
        for (int n = 0; n < pModifiers.length; n++) {
            copies[n] = pModifiers[n].deepCopy();
        }
        return copies;
    }
}
