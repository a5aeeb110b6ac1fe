// Stand-in for the engine's ScaleAtModifier: a ScaleModifier that first sets the scale centre.
package d.a.a.e.e;

public class x extends y {
    private final float mScaleCenterX;
    private final float mScaleCenterY;

    public x(final float pDuration, final float pFromScale, final float pToScale, final float pScaleCenterX,
            final float pScaleCenterY) {
        this(pDuration, pFromScale, pToScale, pFromScale, pToScale, pScaleCenterX, pScaleCenterY, null);
    }

    public x(final float pDuration, final float pFromScale, final float pToScale, final float pScaleCenterX,
            final float pScaleCenterY, final k.a_2 pListener) {
        this(pDuration, pFromScale, pToScale, pFromScale, pToScale, pScaleCenterX, pScaleCenterY, pListener);
    }

    public x(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY,
            final float pToScaleY, final float pScaleCenterX, final float pScaleCenterY, final k.a_2 pListener) {
        super(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, pListener);
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    protected x(final x pModifier) {
        super(pModifier);
        mScaleCenterX = pModifier.mScaleCenterX;
        mScaleCenterY = pModifier.mScaleCenterY;
    }

    @Override
    public x deepCopy() {
        return new x(this);
    }

    @Override
    protected void onManagedInitialize(final d.a.a.e.b_2 pEntity) {
        super.onManagedInitialize(pEntity);
        pEntity.setScaleCenter(mScaleCenterX, mScaleCenterY);
    }
}
