// Stand-in for the engine's FadeOutModifier: alpha 1 -> 0.
package d.a.a.e.e;

public class j extends d.a.a.e.e.a_2 {
    public j(final float pDuration, final k.a_2 pListener) {
        super(pDuration, 1, 0, pListener);
    }

    protected j(final j pModifier) {
        super(pModifier);
    }

    @Override
    public j deepCopy() {
        return new j(this);
    }
}
