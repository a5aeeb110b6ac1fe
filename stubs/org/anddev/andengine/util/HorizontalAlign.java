// Stand-in for the engine's HorizontalAlign.
package org.anddev.andengine.util;

public enum HorizontalAlign {
    /**
     * Only CENTER here; the engine's HorizontalAlign also has LEFT and RIGHT.
     */
    CENTER
}
