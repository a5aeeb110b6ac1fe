/*
 * Positions a frame from a plist-composed texture region whose visible part may be smaller than,
 * and offset within, its original frame, while presenting callers with the full frame's position,
 * size and pivots. Caller values go into the frame fields. onSwitchFrame runs after tile changes,
 * flips and resizes made through this class. It reads the current frame's info, sizes the
 * superclass to the visible part scaled to the frame, and derives the offset. It then pushes
 * position, scale center and rotation center to the superclass, shifted by that offset. The
 * overridden getters return the frame fields, not the superclass values.
 */
package com.melverio.andplugin;

import d.a.a.e.b_2;
import d.a.a.e.j.a_2;

public class ComposedAnimatedSprite extends a_2 {

	/**
	 * Size of the whole frame as callers see it; the superclass holds only the scaled visible
	 * part.
	 */
	private float frameWidth;
	private float frameHeight;

	private float frameX;
	private float frameY;

	private float frameScaleCenterX;
	private float frameScaleCenterY;

	private float frameRotationCenterX;
	private float frameRotationCenterY;

	/**
	 * Distance from the frame's corner to the visible part, in frame units; recomputed on every
	 * frame switch.
	 */
	private float offsetX;
	private float offsetY;

	/**
	 * Metadata for the tile currently shown; refreshed by onSwitchFrame and read by the base size
	 * and name getters.
	 */
	private PlistCache.PlistItemInfo info = null;
	private int frameCount;

	public ComposedAnimatedSprite(float x, float y, float tileWidth,
			float tileHeight, PlistComposedTextureRegion ctr,
			d.a.a.h.f.b_2 pTiledTextureRegionFactory) {
		super(x, y, tileWidth, tileHeight, ctr, pTiledTextureRegionFactory);
		init(x, y);
	}

	public ComposedAnimatedSprite(float x, float y, float tileWidth,
			float tileHeight, PlistComposedTextureRegion ctr) {
		super(x, y, tileWidth, tileHeight, ctr);
		init(x, y);
	}

	public ComposedAnimatedSprite(float x, float y, PlistComposedTextureRegion region) {
		super(x, y, region);
		init(x, y);
	}

	public ComposedAnimatedSprite(float x, float y, PlistComposedTextureRegion ctr,
			d.a.a.h.f.b_2 pTiledTextureRegionFactory) {
		super(x, y, ctr, pTiledTextureRegionFactory);
		init(x, y);
	}

	private PlistComposedTextureRegion getRegion() {
		return ((PlistComposedTextureRegion) mTextureRegion);
	}

	/**
	 * Takes the initial frame size from the superclass, bypassing the overrides, and centers both
	 * pivots in it. onSwitchFrame then recomputes the offsets, replacing the raw ones set here.
	 */
	private void init(float x, float y) {
		info = getRegion().getCurrentInfo();
		frameX = x;
		frameY = y;
		frameWidth = super.getWidth();
		frameHeight = super.getHeight();
		frameScaleCenterX = frameWidth / 2;
		frameScaleCenterY = frameHeight / 2;
		frameRotationCenterX = frameWidth / 2;
		frameRotationCenterY = frameHeight / 2;

		offsetX = info.xOffset();
		offsetY = info.yOffset();

		frameCount = getRegion().getTileCount();
		onSwitchFrame();

	}

	@Override
	public float getBaseHeight() {
		return info.originalHeight;
	}

	@Override
	public float getBaseWidth() {
		return info.originalWidth;
	}

	public String getCurrentName() {
		return info.itemName;
	}

	public int getFrameCount() {
		return frameCount;
	}

	@Override
	public float getHeight() {
		return frameHeight;
	}

	@Override
	public float getHeightScaled() {
		return frameHeight * getScaleY();
	}

	@Override
	public float getRotationCenterX() {
		return frameRotationCenterX;
	}

	@Override
	public float getRotationCenterY() {
		return frameRotationCenterY;
	}

	@Override
	public float getScaleCenterX() {
		return frameScaleCenterX;
	}

	@Override
	public float getScaleCenterY() {
		return frameScaleCenterY;
	}

	@Override
	public float getWidth() {
		return frameWidth;
	}

	@Override
	public float getWidthScaled() {
		return frameWidth * getScaleX();
	}

	@Override
	public float getX() {
		return frameX;
	}

	@Override
	public float getY() {
		return frameY;
	}

	@Override
	public void nextTile() {
		super.nextTile();
		onSwitchFrame();
	}

	/**
	 * fixSize must run first because the flip step reads the new superclass size. With frameWidth
	 * 100, originalWidth 50, info.width 30 and xOffset 5, the superclass width becomes 60 and
	 * offsetX 10. A horizontal flip mirrors this to 100 - 10 - 60 = 30, so frameX 5 places the
	 * superclass at 15, or at 35 when flipped.
	 */
	private void onSwitchFrame() {
		info = getRegion().getCurrentInfo();
		fixSize();
		this.offsetX = this.info.xOffset() * this.frameWidth
				/ this.info.originalWidth;
		this.offsetY = this.info.yOffset() * this.frameHeight
				/ this.info.originalHeight;
		if (getRegion().isFlippedHorizontal()) {
			this.offsetX = this.frameWidth - this.offsetX
					- super.getWidth();
		}
		if (getRegion().isFlippedVertical()) {
			this.offsetY = this.frameHeight - this.offsetY
					- super.getHeight();
		}
		fixPosition();
		fixScaleCenter();
		fixRotationCenter();
	}

	private void fixSize() {
		super.setSize(info.width * this.frameWidth / info.originalWidth,
				info.height * this.frameHeight / info.originalHeight);
	}

	private void fixPosition() {
		super.setPosition(this.frameX + this.offsetX, this.frameY
				+ this.offsetY);
	}

	/**
	 * Pivots are given in frame coordinates, so the offset is subtracted to express them relative
	 * to the smaller superclass rectangle.
	 */
	private void fixScaleCenter() {
		super.setScaleCenter(this.frameScaleCenterX - this.offsetX,
				this.frameScaleCenterY - this.offsetY);
	}

	private void fixRotationCenter() {
		super.setRotationCenter(this.frameRotationCenterX - this.offsetX,
				this.frameRotationCenterY - this.offsetY);
	}

	/**
	 * Wraps the index by frameCount, not by the full tile count: with frameCount 2, index 3 shows
	 * tile 1.
	 */
	@Override
	public void setCurrentTileIndex(int tileIndex) {
		super.setCurrentTileIndex(tileIndex % getFrameCount());
		onSwitchFrame();
	}

	/**
	 * Uses the total tile count as the row length, then wraps as above; row 1, column 0 with 4
	 * tiles gives index 4.
	 */
	@Override
	public void setCurrentTileIndex(int pTileColumn, int pTileRow) {
		setCurrentTileIndex(pTileRow * getRegion().getTileCount() + pTileColumn);
	}

	@Override
	public void setFlippedHorizontal(boolean flipped) {
		super.setFlippedHorizontal(flipped);
		onSwitchFrame();
	}

	@Override
	public void setFlippedVertical(boolean flipped) {
		super.setFlippedVertical(flipped);
		onSwitchFrame();
	}

	/**
	 * Clamps to the range 1 through the region's tile count: 0 becomes 1, and 9 with 4 tiles
	 * becomes 4. The tile shown is left unchanged.
	 */
	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
		if (frameCount < 1) {
			this.frameCount = 1;
		} else if (frameCount > getRegion().getTileCount()) {
			this.frameCount = getRegion().getTileCount();
		}
	}

	@Override
	public void setHeight(float height) {
		this.frameHeight = height;
		this.offsetY = this.info.yOffset() * this.frameHeight
				/ this.info.originalHeight;
		onSwitchFrame();
	}

	/**
	 * Moving updates only the position; size, offset and pivots keep their values.
	 */
	@Override
	public void setPosition(b_2 other) {
		this.frameX = other.getX();
		this.frameY = other.getY();
		fixPosition();
	}

	@Override
	public void setPosition(float x, float y) {
		this.frameX = x;
		this.frameY = y;
		fixPosition();
	}

	@Override
	public void setRotationCenter(float rotationCenterX, float rotationCenterY) {
		this.frameRotationCenterX = rotationCenterX;
		this.frameRotationCenterY = rotationCenterY;
		fixRotationCenter();
	}

	@Override
	public void setRotationCenterX(float rotationCenterX) {
		this.frameRotationCenterX = rotationCenterX;
		fixRotationCenter();
	}

	@Override
	public void setRotationCenterY(float rotationCenterY) {
		this.frameRotationCenterY = rotationCenterY;
		fixRotationCenter();
	}

	@Override
	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
		this.frameScaleCenterX = pScaleCenterX;
		this.frameScaleCenterY = pScaleCenterY;
		fixScaleCenter();
	}

	@Override
	public void setScaleCenterX(float pScaleCenterX) {
		this.frameScaleCenterX = pScaleCenterX;
		fixScaleCenter();
	}

	@Override
	public void setScaleCenterY(float pScaleCenterY) {
		this.frameScaleCenterY = pScaleCenterY;
		fixScaleCenter();
	}

	/**
	 * Stores the new frame size and lets onSwitchFrame rescale the visible size and offsets from
	 * it.
	 */
	@Override
	public void setSize(float pWidth, float pHeight) {
		this.frameWidth = pWidth;
		this.offsetX = this.info.xOffset() * this.frameWidth
				/ this.info.originalWidth;
		this.frameHeight = pHeight;
		this.offsetY = this.info.yOffset() * this.frameHeight
				/ this.info.originalHeight;
		onSwitchFrame();
	}

	@Override
	public void setWidth(float width) {
		this.frameWidth = width;
		this.offsetX = this.info.xOffset() * this.frameWidth
				/ this.info.originalWidth;
		onSwitchFrame();
	}

}
