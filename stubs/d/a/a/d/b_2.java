// Stand-in for the engine's Engine: the update thread and what it ticks. Each tick, in this order: queued touch
// events (handed to the HUD first, in camera coordinates, then to the scene in scene coordinates), runnables posted
// with runOnUpdateThread (oldest first; ones posted meanwhile wait for the next tick), the camera (which updates its
// HUD), then the current scene. Nothing is drawn.
// A test may stop() the thread and call step(seconds) itself to control time; start() runs the thread again.
package d.a.a.d;

import java.util.ArrayList;

import org.anddev.andengine.engine.options.EngineOptions;

import d.a.a.b.e.MusicManager;
import d.a.a.b.f.SoundManager;
import d.a.a.d.f.f.a_2;
import d.a.a.h.c.FontManager;

public class b_2 {
    private static final long TICK_MILLISECONDS = 16;

    private final EngineOptions mEngineOptions;
    private final d.a.a.d.f.b_2 mCamera;
    private final d.a.a.h.d.b_2 mTextureManager = new d.a.a.h.d.b_2();
    private final FontManager mFontManager = new FontManager();
    private final SoundManager mSoundManager;
    private final MusicManager mMusicManager;

    private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
    private final ArrayList<d.a.a.f.a.a_2> mTouchEvents = new ArrayList<d.a.a.f.a.a_2>();
    private final Object mTickLock = new Object();

    private volatile d.a.a.e.h.b_2 mScene;
    private volatile Thread mUpdateThread;

    public b_2(final EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
        mCamera = pEngineOptions.getCamera();
        mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
        mMusicManager = pEngineOptions.needsMusic() ? new MusicManager() : null;
    }

    public EngineOptions getEngineOptions() {
        return mEngineOptions;
    }

    /** Starts the update thread, which ticks with the real elapsed time until stop(). */
    public synchronized void start() {
        if (mUpdateThread != null) {
            return;
        }
        mUpdateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long lastTick = System.nanoTime();
                while (true) {
                    synchronized (mTickLock) {
                        if (mUpdateThread != Thread.currentThread()) {
                            return;
                        }
                        final long now = System.nanoTime();
                        step((now - lastTick) / 1e9f);
                        lastTick = now;
                    }
                    try {
                        // Ticks are paced by a fixed 16 ms sleep here, whereas AndEngine's update
                        // thread waits for the render thread to draw each frame.
                        Thread.sleep(TICK_MILLISECONDS);
                    } catch (final InterruptedException e) {
                        return;
                    }
                }
            }
        }, "UpdateThread");
        mUpdateThread.setDaemon(true);
        mUpdateThread.start();
    }

    /** Stops the update thread; when called from another thread it returns after a running tick has ended. */
    public void stop() {
        final Thread thread;
        synchronized (this) {
            thread = mUpdateThread;
            mUpdateThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            synchronized (mTickLock) {
                thread.interrupt();
            }
        }
    }

    /** One engine tick of the given length, on the calling thread. */
    public void step(final float pSecondsElapsed) {
        synchronized (mTickLock) {
            for (final d.a.a.f.a.a_2 event : drain(mTouchEvents)) {
                handleTouchEvent(event);
            }
            for (final Runnable runnable : drain(mRunnables)) {
                runnable.run();
            }
            mCamera.onUpdate(pSecondsElapsed);
            final d.a.a.e.h.b_2 scene = mScene;
            if (scene != null) {
                scene.onUpdate(pSecondsElapsed);
            }
        }
    }

    private static <T> ArrayList<T> drain(final ArrayList<T> pQueue) {
        synchronized (pQueue) {
            final ArrayList<T> items = new ArrayList<T>(pQueue);
            pQueue.clear();
            return items;
        }
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        synchronized (mRunnables) {
            mRunnables.add(pRunnable);
        }
    }

    /**
     * Takes a touch event in camera coordinates (from the render view) and queues it for the next tick: every
     * game sets the touch option "run on update thread".
     */
    public boolean onTouchEvent(final d.a.a.f.a.a_2 pCameraTouchEvent) {
        synchronized (mTouchEvents) {
            mTouchEvents.add(pCameraTouchEvent);
        }
        return true;
    }

    private void handleTouchEvent(final d.a.a.f.a.a_2 pEvent) {
        final float cameraX = pEvent.d();
        final float cameraY = pEvent.e();
        final a_2 hud = mCamera.w();
        if (hud != null && hud.onSceneTouchEvent(pEvent)) {
            return;
        }
        pEvent.set(cameraX + mCamera.getMinX(), cameraY + mCamera.getMinY());
        final d.a.a.e.h.b_2 scene = mScene;
        if (scene != null) {
            scene.onSceneTouchEvent(pEvent);
        }
    }

    /** The scene from the activity's onLoadScene becomes the current scene. */
    public void onLoadComplete(final d.a.a.e.h.b_2 pScene) {
        W(pScene);
    }

    /** getScene */
    public d.a.a.e.h.b_2 w() {
        return mScene;
    }

    public d.a.a.e.h.b_2 getScene() {
        return mScene;
    }

    /** setScene */
    public void W(final d.a.a.e.h.b_2 pScene) {
        mScene = pScene;
    }

    /** getCamera */
    public d.a.a.d.f.b_2 p() {
        return mCamera;
    }

    /** getTextureManager */
    public d.a.a.h.d.b_2 C() {
        return mTextureManager;
    }

    /** getFontManager */
    public FontManager s() {
        return mFontManager;
    }

    /** Null unless the options need sound. */
    public SoundManager getSoundManager() {
        // Returns null when the options need no sound, whereas AndEngine throws
        // IllegalStateException.
        return mSoundManager;
    }

    /** Null unless the options need music. */
    public MusicManager getMusicManager() {
        // Returns null when the options need no music, whereas AndEngine throws
        // IllegalStateException.
        return mMusicManager;
    }
}
