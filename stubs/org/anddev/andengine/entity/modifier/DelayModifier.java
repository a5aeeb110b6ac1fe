// Stand-in for the engine's DelayModifier under its clear name: the same modifier as d.a.a.e.e.d_2,
// telling a listener typed on org.anddev...IEntity when it starts (first update) and finishes.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public class DelayModifier extends d.a.a.e.e.d_2 {
    /**
     * Kept in its own field and called from the hooks below; the engine's DelayModifier instead
     * adds it to the base modifier's listener list.
     */
    private final IEntityModifier.IEntityModifierListener mEntityModifierListener;

    public DelayModifier(final float pDuration, final IEntityModifier.IEntityModifierListener pListener) {
        super(pDuration);
        mEntityModifierListener = pListener;
    }

    protected DelayModifier(final DelayModifier pModifier) {
        super(pModifier);
        mEntityModifierListener = null;
    }

    @Override
    public DelayModifier deepCopy() {
        return new DelayModifier(this);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void onModifierStarted(final d.a.a.e.b_2 pItem) {
        super.onModifierStarted(pItem);
        if (mEntityModifierListener != null) {
            mEntityModifierListener.onModifierStarted((IModifier) this, (IEntity) pItem);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void onModifierFinished(final d.a.a.e.b_2 pItem) {
        super.onModifierFinished(pItem);
        if (mEntityModifierListener != null) {
            mEntityModifierListener.onModifierFinished((IModifier) this, (IEntity) pItem);
        }
    }
}
