// Stand-in for the engine's MusicManager: the list of created tracks, released together.
package d.a.a.b.e;

import java.util.ArrayList;

public class MusicManager {
    private final ArrayList<Music> mMusics = new ArrayList<Music>();

    synchronized void add(final Music pMusic) {
        mMusics.add(pMusic);
    }

    public synchronized void releaseAll() {
        for (final Music music : mMusics) {
            music.getMediaPlayer().release();
        }
        mMusics.clear();
    }
}
