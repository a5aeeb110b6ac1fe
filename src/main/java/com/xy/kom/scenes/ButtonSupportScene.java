/*
 * A base scene that enables front-to-back touch-area traversal and touch binding, and registers
 * itself as its own scene touch listener.
 */
package com.xy.kom.scenes;

import com.xy.kom.GameActivity;

import d.a.a.e.h.b_2;
import d.a.a.f.a.a_2;

public abstract class ButtonSupportScene extends SmartScene implements
        b_2.b_3 {
    public ButtonSupportScene(GameActivity activity) {
        super(activity);
        setOnAreaTouchTraversalFrontToBack();
        setTouchAreaBindingEnabled(true);
        setOnSceneTouchListenerBindingEnabled(true);
    }

    @Override
    public void registerHandlers() {
        setOnSceneTouchListener(this);

    }

    @Override
    public boolean onSceneTouchEvent(b_2 pScene,
            d.a.a.f.a.a_2 pSceneTouchEvent) {
        // Returns true for every scene touch without acting on it.
        return true;
    }
}
