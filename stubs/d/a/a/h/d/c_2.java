// Stand-in for the engine's TextureOptions: only the two presets the game names (filtering has no effect here).
package d.a.a.h.d;

public class c_2 {
    /** BILINEAR */
    public static final c_2 g = new c_2();
    /** BILINEAR_PREMULTIPLYALPHA */
    public static final c_2 k = new c_2();

    protected c_2() {
    }
}
