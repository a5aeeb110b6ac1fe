/*
 * Pans a camera in a straight line over the duration. It records the values returned by camera.t()
 * and camera.u() as its start, then each update passes camera.R a linear blend between that start
 * and (toX, toY). The entity argument is never used, and the final call passes the exact target.
 */
package com.melverio.andplugin.modifier;

import d.a.a.e.e.k;
import d.a.a.k.g0.c_2;

import org.anddev.andengine.util.modifier.IModifier;

public class CameraCenterModifier extends c_2<d.a.a.e.b_2> implements k {

	private float initX, initY;
	private final float toX, toY;
	private final d.a.a.d.f.b_2 camera;


	public CameraCenterModifier(final float duration, d.a.a.d.f.b_2 camera, final float toX, final float toY) {
		super(duration);

		this.camera = camera;
		this.initX = camera.t();
		this.initY = camera.u();

		this.toX = toX;
		this.toY = toY;

		this.mFinished = false;
	}

	public CameraCenterModifier(CameraCenterModifier modifier) {
		super(modifier);
		this.camera = modifier.camera;
		this.initX = modifier.initX;
		this.initY = modifier.initY;
		this.toX = modifier.toX;
		this.toY = modifier.toY;
		this.mFinished = false;
	}

	@Override
	public k deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return new CameraCenterModifier(this);
	}

	@Override
	public void onManagedInitialize(d.a.a.e.b_2 pItem) {
		// The start is read again here, so the pan begins from the camera's state when the
		// modifier starts rather than when it was built.
		this.initX = camera.t();
		this.initY = camera.u();
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed, d.a.a.e.b_2 pItem) {
		// For example, with a start of 0, a target of 100 and a duration of 2, an elapsed time of
		// 0.5 gives 0 + 100 * 0.5 / 2 = 25.
		camera.R(this.initX + (this.toX - this.initX) * this.getSecondsElapsed() / this.mDuration, this.initY + (this.toY - this.initY) * this.getSecondsElapsed() / this.mDuration);
	}

	@Override
	public void onModifierFinished(d.a.a.e.b_2 pItem) {
		// The last update can stop short of the full duration, so finishing sets the exact target.
		camera.R(this.toX, this.toY);
	}
}
