// Stand-in for the engine's TextureRegion (clear-name spelling): a plain region; d.a.a.h.d.g.b_2 extends it.
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion extends d.a.a.h.d.g.a_2 {
    public TextureRegion(final d.a.a.h.d.a_2 pTexture, final int pTexturePositionX, final int pTexturePositionY,
            final int pWidth, final int pHeight) {
        super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
    }
}
