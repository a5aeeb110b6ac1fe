// Stand-in for the engine's RotationByModifier: turns by an angle (degrees) over the duration.
package d.a.a.e.e;

public class v extends ChangeEntityModifier {
    public v(final float pDuration, final float pRotation) {
        super(pDuration, null, pRotation);
    }

    protected v(final v pModifier) {
        super(pModifier);
    }

    @Override
    public v deepCopy() {
        return new v(this);
    }

    @Override
    protected void onChange(final float pSecondsElapsed, final d.a.a.e.b_2 pEntity, final float[] pDelta) {
        pEntity.setRotation(pEntity.getRotation() + pDelta[0]);
    }
}
