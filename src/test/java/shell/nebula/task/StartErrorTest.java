/*
 * Checks each start-up condition that stops the launch with an error dialog: no active network,
 * external storage not mounted, too little free space and a missing OBB file. setUp prepares a
 * working device, and each test breaks one part of it. error() then builds MainActivity, waits up
 * to 10 s for a dialog and presses OK. It checks that the activity is finishing and that the
 * engine's clientVersionInit was never recorded.
 */
package shell.nebula.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.brimemex.xxajh.MainActivity;
import com.pg1.ttngh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

import host.Engine;
import shell.Launcher;

@RunWith(RobolectricTestRunner.class)
public class StartErrorTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Launcher.device();
    }

    @After
    public void tearDown() {
        Launcher.end();
    }

    /** Launches until a dialog shows; checks the game stops there and OK closes it. Returns the dialog's title. */
    private static String error() {
        // Building through Launcher.controller lets the Launcher helpers reach this activity, as
        // the isFinishing check below relies on.
        Launcher.controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Launcher.until(() -> Launcher.dialog() != null, 10000));
        // The text is taken before OK is pressed, since clicking an AlertDialog button dismisses
        // the dialog.
        String text = Launcher.dialogText();
        Launcher.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Launcher.controller.get().isFinishing());
        assertFalse(Engine.calls().contains("clientVersionInit()"));
        return text;
    }

    @Test
    public void noNetwork() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(error().startsWith("No network:"));
    }

    @Test
    public void storageNotMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(error().startsWith("Storage error:"));
        // the chain stops there: InitTask's switch to the loading screen (and CopyTask) never comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, Launcher.controller.get().findViewById(R.id.headset_tips).getVisibility());
    }

    @Test
    public void notEnoughFreeSpace() {
        // Of 1 << 22 blocks, only 100 are free and available. At the 4 KB block size that is about
        // 400 KB, below the 50MB the message must end with.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 22, 100, 100);
        String text = error();
        assertTrue(text, text.startsWith("Not enough space:") && text.endsWith("50MB"));
    }

    @Test
    public void obbMissing() {
        // Asserting the delete makes sure the OBB was there, so the dialog comes from its absence.
        assertTrue(new File(app.getObbDir(), "main.164.com.pg1.ttngh.obb").delete());
        assertTrue(error().startsWith("Game data missing:"));
    }
}
