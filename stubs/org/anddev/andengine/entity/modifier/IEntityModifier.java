// Stand-in for the engine's IEntityModifier under its clear name: a modifier of entities. The
// obfuscated d.a.a.e.e.k extends it, so both spellings can be registered on any entity.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<d.a.a.e.b_2> {
    /** Listener typed on this spelling's IEntity; only the clear-name modifiers call it. */
    interface IEntityModifierListener {
        void onModifierStarted(IModifier<org.anddev.andengine.entity.IEntity> pModifier,
                org.anddev.andengine.entity.IEntity pItem);

        void onModifierFinished(IModifier<org.anddev.andengine.entity.IEntity> pModifier,
                org.anddev.andengine.entity.IEntity pItem);
    }
}
