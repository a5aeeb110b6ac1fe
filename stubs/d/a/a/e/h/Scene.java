// Stand-in for the engine's Scene under its clear class name: the same scene as d.a.a.e.h.b_2, plus
// the attachChild(IEntity) overloads that project scenes override, and a listener type typed on
// this spelling (it is also a b_2.b_3, so both kinds go to setOnSceneTouchListener).
package d.a.a.e.h;

import d.a.a.e.IEntity;

public class Scene extends b_2 {
    public void attachChild(final IEntity pEntity) {
        super.attachChild(pEntity);
    }

    public boolean attachChild(final IEntity pEntity, final int pIndex) {
        return super.attachChild(pEntity, pIndex);
    }

    public interface IOnSceneTouchListener extends b_2.b_3 {
        boolean onSceneTouchEvent(Scene pScene, d.a.a.f.a.TouchEvent pSceneTouchEvent);

        /** The render view only makes TouchEvents. */
        @Override
        default boolean onSceneTouchEvent(final b_2 pScene, final d.a.a.f.a.a_2 pSceneTouchEvent) {
            return onSceneTouchEvent((Scene) pScene, (d.a.a.f.a.TouchEvent) pSceneTouchEvent);
        }
    }
}
