/*
 * Acts as a timer: it does nothing on each update, and when the superclass reports it finished it
 * runs the runnable, then lets the superclass finish handling.
 */
package com.melverio.andplugin.modifier;

import d.a.a.e.e.k;
import d.a.a.k.g0.c_2;

import org.anddev.andengine.util.modifier.IModifier;

public class DelayCallModifier extends c_2<d.a.a.e.b_2> implements k {

	private final Runnable runnable;

	public DelayCallModifier(final float duration, Runnable runnable) {
		super(duration);
		this.mFinished = false;
		this.runnable = runnable;
	}

	/**
	 * The copy shares the same Runnable instance as the source.
	 */
	public DelayCallModifier(DelayCallModifier modifier) {
		super(modifier);
		this.runnable = modifier.runnable;
	}

	@Override
	public void onModifierFinished(d.a.a.e.b_2 pItem) {
		// A null runnable is allowed, which makes this a plain delay.
		if(this.runnable != null) this.runnable.run();
		super.onModifierFinished(pItem);
	}

	@Override
	public k deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return null;
	}

	@Override
	public void onManagedInitialize(d.a.a.e.b_2 pItem) {
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed, d.a.a.e.b_2 pItem) {
	}


}
