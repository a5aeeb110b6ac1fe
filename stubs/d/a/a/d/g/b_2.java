// Stand-in for the engine's IUpdateHandler: called once per engine tick with the elapsed seconds.
package d.a.a.d.g;

public interface b_2 {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
