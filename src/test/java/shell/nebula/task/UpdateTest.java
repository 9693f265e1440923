/*
 * Sets the answers of the updater shadow, Updater, before launching, then checks which engine
 * calls and screen texts the update flow produces. launch puts a TextWatcher on the progress text,
 * so texts keeps every text shown, even ones replaced before the test looks. toEngine waits until
 * the engine is asked for announcement type 2, which comes after the update checks; dialog waits
 * for the first dialog instead. Engine.calls is the ordered record of calls to the shadowed
 * natives, so tests can check both what was called and how often.
 */
package shell.nebula.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.brimemex.xxajh.MainActivity;
import com.pg1.ttngh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Engine;
import host.Updater;
import shell.GameContext;
import shell.Launcher;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> texts = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Launcher.device();
    }

    @After
    public void tearDown() {
        Launcher.end();
    }

    /** Launches, keeping every progress text shown, until the engine is asked for the announcement. */
    private void toEngine() {
        launch();
        // The call record is the failure message, so a timeout shows how far the launch got.
        assertTrue(Engine.calls().toString(), Launcher.until(() -> Engine.calls().contains("getAnnouncementMsgFunction(2)"), 20000));
    }

    private void launch() {
        activity = Launcher.launch();
        ((TextView) activity.findViewById(R.id.progress_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            // afterTextChanged runs on every change of the text, so a text shown only briefly is
            // still kept.
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
    }

    /** Launches until a dialog shows; returns its text. */
    private String dialog() {
        launch();
        assertTrue(Launcher.until(() -> Launcher.dialog() != null, 20000));
        return Launcher.dialogText();
    }

    private static void click(int button) {
        Launcher.dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resourceUpdateDownloadsEachMarkedPart() {
        // With this answer the launch must download parts 4 and 2 but neither 3 nor 1; two
        // downloads make the progress text count 1/2 and 2/2.
        Updater.checkResVersion = 9090;
        toEngine();
        List<String> calls = Engine.calls();
        assertTrue(calls.contains("clientUpdateResPakNew(4)") && calls.contains("clientUpdateResPakNew(2)"));
        assertFalse(calls.contains("clientUpdateResPakNew(3)") || calls.contains("clientUpdateResPakNew(1)"));
        assertTrue(texts.toString(), texts.contains("Updating resources(1/2)...") && texts.contains("Updating resources(2/2)..."));
    }

    @Test
    public void singlePartUpdateShowsNoCount() {
        // A single part gives the plain progress text without a count.
        Updater.checkResVersion = 9;
        toEngine();
        assertTrue(Engine.calls().contains("clientUpdateResPakNew(1)"));
        assertTrue(texts.toString(), texts.contains("Updating resources..."));
    }

    @Test
    public void codeUpdateUnpacksAndRaisesCodeVersion() {
        // A code version answer of 105 must lead to an unpacked code pak: the engine is told of
        // the change and libSwordsman.code does not remain on storage.
        Updater.shellCheckCodeVersion = 105;
        toEngine();
        assertTrue(Engine.calls().contains("setCodeVersionChange()"));
        assertFalse(new File(GameContext.PATH_EXTERNAL_STORAGE + "libSwordsman.code").exists());
        assertTrue(texts.contains("Updating game code..."));
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        // 101 from shellCheckVersion makes the launch demand a new install. OK then downloads
        // force.apk, stores "pak download success" in forceMd5 and starts the package installer
        // instead of going on to clientVersionInit.
        Updater.shellCheckVersion = 101;
        assertEquals("New version: A new version of the game must be installed to continue.", dialog());
        click(DialogInterface.BUTTON_POSITIVE);
        // The installer starts only after the download, so the test waits up to 5 s for it.
        assertTrue(Launcher.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        assertEquals("pak download success", GameContext.SHELL_SP.getString("forceMd5", ""));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(GameContext.PATH_EXTERNAL_STORAGE + "force.apk").exists());
        assertFalse(Engine.calls().contains("clientVersionInit()"));
    }

    @Test
    public void failedDownloadEndsTheGame() {
        Updater.checkResVersion = 9000;
        // Every download now answers 201 instead of 200, so the resource update fails and its
        // dialog ends the game.
        Updater.download = 201;
        assertEquals("Update failed: The update failed. Please start the game again.", dialog());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadFailureRetriesTheCheck() {
        Updater.shellCheckVersion = 202;
        assertTrue(dialog().startsWith("Download failed"));
        Updater.shellCheckVersion = 100;
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Launcher.until(() -> Engine.calls().contains("getAnnouncementMsgFunction(2)"), 20000));
        // shellCheckVersion is recorded once per check, so a count of two means the retry ran the
        // check exactly once more.
        assertEquals(2, Engine.calls().stream().filter(c -> c.startsWith("shellCheckVersion(")).count());
    }

    @Test
    public void bigUpdateOffWifiAsksFirst() {
        Updater.checkResVersion = 9;
        // 20000 / 1024 = 19.53125, shown as the 19.53MB the dialog must end with; no part is
        // downloaded until OK is pressed.
        Updater.size = 20000;
        String text = dialog();
        assertTrue(text, text.startsWith("Update: ") && text.endsWith("19.53MB"));
        assertFalse(Engine.calls().contains("clientUpdateResPakNew(1)"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Launcher.until(() -> Engine.calls().contains("clientUpdateResPakNew(1)"), 5000));
    }
}
