// Stand-in for the engine's TextureRegion (obfuscated spelling).
package d.a.a.h.d.g;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class b_2 extends TextureRegion {
    public b_2(final d.a.a.h.d.a_2 pTexture, final int pTexturePositionX, final int pTexturePositionY,
            final int pWidth, final int pHeight) {
        super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
    }

    public b_2 deepCopy() {
        return new b_2(mTexture, getTexturePositionX(), getTexturePositionY(), getWidth(), getHeight());
    }
}
