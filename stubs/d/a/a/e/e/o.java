// Stand-in for the engine's MoveXModifier: x from -> to, y kept.
package d.a.a.e.e;

public class o extends SpanEntityModifier {
    public o(final float pDuration, final float pFromX, final float pToX, final k.a_2 pListener) {
        super(pDuration, pListener, pFromX, pToX);
    }

    protected o(final o pModifier) {
        super(pModifier);
    }

    @Override
    public o deepCopy() {
        return new o(this);
    }

    @Override
    protected void onSetValues(final d.a.a.e.b_2 pEntity, final float[] pValues) {
        pEntity.setPosition(pValues[0], pEntity.getY());
    }
}
