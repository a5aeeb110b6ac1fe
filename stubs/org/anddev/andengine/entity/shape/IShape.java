// Stand-in for the engine's IShape under the org.anddev name: a sized entity (kept apart from
// d.a.a.e.i.a_2, whose collidesWith takes the other spelling).
package org.anddev.andengine.entity.shape;

public interface IShape extends org.anddev.andengine.entity.IEntity {
    float getWidth();

    float getHeight();

    float getBaseWidth();

    float getBaseHeight();

    float getWidthScaled();

    float getHeightScaled();

    boolean isCullingEnabled();

    void setCullingEnabled(boolean pCullingEnabled);

    void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction);

    boolean collidesWith(IShape pOtherShape);
}
