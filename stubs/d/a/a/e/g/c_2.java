// Stand-in for the engine's Rectangle: a coloured rectangle shape (x, y, width, height); nothing is drawn.
package d.a.a.e.g;

public class c_2 extends d.a.a.e.i.RectangularShape {
    public c_2(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }
}
