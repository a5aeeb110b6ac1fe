// Stand-in for the engine's FontManager (the game never names the type; it is what Engine.s() returns): the
// list of managed fonts. Glyphs are not rendered, so there is nothing to update per frame.
package d.a.a.h.c;

import java.util.ArrayList;

public class FontManager {
    private final ArrayList<a_2> mFontsManaged = new ArrayList<a_2>();

    /** loadFont */
    public synchronized void b(final a_2 pFont) {
        // A null font is added here without complaint, where AndEngine's loadFont throws
        // IllegalArgumentException.
        for (final a_2 font : mFontsManaged) {
            if (font == pFont) {
                return;
            }
        }
        mFontsManaged.add(pFont);
    }

    /** loadFonts */
    public synchronized void d(final a_2... pFonts) {
        for (final a_2 font : pFonts) {
            b(font);
        }
    }
}
