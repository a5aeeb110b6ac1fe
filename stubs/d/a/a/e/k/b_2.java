// Stand-in for the engine's Text: a shape showing a string in a font. Its size comes from the
// font's bookkeeping: width of the widest line, height lines x line height plus the gaps between
// lines. Nothing is drawn.
package d.a.a.e.k;

public class b_2 extends d.a.a.e.i.RectangularShape {
    private final d.a.a.h.c.a_2 mFont;
    private String mText;

    public b_2(final float pX, final float pY, final d.a.a.h.c.a_2 pFont, final String pText) {
        super(pX, pY, widthOf(pFont, pText), heightOf(pFont, pText));
        mFont = pFont;
        mText = pText;
    }

    /** Replaces the text; the size follows at once. */
    void changeText(final String pText) {
        mText = pText;
        onContentSizeChanged(widthOf(mFont, pText), heightOf(mFont, pText));
    }

    private static float widthOf(final d.a.a.h.c.a_2 pFont, final String pText) {
        int width = 0;
        for (final String line : pText.split("\n", -1)) {
            width = Math.max(width, pFont.getStringWidth(line));
        }
        return width;
    }

    private static float heightOf(final d.a.a.h.c.a_2 pFont, final String pText) {
        final int lines = pText.split("\n", -1).length;
        return lines * pFont.getLineHeight() + (lines - 1) * pFont.getLineGap();
    }
}
