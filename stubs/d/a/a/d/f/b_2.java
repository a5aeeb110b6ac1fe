// Stand-in for the engine's Camera: the visible rectangle of the scene (its centre moves it) and the HUD shown
// over it. Nothing is drawn; the engine updates the camera (and so its HUD) every tick.
package d.a.a.d.f;

import d.a.a.d.f.f.a_2;

public class b_2 {
    protected float mMinX;
    protected float mMaxX;
    protected float mMinY;
    protected float mMaxY;
    private a_2 mHUD;

    public b_2(final float pX, final float pY, final float pWidth, final float pHeight) {
        mMinX = pX;
        mMaxX = pX + pWidth;
        mMinY = pY;
        mMaxY = pY + pHeight;
    }

    public float getMinX() {
        return mMinX;
    }

    public float getMinY() {
        return mMinY;
    }

    public float getWidth() {
        return mMaxX - mMinX;
    }

    public float getHeight() {
        return mMaxY - mMinY;
    }

    /** getCenterX */
    public float t() {
        return (mMinX + mMaxX) / 2;
    }

    /** getCenterY */
    public float u() {
        return (mMinY + mMaxY) / 2;
    }

    /** setCenter */
    public void R(final float pCenterX, final float pCenterY) {
        final float dX = pCenterX - t();
        final float dY = pCenterY - u();
        mMinX += dX;
        mMaxX += dX;
        mMinY += dY;
        mMaxY += dY;
    }

    /** getHUD */
    public a_2 w() {
        return mHUD;
    }

    /** setHUD */
    public void U(final a_2 pHUD) {
        mHUD = pHUD;
    }

    public void onUpdate(final float pSecondsElapsed) {
        // Only the HUD is updated here, whereas AndEngine's camera also follows its chase entity
        // at this point.
        if (mHUD != null) {
            mHUD.onUpdate(pSecondsElapsed);
        }
    }
}
