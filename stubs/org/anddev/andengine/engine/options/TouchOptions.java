// Stand-in for the engine's TouchOptions (what EngineOptions.e() returns): every game sets "run on update
// thread", which is how the engine handles touches anyway.
package org.anddev.andengine.engine.options;

public class TouchOptions {
    /** setRunOnUpdateThread */
    public TouchOptions d(final boolean pRunOnUpdateThread) {
        // The flag is ignored here; the engine's TouchOptions stores it.
        return this;
    }
}
