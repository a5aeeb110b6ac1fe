// Stand-in for the engine's BaseSprite (obfuscated spelling): the common base of every sprite.
package d.a.a.e.j;

public class b_2 extends BaseSprite {
    public b_2(final float pX, final float pY, final float pWidth, final float pHeight,
            final d.a.a.h.d.g.a_2 pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
    }
}
