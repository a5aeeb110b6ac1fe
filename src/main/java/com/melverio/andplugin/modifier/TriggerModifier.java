/*
 * Runs a task once, on the first update where cond.satisfied() returns true, and marks the
 * modifier finished at that point. pDuration goes to the superclass; initialization does nothing.
 */
package com.melverio.andplugin.modifier;

import d.a.a.e.e.k;
import d.a.a.k.g0.c_2;

import org.anddev.andengine.util.modifier.IModifier;

public class TriggerModifier extends c_2<d.a.a.e.b_2> implements k {

	// ===========================================================
	// Fields
	// ===========================================================

	public final TriggerCondition cond;
	private final Runnable task;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TriggerModifier(final float pDuration, final TriggerCondition cond, final Runnable task) {
		super(pDuration);
		this.cond = cond;
		this.task = task;
		this.mFinished = false;
	}

	/**
	 * The copy shares the condition and task objects with the source but starts unfinished.
	 */
	public TriggerModifier(final TriggerModifier modifier) {
		super(modifier);
		this.cond = modifier.cond;
		this.task = modifier.task;
		this.mFinished = false;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public k deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return null;
	}

	@Override
	public void onManagedInitialize(final d.a.a.e.b_2 pItem) {

	}

	@Override
	public void onManagedUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pItem) {
		// The mFinished check keeps the task from running again if updates continue to arrive
		// after it has fired.
		if ( cond.satisfied() && !this.mFinished ) {
			task.run();
			this.mFinished = true;
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void reset() {
		super.reset();
	}
}
