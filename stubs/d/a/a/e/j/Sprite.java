// Stand-in for the engine's Sprite under its clear class name: a sprite of a whole texture region.
// Its touch hook is typed on d.a.a.f.a.TouchEvent; touches arriving typed as d.a.a.f.a.a_2 (the render view only
// makes TouchEvents) are handed on.
package d.a.a.e.j;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends b_2 {
    public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
    }

    @Override
    public boolean onAreaTouched(final d.a.a.f.a.a_2 pSceneTouchEvent, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        return onAreaTouched((d.a.a.f.a.TouchEvent) pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    public boolean onAreaTouched(final d.a.a.f.a.TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        return false;
    }
}
