/*
 * Checks image work done for the engine: circle cuts, thumbnails and size reads, photo saving,
 * picking from camera, gallery and video, and screenshots. Results go back as
 * sendPhoneAlbumSaveResult on the GL thread, so sent() first runs the main looper and then drains
 * the GL queue before counting. Pickers go through startActivityForResult and are answered with
 * receiveResult on the activity's shadow.
 */
package shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.pg1.ttngh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import host.Engine;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsImagesTest {
    @Before
    public void setUp() throws Exception {
        Launcher.device();
    }

    @After
    public void tearDown() {
        Launcher.end();
    }

    /**
     * A blank 40 by 20 source, the size the cut and scale results below are compared against.
     */
    void png(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The count covers every matching call since the engine log was reset, so a second success
     * shows as 2, not 1.
     */
    static int sent(String result) {
        idleMainLooper();
        Launcher.gl(() -> {});
        return Collections.frequency(Engine.calls(), "sendPhoneAlbumSaveResult(" + result + ")");
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void imagesAreCutScaledAndMeasured() throws Exception {
        Launcher.launchToEngine();
        String dir = GameContext.PATH_APP_INSIDE;
        png(dir + "src.png");
        // The circle from the 40x20 source is 20 wide; the call returns the output name it was
        // given.
        assertEquals("c.png", NativeCallJava.getCircularImage(dir, "src.png", "c.png"));
        assertEquals(20f, NativeCallJava.getImgWidth(dir + "c.png"), 0);
        // Mode 0 gives a 512x288 thumbnail from the same 40x20 source; mode 1 rewrites the same
        // file with height 144, half of that.
        assertEquals("t.png", NativeCallJava.getThumbnailImage(dir, "src.png", "t.png", 0));
        assertEquals(512f, NativeCallJava.getImgWidth(dir + "t.png"), 0);
        assertEquals(288f, NativeCallJava.getImgHeight(dir + "t.png"), 0);
        NativeCallJava.getThumbnailImage(dir, "src.png", "t.png", 1);
        assertEquals(144f, NativeCallJava.getImgHeight(dir + "t.png"), 0);
        // A missing file measures 0 on both axes rather than failing.
        assertEquals(0f, NativeCallJava.getImgWidth(dir + "none.png") + NativeCallJava.getImgHeight(dir + "none.png"), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savePhotoReportsToEngine() throws Exception {
        Launcher.launchToEngine();
        String none = GameContext.PATH_APP_INSIDE + "none.png";
        // Type 3 with a missing file still returns true but sends no result at all; type 8 sends a
        // failure "0" for the same file.
        assertTrue(NativeCallJava.savePhoto(3, none, "pic"));
        assertEquals(0, sent("1") + sent("0"));
        assertTrue(NativeCallJava.savePhoto(8, none, "pic"));
        assertEquals(1, sent("0"));
        // no media store here: the insert fails (null) and that is a failure too
        png(GameContext.PATH_APP_INSIDE + "src.png");
        // The real PNG also ends in "0", as the comment above says, bringing the failures to two.
        assertTrue(NativeCallJava.savePhoto(8, GameContext.PATH_APP_INSIDE + "src.png", "pic"));
        assertEquals(2, sent("0"));
    }

    @Test
    public void pickerNeedsCameraPermission() {
        Activity a = Launcher.launchToEngine();
        NativeCallJava.selectImageFromAlbum(GameContext.PATH_APP_INSIDE + "p.png", 0);
        idleMainLooper();
        // Without camera permission the picker is not opened; a dialog ending in the permission
        // tip shows instead.
        assertTrue(Launcher.dialogText().endsWith(a.getString(R.string.game_camera_permission_tips1)));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void pickedImagesAreSaved() throws Exception {
        Activity a = Launcher.launchToEngine();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String save = GameContext.PATH_APP_INSIDE + "p.png";
        // Mode 1 with the permission offers a chooser whose first initial intent is a camera
        // capture writing to EXTRA_OUTPUT.
        NativeCallJava.selectImageFromAlbum(save, 1);
        idleMainLooper();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        assertEquals(58369, r.requestCode);
        Intent capture = (Intent) r.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing to the capture's output file plays the camera's part; on RESULT_OK the shell
        // copies it to the save path.
        Files.write(new File(out.getPath()).toPath(), "cam".getBytes());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals(1, sent("1"));
        assertEquals("cam", read(save));

        NativeCallJava.selectImageFromAlbum(save, 0);
        idleMainLooper();
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        assertEquals("image/*", r.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content Uri needs a registered stream, since the chosen image is read through
        // the content resolver.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("gal".getBytes()));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(2, sent("1"));
        assertEquals("gal", read(save));

        NativeCallJava.selectVideoFromAlbum(save);
        idleMainLooper();
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("video/*", r.intent.getType());
        assertEquals(58370, r.requestCode);
        // A cancelled video pick reports failure "0"; the earlier "1" results are unaffected.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, sent("0"));
    }

    @Test
    public void screenShotsAreSaved() {
        Launcher.launchToEngine();
        String p1 = GameContext.PATH_APP_INSIDE + "s1.png", p2 = GameContext.PATH_APP_INSIDE + "s2.png";
        NativeCallJava.screenShot(p1);
        // IS_TAKE_PIC drops back to false when a shot is done, so the test waits on it; the 640
        // width matches the surface size Launcher gives the renderer.
        assertTrue(Launcher.until(() -> !GameContext.IS_TAKE_PIC, 3000));
        assertEquals(640, BitmapFactory.decodeFile(p1).getWidth());
        NativeCallJava.screenShotAndShare(p2);
        assertTrue(Launcher.until(() -> !GameContext.IS_TAKE_PIC, 3000));
        // Deleting p2 shows that screenShotFun, given no path, writes to the last screenshot path
        // again; 360 is the surface height.
        assertTrue(new File(p2).delete());
        NativeCallJava.screenShotFun();
        assertTrue(Launcher.until(() -> !GameContext.IS_TAKE_PIC, 3000));
        assertEquals(360, BitmapFactory.decodeFile(p2).getHeight());
    }
}
