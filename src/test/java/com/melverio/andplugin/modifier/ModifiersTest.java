/*
 * Each test registers real modifiers on an entity or on the scene, then advances the engine by
 * explicit step durations. It then checks positions, finished flags and the order of callbacks.
 * Both helpers append to one shared events list, so a single toString comparison proves which
 * callbacks ran and in what order. setUp gives every test a new activity, its scene and an entity
 * at (0, 0) attached to it.
 */
package com.melverio.andplugin.modifier;

import com.melverio.andplugin.PluginTestActivity;

import org.anddev.andengine.util.modifier.IModifier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The project's modifiers registered on entities of the scene the (stepped) engine updates.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifiersTest {

    private d.a.a.d.b_2 engine;
    private d.a.a.e.h.b_2 scene;
    private d.a.a.e.a_2 entity;
    /**
     * A new list for each test instance, so no test sees another's events.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        engine = PluginTestActivity.start().getEngine();
        scene = engine.getScene();
        entity = new d.a.a.e.a_2(0, 0);
        scene.attachChild(entity);
    }

    /**
     * Adds "name started" and "name finished" to the same list as record(), so the two kinds of
     * entry interleave in call order.
     */
    private d.a.a.e.e.k.a_2 listener(final String name) {
        return new d.a.a.e.e.k.a_2() {
            @Override
            public void onModifierStarted(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
                events.add(name + " started");
            }

            @Override
            public void onModifierFinished(IModifier<d.a.a.e.b_2> pModifier, d.a.a.e.b_2 pItem) {
                events.add(name + " finished");
            }
        };
    }

    private Runnable record(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                events.add(name);
            }
        };
    }

    /**
     * A sequence runs a delayed call, then an accelerated move from 50 px/s to (100, 0) in 1 s
     * (a = 100 px/s²), which ends on its target.
     */
    @Test
    public void sequenceCallsThenAcceleratesToTarget() {
        // Reaching (100, 0) in 1 s from 50 px/s: 100 = 50 × 1 + a × 1² / 2, which gives a = 100
        // px/s².
        AcceleratedMoveModifier move = new AcceleratedMoveModifier(100, 0, 1, 50);
        move.addModifierListener(listener("move"));
        SeqModifier seq = new SeqModifier(new DelayCallModifier(0.5f, record("call")), move);
        entity.registerEntityModifier(seq);

        engine.step(0.25f);
        assertTrue(events.isEmpty());
        engine.step(0.25f);
        // The delay ends exactly at 0.5 s; the call has run, but the move has not started and X is
        // still 0.
        assertEquals("[call]", events.toString());
        assertEquals(0, entity.getX(), 0);

        engine.step(0.5f);
        // After 0.5 s of the move: 50 × 0.5 + 100 × 0.25 / 2 = 25 + 12.5 = 37.5.
        assertEquals(50 * 0.5f + 100 * 0.5f * 0.5f / 2, entity.getX(), 1e-3f);
        assertEquals("[call, move started]", events.toString());
        assertFalse(seq.isFinished());

        engine.step(0.5f);
        // Zero tolerance: at 1 s the move lands on exactly 100.
        assertEquals(100, entity.getX(), 0);
        assertEquals(0, entity.getY(), 0);
        assertTrue(move.isFinished());
        assertTrue(seq.isFinished());
    }

    /** A loop of three runs its delayed call every 0.5 s, then stops. */
    @Test
    public void loopRepeatsItsModifierThreeTimes() {
        LoopModifier loop = new LoopModifier(new DelayCallModifier(0.5f, record("call")), 3);
        entity.registerEntityModifier(loop);

        // 0.3 s is short of the first 0.5 s delay.
        engine.step(0.3f);
        assertTrue(events.isEmpty());
        // Five more 0.5 s steps bring the total to 2.8 s. Calls fall at 0.5, 1.0 and 1.5 s, and
        // the remaining time adds none because the loop has finished.
        for (int i = 0; i < 5; i++) {
            engine.step(0.5f);
        }
        assertEquals(3, events.size());
        assertTrue(loop.isFinished());
    }

    /**
     * On the scene itself: a trigger runs its task once on the first update its condition holds;
     * a trigger whose condition never holds ends at its duration, telling its listener, and never
     * runs its task.
     */
    @Test
    public void triggerRunsOnceWhenMetOrEndsAtItsDuration() {
        // An array, so the anonymous condition can read a value the test changes later.
        final boolean[] loaded = {false};
        TriggerModifier trigger = new TriggerModifier(10, new TriggerCondition() {
            @Override
            public boolean satisfied() {
                return loaded[0];
            }
        }, record("loaded"));
        // Its condition is always false, so only its 1 s duration can end it.
        TriggerModifier blank = new TriggerModifier(1, new TriggerCondition() {
            @Override
            public boolean satisfied() {
                return false;
            }
        }, record("never"));
        blank.addModifierListener(listener("blank"));
        scene.registerEntityModifier(trigger);
        scene.registerEntityModifier(blank);

        // At 0.5 s neither trigger is done, and blank has already reported its start.
        engine.step(0.5f);
        assertFalse(trigger.isFinished());
        loaded[0] = true;
        // Once the condition holds, two further updates finish the trigger. Blank, at 0.7 s of its
        // 1 s, has not finished yet.
        engine.step(0.1f);
        engine.step(0.1f);
        assertTrue(trigger.isFinished());
        assertFalse(blank.isFinished());

        // 1.2 s passes blank's duration. The events show "loaded" once, between blank's start and
        // finish, and "never" not at all.
        engine.step(0.5f);
        assertTrue(blank.isFinished());
        assertEquals("[blank started, loaded, blank finished]", events.toString());
    }

    /**
     * A reuse move travels at its speed (50 px to (30, 40) at 50 px/s takes 1 s) and snaps to the
     * target; reset to a new target and registered again, it moves the entity again.
     */
    @Test
    public void reuseMoveTravelsAtSpeedAndCanBeRetargeted() {
        // The distance is √(30² + 40²) = 50 px at 50 px/s, so 1 s; halfway, at 0.5 s, is (15, 20).
        ReuseMoveModifier move = new ReuseMoveModifier(30, 40, 50);
        entity.registerEntityModifier(move);

        engine.step(0.5f);
        assertEquals(15, entity.getX(), 1e-3f);
        assertEquals(20, entity.getY(), 1e-3f);
        // 1.1 s overshoots the 1 s travel time, and the exact values show the entity stops on (30,
        // 40).
        engine.step(0.6f);
        assertEquals(30, entity.getX(), 0);
        assertEquals(40, entity.getY(), 0);
        assertTrue(move.isFinished());

        // From (30, 40) to (30, 0) is 40 px, which takes 0.8 s. After 0.4 s, y is 40 − 20 = 20,
        // and 0.9 s in total passes the end.
        move.reset(30, 0);
        entity.registerEntityModifier(move);
        engine.step(0.4f);
        assertEquals(20, entity.getY(), 1e-3f);
        engine.step(0.5f);
        assertEquals(0, entity.getY(), 0);
        assertTrue(move.isFinished());
    }

    /** A camera modifier on an entity moves the camera's centre linearly to its target in its time. */
    @Test
    public void cameraCenterMovesTheCamera() {
        d.a.a.d.f.b_2 camera = engine.p();
        CameraCenterModifier move = new CameraCenterModifier(1, camera, 600, 300);
        entity.registerEntityModifier(move);

        // Starting from (400, 240), the middle of the 800x480 camera, half the time gives 400 +
        // 200 × 0.5 = 500 and 240 + 60 × 0.5 = 270.
        engine.step(0.5f);
        assertEquals(500, camera.t(), 1e-3f);
        assertEquals(270, camera.u(), 1e-3f);
        assertFalse(move.isFinished());
        engine.step(0.5f);
        assertEquals(600, camera.t(), 0);
        assertEquals(300, camera.u(), 0);
        assertTrue(move.isFinished());
        // The entity carrying the modifier stays where it was.
        assertEquals(0, entity.getX(), 0);
    }
}
