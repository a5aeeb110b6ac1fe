/*
 * Sprite that, besides its own rotation, turns with a host sprite's current rotation about a
 * second pivot set by setRotationCenter2; with no host or a zero host angle only its own rotation
 * applies.
 */
package com.xy.kom.scenes;

import d.a.a.e.j.BaseSprite;
import d.a.a.e.j.Sprite;
import d.a.a.h.d.g.b_2;

import javax.microedition.khronos.opengles.GL10;

public class SpriteFreeRotation extends Sprite {
    public BaseSprite mHostSprite;
    public float mRotationCenterX2;
    public float mRotationCenterY2;

    public SpriteFreeRotation(float pX, float pY, b_2 pTextureRegion) {
        super(pX, pY, pTextureRegion);
    }

    public void setRotationCenter2(float pRotationCenterX2, float pRotationCenterY2) {
        mRotationCenterX2 = pRotationCenterX2;
        mRotationCenterY2 = pRotationCenterY2;
    }

    // Applies the host sprite's rotation around the second center before the own rotation.
    @Override
    public void applyRotation(final GL10 pGL) {
        if (mHostSprite != null) {
            float rotation = mHostSprite.getRotation();
            if (rotation != 0) {
                // Translate, rotate, translate back pivots the drawing: pivot (10,20) with host
                // rotation 90 turns the sprite 90 degrees about (10,20) before super applies its
                // own rotation.
                pGL.glTranslatef(mRotationCenterX2, mRotationCenterY2, 0);
                pGL.glRotatef(rotation, 0, 0, 1);
                pGL.glTranslatef(-mRotationCenterX2, -mRotationCenterY2, 0);
            }
        }

        super.applyRotation(pGL);
    }

    public BaseSprite getHostSprite() {
        return mHostSprite;
    }

    public void setHostSprite(BaseSprite hostSprite) {
        mHostSprite = hostSprite;
    }

}
