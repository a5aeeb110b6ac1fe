// Stand-in for the engine's AnimatedSprite under the org.anddev name (the obfuscated d.a.a.e.j.a_2
// extends it): a tiled sprite that steps through its tiles over time. Each update advances the
// animation and shows the due frame through the overridable setCurrentTileIndex. A loop count of
// -1 plays for ever, n plays n more times after the first pass; when the last pass ends the
// animation stops and the listener's onAnimationEnd is called.
package org.anddev.andengine.entity.sprite;

public class AnimatedSprite extends d.a.a.e.j.TiledSprite {
    public static final int LOOP_CONTINUOUS = -1;

    private boolean mAnimationRunning;
    private long mFrameDuration;
    private int mFrameCount;
    private long mAnimationDuration;
    private long mAnimationProgress;
    private int mInitialLoopCount;
    private int mLoopCount;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(final float pX, final float pY, final d.a.a.h.d.g.e_2 pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion);
    }

    public AnimatedSprite(final float pX, final float pY, final float pTileWidth, final float pTileHeight,
            final d.a.a.h.d.g.e_2 pTiledTextureRegion) {
        super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
    }

    public boolean isAnimationRunning() {
        return mAnimationRunning;
    }

    public void stopAnimation() {
        mAnimationRunning = false;
    }

    public void stopAnimation(final int pTileIndex) {
        mAnimationRunning = false;
        setCurrentTileIndex(pTileIndex);
    }

    public void animate(final long pFrameDurationEach) {
        animate(pFrameDurationEach, true);
    }

    public void animate(final long pFrameDurationEach, final boolean pLoop) {
        animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUS : 0, null);
    }

    public void animate(final long pFrameDurationEach, final int pLoopCount) {
        animate(pFrameDurationEach, pLoopCount, null);
    }

    public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pListener) {
        animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUS : 0, pListener);
    }

    /** Frame i shows tile i for pFrameDurationEach milliseconds. */
    public void animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pListener) {
        mFrameDuration = pFrameDurationEach * 1000000L;
        mFrameCount = getTextureRegion().getTileCount();
        mAnimationDuration = mFrameDuration * mFrameCount;
        mAnimationProgress = 0;
        mInitialLoopCount = pLoopCount;
        mLoopCount = pLoopCount;
        mAnimationListener = pListener;
        mAnimationRunning = true;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (!mAnimationRunning) {
            return;
        }
        mAnimationProgress += (long) (pSecondsElapsed * 1000000000L);
        if (mAnimationProgress > mAnimationDuration) {
            // A zero-length animation resets progress here; the engine's AnimatedSprite takes the
            // remainder directly, which throws for zero.
            mAnimationProgress = mAnimationDuration == 0 ? 0 : mAnimationProgress % mAnimationDuration;
            if (mInitialLoopCount != LOOP_CONTINUOUS) {
                mLoopCount--;
            }
        }
        if (mInitialLoopCount == LOOP_CONTINUOUS || mLoopCount >= 0) {
            final long frame = mFrameDuration == 0 ? mFrameCount - 1 : mAnimationProgress / mFrameDuration;
            setCurrentTileIndex((int) Math.min(mFrameCount - 1, frame));
        } else {
            mAnimationRunning = false;
            final IAnimationListener listener = mAnimationListener;
            if (listener != null) {
                listener.onAnimationEnd(this);
            }
        }
    }

    public interface IAnimationListener {
        void onAnimationEnd(AnimatedSprite pAnimatedSprite);
    }
}
