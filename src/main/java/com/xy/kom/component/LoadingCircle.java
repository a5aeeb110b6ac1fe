/*
 * Draws count copies of one texture evenly spaced around a circle and makes a highlight travel
 * around the ring by shifting which sprite is fully opaque. animate sets a step period that
 * onManagedUpdate counts down, next steps once by hand, and stopAnimate freezes the current frame.
 */
package com.xy.kom.component;

import javax.microedition.khronos.opengles.GL10;

import com.xy.kom.layer.Layer;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class LoadingCircle extends Layer {
	public final Sprite[] sprites;
	public final int count;
	private int curIndex;
	private float frameTime;
	private float curFrameLeft;
	private boolean inAnimation = false;

	public LoadingCircle(int left, int top, TextureRegion textureRegion, int radius, int count) {
		this.count = count;
		sprites = new Sprite[count];

		// (left, top) is the top-left of the circle's bounding square. The circle's centre is
		// (left + radius, top + radius), and each sprite is centred on its own point.
		final int startX = left + radius - textureRegion.getWidth() / 2;
		final int startY = top + radius - textureRegion.getHeight() / 2;
		curIndex = 0;
		for (int i = 0; i < sprites.length; i++) {
			// Angles decrease with i, so the sprites sit at equal steps of 2π/count, starting at
			// the point directly right of the centre.
			double angle = -2 * Math.PI / count * i;
			final float x = (float) Math.cos(angle) * radius;
			final float y = (float) Math.sin(angle) * radius;
			sprites[i] = new Sprite(startX + x, startY + y, textureRegion);
			attachChild(sprites[i]);
			sprites[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_DST_ALPHA);
		}

		updateAlpha();
	}

	private void updateAlpha() {
		for (int i = 0; i < sprites.length; i++) {
			// Alpha runs from 1 down to 1/count. With count 8 and curIndex 0, sprite 0 gets 1,
			// sprite 1 gets 7/8 and sprite 7 gets 1/8; each next() moves the full-alpha slot to
			// the previous index.
			sprites[i].setAlpha(1.0f * (count - (curIndex + i) % count) / count);
			if (sprites[i].getParent() == null) {
				attachChild(sprites[i]);
			}
		}
	}

	public void animate(float time) {
		frameTime = time;
		curFrameLeft = time;
		inAnimation = true;
	}

	public void next() {
		curIndex++;
		updateAlpha();
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed) {
		if (inAnimation) {
			curFrameLeft -= pSecondsElapsed;
			// Overshoot carries into the next period, and at most one step is taken per update:
			// with frameTime 0.1 and 0.25 s elapsed, curFrameLeft becomes -0.05, so the next
			// update steps again.
			if (curFrameLeft <= 0) {
				curFrameLeft += frameTime;
				next();
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public void stopAnimate() {
		inAnimation = false;
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void onDetached() {
	}
}
