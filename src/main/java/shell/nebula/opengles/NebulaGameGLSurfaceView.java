package shell.nebula.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

// SKELETON: to be written
public class NebulaGameGLSurfaceView extends GLSurfaceView {
    public NebulaGameGLSurfaceView(Context context) {
        super(context);
    }

    public static native void nativeOnPause();

    public static native void nativeOnResume();

    public static void runOnGLThread(Runnable task) {
    }
}
