// Stand-in for the engine's AnimatedSprite (obfuscated spelling): the frame animation lives in the
// org.anddev AnimatedSprite above it; a_3 is its animation listener typed on this spelling.
package d.a.a.e.j;

public class a_2 extends org.anddev.andengine.entity.sprite.AnimatedSprite {
    public a_2(final float pX, final float pY, final d.a.a.h.d.g.e_2 pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion);
    }

    public a_2(final float pX, final float pY, final d.a.a.h.d.g.e_2 pTiledTextureRegion,
            final d.a.a.h.f.b_2 pVertexBuffer) {
        // The vertex buffer argument is ignored here, and in the other constructor that takes one;
        // AndEngine draws the sprite from the buffer it is given.
        super(pX, pY, pTiledTextureRegion);
    }

    public a_2(final float pX, final float pY, final float pTileWidth, final float pTileHeight,
            final d.a.a.h.d.g.e_2 pTiledTextureRegion) {
        super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
    }

    public a_2(final float pX, final float pY, final float pTileWidth, final float pTileHeight,
            final d.a.a.h.d.g.e_2 pTiledTextureRegion, final d.a.a.h.f.b_2 pVertexBuffer) {
        super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
    }

    /** IAnimationListener typed on this spelling. */
    public interface a_3 extends org.anddev.andengine.entity.sprite.AnimatedSprite.IAnimationListener {
        void onAnimationEnd(a_2 pAnimatedSprite);

        @Override
        default void onAnimationEnd(final org.anddev.andengine.entity.sprite.AnimatedSprite pAnimatedSprite) {
            onAnimationEnd((a_2) pAnimatedSprite);
        }
    }
}
