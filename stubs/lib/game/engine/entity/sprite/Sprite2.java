// Stand-in for the other engine version's Sprite: the same sprite as d.a.a.e.j.c_2.
package lib.game.engine.entity.sprite;

public class Sprite2 extends d.a.a.e.j.c_2 {
    public Sprite2(final float pX, final float pY, final d.a.a.h.d.g.b_2 pTextureRegion) {
        super(pX, pY, pTextureRegion);
    }
}
