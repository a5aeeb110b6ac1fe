// Stand-in for the engine's SmoothCamera: setCenter only sets a target; each update moves the centre towards it
// at no more than the maximum velocity (pixels per second). setCenterDirect jumps. Zoom is not modelled.
package d.a.a.d.f;

public class d_2 extends b_2 {
    private float mMaxVelocityX;
    private float mMaxVelocityY;
    private float mTargetCenterX;
    private float mTargetCenterY;

    /**
     * pMaxZoomFactorChange is ignored here, whereas AndEngine's SmoothCamera eases its zoom factor
     * towards a target at that rate.
     */
    public d_2(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX,
            final float pMaxVelocityY, final float pMaxZoomFactorChange) {
        super(pX, pY, pWidth, pHeight);
        mMaxVelocityX = pMaxVelocityX;
        mMaxVelocityY = pMaxVelocityY;
        mTargetCenterX = t();
        mTargetCenterY = u();
    }

    /** setMaxVelocity */
    public void s0(final float pMaxVelocityX, final float pMaxVelocityY) {
        mMaxVelocityX = pMaxVelocityX;
        mMaxVelocityY = pMaxVelocityY;
    }

    /** setCenter: the target the centre moves to. */
    @Override
    public void R(final float pCenterX, final float pCenterY) {
        mTargetCenterX = pCenterX;
        mTargetCenterY = pCenterY;
    }

    /** setCenterDirect */
    public void r0(final float pCenterX, final float pCenterY) {
        super.R(pCenterX, pCenterY);
        mTargetCenterX = pCenterX;
        mTargetCenterY = pCenterY;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        final float dX = limit(mTargetCenterX - t(), mMaxVelocityX * pSecondsElapsed);
        final float dY = limit(mTargetCenterY - u(), mMaxVelocityY * pSecondsElapsed);
        super.R(t() + dX, u() + dY);
    }

    private static float limit(final float pValue, final float pMaxAbs) {
        return Math.max(-pMaxAbs, Math.min(pMaxAbs, pValue));
    }
}
