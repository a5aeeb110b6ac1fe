// Stand-in for the engine's ChangeableText: a Text whose string can be replaced with setText (any
// length; the max-length argument only sized buffers in the real engine, and nothing is drawn, so
// neither it nor the alignment is kept).
package d.a.a.e.k;

public class a_2 extends b_2 {
    public a_2(final float pX, final float pY, final d.a.a.h.c.a_2 pFont, final String pText) {
        super(pX, pY, pFont, pText);
    }

    public a_2(final float pX, final float pY, final d.a.a.h.c.a_2 pFont, final String pText,
            final int pMaximumLength) {
        super(pX, pY, pFont, pText);
    }

    public a_2(final float pX, final float pY, final d.a.a.h.c.a_2 pFont, final String pText,
            final org.anddev.andengine.util.HorizontalAlign pHorizontalAlign, final int pMaximumLength) {
        super(pX, pY, pFont, pText);
    }

    public void setText(final String pText) {
        changeText(pText);
    }
}
