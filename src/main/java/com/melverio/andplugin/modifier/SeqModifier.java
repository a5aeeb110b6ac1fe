/*
 * Runs sub-modifiers one after another. Each update goes only to the current one, and the index
 * advances when that one reports it has finished. The sequence is finished once the index passes
 * the last entry. reset rewinds the index and the elapsed time and resets every sub-modifier so
 * the sequence can replay.
 */
package com.melverio.andplugin.modifier;

import d.a.a.e.e.k;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.util.modifier.IModifier;

public class SeqModifier implements k {

    private List<k> subModifiers;
    private int currentIndex = 0;
    private float secondsElapsed = 0;

    /**
     * Keeps the caller's list itself, so later changes to that list change the sequence.
     */
    public SeqModifier(List<k> modifiers) {
        this.subModifiers = modifiers;
    }

    /**
     * Varargs are copied into a fresh ArrayList.
     */
    public SeqModifier(k ... modifiers) {
        this.subModifiers = new ArrayList<>();
        for (int i = 0; i < modifiers.length; i++) {
            subModifiers.add(modifiers[i]);
        }
    }

    @Override
    public float getDuration() {
        return 0;
    }

    @Override
    public float getSecondsElapsed() {
        return secondsElapsed;
    }

    @Override
    public k deepCopy() throws IModifier.DeepCopyNotSupportedException {
        return null;
    }

    @Override
    public boolean isFinished() {
        // An empty list counts as finished immediately.
        return this.currentIndex >= subModifiers.size();
    }

    @Override
    public void reset() {
        this.currentIndex = 0;
        this.secondsElapsed = 0;
        for (int i = 0; i < subModifiers.size(); i++) {
            subModifiers.get(i).reset();
        }
    }

    @Override
    public float onUpdate(float pSecondsElapsed, d.a.a.e.b_2 pItem) {
        if (isFinished()) {
            return 0;
        }

        // Leftover time from the current sub-modifier isn't passed to the next one, so the next
        // sub-modifier starts on the following update and at most one advance happens per call.
        float rest = subModifiers.get(currentIndex).onUpdate(pSecondsElapsed, pItem);

        if (subModifiers.get(currentIndex).isFinished()) {
            currentIndex++;
        }

        secondsElapsed += pSecondsElapsed;
        return rest;
    }

    @Override
    public boolean isRemoveWhenFinished() {
        return true;
    }

    @Override
    public void setRemoveWhenFinished(boolean b) {

    }

    @Override
    public void addModifierListener(IModifier.b_2<d.a.a.e.b_2> modifierListener) {

    }

    @Override
    public boolean removeModifierListener(IModifier.b_2<d.a.a.e.b_2> modifierListener) {
        return true;
    }
}
