// Stand-in for the engine's SoundFactory: loads an asset file (under the base path, "" by default) into the
// manager's SoundPool.
package d.a.a.b.f;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class SoundFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext,
            final String pAssetPath) throws IOException {
        // The pool keeps its own copy of the descriptor; like the engine, the factory leaves closing it to the GC.
        final AssetFileDescriptor afd = pContext.getAssets().openFd(sAssetBasePath + pAssetPath);
        return new Sound(pSoundManager, pSoundManager.getSoundPool().load(afd, 1));
    }
}
