/*
 * Checks NativeCallJava's device-facing calls against Robolectric shadows: files and zips, media
 * pak download rules, battery, vibration, frame limit, clipboard, network state and the
 * accelerometer. Most calls post work to the main looper, so tests idle it before asserting.
 * Sensor results reach the engine through the GL queue, which Launcher.gl drains. Statics the
 * tests change are restored in tearDown because they outlive a single test.
 */
package shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.Engine;
import shell.nebula.opengles.NebulaGameGLRenderer;

@RunWith(RobolectricTestRunner.class)
public class EngineCalls1DeviceTest {
    @Before
    public void setUp() throws Exception {
        Launcher.device();
    }

    @After
    public void tearDown() {
        // The frame interval and the guard flag are static; resetting them here keeps the 30-frame
        // limit and the guard set by device() from reaching later tests.
        NebulaGameGLRenderer.sAnimationInterval = 16666666;
        GameContext.GUARD_STATUS_ON_RESUME = false;
        Launcher.end();
    }

    /**
     * Creates parent directories first. The content is always the 3 bytes "zip", which is not a
     * valid archive, so the helper serves both as a corrupt zip and as any pak file whose contents
     * are never read.
     */
    private static File write(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "zip".getBytes());
        return f;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void files() throws Exception {
        Launcher.launch();
        String dir = GameContext.PATH_APP_INSIDE;
        File pak = new File(dir + "MediaWeek.pak");
        // MediaWeek.pak is written by the launch's background work, so the test waits for it
        // instead of asserting at once.
        assertTrue(Launcher.until(pak::exists, 10000));
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(dir + "t.zip"))) {
            z.putNextEntry(new ZipEntry("d/a.txt"));
            z.write("zip".getBytes());
        }
        // A single nested entry checks that unZipFolder creates the d/ directory under the target.
        assertTrue(NativeCallJava.unZipFolder(dir + "t.zip", dir + "out"));
        assertEquals("zip", read(dir + "out/d/a.txt"));
        // Three bytes with no zip structure make unZipFolder return false rather than throw.
        assertFalse(NativeCallJava.unZipFolder(write(dir + "bad.zip").getPath(), dir + "out2"));
        assertTrue(NativeCallJava.copyFile(dir + "out/d/a.txt", dir + "b.txt"));
        assertEquals("zip", read(dir + "b.txt"));
        assertTrue(pak.delete());
        // The pak was deleted just before, so its existence afterwards shows that clearWeekPak
        // writes it again rather than only reporting success.
        assertTrue(NativeCallJava.clearWeekPak());
        assertTrue(pak.exists());
        File debug = new File(Environment.getExternalStorageDirectory(), "xiaoaodebug");
        write(debug + "/logs/x.log");
        NativeCallJava.DelAndroidDebugFiles();
        assertFalse(debug.exists());
    }

    @Test
    public void mediaPakRules() throws Exception {
        Launcher.launch();
        String base = GameContext.PATH_APP_INSIDE + "base/";
        File p1 = write(base + "Media1.pak");
        // A Media1.pak with no MD5 recorded counts as needing a download, and an empty MD5 is
        // treated the same; only a non-empty MD5 with the file present clears the need.
        // checkPreNeedDownloadNew(1) agrees with the older call.
        assertTrue(NativeCallJava.checkPreNeedDownload());
        NativeCallJava.setMedia1PakMD5("");
        assertTrue(NativeCallJava.checkPreNeedDownload());
        NativeCallJava.setMedia1PakMD5("m1");
        assertFalse(NativeCallJava.checkPreNeedDownload());
        assertFalse(NativeCallJava.checkPreNeedDownloadNew(1));
        // Removing the file brings the need back even though the MD5 is still stored.
        p1.delete();
        assertTrue(NativeCallJava.checkPreNeedDownload());
        File p4 = write(base + "Media4.pak");
        assertTrue(NativeCallJava.checkPreNeedDownloadNew(4));
        NativeCallJava.setMedia4PakMD5("");
        assertTrue(NativeCallJava.checkPreNeedDownloadNew(4));
        NativeCallJava.setMedia4PakMD5("m4");
        assertFalse(NativeCallJava.checkPreNeedDownloadNew(4));
        p4.delete();
        assertTrue(NativeCallJava.checkPreNeedDownloadNew(4));
        // Here the MD5 is set before the file exists, and index 2 still reports a download; the
        // stored preference shows the setter did persist the value.
        NativeCallJava.setMedia2PakMD5("m2");
        write(base + "Media2.pak");
        assertTrue(NativeCallJava.checkPreNeedDownloadNew(2));
        assertEquals("m2", GameContext.SHELL_SP.getString("media2Md5", ""));
    }

    @Test
    public void device() {
        Launcher.launchToEngine();
        Context c = GameContext.CONTEXT;
        // A sticky broadcast stays available, so getBatteryLevel can read level 42 from it after
        // the looper runs.
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        NativeCallJava.gameVibration();
        // A limit of 30 matches the asserted interval: 1,000,000,000 / 30 = 33,333,333 after
        // truncation. The 0.5 is read back later by Getbright.
        NativeCallJava.limitframe(30, 0.5f);
        NativeCallJava.copyToPasteBoard("copied");
        idle();
        assertEquals(42, NativeCallJava.getBatteryLevel());
        Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(v).getMilliseconds());
        assertEquals(33333333, NebulaGameGLRenderer.sAnimationInterval);
        assertEquals(0.5f, NativeCallJava.Getbright(), 0);
        ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", cm.getPrimaryClip().getItemAt(0).getText().toString());
        GameContext.GUARD_STATUS_ON_RESUME = true;
        // With the guard flag on, the tick count comes back as the fixed 1000.
        assertEquals(1000, NativeCallJava.getCPUTickCount());

        ConnectivityManager net = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the shadow's default active network the state is 2; a connected Wi-Fi network gives
        // 1 and no network gives 0.
        assertEquals(2, NativeCallJava.getConnectedState());
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, NativeCallJava.getConnectedState());
        shadowOf(net).setActiveNetworkInfo(null);
        assertEquals(0, NativeCallJava.getConnectedState());

        SensorManager sm = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(s);
        // Registration is posted, so the looper must run before an event can reach the listener.
        NativeCallJava.registerSensor();
        idle();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{1, 2, 3}).build());
        NativeCallJava.unRegisterSensor();
        idle();
        // Sent after unregistering and idling, so it must not reach the engine.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{4, 5, 6}).build());
        // An empty GL task drains the GL queue, making any forwarded sensor call visible in the
        // log; only the first event's values may appear.
        Launcher.gl(() -> {});
        assertEquals("[nativeOnSensorChanged(1.0, 2.0, 3.0)]",
                Engine.calls().stream().filter(x -> x.startsWith("nativeOnSensor")).toList().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
