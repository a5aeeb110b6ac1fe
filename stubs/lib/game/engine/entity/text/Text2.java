// Stand-in for the other engine version's changeable Text: the same text as d.a.a.e.k.a_2.
package lib.game.engine.entity.text;

import lib.game.engine.graphics.font.Font;

public class Text2 extends d.a.a.e.k.a_2 {
    public Text2(final float pX, final float pY, final Font pFont, final String pText) {
        super(pX, pY, pFont, pText);
    }

    public Text2(final float pX, final float pY, final Font pFont, final String pText, final int pMaximumLength) {
        super(pX, pY, pFont, pText, pMaximumLength);
    }

    public Text2(final float pX, final float pY, final Font pFont, final String pText,
            final org.anddev.andengine.util.HorizontalAlign pHorizontalAlign, final int pMaximumLength) {
        super(pX, pY, pFont, pText, pHorizontalAlign, pMaximumLength);
    }
}
