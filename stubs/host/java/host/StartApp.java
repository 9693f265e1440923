/*
 * Unlike Android, where GLSurfaceView calls the renderer on its own thread with a real GL10 and
 * EGLConfig, this host passes null for both. It draws a frame only when its loop queues one, and
 * only after the previous frame has finished.
 */
package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.brimemex.xxajh.BuildConfig;
import com.brimemex.xxajh.MainActivity;
import com.pg1.ttngh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import shell.GameContext;

/**
 * The app's start in its host, Robolectric: does the host's part (the store's OBB file, free
 * storage, the cloud store, launching MainActivity, the looper and background tasks, the GL thread's
 * surface and frames) and prints the screen texts and the engine calls. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final int[] TEXTS = {R.id.headset_tips, R.id.progress_text, R.id.version_curr, R.id.version_new};

    /** The device: external storage mounted with free space, and the store's OBB expansion file. */
    public static void device() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 设备的外部存储：已挂载，含 OBB 目录
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        // Google Play 下载的主扩展文件
        File obb = new File(app.getObbDir(), "main.164.com.pg1.ttngh.obb");
        // Only the length matches the main expansion file; the bytes are not the game data a store
        // download would hold.
        try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
            f.setLength(BuildConfig.mainSize);
        }
        // 8 GB free of 16 GB, in 4 KB blocks
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 22, 1 << 21, 1 << 21);
    }

    @Test
    public void start() throws Exception {
        device();
        // the client engine takes about 13 s to load, so the init percentage reaches 100 %
        Engine.initMillis = 13_000;
        CloudStoreServer.start(Files.createTempDirectory("cloud").toFile());

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<Integer, String> shown = new HashMap<>();
        AtomicBoolean frameDone = new AtomicBoolean(true);
        boolean surface = false, asked = false;
        int printed = 0;
        long end = System.currentTimeMillis() + 90_000;
        while (!asked && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            for (int id : TEXTS) {
                View v = activity.findViewById(id);
                String text = v != null && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
                if (!text.equals(shown.put(id, text)) && !text.isEmpty()) {
                    System.out.println("[screen] " + activity.getResources().getResourceEntryName(id) + ": " + text);
                }
            }
            List<String> calls = Engine.calls();
            for (; printed < calls.size(); printed++) {
                System.out.println("[engine] " + calls.get(printed));
            }
            asked = calls.stream().anyMatch(c -> c.startsWith("getAnnouncementMsgFunction"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
                break;
            }
            // GL 线程：创建 surface，然后逐帧调用程序自己的渲染器
            if (GameContext.GAME_VIEW != null && frameDone.compareAndSet(true, false)) {
                GLSurfaceView.Renderer r = ReflectionHelpers.getField(GameContext.GAME_VIEW, "mRenderer");
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                boolean create = !surface;
                surface = true;
                GameContext.GAME_VIEW.queueEvent(() -> {
                    if (create) {
                        r.onSurfaceCreated(null, null);
                        r.onSurfaceChanged(null, dm.widthPixels, dm.heightPixels);
                    }
                    r.onDrawFrame(null);
                    frameDone.set(true);
                });
            }
        }
        System.out.println("[engine] frames rendered: " + Engine.frames);
        assertTrue("the engine was not asked for the announcement", asked);
    }
}
