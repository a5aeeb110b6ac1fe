/*
 * Moves an entity in a straight line from wherever it stands when the modifier initializes to a
 * fixed target. The motion starts at the given speed and uses a constant acceleration chosen so
 * the whole distance is covered exactly at mDuration. Each update recomputes the position from
 * total elapsed time, and finishing snaps the entity to the target.
 */
package com.melverio.andplugin.modifier;

import d.a.a.e.e.k;
import d.a.a.k.g0.c_2;

import org.anddev.andengine.util.modifier.IModifier;

public class AcceleratedMoveModifier extends c_2<d.a.a.e.b_2> implements k {

	private float fromX, fromY;
	private float toX, toY;

	private float VX, VY; //初始速度
	private float accelerationX, accelerationY; //加速度
	private float speed;

	public AcceleratedMoveModifier(final float pToX, final float pToY, final float pDuration, final float speed) {
		super(pDuration);

		this.toX = pToX;
		this.toY = pToY;

		this.mFinished = false;
		this.speed = speed;

	}

	/**
	 * Copies only the target and speed; the start point, velocity and acceleration are recomputed
	 * in onManagedInitialize.
	 */
	private AcceleratedMoveModifier(final AcceleratedMoveModifier em) {
		super(em);
		this.toX = em.toX;
		this.toY = em.toY;
		this.speed = em.speed;
		this.mFinished = false;
	}

	@Override
	public k deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return new AcceleratedMoveModifier(this);
	}


	@Override
	public void onManagedInitialize(final d.a.a.e.b_2 pEntity) {
		this.fromX = pEntity.getX();
		this.fromY = pEntity.getY();
		float toDis = (float)Math.sqrt((float)(Math.pow(toX - fromX, 2) + Math.pow(toY - fromY, 2)));
		// From d = v*t + a*t*t/2 it follows that a = 2*(d - v*t)/t². For example, with distance
		// 100, speed 20 and duration 4: accelDis = 20 and a = 2.5, and at t = 4 that gives 80 + 20
		// = 100. When speed*duration exceeds the distance, a is negative and the entity slows
		// down.
		float accelDis = toDis - speed * mDuration;
		float a = accelDis * 2 / mDuration / mDuration;

		// The scalar acceleration and speed are split along the unit direction (dx/d, dy/d) so
		// both axes move along the same line.
		this.accelerationX = a * (toX - fromX) / toDis;
		this.accelerationY = a * (toY - fromY) / toDis;

		this.VX = speed * (toX - fromX) / toDis;
		this.VY = speed * (toY - fromY) / toDis;
	}

	@Override
	public void onManagedUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pEntity) {
		pEntity.setPosition(
				fromX + VX * getSecondsElapsed() + accelerationX * getSecondsElapsed() * getSecondsElapsed() / 2,
				fromY + VY * getSecondsElapsed() + accelerationY * getSecondsElapsed() * getSecondsElapsed() / 2);
	}

	@Override
	public void onModifierFinished(final d.a.a.e.b_2 pEntity) {
		pEntity.setPosition(this.toX, this.toY);
	}
}
