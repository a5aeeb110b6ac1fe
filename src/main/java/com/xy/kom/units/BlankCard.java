/*
 * A placeholder card that shows one frame of a blank sprite and carries no value, handed out from
 * one of two pools. get(auto) picks AUTO_POOL or POOL, both built by initPool, which must run
 * before any get. Cards from AUTO_POOL put themselves back into that pool when detached, and that
 * pool's get skips any card that still has a parent. setType picks the sprite frame and
 * re-attaches the children through updateView.
 */
package com.xy.kom.units;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.xy.kom.kits.GreedPool;
import com.xy.kom.kits.ObjectGenerator;
import com.xy.kom.kits.ObjectPool;
import com.xy.kom.scenes.UICommonTextureMgr;

public class BlankCard extends Card {
    public static final int SHORT = 0;
    public static final int LONG = 1;
    public static ObjectPool<BlankCard> POOL;
    public static ObjectPool<BlankCard> AUTO_POOL;

    private ComposedAnimatedSprite sBlank = new ComposedAnimatedSprite(0, 0, UICommonTextureMgr.rCardBlank);
    /**
     * Also the tile index shown by sBlank: SHORT shows tile 0, LONG tile 1.
     */
    private int type = SHORT;

    /**
     * Private, so instances come only from the generators in initPool.
     */
    private BlankCard() {
        attachChild(sBlank);
    }

    public static BlankCard get() {
        return get(false);
    }

    public static BlankCard get(boolean auto) {
        if (auto) {
            return AUTO_POOL.get();
        } else {
            return POOL.get();
        }
    }

    public static void initPool() {
        POOL = new GreedPool<>(new ObjectGenerator<BlankCard>() {

            @Override
            public BlankCard newObject() {
                return new BlankCard();
            }
        }, 0);

        AUTO_POOL = new GreedPool<BlankCard>(new ObjectGenerator<BlankCard>() {

            @Override
            public BlankCard newObject() {
                return new BlankCard() {
                    @Override
                    public void onDetached() {
                        // Puts the card back into AUTO_POOL as soon as it is detached, so it is
                        // recycled without an explicit put.
                        AUTO_POOL.put(this);
                    }
                };
            }
        }, 0) {
            @Override
            public BlankCard get() {
                BlankCard c = super.get();
                // A pooled card may still be attached elsewhere; keep taking cards until one has
                // no parent, so one card is not shown in two places.
                while (c.hasParent()) {
                    c = super.get();
                }
                return c;
            }
        };
    }

    @Override
    public float getHeight() {
        return sBlank.getHeight();
    }

    @Override
    public float getHeightScaled() {
        return sBlank.getHeightScaled();
    }

    @Override
    public float getWidth() {
        return sBlank.getWidth();
    }

    @Override
    public float getWidthScaled() {
        return sBlank.getWidthScaled();
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    public float getBaseHeight() {
        return sBlank.getBaseHeight();
    }

    @Override
    public float getBaseWidth() {
        return sBlank.getBaseWidth();
    }

    @Override
    public int compareTo(Card c) {
        return 1;
    }

    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public String toString() {
        return null;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    public void setType(int type) {
        this.type = type;
        updateView();
    }

    /**
     * Attaches in back, blank, front order so the blank sprite sits between them, then shows the
     * tile for type.
     */
    @Override
    public void updateView() {
        if (mCardBack != null)
            attachChild(mCardBack);
        attachChild(sBlank);
        sBlank.setCurrentTileIndex(type);
        if (mCardFront != null)
            attachChild(mCardFront);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o instanceof BlankCard) {
            return true;
        } else {
            return false;
        }
    }

}
