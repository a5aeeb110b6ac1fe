// Stand-in for the engine's SpriteBackground: a scene background made from a sprite. The scene
// updates the sprite (so its modifiers run); nothing is drawn.
package d.a.a.e.h.d;

public class h {
    private final d.a.a.e.j.b_2 mSprite;

    public h(final d.a.a.e.j.b_2 pSprite) {
        mSprite = pSprite;
    }

    public void onUpdate(final float pSecondsElapsed) {
        mSprite.onUpdate(pSecondsElapsed);
    }
}
