/*
 * Drives MainActivity through Robolectric's lifecycle and key events and checks the effects on the
 * engine, the voice system, the battery receiver and the process. Each test starts from
 * Launcher.device() and ends with Launcher.end(), so static state from an earlier test cannot leak
 * in and background tasks finish before the next test begins.
 */
package com.brimemex.xxajh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.stream.Collectors;

import host.Engine;
import shell.GameContext;
import shell.Launcher;
import shell.thirdpart.tencentaudio.GameVoiceSystem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A plain back press with repeat count 0; the held-key case derives its repeat event from it
     * with changeTimeRepeat.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Before
    public void setUp() throws Exception {
        Launcher.device();
    }

    @After
    public void tearDown() {
        Launcher.end();
    }

    @Test
    public void pauseResumeAndDestroy() {
        MainActivity a = Launcher.launchToEngine();
        // Captured now because destroy sets the static field to null; the captured reference is
        // looked for among the registered receivers afterwards.
        BroadcastReceiver battery = GameContext.BATTERY_BROADCAST_RECEIVER;
        // Clears the call log left by the launch so the filter below sees only the two lifecycle
        // calls.
        Engine.reset();
        Launcher.controller.pause();
        assertEquals(GameVoiceSystem.State.PAUSED, GameVoiceSystem.STATE);
        Launcher.controller.resume();
        assertEquals(GameVoiceSystem.State.RUNNING, GameVoiceSystem.STATE);
        // Only calls prefixed nativeOn are kept, so other engine traffic between pause and resume
        // does not affect the comparison; the order must be pause, then resume.
        assertEquals("[nativeOnPause(), nativeOnResume()]", Engine.calls().stream().filter(c -> c.startsWith("nativeOn")).collect(Collectors.toList()).toString());
        // Chains the controller's remaining lifecycle steps in the order Android runs them.
        Launcher.controller.pause().stop().destroy();
        assertEquals(GameVoiceSystem.State.RELEASED, GameVoiceSystem.STATE);
        assertNull(GameContext.BATTERY_BROADCAST_RECEIVER);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).stream().noneMatch(r -> r == battery));
        // Destroying sends the user to the home screen and kills the process; ShadowProcess only
        // records the kill.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backBeforeEngineExits() {
        MainActivity a = Launcher.launch();
        // Before the engine is up, back is consumed (returns true) and closes the app outright.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // the process is not really killed here: let the loading chain run out
        Launcher.until(() -> GameContext.CAN_RENDER_FRAME, 10000);
    }

    @Test
    public void backAfterEngineGoesToEngine() {
        MainActivity a = Launcher.launchToEngine();
        // Repeat count 1 marks this as an auto-repeat of a held key; only the following
        // first-press event reaches the engine.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(BACK, 0, 1));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // Idling the main looper lets the posted key handling run before the log is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // a held key's repeats are ignored
        assertEquals(1, Engine.calls().stream().filter("keycodeBack()"::equals).count());
        // Once the engine runs, back is handed to it instead of finishing the activity.
        assertFalse(a.isFinishing());
    }
}
