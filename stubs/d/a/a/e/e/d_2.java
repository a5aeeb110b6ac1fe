// Stand-in for the engine's DelayModifier: changes nothing, just lasts its duration.
package d.a.a.e.e;

public class d_2 extends d.a.a.k.g0.c_2<d.a.a.e.b_2> implements k {
    public d_2(final float pDuration) {
        super(pDuration);
    }

    public d_2(final float pDuration, final k.a_2 pListener) {
        super(pDuration, pListener);
    }

    protected d_2(final d_2 pModifier) {
        super(pModifier);
    }

    @Override
    public d_2 deepCopy() {
        return new d_2(this);
    }

    @Override
    protected void onManagedInitialize(final d.a.a.e.b_2 pEntity) {
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final d.a.a.e.b_2 pEntity) {
    }
}
