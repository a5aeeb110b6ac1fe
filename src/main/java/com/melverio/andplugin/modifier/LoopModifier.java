/*
 * Repeats a sub-modifier totalCount times, or forever when totalCount is CONTINUOUS, resetting it
 * whenever it finishes. Elapsed time adds up across every loop, and the duration is reported as
 * infinite because the total length isn't fixed here.
 */
package com.melverio.andplugin.modifier;

import d.a.a.e.e.k;

import org.anddev.andengine.util.modifier.IModifier;

public class LoopModifier implements k {
	public static final int CONTINUOUS = -1;

	private float secondsElapsed = 0;
	private k subModifier;
	private int loopCount = 0;
	private int totalCount = 0;


	public LoopModifier(k subModifier, int totalCount) {
		this.subModifier = subModifier;
		this.totalCount = totalCount;
	}

	@Override
	public float getSecondsElapsed() {
		return secondsElapsed;
	}

	@Override
	public void reset() {
		this.secondsElapsed = 0;
		this.loopCount = 0;
	}

	@Override
	public float getDuration() {
		return Float.POSITIVE_INFINITY;
	}

	@Override
	public k deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return null;
	}

	@Override
	public boolean isFinished() {
		// With totalCount 3, this becomes true after the third completion. A value of 0 is
		// finished from the start, and CONTINUOUS (-1) is never finished.
		return loopCount >= totalCount && totalCount != CONTINUOUS;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, d.a.a.e.b_2 pItem) {
		if (isFinished()) {
			return 0;
		}

		// The sub-modifier's return value is passed up unchanged, and nothing of this frame's time
		// carries into the next loop. The next loop starts on the following update.
		float rest = subModifier.onUpdate(pSecondsElapsed, pItem);
		if (subModifier.isFinished()) {
			subModifier.reset();
			loopCount++;
		}
		secondsElapsed += pSecondsElapsed;
		return rest;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return true;
	}

	@Override
	public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {
	}

	@Override
	public void addModifierListener(IModifier.b_2<d.a.a.e.b_2> pModifierListener) {
	}

	@Override
	public boolean removeModifierListener(IModifier.b_2<d.a.a.e.b_2> pModifierListener) {
		return true;
	}
}
