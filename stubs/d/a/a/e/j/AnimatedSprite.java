// Stand-in for the engine's AnimatedSprite under its clear class name: the same animated sprite.
package d.a.a.e.j;

public class AnimatedSprite extends a_2 {
    public AnimatedSprite(final float pX, final float pY, final d.a.a.h.d.g.e_2 pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion);
    }
}
