// Stand-in for the engine's RenderSurfaceView: a plain View (nothing is drawn) that turns each MotionEvent into
// a touch event in camera coordinates, through the resolution policy, and hands it to the engine.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.options.EngineOptions;

public class RenderSurfaceView extends View {
    private final d.a.a.d.b_2 mEngine;

    public RenderSurfaceView(final Context pContext, final d.a.a.d.b_2 pEngine) {
        super(pContext);
        mEngine = pEngine;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        final EngineOptions options = mEngine.getEngineOptions();
        final d.a.a.d.f.b_2 camera = options.getCamera();
        return mEngine.onTouchEvent(new d.a.a.f.a.TouchEvent(
                options.getResolutionPolicy().toCameraX(pMotionEvent.getX(), getWidth(), camera),
                options.getResolutionPolicy().toCameraY(pMotionEvent.getY(), getHeight(), camera),
                pMotionEvent.getAction()));
    }
}
