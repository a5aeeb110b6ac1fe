// Stand-in for the engine's MathUtils (obfuscated spelling): random numbers, both bounds inclusive for ints.
package d.a.a.k;

import java.util.Random;

public class q {
    /** the shared Random */
    public static final Random g = new Random(System.nanoTime());

    /** random(float, float) */
    public static float p(final float pMin, final float pMax) {
        return pMin + g.nextFloat() * (pMax - pMin);
    }

    /** random(int, int), both inclusive */
    public static int q(final int pMin, final int pMax) {
        return pMin + g.nextInt(pMax - pMin + 1);
    }
}
