/*
 * Checks the overlays NativeCallJava puts on screen and how their results return to the engine:
 * the edit dialog, URL handling in the browser or an in-game WebView, the user-info script
 * injection and movie playback. Overlays are added to the activity's content view, so top() reads
 * the newest one. Engine callbacks are queued on the GL thread and checked after Launcher.gl
 * drains it.
 */
package shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Collections;

import host.Engine;

@RunWith(RobolectricTestRunner.class)
public class EngineCalls1ScreenTest {
    @Before
    public void setUp() throws Exception {
        Launcher.device();
        Launcher.launch();
        idle(2000); // the movie rule reads the fake clock, which starts near 0
    }

    @After
    public void tearDown() {
        Launcher.end();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** the view last added over the game */
    private static <T> T top() {
        ViewGroup c = GameContext.CONTEXT.findViewById(android.R.id.content);
        // The cast is unchecked, so a wrong type fails only where the caller uses the result; with
        // no children the index is -1 and getChildAt gives null.
        return (T) c.getChildAt(c.getChildCount() - 1);
    }

    @Test
    public void editBox() {
        NativeCallJava.showMyEditTextDialog();
        idle(0);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's only content is the EditText, found as the first child of its content
        // frame.
        EditText e = (EditText) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        e.setText("typed");
        // The done action submits the text; the engine receives it through the GL queue, drained
        // on the next line.
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Launcher.gl(() -> {});
        assertTrue(Engine.calls().contains("setEditTextDialogResult(typed)"));
        assertFalse(d.isShowing());
        NativeCallJava.showMyEditTextDialog();
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // closeKeyboard also dismisses a showing edit dialog, not only the soft keyboard.
        NativeCallJava.closeKeyboard();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goToUrl() {
        // Mode 0 leaves the app and starts a VIEW intent for the URL.
        NativeCallJava.goToUrl("https://a.com/0", 0);
        idle(0);
        Intent i = shadowOf(GameContext.CONTEXT).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://a.com/0", i.getAction() + " " + i.getDataString());
        // Modes 1 and 2 both open a WebView over the game; only mode 2's client is checked below.
        NativeCallJava.goToUrl("https://a.com/1", 1);
        idle(0);
        assertEquals("https://a.com/1", shadowOf((WebView) top()).getLastLoadedUrl());
        NativeCallJava.goToUrl("https://a.com/2", 2);
        idle(0);
        WebView w = top();
        assertEquals("https://a.com/2", shadowOf(w).getLastLoadedUrl());
        WebViewClient client = shadowOf(w).getWebViewClient();
        // Plain web links stay inside the WebView (false), while a market: link is taken over
        // (true) and handed to an activity.
        assertFalse(client.shouldOverrideUrlLoading(w, "http://a.com/3"));
        assertTrue(client.shouldOverrideUrlLoading(w, "market://details?id=x"));
        assertEquals("market://details?id=x", shadowOf(GameContext.CONTEXT).getNextStartedActivity().getDataString());
    }

    @Test
    public void wmWebUserInfoOnlyOnListedDomains() {
        NativeCallJava.setWmWebUserInfo("{\"id\":7}");
        NativeCallJava.setWmWebSecurityDomains("[\"a.com\"]");
        NativeCallJava.goToWmWebUrl("https://a.com/p");
        idle(0);
        WebView w = top();
        assertEquals("https://a.com/p", shadowOf(w).getLastLoadedUrl());
        WebViewClient client = shadowOf(w).getWebViewClient();
        // The user info is injected only when the finished page's host is in the security domain
        // list: b.com is not, so nothing is evaluated, while a.com gets the JSON assigned to
        // window.userInfo as a quoted string.
        client.onPageFinished(w, "https://b.com/p");
        assertNull(shadowOf(w).getLastEvaluatedJavascript());
        client.onPageFinished(w, "https://a.com/p");
        assertEquals("window.userInfo=\"{\\\"id\\\":7}\";", shadowOf(w).getLastEvaluatedJavascript());
    }

    @Test
    public void movieSkipped() {
        NativeCallJava.PlayMovie("a.mp4", 1);
        NativeCallJava.showMovieSkipButton();
        idle(0);
        ViewGroup layout = top();
        VideoView v = (VideoView) layout.getChildAt(0);
        // A bare movie name is resolved under the app's bank/ directory, and playback starts at
        // once.
        assertEquals(GameContext.PATH_APP_INSIDE + "bank/a.mp4", shadowOf(v).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(v).getCurrentVideoState());
        Button skip = (Button) layout.getChildAt(1);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        // The skip is reported to the engine on the GL thread, and the overlay is removed from its
        // parent.
        Launcher.gl(() -> {});
        assertNull(layout.getParent());
        assertEquals(1, stops());
    }

    @Test
    public void twoSecondRuleAndCgPlayer() {
        NativeCallJava.PlayMovie("a.mp4", 1);
        // At 1999 ms after the first movie, playVideo is refused and only reported as a stop; one
        // more millisecond lets the same call play.
        idle(1999);
        NativeCallJava.playVideo("/x/b.mp4");
        assertEquals(1, stops());
        idle(1);
        NativeCallJava.playVideo("/x/b.mp4");
        idle(0);
        assertEquals("/x/b.mp4", shadowOf((VideoView) ((ViewGroup) top()).getChildAt(0)).getVideoPath());
        idle(2000);
        // Type 3 plays bank/cg.mp4 whatever name is passed, through the CG player that is cleared
        // on completion.
        NativeCallJava.PlayMovie("x.mp4", 3);
        idle(0);
        ViewGroup layout = top();
        VideoView v = (VideoView) layout.getChildAt(0);
        assertEquals(GameContext.PATH_APP_INSIDE + "bank/cg.mp4", shadowOf(v).getVideoPath());
        shadowOf(v).getOnCompletionListener().onCompletion(null);
        Launcher.gl(() -> {});
        assertNull(layout.getParent());
        assertNull(GameContext.GAME_CG_PLAYER);
        assertEquals(2, stops());
    }

    private static int stops() {
        // Counts every stopMovie() logged since device() reset the engine, so values are
        // cumulative within a test.
        return Collections.frequency(Engine.calls(), "stopMovie()");
    }
}
