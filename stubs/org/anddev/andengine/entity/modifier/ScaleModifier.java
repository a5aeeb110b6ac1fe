// Stand-in for the engine's ScaleModifier under its clear name: the same modifier as d.a.a.e.e.y.
package org.anddev.andengine.entity.modifier;

public class ScaleModifier extends d.a.a.e.e.y {
    public ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX,
            final float pFromScaleY, final float pToScaleY) {
        super(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY);
    }

    protected ScaleModifier(final ScaleModifier pModifier) {
        super(pModifier);
    }

    @Override
    public ScaleModifier deepCopy() {
        return new ScaleModifier(this);
    }
}
