// Stand-in for the engine's GLHelper: nothing is drawn, so binding a texture does nothing.
package d.a.a.h.e;

import javax.microedition.khronos.opengles.GL10;

public class b_2 {
    /** bindTexture */
    public static void H(final GL10 pGL, final int pHardwareTextureID) {
    }
}
