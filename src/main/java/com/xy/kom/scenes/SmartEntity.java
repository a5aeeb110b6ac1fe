/*
 * Base entity that detaches a child from any previous parent before attaching it, so callers can
 * move entities between parents directly; by default it claims no touch point and handles no
 * touch.
 */
package com.xy.kom.scenes;

import d.a.a.e.h.b_2;

public class SmartEntity extends d.a.a.e.a_2 implements b_2.c_2 {

	public SmartEntity() {
		super(0, 0);
	}

	public SmartEntity(float pX, float pY) {
		super(pX, pY);
	}

	@Override
	public synchronized void attachChild(final d.a.a.e.b_2 pEntity) {
		pEntity.detachSelf();
		super.attachChild(pEntity);
	}
	
	@Override
	public synchronized boolean attachChild(final d.a.a.e.b_2 pEntity, final int pIndex) {
		pEntity.detachSelf();
		return super.attachChild(pEntity, pIndex);
	}
	
	@Override
	public boolean onAreaTouched(d.a.a.f.a.a_2 tde, float x, float y) {
		return false;
	}

	@Override
	public boolean contains(float x, float y) {
		return false;
	}
}
