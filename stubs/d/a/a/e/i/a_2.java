// Stand-in for the engine's IShape (obfuscated spelling): an entity with a size that can be
// touched (contains/onAreaTouched), culled, blended and tested for collision.
package d.a.a.e.i;

public interface a_2 extends d.a.a.e.IEntity, d.a.a.e.h.b_2.c_2 {
    float getWidth();

    float getHeight();

    float getBaseWidth();

    float getBaseHeight();

    float getWidthScaled();

    float getHeightScaled();

    boolean isCullingEnabled();

    void setCullingEnabled(boolean pCullingEnabled);

    void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction);

    boolean collidesWith(a_2 pOtherShape);
}
