/*
 * Drives the repair dialog and the start-up extraction checks under Robolectric, then relaunches
 * to see what the launch left in external storage. setUp launches to the engine, overwrites
 * resVersion.xml with "broken" and adds the player file mine.txt. Each test can then tell a
 * restore (resVersion.xml holds 1.0.16400 again) from a wipe (mine.txt gone). The GAME_REPAIR
 * preference carries the chosen repair across the restart: 1 for quick and 2 for complete. It
 * reads 0 once the next launch has acted on it. relaunch repeats setUp's device preparation and
 * launch without writing the two files again.
 */
package shell.nebula.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brimemex.xxajh.MainActivity;
import com.pg1.ttngh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import shell.GameContext;
import shell.Launcher;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {
    @Before
    public void setUp() throws Exception {
        Launcher.device();
        Launcher.launchToEngine();
        // a broken resource file and a file of the player's own
        write("resVersion.xml", "broken");
        write("mine.txt", "x");
    }

    @After
    public void tearDown() {
        Launcher.end();
    }

    private static File ext(String name) {
        return new File(GameContext.PATH_EXTERNAL_STORAGE + name);
    }

    private static void write(String name, String text) throws Exception {
        Files.writeString(ext(name).toPath(), text);
    }

    private static String read(String name) throws Exception {
        // Gives null instead of throwing when the file is gone, so callers can still compare
        // contents after a wipe.
        return ext(name).exists() ? Files.readString(ext(name).toPath()) : null;
    }

    private static void relaunch() throws Exception {
        Launcher.device();
        Launcher.launchToEngine();
    }

    /**
     * Clicks the repair button and checks that the dialog it opens is titled Repair. It then
     * presses the given button and runs the main looper so the click's posted work finishes.
     * Either choice must end by starting MainActivity again, which is the app's restart; this
     * consumes the next started activity.
     */
    private static void repair(int button) {
        MainActivity a = Launcher.controller.get();
        a.findViewById(R.id.repair).performClick();
        assertEquals("Repair", shadowOf(Launcher.dialog()).getTitle());
        Launcher.dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void quickRepairRestoresBrokenFiles() throws Exception {
        // The negative button is the quick repair: GAME_REPAIR becomes 1, and the next launch
        // restores resVersion.xml while keeping mine.txt.
        repair(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, GameContext.SHELL_SP.getInt("GAME_REPAIR", 0));
        relaunch();
        assertTrue(read("resVersion.xml").contains("1.0.16400"));
        assertEquals("x", read("mine.txt"));
        assertEquals(0, GameContext.SHELL_SP.getInt("GAME_REPAIR", -1));
    }

    @Test
    public void completeRepairWipesAndExtractsAgain() throws Exception {
        // A non-empty forceMd5 lets the test see the complete repair reset it to an empty string
        // rather than remove the key.
        GameContext.SHELL_SP.edit().putString("forceMd5", "done").commit();
        repair(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, GameContext.SHELL_SP.getInt("GAME_REPAIR", 0));
        relaunch();
        assertTrue(read("resVersion.xml").contains("1.0.16400"));
        assertFalse(ext("mine.txt").exists());
        assertEquals("", GameContext.SHELL_SP.getString("forceMd5", null));
        assertEquals(0, GameContext.SHELL_SP.getInt("GAME_REPAIR", -1));
    }

    @Test
    public void missingMarkerExtractsWithoutWiping() throws Exception {
        // With codeVersion.xml deleted, the launch writes it again but keeps mine.txt, so
        // extraction alone does not wipe.
        ext("codeVersion.xml").delete();
        relaunch();
        assertTrue(ext("codeVersion.xml").exists());
        assertEquals("x", read("mine.txt"));
    }

    @Test
    public void baseVersionDecidesOverride() throws Exception {
        // same base (the first conf with a resBaseVer counts), no repair: nothing to do
        write("baseVer.xml", "<r><conf a=\"1\"/><conf resBaseVer=\"1.0.16400\"/><conf resBaseVer=\"2\"/></r>");
        relaunch();
        assertEquals("broken", read("resVersion.xml"));
        assertEquals("x", read("mine.txt"));
        // An older base, 1.0.16300, makes the launch wipe mine.txt and extract again, after which
        // baseVer.xml names 1.0.16400.
        write("baseVer.xml", "<conf resBaseVer=\"1.0.16300\"/>");
        relaunch();
        assertFalse(ext("mine.txt").exists());
        assertTrue(read("baseVer.xml").contains("1.0.16400"));
        write("mine.txt", "x");
        // A missing baseVer.xml counts as a new base too, so mine.txt is wiped again.
        ext("baseVer.xml").delete();
        relaunch();
        assertFalse(ext("mine.txt").exists());
        // a conf tag without resBaseVer is no base version: a new base
        write("baseVer.xml", "<conf a=\"1\"/>");
        write("mine.txt", "x");
        relaunch();
        assertFalse(ext("mine.txt").exists());
    }
}
