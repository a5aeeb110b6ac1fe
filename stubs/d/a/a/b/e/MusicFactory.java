// Stand-in for the engine's MusicFactory: a prepared MediaPlayer on an asset file.
package d.a.a.b.e;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicFactory {
    public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
            final String pAssetPath) throws IOException {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // The player keeps its own copy of the descriptor; the factory leaves closing it to the GC.
        final AssetFileDescriptor afd = pContext.getAssets().openFd(pAssetPath);
        // pAssetPath is opened as given, whereas AndEngine first prefixes it with the base path
        // set by setAssetBasePath.
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        mediaPlayer.prepare();
        final Music music = new Music(mediaPlayer);
        pMusicManager.add(music);
        return music;
    }
}
