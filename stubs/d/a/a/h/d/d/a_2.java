// Stand-in for the engine's ITextureAtlas.
package d.a.a.h.d.d;

public interface a_2 extends d.a.a.h.d.a_2 {
    void clearTextureAtlasSources();
}
