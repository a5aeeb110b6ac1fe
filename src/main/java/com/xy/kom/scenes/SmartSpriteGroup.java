/*
 * Sprite group whose two attachChild overrides first detach the sprite or entity from any current
 * parent, so an already attached sprite can be moved into the group directly.
 */
package com.xy.kom.scenes;

import d.a.a.e.IEntity;
import d.a.a.e.j.BaseSprite;
import d.a.a.e.j.e.SpriteGroup;
import d.a.a.h.d.a_2;

public class SmartSpriteGroup extends SpriteGroup {

    public SmartSpriteGroup(a_2 baseTexture, int capacity) {
        super(baseTexture, capacity);
    }

    @Override
    public synchronized void attachChild(BaseSprite pEntity) {
        pEntity.detachSelf();
        super.attachChild(pEntity);
    }

    @Override
    public synchronized boolean attachChild(IEntity pEntity, final int pIndex) {
        pEntity.detachSelf();
        return super.attachChild(pEntity, pIndex);
    }
}
