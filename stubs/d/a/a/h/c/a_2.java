// Stand-in for the engine's Font: keeps the size and works out text metrics from it (no glyphs are
// rendered): a wide (CJK) character is one size wide, any other half a size;
// a line is the size plus a fifth high, with no extra gap between lines.
package d.a.a.h.c;

import android.graphics.Typeface;

public class a_2 {
    protected final float mSize;

    public a_2(final d.a.a.h.d.a_2 pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias,
            final int pColor) {
        mSize = pSize;
    }

    public int getLineHeight() {
        return (int) Math.ceil(mSize * 1.2f);
    }

    public int getLineGap() {
        return 0;
    }

    public int getLetterWidth(final char pChar) {
        return (int) Math.ceil(pChar >= 0x2E80 ? mSize : mSize / 2);
    }

    /** Width of one line of text. */
    public int getStringWidth(final String pText) {
        int width = 0;
        for (int i = 0; i < pText.length(); i++) {
            width += getLetterWidth(pText.charAt(i));
        }
        return width;
    }
}
