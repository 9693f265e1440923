/*
 * Checks NativeCallJava calls whose work runs in the background (downloads, resource updates, the
 * data check, cloud storage) and what comes back to the engine, plus the script-app check, restart
 * and the welcome layout. The await helper only runs the main looper, so a test can hold the GL
 * thread with a queued latch and see which results need that thread. Cloud calls go to a local
 * CloudStoreServer backed by a temporary directory.
 */
package shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;

import com.brimemex.xxajh.MainActivity;
import com.pg1.ttngh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.CloudStoreServer;
import host.Engine;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsWorkTest {
    @Before
    public void setUp() throws Exception {
        Launcher.device();
    }

    @After
    public void tearDown() {
        Launcher.end();
    }

    /**
     * Any read failure, such as a file not yet written, gives "" so a polling condition simply
     * keeps waiting.
     */
    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    /** Waits without driving GL frames (the GL thread may be held). */
    static boolean await(BooleanSupplier cond) {
        // At most 1000 rounds with a 10 ms real sleep each, about 10 seconds, before the final
        // check decides.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            idleMainLooper();
            Launcher.sleep(10);
        }
        return cond.getAsBoolean();
    }

    @Test
    public void backgroundWorkAnswersOnGlThread() throws Exception {
        Launcher.launchToEngine();
        String out = GameContext.PATH_APP_INSIDE + "o.pak";
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the GL thread for up to 5 seconds; anything queued after this waits behind it.
        GameContext.GAME_VIEW.queueEvent(() -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        NativeCallJava.DownLoadHeroInfo();
        NativeCallJava.DownLoadSeverList();
        NativeCallJava.UpdateBigRes(3);
        NativeCallJava.DownLoadFileThreadFun("i.pak", out, 1);
        NativeCallJava.checkImgFun("p.png");
        // These calls come from background work without the GL thread, so they appear while it is
        // held.
        List<String> bg = Arrays.asList("getRoleMsg()", "getServerXml(2)", "UpdateOthersRes(" + GameContext.PATH_APP_INSIDE
                + "base/, 3)", "UpdateDownLoadFileThreadFun(i.pak, " + out + ", 1)", "dataSaftyCheck(p.png)");
        assertTrue(await(() -> Engine.calls().containsAll(bg) && NativeCallJava.IsDownLoadHeroInfoComplete()
                && NativeCallJava.IsDownLoadSeverListComplete()));
        // A short real wait would let the update result arrive if it did not need the GL thread;
        // its absence shows it is queued there.
        Launcher.sleep(100);
        assertFalse(Engine.calls().contains("OthersResDownloadOver(200)"));
        hold.countDown();
        // After the release, both download results reach the engine through the GL queue.
        assertTrue(await(() -> Engine.calls().containsAll(Arrays.asList("OthersResDownloadOver(200)", "UpdateFileThreadDownLoadOver(200, " + out + ", 1)"))));
    }

    @Test
    public void scriptAppStopsTheGame() {
        Activity a = Launcher.launchToEngine();
        // A listed package that is not installed shows no dialog.
        NativeCallJava.setPluginAppName("[\"com.cheat.app\"]");
        idleMainLooper();
        assertNull(Launcher.dialog());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.cheat.app";
        shadowOf(a.getPackageManager()).installPackage(p);
        // The malformed list still triggers the dialog, so names kept from the earlier call are
        // checked against the now-installed package.
        NativeCallJava.setPluginAppName("[bad");
        idleMainLooper();
        assertEquals(a.getString(R.string.dialog_title_robot_script_error), shadowOf(Launcher.dialog()).getTitle());
        // Draining the GL queue shows the engine was paused while the dialog is up; the positive
        // button then finishes the activity.
        Launcher.gl(() -> {});
        assertTrue(Engine.calls().contains("nativeOnPause()"));
        Launcher.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cloudStoreRoundTrip() throws Exception {
        Launcher.launchToEngine();
        CloudStoreServer s = CloudStoreServer.start(Files.createTempDirectory("cos").toFile());
        File local = new File(GameContext.PATH_APP_INSIDE, "a.dat"), back = new File(GameContext.PATH_APP_INSIDE, "b.dat");
        Files.write(local.toPath(), "save-1".getBytes());
        // The key has a space and non-ASCII characters, exercising path handling on upload and
        // download; both calls return before their work is done, so the download is awaited by
        // content.
        NativeCallJava.uploadToQCloud(local.getPath(), "saves/my 存档.dat");
        NativeCallJava.downloadFromQCloud(back.getPath(), "saves/my 存档.dat");
        assertTrue(await(() -> read(back).equals("save-1")));
        assertEquals("save-1", read(s.file("saves/my 存档.dat")));
        // Two objects are created directly on the server so the multi-delete, whose keys come as a
        // JSON array, has something to remove.
        assertTrue(s.file("a").createNewFile() && s.file("b").createNewFile());
        NativeCallJava.deleteOneQCloudFile("saves/my 存档.dat");
        NativeCallJava.deleteMultiQCloudFile("[\"a\",\"b\"]");
        assertTrue(await(() -> !s.file("saves/my 存档.dat").exists() && !s.file("a").exists() && !s.file("b").exists()));
    }

    @Test
    public void exitGameRestartsTheApp() {
        Activity a = Launcher.launchToEngine();
        // exitGame restarts MainActivity in a cleared task and kills the process; the kill is only
        // recorded by the shadow, so the activity is still there for the next call.
        NativeCallJava.exitGame();
        idleMainLooper();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        NativeCallJava.systemKeycodeBace();
        idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void welcomeLayoutAndRepairDialogRemoved() {
        Activity a = Launcher.launchToEngine();
        View w = GameContext.GAME_WELCOME_LAYOUT;
        // The repair button opens a dialog that command 21 must also close.
        a.findViewById(R.id.repair).performClick();
        AlertDialog d = Launcher.dialog();
        // Command 21 returns 0 and, once the main looper runs, removes the welcome layout from its
        // parent and clears the static reference.
        assertEquals(0, NativeCallJava.commonInterfaceFun(21, ""));
        idleMainLooper();
        assertNull(GameContext.GAME_WELCOME_LAYOUT);
        assertNull(w.getParent());
        assertFalse(d.isShowing());
    }
}
