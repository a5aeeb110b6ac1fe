// Stand-in for the engine's ScaleModifier: scale from -> to (one value, or x and y apart).
package d.a.a.e.e;

public class y extends SpanEntityModifier {
    public y(final float pDuration, final float pFromScale, final float pToScale) {
        super(pDuration, null, pFromScale, pToScale, pFromScale, pToScale);
    }

    public y(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY,
            final float pToScaleY) {
        super(pDuration, null, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY);
    }

    public y(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY,
            final float pToScaleY, final k.a_2 pListener) {
        super(pDuration, pListener, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY);
    }

    protected y(final y pModifier) {
        super(pModifier);
    }

    @Override
    public y deepCopy() {
        return new y(this);
    }

    @Override
    protected void onSetValues(final d.a.a.e.b_2 pEntity, final float[] pValues) {
        pEntity.setScale(pValues[0], pValues[1]);
    }
}
