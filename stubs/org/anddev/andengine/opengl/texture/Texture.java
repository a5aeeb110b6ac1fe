// Stand-in for the engine's Texture: size and the loaded flag as bookkeeping (options change nothing here).
// The GL upload hooks exist for subclasses to override, but there is no GL context, so nothing calls them.
package org.anddev.andengine.opengl.texture;

import javax.microedition.khronos.opengles.GL10;

public abstract class Texture implements d.a.a.h.d.a_2 {
    protected final int mWidth;
    protected final int mHeight;
    protected int mHardwareTextureID = -1;
    protected boolean mLoadedToHardware;
    /** Set by subclasses as the engine's textures do; nothing uploads, so nothing reads it. */
    protected boolean mUpdateOnHardwareNeeded;

    public Texture(final int pWidth, final int pHeight, final d.a.a.h.d.c_2 pTextureOptions) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean isLoadedToHardware() {
        return mLoadedToHardware;
    }

    @Override
    public void setLoadedToHardware(final boolean pLoadedToHardware) {
        mLoadedToHardware = pLoadedToHardware;
    }

    protected abstract void writeTextureToHardware(GL10 pGL);

    /**
     * Binds nothing here; the engine's Texture binds its hardware texture through GL.
     */
    public void bindTextureOnHardware(final GL10 pGL) {
    }

    public void unloadFromHardware(final GL10 pGL) {
        // Resets bookkeeping only; the engine's version deletes the GL texture first.
        mHardwareTextureID = -1;
        mLoadedToHardware = false;
    }
}
