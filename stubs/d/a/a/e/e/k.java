// Stand-in for the engine's IEntityModifier (obfuscated spelling), with its listener a_2.
package d.a.a.e.e;

import org.anddev.andengine.util.modifier.IModifier;

public interface k extends org.anddev.andengine.entity.modifier.IEntityModifier {
    @Override
    k deepCopy();

    /** IEntityModifierListener. */
    interface a_2 extends IModifier.b_2<d.a.a.e.b_2> {
    }
}
