// Stand-in for the engine's BaseSprite under its clear name: a rectangular shape showing a texture
// region (mTextureRegion); flipping is kept on the region. Nothing is drawn.
package d.a.a.e.j;

public class BaseSprite extends d.a.a.e.i.RectangularShape {
    protected final d.a.a.h.d.g.a_2 mTextureRegion;

    public BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight,
            final d.a.a.h.d.g.a_2 pTextureRegion) {
        super(pX, pY, pWidth, pHeight);
        mTextureRegion = pTextureRegion;
    }

    public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
        mTextureRegion.setFlippedHorizontal(pFlippedHorizontal);
    }

    public void setFlippedVertical(final boolean pFlippedVertical) {
        mTextureRegion.setFlippedVertical(pFlippedVertical);
    }
}
