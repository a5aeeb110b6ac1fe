// Stand-in for the engine's BaseGameActivity. onCreate asks onLoadEngine for the engine, goes fullscreen landscape
// (what every game's options ask for) and sets a RenderSurfaceView as the content. The first onResume loads the game
// (onLoadResources, onLoadScene, the engine takes that scene, onLoadComplete); every onResume starts the engine's
// update thread and every onPause stops it. onDestroy stops it for good and releases sounds and music.
package d.a.a.j.b;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class a_2 extends Activity {
    protected d.a.a.d.b_2 mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGameLoaded;

    public abstract d.a.a.d.b_2 onLoadEngine();

    public abstract void onLoadResources();

    public abstract d.a.a.e.h.b_2 onLoadScene();

    public abstract void onLoadComplete();

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onLoadEngine();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mRenderSurfaceView = new RenderSurfaceView(this, mEngine);
        setContentView(mRenderSurfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The game loads and the engine starts as soon as the activity resumes; AndEngine also
        // waits until the window has focus before loading or resuming.
        if (!mGameLoaded) {
            onLoadResources();
            mEngine.onLoadComplete(onLoadScene());
            onLoadComplete();
            mGameLoaded = true;
        }
        mEngine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEngine.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEngine.stop();
        final EngineOptions options = mEngine.getEngineOptions();
        if (options.needsSound()) {
            mEngine.getSoundManager().releaseAll();
        }
        if (options.needsMusic()) {
            mEngine.getMusicManager().releaseAll();
        }
    }

    public d.a.a.d.b_2 getEngine() {
        return mEngine;
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        mEngine.runOnUpdateThread(pRunnable);
    }
}
