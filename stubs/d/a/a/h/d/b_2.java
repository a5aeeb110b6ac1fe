// Stand-in for the engine's TextureManager: keeps the set of managed textures and their loaded flags. With no
// GL thread, a load or unload takes effect at once; loading a managed texture again changes nothing.
// Callable from any thread.
package d.a.a.h.d;

import java.util.ArrayList;

public class b_2 {
    private final ArrayList<a_2> mTexturesManaged = new ArrayList<a_2>();

    /** loadTexture */
    public synchronized boolean b(final a_2 pTexture) {
        if (indexOf(pTexture) >= 0) {
            return false;
        }
        mTexturesManaged.add(pTexture);
        pTexture.setLoadedToHardware(true);
        return true;
    }

    /** loadTextures */
    public synchronized void c(final a_2... pTextures) {
        for (final a_2 texture : pTextures) {
            b(texture);
        }
    }

    /** unloadTexture */
    public synchronized boolean e(final a_2 pTexture) {
        final int index = indexOf(pTexture);
        if (index < 0) {
            return false;
        }
        mTexturesManaged.remove(index);
        pTexture.setLoadedToHardware(false);
        return true;
    }

    /** unloadTextures */
    public synchronized void f(final a_2... pTextures) {
        for (final a_2 texture : pTextures) {
            e(texture);
        }
    }

    private int indexOf(final a_2 pTexture) {
        for (int i = 0; i < mTexturesManaged.size(); i++) {
            if (mTexturesManaged.get(i) == pTexture) {
                return i;
            }
        }
        return -1;
    }
}
