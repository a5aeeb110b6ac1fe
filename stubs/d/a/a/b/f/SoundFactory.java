// Stand-in for the engine's SoundFactory: loads an asset file into the manager's SoundPool.
package d.a.a.b.f;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class SoundFactory {
    public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext,
            final String pAssetPath) throws IOException {
        // The pool keeps its own copy of the descriptor; the factory leaves closing it to the GC.
        final AssetFileDescriptor afd = pContext.getAssets().openFd(pAssetPath);
        // Unlike AndEngine, no base path is prefixed and the manager keeps no list of the sound.
        return new Sound(pSoundManager, pSoundManager.getSoundPool().load(afd, 1));
    }
}
