/*
 * Makes a composed animated sprite act as a two-state push button. Touch events switch the tile
 * between a pressed and a released frame. A stored click task runs only when a grabbing event has
 * been seen and a later releasing event lands inside the hit area, which can be enlarged. The hit
 * test uses getX and getY, which the superclass answers from its frame fields.
 */
package com.melverio.andplugin;

public class ComposedAnimatedButton extends ComposedAnimatedSprite {
    /**
     * Set by the grab branch of onAreaTouched and cleared by the release branch, so a click needs
     * both, in that order.
     */
    private boolean grabed = false;

    private int offTileIndex = 0;
    private boolean enableAnimated = true;
    private boolean enableTask = true;
    private int areaExtend = 0;

    private Runnable clickTask;

    public ComposedAnimatedButton(float x, float y, PlistComposedTextureRegion textureRegion) {
        super(x, y, textureRegion);
    }

    public ComposedAnimatedButton(float x, float y, PlistComposedTextureRegion textureRegion, Runnable clickTask) {
        super(x, y, textureRegion);
        this.clickTask = clickTask;
    }

    /**
     * Widens the box by areaExtend on every side, using strict bounds. With x 100, width 50 and
     * areaExtend 10, any x strictly between 90 and 160 hits.
     */
    @Override
    public boolean contains(float x, float y) {
        return super.contains(x, y) || (x > this.getX() - areaExtend && x < this.getX() + this.getWidth() + areaExtend && y > this.getY() - areaExtend && y < this.getY() + this.getHeight() + areaExtend);
    }

    public int getAreaExtend() {
        return areaExtend;
    }

    public Runnable getClickTask() {
        return clickTask;
    }

    public int getOffTileIndex() {
        return offTileIndex;
    }

    public boolean isEnableAnimated() {
        return enableAnimated;
    }

    public boolean isEnableTask() {
        return enableTask;
    }

    /**
     * Always returns true, whatever the event. The third event kind only updates the pressed look
     * from whether the point is inside; it never clicks or changes grabed.
     */
    @Override
    public final boolean onAreaTouched(final d.a.a.f.a.a_2 touchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        float x = touchEvent.d();
        float y = touchEvent.e();

        if (touchEvent.g()) {
            onPressDown();
            grabed = true;
        } else if (touchEvent.j()) {
            onPressUp();
            if (contains(x, y) && grabed) {
                onClick();
            }
            grabed = false;
        } else if (touchEvent.h()) {
            if (contains(x, y)) {
                onPressDown();
            } else {
                onPressUp();
            }
        }
        return true;
    }

    /**
     * Needs both a task and enableTask; enableAnimated has no effect here.
     */
    public void onClick() {
        if (clickTask != null && enableTask) {
            clickTask.run();
        }
    }

    /**
     * With offTileIndex 0, the button shows tile 1 while pressed and tile 0 when released;
     * offTileIndex 1 swaps them.
     */
    public void onPressDown() {
        if (enableAnimated) setCurrentTileIndex((1 - offTileIndex) % 2);
    }

    public void onPressUp() {
        if (enableAnimated) setCurrentTileIndex(offTileIndex % 2);
    }

    public void setAreaExtend(int areaExtend) {
        this.areaExtend = areaExtend;
    }

    public void setClickTask(Runnable clickTask) {
        this.clickTask = clickTask;
    }

    public void setEnableAnimated(boolean enableAnimated) {
        this.enableAnimated = enableAnimated;
    }

    public void setEnableTask(boolean enableTask) {
        this.enableTask = enableTask;
    }

    public void setOffTileIndex(int offTileIndex) {
        this.offTileIndex = offTileIndex;
    }
}
