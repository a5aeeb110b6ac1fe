/*
 * Moves an entity at constant speed from its position at initialization to a target. The
 * superclass runs with the fixed MAX_DURATION, while the real travel time is distance divided by
 * speed. The modifier ends itself once that time passes, and reset(x, y) retargets it for reuse.
 */
package com.melverio.andplugin.modifier;

import d.a.a.e.e.k;
import d.a.a.k.g0.c_2;

import org.anddev.andengine.util.modifier.IModifier;

public class ReuseMoveModifier extends c_2<d.a.a.e.b_2> implements k {
	public static final float MAX_DURATION = 15.0f;
	private float fromX, fromY;
	private float toX, toY;
	private float speed;

	private float duration;

	public ReuseMoveModifier(final float pToX, final float pToY, final float speed) {
		super(MAX_DURATION);

		this.toX = pToX;
		this.toY = pToY;
		this.speed = speed;
	}

	private ReuseMoveModifier(final ReuseMoveModifier em) {
		super(em);
		this.toX = em.toX;
		this.toY = em.toY;
		this.speed = em.speed;
	}

	@Override
	public k deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return null;
	}

	public void reset(final float pToX, final float pToY) {
		this.toX = pToX;
		this.toY = pToY;
		// The target is set before super.reset(); the start point and travel time are recomputed
		// from the entity in onManagedInitialize.
		super.reset();
	}

	@Override
	public void onManagedInitialize(final d.a.a.e.b_2 pEntity) {
		this.fromX = pEntity.getX();
		this.fromY = pEntity.getY();
		float toDis = (float)Math.sqrt((float)(Math.pow(toX - fromX, 2) + Math.pow(toY - fromY, 2)));
		// For example, a distance of 30 at speed 10 gives a travel time of 3 seconds.
		this.duration = toDis / speed;
	}

	@Override
	public void onManagedUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pEntity) {
		// Past the travel time, the entity is snapped to the target and mFinished is set, so the
		// modifier ends well before MAX_DURATION.
		if(this.getSecondsElapsed() > this.duration){
			pEntity.setPosition(this.toX, this.toY);
			this.mFinished = true;
		} else {
			pEntity.setPosition(
					fromX + (toX - fromX) * getSecondsElapsed() / duration,
					fromY + (toY - fromY) * getSecondsElapsed() / duration);
		}
	}
}
