// Stand-in for the engine's FadeInModifier: alpha 0 -> 1.
package d.a.a.e.e;

public class i extends d.a.a.e.e.a_2 {
    public i(final float pDuration, final k.a_2 pListener) {
        super(pDuration, 0, 1, pListener);
    }

    protected i(final i pModifier) {
        super(pModifier);
    }

    @Override
    public i deepCopy() {
        return new i(this);
    }
}
