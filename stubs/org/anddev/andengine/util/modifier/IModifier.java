// Stand-in for the engine's IModifier<T>: the contract of every modifier (entity modifiers and the
// game's own ones), with its listener type b_2 and the unchecked DeepCopyNotSupportedException.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
    void reset();

    boolean isFinished();

    boolean isRemoveWhenFinished();

    void setRemoveWhenFinished(boolean pRemoveWhenFinished);

    IModifier<T> deepCopy();

    float getSecondsElapsed();

    float getDuration();

    /** Advances by pSecondsElapsed on pItem and returns the seconds actually used. */
    float onUpdate(float pSecondsElapsed, T pItem);

    void addModifierListener(b_2<T> pModifierListener);

    boolean removeModifierListener(b_2<T> pModifierListener);

    /** IModifierListener: told when a modifier starts (first update) and when it finishes. */
    interface b_2<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }

    class DeepCopyNotSupportedException extends RuntimeException {
    }
}
