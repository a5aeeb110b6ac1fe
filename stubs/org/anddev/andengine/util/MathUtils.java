// Stand-in for the engine's MathUtils (clear-name package spelling).
package org.anddev.andengine.util;

public class MathUtils {
    /** Both bounds inclusive. */
    public static int random(final int pMin, final int pMax) {
        return d.a.a.k.q.q(pMin, pMax);
    }
}
