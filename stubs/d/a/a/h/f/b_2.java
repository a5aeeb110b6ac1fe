// Stand-in for the engine's RectangleVertexBuffer: only a parameter type of sprite constructors; nothing is drawn.
package d.a.a.h.f;

public class b_2 {
}
