// Stand-in for the other engine version's EmptyTexture: a blank atlas (used for font glyphs).
package lib.game.engine.graphics.texture.variant.empty;

import lib.game.engine.graphics.texture.TextureOptions;

public class EmptyTexture extends d.a.a.h.d.d.c.a_2 {
    public EmptyTexture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        super(pWidth, pHeight, pTextureOptions);
    }
}
