/*
 * Touch events drive press, drag and settle states kept in the mPressed, mDragged and mSettling
 * flags. The frame update then moves the layer by the spring until it is back within bounds.
 * Subclasses override the empty hooks and updateSpring to add behaviour and limits.
 */
package com.xy.kom.layer;

import android.graphics.PointF;

/**
 * A strip of content the player scrolls sideways with a finger. The owner registers it as a touch
 * area (with touch area binding on) and decides where it takes touches through contains().
 * <p>
 * A press that stays within CLICK_SLOP of where it went down is a click: onPressDown, then
 * onPressUp and onClick on release. A press that moves further is a drag: onPressUp is called
 * once, and the layer follows the finger along x. After a drag, updateSpring() is asked each frame
 * how far the layer lies outside its bounds, and the layer is pulled back by that spring; once it
 * rests, onStop() is called. The hooks get scene coordinates, which is what contains() of the
 * children takes.
 */
public class DragLayer extends Layer {
	/** Moves up to this many pixels still count as a click. */
	private static final float CLICK_SLOP = 10f;
	/** Part of the spring's pull covered in one second; above 1 per frame it just snaps. */
	private static final float SPRING_RATE = 12f;

	/** Position the layer was created at; the bounds are measured from it. */
	public final PointF init;
	/** How far the layer must move to be back within its bounds; set by updateSpring(). */
	public final Spring spring = new Spring();

	private boolean mEnableDrag = true;
	private boolean mPressed = false;
	private boolean mDragged = false;
	private boolean mSettling = false;
	/**
	 * mDownX is where the press began and decides click versus drag; mLastX is the x of the
	 * previous event and sets each move's step.
	 */
	private float mDownX;
	private float mLastX;

	public DragLayer(float pX, float pY) {
		super(pX, pY);
		init = new PointF(pX, pY);
	}

	/**
	 * With drag off the layer stays where it is put, and presses are still clicks.
	 */
	public void setEnableDrag(boolean enable) {
		mEnableDrag = enable;
		if (!enable) {
			// Turning drag off during a settle leaves the layer where it is, even outside its
			// bounds, and onStop is not called.
			mSettling = false;
		}
	}

	@Override
	public boolean onAreaTouched(d.a.a.f.a.a_2 pEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		final float x = pEvent.d();
		final float y = pEvent.e();
		if (pEvent.g()) {
			mPressed = true;
			mDragged = false;
			mSettling = false;
			mDownX = x;
			mLastX = x;
			if (mEnableDrag) {
				// stops a snap still running from the last drag
				clearEntityModifiers();
			}
			onPressDown(x, y);
		} else if (pEvent.h()) {
			// Without a press begun in the first branch, mPressed is false, so moves and releases
			// are ignored.
			if (mPressed) {
				// mLastX is updated on every move even before the drag starts, so the layer only
				// follows from the move that crosses the slop. A press down at 100 that moves to
				// 105 and then 112 shifts the layer by 7, not 12.
				if (!mDragged && Math.abs(x - mDownX) > CLICK_SLOP) {
					mDragged = true;
					// A press that becomes a drag gets onPressUp here, once, and never gets
					// onClick.
					onPressUp(x, y);
				}
				if (mDragged && mEnableDrag) {
					setPosition(getX() + x - mLastX, getY());
				}
				mLastX = x;
			}
		} else if (pEvent.j()) {
			if (mPressed) {
				mPressed = false;
				if (mDragged) {
					mSettling = mEnableDrag;
				} else {
					onPressUp(x, y);
					onClick(x, y);
				}
			}
		}
		return true;
	}

	@Override
	public void onManagedUpdate(final float pSecondsElapsed) {
		if (mSettling && !mPressed) {
			updateSpring();
			if (Math.abs(spring.x) >= 0.5f || Math.abs(spring.y) >= 0.5f) {
				// At 60 fps the elapsed time is about 0.0167 s, so part is 0.2 and each frame
				// covers a fifth of the remaining gap; frames of 1/12 s or longer close the gap at
				// once.
				final float part = Math.min(1f, SPRING_RATE * pSecondsElapsed);
				setPosition(getX() + spring.x * part, getY() + spring.y * part);
			} else {
				// Below half a pixel on both axes, the rest of the gap is added exactly, so the
				// layer ends on its bound, and onStop runs once.
				mSettling = false;
				setPosition(getX() + spring.x, getY() + spring.y);
				onStop();
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public void onPressDown(float pX, float pY) {
	}

	public void onPressUp(float pX, float pY) {
	}

	public void onClick(float pX, float pY) {
	}

	/**
	 * Called once the layer rests after a drag.
	 */
	public void onStop() {
	}

	/**
	 * Sets spring to the move that brings the layer back within its bounds, (0, 0) when it is
	 * within them. The layer has no bounds of its own.
	 */
	public void updateSpring() {
		// With these base bounds, the first settle frame finds (0, 0), so a drag stops at once
		// where it was released.
		spring.reset(0, 0);
	}

	public static class Spring {
		public float x;
		public float y;

		public void reset(float pX, float pY) {
			x = pX;
			y = pY;
		}
	}
}
