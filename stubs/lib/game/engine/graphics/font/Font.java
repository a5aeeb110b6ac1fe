// Stand-in for the other engine version's Font: the same bookkeeping font as d.a.a.h.c.a_2.
package lib.game.engine.graphics.font;

import android.graphics.Typeface;

import lib.game.engine.graphics.texture.variant.empty.EmptyTexture;

public class Font extends d.a.a.h.c.a_2 {
    public Font(final EmptyTexture pTexture, final Typeface pTypeface, final int pSize, final boolean pAntiAlias,
            final int pColor) {
        super(pTexture, pTypeface, pSize, pAntiAlias, pColor);
    }
}
