// Stand-in for the engine's IEntity (obfuscated spelling): the entity contract. Every entity is a
// d.a.a.e.a_2, which implements this through d.a.a.e.IEntity and org.anddev...IEntity.
package d.a.a.e;

import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface b_2 {
    boolean isVisible();
    void setVisible(boolean pVisible);
    void setIgnoreUpdate(boolean pIgnoreUpdate);
    float getX();
    float getY();
    float getInitialX();
    float getInitialY();
    void setPosition(float pX, float pY);
    void setPosition(b_2 pOtherEntity);
    float getRotation();
    void setRotation(float pRotation);
    float getRotationCenterX();
    float getRotationCenterY();
    void setRotationCenterX(float pRotationCenterX);
    void setRotationCenterY(float pRotationCenterY);
    void setRotationCenter(float pRotationCenterX, float pRotationCenterY);
    float getScaleX();
    float getScaleY();
    void setScaleX(float pScaleX);
    void setScaleY(float pScaleY);
    void setScale(float pScale);
    void setScale(float pScaleX, float pScaleY);
    float getScaleCenterX();
    float getScaleCenterY();
    void setScaleCenterX(float pScaleCenterX);
    void setScaleCenterY(float pScaleCenterY);
    void setScaleCenter(float pScaleCenterX, float pScaleCenterY);
    /**
     * Only blue and alpha can be read here, while AndEngine's IEntity also declares getRed and
     * getGreen.
     */
    float getBlue();
    float getAlpha();
    void setAlpha(float pAlpha);
    void setColor(float pRed, float pGreen, float pBlue);
    void setColor(float pRed, float pGreen, float pBlue, float pAlpha);
    boolean hasParent();
    b_2 getParent();
    int getChildCount();
    b_2 getChild(int pIndex);
    boolean setChildIndex(b_2 pEntity, int pIndex);
    void attachChild(b_2 pEntity);
    boolean attachChild(b_2 pEntity, int pIndex);
    boolean detachChild(b_2 pEntity);
    void detachChildren();
    boolean detachSelf();
    void onAttached();
    void onDetached();
    void registerEntityModifier(IEntityModifier pEntityModifier);
    boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
    void clearEntityModifiers();
    void registerUpdateHandler(d.a.a.d.g.b_2 pUpdateHandler);
    boolean unregisterUpdateHandler(d.a.a.d.g.b_2 pUpdateHandler);
    void clearUpdateHandlers();
    void onUpdate(float pSecondsElapsed);
    void reset();
    float[] convertLocalToSceneCoordinates(float pX, float pY);
    float[] convertSceneToLocalCoordinates(float pX, float pY);
}
