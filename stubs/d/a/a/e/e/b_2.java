// Stand-in for the engine's ColorModifier: red, green and blue from -> to over the duration.
package d.a.a.e.e;

public class b_2 extends SpanEntityModifier {
    public b_2(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen,
            final float pToGreen, final float pFromBlue, final float pToBlue) {
        super(pDuration, null, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue);
    }

    protected b_2(final d.a.a.e.e.b_2 pModifier) {
        super(pModifier);
    }

    @Override
    public d.a.a.e.e.b_2 deepCopy() {
        return new d.a.a.e.e.b_2(this);
    }

    @Override
    protected void onSetValues(final d.a.a.e.b_2 pEntity, final float[] pValues) {
        pEntity.setColor(pValues[0], pValues[1], pValues[2]);
    }
}
