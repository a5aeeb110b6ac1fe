// Stand-in for the engine's Sprite (obfuscated spelling): a sprite of a whole texture region,
// sized like the region unless a size is given.
package d.a.a.e.j;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class c_2 extends b_2 {
    public c_2(final float pX, final float pY, final TextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
    }

    public c_2(final float pX, final float pY, final float pWidth, final float pHeight,
            final TextureRegion pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
    }

    public TextureRegion getTextureRegion() {
        return (TextureRegion) mTextureRegion;
    }
}
