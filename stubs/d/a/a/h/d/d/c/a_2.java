// Stand-in for the engine's BitmapTextureAtlas: a texture holding placed bitmap sources (bookkeeping only).
// Adding a source marks the atlas for a new upload, as the engine does.
package d.a.a.h.d.d.c;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import d.a.a.h.d.c_2;
import d.a.a.h.d.d.c.e.e_2;

public class a_2 extends org.anddev.andengine.opengl.texture.Texture implements d.a.a.h.d.d.a_2 {
    protected final ArrayList<e_2> mTextureAtlasSources = new ArrayList<e_2>();

    public a_2(final int pWidth, final int pHeight) {
        this(pWidth, pHeight, c_2.g);
    }

    public a_2(final int pWidth, final int pHeight, final c_2 pTextureOptions) throws IllegalArgumentException {
        super(pWidth, pHeight, pTextureOptions);
    }

    public void addTextureAtlasSource(final e_2 pTextureAtlasSource, final int pTexturePositionX,
            final int pTexturePositionY) {
        pTextureAtlasSource.setTexturePositionX(pTexturePositionX);
        pTextureAtlasSource.setTexturePositionY(pTexturePositionY);
        synchronized (mTextureAtlasSources) {
            mTextureAtlasSources.add(pTextureAtlasSource);
        }
        mUpdateOnHardwareNeeded = true;
    }

    @Override
    public void clearTextureAtlasSources() {
        synchronized (mTextureAtlasSources) {
            mTextureAtlasSources.clear();
        }
    }

    @Override
    protected void writeTextureToHardware(final GL10 pGL) throws IOException {
    }
}
