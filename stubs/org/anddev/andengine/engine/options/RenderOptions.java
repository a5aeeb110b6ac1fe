// Stand-in for the engine's RenderOptions (what EngineOptions.b() returns); nothing is rendered, so there is
// nothing to set.
package org.anddev.andengine.engine.options;

public class RenderOptions {
    /** disableExtensionVertexBufferObjects */
    public RenderOptions b() {
        // Records nothing in this stub; the engine's RenderOptions sets a flag before returning
        // itself.
        return this;
    }
}
