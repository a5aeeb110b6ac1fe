// Stand-in for the engine's EngineOptions: resolution policy, camera, sound/music needs and the touch/render
// options, read by the engine and the base game activity (every game asks for fullscreen landscape, which the
// base game activity always sets up).
package org.anddev.andengine.engine.options;

public class EngineOptions {
    public enum ScreenOrientation {
        /**
         * Only LANDSCAPE here; the engine's ScreenOrientation also has PORTRAIT.
         */
        LANDSCAPE
    }

    private final d.a.a.d.h.c.b_2 mResolutionPolicy;
    private final d.a.a.d.f.b_2 mCamera;
    private final TouchOptions mTouchOptions = new TouchOptions();
    private final RenderOptions mRenderOptions = new RenderOptions();
    private boolean mNeedsSound;
    private boolean mNeedsMusic;

    public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
            final d.a.a.d.h.c.b_2 pResolutionPolicy, final d.a.a.d.f.b_2 pCamera) {
        // pFullscreen and pScreenOrientation are ignored here; the engine's EngineOptions keeps
        // both and returns them from getters.
        mResolutionPolicy = pResolutionPolicy;
        mCamera = pCamera;
    }

    public d.a.a.d.h.c.b_2 getResolutionPolicy() {
        return mResolutionPolicy;
    }

    public d.a.a.d.f.b_2 getCamera() {
        return mCamera;
    }

    /** getTouchOptions */
    public TouchOptions e() {
        return mTouchOptions;
    }

    /** getRenderOptions */
    public RenderOptions b() {
        return mRenderOptions;
    }

    public boolean needsSound() {
        return mNeedsSound;
    }

    /** setNeedsSound */
    public EngineOptions l(final boolean pNeedsSound) {
        mNeedsSound = pNeedsSound;
        return this;
    }

    public boolean needsMusic() {
        return mNeedsMusic;
    }

    /** setNeedsMusic */
    public EngineOptions k(final boolean pNeedsMusic) {
        mNeedsMusic = pNeedsMusic;
        return this;
    }
}
