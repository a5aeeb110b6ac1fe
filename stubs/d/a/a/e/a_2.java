// Stand-in for the engine's Entity: a node of the scene tree with position, rotation, scale, colour,
// visibility, children (child order is draw order), entity modifiers and update handlers. Nothing
// is drawn. It implements all three IEntity spellings (b_2, IEntity, org.anddev...IEntity).
package d.a.a.e;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.modifier.IEntityModifier;

public class a_2 implements org.anddev.andengine.entity.IEntity {
    private a_2 mParent;
    private final ArrayList<a_2> mChildren = new ArrayList<a_2>();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
    private final ArrayList<d.a.a.d.g.b_2> mUpdateHandlers = new ArrayList<d.a.a.d.g.b_2>();

    private boolean mVisible = true;
    private boolean mIgnoreUpdate;

    private final float mInitialX;
    private final float mInitialY;
    private float mX;
    private float mY;

    private float mRotation;
    private float mRotationCenterX;
    private float mRotationCenterY;

    private float mScaleX = 1;
    private float mScaleY = 1;
    private float mScaleCenterX;
    private float mScaleCenterY;

    private float mBlue = 1;
    private float mAlpha = 1;

    public a_2(final float pX, final float pY) {
        mInitialX = pX;
        mInitialY = pY;
        mX = pX;
        mY = pY;
    }

    /** For shapes: rotation and scale centres start at (pCenterX, pCenterY). */
    protected a_2(final float pX, final float pY, final float pCenterX, final float pCenterY) {
        this(pX, pY);
        mRotationCenterX = pCenterX;
        mRotationCenterY = pCenterY;
        mScaleCenterX = pCenterX;
        mScaleCenterY = pCenterY;
    }

    // ---------------------------------------------------------------- state

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(final boolean pVisible) {
        mVisible = pVisible;
    }

    public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
        mIgnoreUpdate = pIgnoreUpdate;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getInitialX() {
        return mInitialX;
    }

    public float getInitialY() {
        return mInitialY;
    }

    public void setPosition(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    public void setPosition(final b_2 pOtherEntity) {
        setPosition(pOtherEntity.getX(), pOtherEntity.getY());
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(final float pRotation) {
        mRotation = pRotation;
    }

    public float getRotationCenterX() {
        return mRotationCenterX;
    }

    public float getRotationCenterY() {
        return mRotationCenterY;
    }

    public void setRotationCenterX(final float pRotationCenterX) {
        mRotationCenterX = pRotationCenterX;
    }

    public void setRotationCenterY(final float pRotationCenterY) {
        mRotationCenterY = pRotationCenterY;
    }

    public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
        mRotationCenterX = pRotationCenterX;
        mRotationCenterY = pRotationCenterY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScaleX(final float pScaleX) {
        mScaleX = pScaleX;
    }

    public void setScaleY(final float pScaleY) {
        mScaleY = pScaleY;
    }

    public void setScale(final float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    public void setScale(final float pScaleX, final float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    public float getScaleCenterX() {
        return mScaleCenterX;
    }

    public float getScaleCenterY() {
        return mScaleCenterY;
    }

    public void setScaleCenterX(final float pScaleCenterX) {
        mScaleCenterX = pScaleCenterX;
    }

    public void setScaleCenterY(final float pScaleCenterY) {
        mScaleCenterY = pScaleCenterY;
    }

    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    public float getBlue() {
        return mBlue;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(final float pAlpha) {
        mAlpha = pAlpha;
    }

    /** Only blue and alpha are read back, so red and green are not kept. */
    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        mBlue = pBlue;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        mBlue = pBlue;
        mAlpha = pAlpha;
    }

    // ---------------------------------------------------------------- tree

    public boolean hasParent() {
        return mParent != null;
    }

    public b_2 getParent() {
        return mParent;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public b_2 getChild(final int pIndex) {
        return mChildren.get(pIndex);
    }

    /** Moves an attached child to pIndex in the child (draw) order; 0 is drawn first. */
    public boolean setChildIndex(final b_2 pEntity, final int pIndex) {
        final int from = indexOfIdentity(mChildren, pEntity);
        if (from < 0) {
            return false;
        }
        final a_2 child = mChildren.remove(from);
        mChildren.add(pIndex, child);
        return true;
    }

    /** Appends pEntity (drawn on top); an entity that has a parent is detached from it first. */
    public void attachChild(final b_2 pEntity) {
        attachChildAt(pEntity, -1);
    }

    /** Inserts pEntity at pIndex of the child order (clamped); 0 is drawn first, i.e. behind. */
    public boolean attachChild(final b_2 pEntity, final int pIndex) {
        attachChildAt(pEntity, pIndex);
        return true;
    }

    private void attachChildAt(final b_2 pEntity, final int pIndex) {
        final a_2 child = (a_2) pEntity;
        if (child.mParent != null) {
            child.mParent.detachChild(child);
        }
        // An out-of-range index, including a negative one, appends here, whereas AndEngine hands
        // the index to the list's add, which throws IndexOutOfBoundsException.
        if (pIndex < 0 || pIndex >= mChildren.size()) {
            mChildren.add(child);
        } else {
            mChildren.add(pIndex, child);
        }
        child.mParent = this;
        child.onAttached();
    }

    public boolean detachChild(final b_2 pEntity) {
        final int index = indexOfIdentity(mChildren, pEntity);
        if (index < 0) {
            return false;
        }
        final a_2 child = mChildren.remove(index);
        child.mParent = null;
        child.onDetached();
        return true;
    }

    /** Detaches every child (in child order), calling onDetached on each. */
    public void detachChildren() {
        final a_2[] children = mChildren.toArray(new a_2[mChildren.size()]);
        mChildren.clear();
        for (final a_2 child : children) {
            child.mParent = null;
        }
        for (final a_2 child : children) {
            child.onDetached();
        }
    }

    public boolean detachSelf() {
        final a_2 parent = mParent;
        return parent != null && parent.detachChild(this);
    }

    /** Called after this entity was attached to a parent. */
    public void onAttached() {
    }

    /** Called after this entity was detached from its parent. */
    public void onDetached() {
    }

    // ---------------------------------------------------------------- modifiers and handlers

    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
        final int index = indexOfIdentity(mEntityModifiers, pEntityModifier);
        if (index < 0) {
            return false;
        }
        mEntityModifiers.remove(index);
        return true;
    }

    public void clearEntityModifiers() {
        mEntityModifiers.clear();
    }

    public void registerUpdateHandler(final d.a.a.d.g.b_2 pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(final d.a.a.d.g.b_2 pUpdateHandler) {
        final int index = indexOfIdentity(mUpdateHandlers, pUpdateHandler);
        if (index < 0) {
            return false;
        }
        mUpdateHandlers.remove(index);
        return true;
    }

    public void clearUpdateHandlers() {
        mUpdateHandlers.clear();
    }

    // ---------------------------------------------------------------- update

    /** One engine tick: does nothing while ignore-update is set, else onManagedUpdate. */
    public void onUpdate(final float pSecondsElapsed) {
        if (!mIgnoreUpdate) {
            onManagedUpdate(pSecondsElapsed);
        }
    }

    /**
     * Runs the entity modifiers (a finished one that is remove-when-finished is unregistered), then
     * the update handlers, then the children in child order. Each list is walked over a snapshot,
     * so callbacks may register, unregister or detach freely; anything removed meanwhile is skipped.
     */
    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (!mEntityModifiers.isEmpty()) {
            final IEntityModifier[] modifiers = mEntityModifiers.toArray(new IEntityModifier[mEntityModifiers.size()]);
            // Modifiers run oldest first here, whereas AndEngine's modifier list walks from the
            // newest back to the oldest.
            for (final IEntityModifier modifier : modifiers) {
                if (modifier == null || indexOfIdentity(mEntityModifiers, modifier) < 0) {
                    continue;
                }
                modifier.onUpdate(pSecondsElapsed, this);
                if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
                    unregisterEntityModifier(modifier);
                }
            }
        }
        if (!mUpdateHandlers.isEmpty()) {
            final d.a.a.d.g.b_2[] handlers = mUpdateHandlers.toArray(new d.a.a.d.g.b_2[mUpdateHandlers.size()]);
            // Handlers run oldest first here, whereas AndEngine's update handler list walks from
            // the newest back to the oldest.
            for (final d.a.a.d.g.b_2 handler : handlers) {
                if (handler != null && indexOfIdentity(mUpdateHandlers, handler) >= 0) {
                    handler.onUpdate(pSecondsElapsed);
                }
            }
        }
        if (!mChildren.isEmpty()) {
            final a_2[] children = mChildren.toArray(new a_2[mChildren.size()]);
            for (final a_2 child : children) {
                if (child != null && child.mParent == this) {
                    child.onUpdate(pSecondsElapsed);
                }
            }
        }
    }

    /** Back to the constructed state: visible, position, rotation, scale and colour; modifiers and children reset too. */
    public void reset() {
        mVisible = true;
        mIgnoreUpdate = false;
        mX = mInitialX;
        mY = mInitialY;
        mRotation = 0;
        mScaleX = 1;
        mScaleY = 1;
        mBlue = 1;
        mAlpha = 1;
        for (final IEntityModifier modifier : mEntityModifiers.toArray(new IEntityModifier[mEntityModifiers.size()])) {
            modifier.reset();
        }
        for (final a_2 child : mChildren.toArray(new a_2[mChildren.size()])) {
            child.reset();
        }
    }

    // ---------------------------------------------------------------- transformation

    /** Rotation around the rotation centre, as the renderer would apply it. */
    public void applyRotation(final GL10 pGL) {
        if (mRotation != 0) {
            pGL.glTranslatef(mRotationCenterX, mRotationCenterY, 0);
            pGL.glRotatef(mRotation, 0, 0, 1);
            pGL.glTranslatef(-mRotationCenterX, -mRotationCenterY, 0);
        }
    }

    /** Local point to the parent's space: scale around the scale centre, rotate around the rotation centre, translate. */
    private void localToParent(final float[] pPoint) {
        float x = (pPoint[0] - mScaleCenterX) * mScaleX + mScaleCenterX;
        float y = (pPoint[1] - mScaleCenterY) * mScaleY + mScaleCenterY;
        if (mRotation != 0) {
            final double rad = Math.toRadians(mRotation);
            final float cos = (float) Math.cos(rad);
            final float sin = (float) Math.sin(rad);
            final float dx = x - mRotationCenterX;
            final float dy = y - mRotationCenterY;
            x = mRotationCenterX + dx * cos - dy * sin;
            y = mRotationCenterY + dx * sin + dy * cos;
        }
        pPoint[0] = x + mX;
        pPoint[1] = y + mY;
    }

    private void parentToLocal(final float[] pPoint) {
        float x = pPoint[0] - mX;
        float y = pPoint[1] - mY;
        if (mRotation != 0) {
            final double rad = Math.toRadians(-mRotation);
            final float cos = (float) Math.cos(rad);
            final float sin = (float) Math.sin(rad);
            final float dx = x - mRotationCenterX;
            final float dy = y - mRotationCenterY;
            x = mRotationCenterX + dx * cos - dy * sin;
            y = mRotationCenterY + dx * sin + dy * cos;
        }
        pPoint[0] = mScaleX == 0 ? mScaleCenterX : (x - mScaleCenterX) / mScaleX + mScaleCenterX;
        pPoint[1] = mScaleY == 0 ? mScaleCenterY : (y - mScaleCenterY) / mScaleY + mScaleCenterY;
    }

    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        // A new array is returned on every call, whereas AndEngine returns one shared static array
        // that the next call overwrites.
        final float[] point = { pX, pY };
        for (a_2 entity = this; entity != null; entity = entity.mParent) {
            entity.localToParent(point);
        }
        return point;
    }

    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        // A new array is returned on every call, whereas AndEngine returns one shared static array
        // that the next call overwrites.
        final float[] point = { pX, pY };
        convertFromScene(this, point);
        return point;
    }

    private static void convertFromScene(final a_2 pEntity, final float[] pPoint) {
        if (pEntity.mParent != null) {
            convertFromScene(pEntity.mParent, pPoint);
        }
        pEntity.parentToLocal(pPoint);
    }

    // ---------------------------------------------------------------- identity lists

    static int indexOfIdentity(final ArrayList<?> pList, final Object pItem) {
        for (int i = 0; i < pList.size(); i++) {
            if (pList.get(i) == pItem) {
                return i;
            }
        }
        return -1;
    }
}
