// Stand-in for the engine's AlphaModifier: alpha from -> to over the duration.
package d.a.a.e.e;

public class a_2 extends SpanEntityModifier {
    public a_2(final float pDuration, final float pFromAlpha, final float pToAlpha) {
        super(pDuration, null, pFromAlpha, pToAlpha);
    }

    /**
     * Protected here; AndEngine's AlphaModifier offers this listener constructor publicly.
     */
    protected a_2(final float pDuration, final float pFromAlpha, final float pToAlpha, final k.a_2 pListener) {
        super(pDuration, pListener, pFromAlpha, pToAlpha);
    }

    protected a_2(final d.a.a.e.e.a_2 pModifier) {
        super(pModifier);
    }

    @Override
    public d.a.a.e.e.a_2 deepCopy() {
        return new d.a.a.e.e.a_2(this);
    }

    @Override
    protected void onSetValues(final d.a.a.e.b_2 pEntity, final float[] pValues) {
        pEntity.setAlpha(pValues[0]);
    }
}
