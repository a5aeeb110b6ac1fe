/*
 * Gives the plug-in tests a real Robolectric activity whose engine moves only when a test calls
 * step. start() runs the whole lifecycle through setup(). The load callbacks supply the engine's
 * options and an empty scene, and load no resources.
 */
package com.melverio.andplugin;

import org.anddev.andengine.engine.options.EngineOptions;

import org.robolectric.Robolectric;

/**
 * The engine's base game activity with an 800x480 camera and an empty scene, as the game sets them
 * up (touches handled on the update thread). start() builds it and stops the engine's thread, so a
 * test steps the engine itself.
 */
public class PluginTestActivity extends d.a.a.j.b.a_2 {

    public static PluginTestActivity start() {
        PluginTestActivity activity = Robolectric.buildActivity(PluginTestActivity.class).setup().get();
        // Stopped after setup(), so elapsed time comes only from the test's step calls and stays
        // exact.
        activity.getEngine().stop();
        return activity;
    }

    @Override
    public d.a.a.d.b_2 onLoadEngine() {
        d.a.a.d.f.b_2 camera = new d.a.a.d.f.b_2(0, 0, 800, 480);
        EngineOptions options = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new d.a.a.d.h.c.b_2(), camera);
        options.e().d(true);
        return new d.a.a.d.b_2(options);
    }

    @Override
    public void onLoadResources() {
    }

    @Override
    public d.a.a.e.h.b_2 onLoadScene() {
        return new d.a.a.e.h.b_2();
    }

    @Override
    public void onLoadComplete() {
    }
}
