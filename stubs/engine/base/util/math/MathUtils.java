// Stand-in for the other engine version's MathUtils.
package engine.base.util.math;

public class MathUtils {
    /** Both bounds inclusive. */
    public static int randomInt(final int pMin, final int pMax) {
        return d.a.a.k.q.q(pMin, pMax);
    }
}
