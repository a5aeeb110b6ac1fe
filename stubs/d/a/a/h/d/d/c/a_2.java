// Stand-in for the engine's BitmapTextureAtlas: a texture that bitmap sources are placed on (size only).
package d.a.a.h.d.d.c;

import javax.microedition.khronos.opengles.GL10;

import d.a.a.h.d.c_2;
import d.a.a.h.d.d.c.e.e_2;

public class a_2 extends org.anddev.andengine.opengl.texture.Texture implements d.a.a.h.d.d.a_2 {
    public a_2(final int pWidth, final int pHeight) {
        this(pWidth, pHeight, c_2.g);
    }

    public a_2(final int pWidth, final int pHeight, final c_2 pTextureOptions) {
        super(pWidth, pHeight, pTextureOptions);
    }

    /** Nothing is uploaded, so the atlas neither places nor keeps its sources. */
    public void addTextureAtlasSource(final e_2 pTextureAtlasSource, final int pTexturePositionX,
            final int pTexturePositionY) {
    }

    /**
     * There is also no bounds check when a source is added, so a source placed outside the atlas
     * is accepted here, where AndEngine throws IllegalArgumentException.
     */
    @Override
    public void clearTextureAtlasSources() {
    }

    @Override
    protected void writeTextureToHardware(final GL10 pGL) {
    }
}
