// Stand-in for the engine's MoveByModifier: moves by (dx, dy) over the duration, adding each
// update's share through onChangeValues, so moves running together or in a row add up.
package d.a.a.e.e;

public class m extends ChangeEntityModifier {
    public m(final float pDuration, final float pX, final float pY) {
        super(pDuration, null, pX, pY);
    }

    public m(final float pDuration, final float pX, final float pY, final k.a_2 pListener) {
        super(pDuration, pListener, pX, pY);
    }

    protected m(final m pModifier) {
        super(pModifier);
    }

    /** A plain MoveByModifier with the same duration and move (overrides of a subclass are not copied). */
    @Override
    public m deepCopy() {
        return new m(this);
    }

    @Override
    protected final void onChange(final float pSecondsElapsed, final d.a.a.e.b_2 pEntity, final float[] pDelta) {
        onChangeValues(pSecondsElapsed, pEntity, pDelta[0], pDelta[1]);
    }

    /** Called every update with that update's part of the move. */
    public void onChangeValues(final float pSecondsElapsed, final d.a.a.e.b_2 pEntity, final float pX, final float pY) {
        pEntity.setPosition(pEntity.getX() + pX, pEntity.getY() + pY);
    }
}
