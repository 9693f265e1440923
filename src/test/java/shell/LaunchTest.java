/*
 * Runs a first launch through to the engine and checks what the loading chain leaves behind:
 * extracted resource files, the stored version number, the engine's init at 640x360 and the
 * progress text.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pg1.ttngh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import com.brimemex.xxajh.MainActivity;
import host.Engine;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        Launcher.device();
    }

    @After
    public void tearDown() {
        Launcher.end();
    }

    @Test
    public void firstLaunchExtractsAndStartsTheEngine() {
        MainActivity activity = Launcher.launchToEngine();
        assertTrue(new File(GameContext.PATH_EXTERNAL_STORAGE + "resVersion.xml").exists());
        assertTrue(new File(GameContext.PATH_APP_INSIDE + "MediaWeek.pak").exists());
        // versionNum is saved in the shell preferences during the launch.
        assertEquals(164, GameContext.SHELL_SP.getInt("versionNum", 0));
        // The full call log is the failure message, so a mismatch shows what the engine did
        // receive.
        assertTrue(Engine.calls().toString(), Engine.calls().contains("nativeInit(640, 360)"));
        // the engine may be up before the task's 200 ms text post
        TextView progress = activity.findViewById(R.id.progress_text);
        assertTrue(Launcher.until(() -> progress.getText().toString().startsWith("Starting the game engine"), 1000));
    }
}
