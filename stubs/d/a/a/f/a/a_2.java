// Stand-in for the engine's TouchEvent: a position (scene or camera coordinates) and a MotionEvent action.
package d.a.a.f.a;

import android.view.MotionEvent;

public class a_2 {
    protected float mX;
    protected float mY;
    protected final int mAction;

    public a_2(final float pX, final float pY, final int pAction) {
        mX = pX;
        mY = pY;
        mAction = pAction;
    }

    /** getX */
    public float d() {
        return mX;
    }

    /** getY */
    public float e() {
        return mY;
    }

    /** isActionDown */
    public boolean g() {
        return mAction == MotionEvent.ACTION_DOWN;
    }

    /** isActionMove */
    public boolean h() {
        return mAction == MotionEvent.ACTION_MOVE;
    }

    /** isActionUp */
    public boolean j() {
        return mAction == MotionEvent.ACTION_UP;
    }

    public int getAction() {
        return mAction;
    }

    /** Moves the event into another coordinate space (scene or camera-relative). */
    public void set(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }
}
