// Stand-in for the engine's HUD: a scene fixed to the camera, with no background. The engine gives it each touch
// first, in camera coordinates, and the camera updates it every tick.
package d.a.a.d.f.f;

public class a_2 extends d.a.a.e.h.b_2 {
}
