// Stand-in for the engine's ITexture: size and the loaded flag kept by the TextureManager (no GL).
package d.a.a.h.d;

public interface a_2 {
    int getWidth();

    int getHeight();

    boolean isLoadedToHardware();

    void setLoadedToHardware(boolean pLoadedToHardware);
}
