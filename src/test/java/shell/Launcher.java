/*
 * Shared test harness: device() resets the simulated device and the statics the shell and SDK
 * classes keep, launch() and launchToEngine() bring MainActivity up to a given stage, and until()
 * pumps the main looper, background threads and GL frames together. A test calls device() first
 * and end() last; gl() needs GameContext.GAME_VIEW to be set.
 */
package shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.brimemex.xxajh.MainActivity;
import com.wanmei.dfga.sdk.DfgaPlatform;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Clock;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.Engine;
import host.StartApp;
import host.Updater;
import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.core.analytic.GTAnalytics;

/** Test helper: the device as StartApp sets it up, a fresh launch, and the looper, tasks and GL thread run. */
public class Launcher {
    /**
     * Set by launch() and used by tests to drive pause, resume, stop and destroy.
     */
    public static ActivityController<MainActivity> controller;

    /** The device: storage mounted with free space, the store's OBB file, a device id; fresh shared state. */
    public static void device() throws Exception {
        StartApp.device();
        Context app = RuntimeEnvironment.getApplication();
        // A fixed Android ID gives the shell a stable device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // These statics outlive a test; each one a launch sets, or a test checks for null, is
        // cleared so the next launch starts fresh.
        GameContext.CAN_RENDER_FRAME = false;
        GameContext.GAME_ENGINE_INIT_COMPLETED = false;
        GameContext.USER_LOGIN = GameContext.GAME_LOGIN = false;
        GameContext.TASK_VERSION_AND_DOWNLOAD = null;
        GameContext.PATH_APP_INSIDE = null;
        GameContext.GAME_RES_TYPE = null;
        GameContext.BATTERY_BROADCAST_RECEIVER = null;
        GameContext.VIDEO_VIEW = null;
        GameContext.GAME_CG_PLAYER = null;
        GameContext.IS_TAKE_PIC = false;
        GameContext.SCRIPT_APP_NAMES.clear();
        NativeCallJava.MEDIA_START_TIME = 0;
        Engine.reset();
        Updater.reset();
        GTAnalytics.EVENTS.clear();
        DfgaPlatform.EVENTS.clear();
        GTPaymentManager.PAYS = false;
        GTPaymentManager.LAST = null;
    }

    /** Launches MainActivity as Android does and waits until InitTask has filled in the paths. */
    public static MainActivity launch() {
        // setup() runs create, start and resume; the paths are filled in afterwards by background
        // work, hence the wait.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        if (!until(() -> GameContext.GAME_RES_TYPE != null && GameContext.PATH_APP_INSIDE != null, 10000)) {
            throw new AssertionError("InitTask did not finish");
        }
        return controller.get();
    }

    /** Launches and runs the loading chain, with the GL host's frames, until the engine asks for the announcement. */
    public static MainActivity launchToEngine() {
        MainActivity activity = launch();
        // until() drives GL frames on the way once rendering is allowed; the announcement request
        // is the point the chain is waited to.
        if (!until(() -> Engine.calls().contains("getAnnouncementMsgFunction(2)"), 20000)) {
            throw new AssertionError("no announcement request; engine calls: " + Engine.calls());
        }
        return activity;
    }

    /** Runs the main looper (clock included), background tasks and GL frames until cond holds; false after timeoutMs of real time. */
    public static boolean until(BooleanSupplier cond, long timeoutMs) {
        // Local to this call, so each until() sends onSurfaceChanged again before its first frame.
        boolean surface = false;
        // real time: inside shell.* System.currentTimeMillis follows Robolectric's clock
        long end = Clock.systemUTC().millis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (Clock.systemUTC().millis() > end) {
                return false;
            }
            // Each round advances the fake clock 50 ms, so waiting out a 2 second rule takes about
            // 40 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (GameContext.CAN_RENDER_FRAME && GameContext.GAME_VIEW != null) {
                final boolean create = !surface;
                surface = true;
                // The renderer is read from GLSurfaceView's private field and its frames are run
                // on the GL thread through gl(); the first gets a 640x360 surface, the size the
                // tests assert.
                final GLSurfaceView.Renderer r = ReflectionHelpers.getField(GameContext.GAME_VIEW, "mRenderer");
                gl(() -> {
                    if (create) {
                        r.onSurfaceChanged(null, 640, 360);
                    }
                    r.onDrawFrame(null);
                });
            } else {
                // Before rendering is allowed, a short real sleep lets background threads
                // progress.
                sleep(10);
            }
        }
        return true;
    }

    /** Runs a task on the GL thread and waits for it and for what was queued before it. */
    public static void gl(Runnable task) {
        CountDownLatch done = new CountDownLatch(1);
        // Events queued on a GLSurfaceView run in order, so once this one has run, everything
        // queued earlier has too.
        GameContext.GAME_VIEW.queueEvent(() -> {
            task.run();
            done.countDown();
        });
        try {
            // At most 5 seconds; after that the method returns whether or not the task ran.
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The dialog on screen, or null. */
    public static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed latest dialog counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    public static String dialogText() {
        AlertDialog d = dialog();
        // Title and message joined by ": ", or null when no dialog is on screen.
        return d == null ? null : shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Ends what a test leaves waiting and waits for the background tasks, so the next test's tasks can run. */
    public static void end() {
        // Marks engine init as done so work waiting on it can end, and cancels the version and
        // download task with interruption.
        GameContext.GAME_ENGINE_INIT_COMPLETED = true;
        if (GameContext.TASK_VERSION_AND_DOWNLOAD != null) {
            GameContext.TASK_VERSION_AND_DOWNLOAD.cancel(true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this one completes only after
        // the earlier ones; the wait is capped at 10 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            drained.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
