// Stand-in for the engine's TouchEvent under its clear class name; the engine only creates these, so
// handlers typed either way receive the same object.
package d.a.a.f.a;

public class TouchEvent extends a_2 {
    public TouchEvent(final float pX, final float pY, final int pAction) {
        super(pX, pY, pAction);
    }
}
