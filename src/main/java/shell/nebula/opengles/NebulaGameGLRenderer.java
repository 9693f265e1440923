package shell.nebula.opengles;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// SKELETON: to be written
public class NebulaGameGLRenderer implements GLSurfaceView.Renderer {
    public static long sAnimationInterval = (long) (1.0 / 60 * 1000000000.0);
    public static long INTERVAL = 0;

    public static native void nativeInit(int width, int height);

    public static native void nativeRender();

    public void onSurfaceCreated(GL10 gl, EGLConfig config) { }
    public void onSurfaceChanged(GL10 gl, int width, int height) { }
    public void onDrawFrame(GL10 gl) { }
}
