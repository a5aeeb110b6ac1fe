// Stand-in for the engine's SpriteGroup (a sprite batch on one texture): here a plain entity
// holding its sprites as children; nothing is batched or drawn.
package d.a.a.e.j.e;

public class SpriteGroup extends d.a.a.e.a_2 {
    public SpriteGroup(final d.a.a.h.d.a_2 pTexture, final int pCapacity) {
        // The texture and capacity are dropped here; in AndEngine they fix the batch's texture and
        // how many sprites it has room for.
        super(0, 0);
    }

    public void attachChild(final d.a.a.e.j.BaseSprite pSprite) {
        super.attachChild(pSprite);
    }

    public boolean attachChild(final d.a.a.e.IEntity pEntity, final int pIndex) {
        return super.attachChild(pEntity, pIndex);
    }
}
