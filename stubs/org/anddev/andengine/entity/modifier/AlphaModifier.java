// Stand-in for the engine's AlphaModifier under its clear name: the same modifier as d.a.a.e.e.a_2.
package org.anddev.andengine.entity.modifier;

public class AlphaModifier extends d.a.a.e.e.a_2 {
    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
        super(pDuration, pFromAlpha, pToAlpha);
    }

    protected AlphaModifier(final AlphaModifier pModifier) {
        super(pModifier);
    }

    @Override
    public AlphaModifier deepCopy() {
        return new AlphaModifier(this);
    }
}
