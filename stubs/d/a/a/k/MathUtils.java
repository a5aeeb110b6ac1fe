// Stand-in for the engine's MathUtils (clear class name).
package d.a.a.k;

public class MathUtils {
    /** Both bounds inclusive. */
    public static int random(final int pMin, final int pMax) {
        return q.q(pMin, pMax);
    }
}
