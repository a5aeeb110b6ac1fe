// Stand-in for the engine's IEntity under its clear name. It sits below d.a.a.e.b_2 so that the
// attachChild(IEntity) overloads of scenes and sprite groups are the more specific ones.
package d.a.a.e;

public interface IEntity extends b_2 {
}
