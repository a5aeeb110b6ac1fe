// Stand-in for the engine's RotationModifier: rotation from -> to (degrees).
package d.a.a.e.e;

public class w extends SpanEntityModifier {
    public w(final float pDuration, final float pFromRotation, final float pToRotation) {
        super(pDuration, null, pFromRotation, pToRotation);
    }

    protected w(final w pModifier) {
        super(pModifier);
    }

    @Override
    public w deepCopy() {
        return new w(this);
    }

    @Override
    protected void onSetValues(final d.a.a.e.b_2 pEntity, final float[] pValues) {
        pEntity.setRotation(pValues[0]);
    }
}
