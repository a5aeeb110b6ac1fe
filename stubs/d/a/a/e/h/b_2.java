// Stand-in for the engine's Scene (obfuscated spelling): the root entity the engine updates and
// hands touches to. It keeps touch areas (tried back to front or front to back, with optional
// binding of MOVE/UP to the area or listener that took the DOWN), a scene touch listener, an area
// touch listener and a background. Nothing is drawn.
package d.a.a.e.h;

import java.util.ArrayList;

public class b_2 extends d.a.a.e.a_2 {
    private final ArrayList<c_2> mTouchAreas = new ArrayList<c_2>();
    private b_3 mOnSceneTouchListener;
    private a_2 mOnAreaTouchListener;
    private boolean mOnAreaTouchTraversalBackToFront = true;
    private boolean mTouchAreaBindingEnabled;
    private boolean mOnSceneTouchListenerBindingEnabled;
    /**
     * One binding serves all pointers here; AndEngine keeps touch-area and scene-listener bindings
     * per pointer ID, so in this stub a second finger's DOWN replaces the first finger's binding.
     */
    private c_2 mBoundTouchArea;
    private b_3 mBoundOnSceneTouchListener;

    private d.a.a.e.h.d.h mBackground;

    public b_2() {
        super(0, 0);
    }

    // ---------------------------------------------------------------- background

    public void setBackground(final d.a.a.e.h.d.h pBackground) {
        mBackground = pBackground;
    }

    // ---------------------------------------------------------------- child scene

    /** Nothing here sets a child scene, so there is none to clear or leave. */
    public void clearChildScene() {
    }

    /**
     * Empty here; AndEngine's back() clears this scene's child scene and, if it has a parent
     * scene, clears that parent's child scene and drops the parent.
     */
    public void back() {
    }

    // ---------------------------------------------------------------- update

    /** The background, then this scene's own tree. */
    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (mBackground != null) {
            mBackground.onUpdate(pSecondsElapsed);
        }
        super.onManagedUpdate(pSecondsElapsed);
    }

    // ---------------------------------------------------------------- touch areas and listeners

    public void registerTouchArea(final c_2 pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public boolean unregisterTouchArea(final c_2 pTouchArea) {
        for (int i = 0; i < mTouchAreas.size(); i++) {
            if (mTouchAreas.get(i) == pTouchArea) {
                mTouchAreas.remove(i);
                if (mBoundTouchArea == pTouchArea) {
                    mBoundTouchArea = null;
                }
                return true;
            }
        }
        return false;
    }

    public void clearTouchAreas() {
        mTouchAreas.clear();
        mBoundTouchArea = null;
    }

    /** The last registered area is tried first. */
    public void setOnAreaTouchTraversalFrontToBack() {
        mOnAreaTouchTraversalBackToFront = false;
    }

    public void setTouchAreaBindingEnabled(final boolean pEnabled) {
        mTouchAreaBindingEnabled = pEnabled;
    }

    public void setOnSceneTouchListenerBindingEnabled(final boolean pEnabled) {
        mOnSceneTouchListenerBindingEnabled = pEnabled;
    }

    public void setOnSceneTouchListener(final b_3 pListener) {
        mOnSceneTouchListener = pListener;
    }

    public void setOnAreaTouchListener(final a_2 pListener) {
        mOnAreaTouchListener = pListener;
    }

    /**
     * The scene's touch entry point (coordinates in this scene's space). Order: an event other
     * than DOWN first goes to the bound scene listener, then to the bound touch area; then the
     * touch areas whose contains(x, y) is true, until one takes the event (a taking area is bound
     * on DOWN when binding is on); last the scene listener.
     */
    public boolean onSceneTouchEvent(final d.a.a.f.a.a_2 pSceneTouchEvent) {
        final boolean isActionDown = pSceneTouchEvent.g();
        final boolean isActionEnd = isActionEnd(pSceneTouchEvent);

        if (!isActionDown) {
            if (mOnSceneTouchListenerBindingEnabled) {
                final b_3 bound = mBoundOnSceneTouchListener;
                if (bound != null) {
                    if (isActionEnd) {
                        mBoundOnSceneTouchListener = null;
                    }
                    if (bound.onSceneTouchEvent(this, pSceneTouchEvent)) {
                        return true;
                    }
                }
            }
            if (mTouchAreaBindingEnabled) {
                final c_2 bound = mBoundTouchArea;
                if (bound != null) {
                    if (isActionEnd) {
                        mBoundTouchArea = null;
                    }
                    if (onAreaTouchEvent(pSceneTouchEvent, bound)) {
                        return true;
                    }
                }
            }
        }

        // AndEngine offers the event to a child scene before the touch areas; this stub keeps no
        // child scene, so the event goes straight to them.
        final float x = pSceneTouchEvent.d();
        final float y = pSceneTouchEvent.e();
        final c_2[] areas = mTouchAreas.toArray(new c_2[mTouchAreas.size()]);
        final int count = areas.length;
        for (int n = 0; n < count; n++) {
            final c_2 area = areas[mOnAreaTouchTraversalBackToFront ? n : count - 1 - n];
            if (area.contains(x, y) && onAreaTouchEvent(pSceneTouchEvent, area)) {
                if (mTouchAreaBindingEnabled && isActionDown) {
                    mBoundTouchArea = area;
                }
                return true;
            }
        }

        final b_3 listener = mOnSceneTouchListener;
        if (listener != null && listener.onSceneTouchEvent(this, pSceneTouchEvent)) {
            if (mOnSceneTouchListenerBindingEnabled && isActionDown) {
                mBoundOnSceneTouchListener = listener;
            }
            return true;
        }
        return false;
    }

    private boolean onAreaTouchEvent(final d.a.a.f.a.a_2 pSceneTouchEvent, final c_2 pTouchArea) {
        float localX = pSceneTouchEvent.d();
        float localY = pSceneTouchEvent.e();
        // Areas that are not entities get scene coordinates as their local ones here; AndEngine
        // asks every ITouchArea for its own convertSceneToLocalCoordinates.
        if (pTouchArea instanceof d.a.a.e.a_2) {
            final float[] local = ((d.a.a.e.a_2) pTouchArea).convertSceneToLocalCoordinates(localX, localY);
            localX = local[0];
            localY = local[1];
        }
        if (pTouchArea.onAreaTouched(pSceneTouchEvent, localX, localY)) {
            return true;
        }
        final a_2 listener = mOnAreaTouchListener;
        return listener != null && listener.onAreaTouched(pSceneTouchEvent, pTouchArea, localX, localY);
    }

    private static boolean isActionEnd(final d.a.a.f.a.a_2 pEvent) {
        final int action = pEvent.getAction();
        return action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL;
    }

    // ---------------------------------------------------------------- nested types

    /** IOnAreaTouchListener: told when a touch area did not take a touch itself. */
    public interface a_2 {
        boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent, c_2 pTouchArea, float pTouchAreaLocalX,
                float pTouchAreaLocalY);
    }

    /** IOnSceneTouchListener: told of a touch that no touch area took. */
    public interface b_3 {
        boolean onSceneTouchEvent(b_2 pScene, d.a.a.f.a.a_2 pSceneTouchEvent);
    }

    /** ITouchArea: contains(x, y) gets scene coordinates; onAreaTouched gets the area's local ones. */
    public interface c_2 {
        boolean contains(float pX, float pY);

        boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }
}
