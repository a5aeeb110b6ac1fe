// Stand-in for the engine's TouchOptions (what EngineOptions.e() returns).
package org.anddev.andengine.engine.options;

public class TouchOptions {
    private boolean mRunOnUpdateThread;

    /** setRunOnUpdateThread */
    public TouchOptions d(final boolean pRunOnUpdateThread) {
        mRunOnUpdateThread = pRunOnUpdateThread;
        return this;
    }

    public boolean isRunOnUpdateThread() {
        return mRunOnUpdateThread;
    }
}
