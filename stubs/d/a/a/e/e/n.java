// Stand-in for the engine's MoveModifier: position from (fromX, fromY) -> (toX, toY).
package d.a.a.e.e;

public class n extends SpanEntityModifier {
    public n(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
        super(pDuration, null, pFromX, pToX, pFromY, pToY);
    }

    protected n(final n pModifier) {
        super(pModifier);
    }

    @Override
    public n deepCopy() {
        return new n(this);
    }

    @Override
    protected void onSetValues(final d.a.a.e.b_2 pEntity, final float[] pValues) {
        pEntity.setPosition(pValues[0], pValues[1]);
    }
}
