// Stand-in for the other engine version's TextureOptions: DEFAULT is usable wherever d.a.a.h.d.c_2 is asked.
package lib.game.engine.graphics.texture;

public class TextureOptions extends d.a.a.h.d.c_2 {
    public static final TextureOptions DEFAULT = new TextureOptions();

    private TextureOptions() {
    }
}
