/*
 * GL surface view that creates an OpenGL ES 2 context drawn by NebulaGameGLRenderer, offers
 * runOnGLThread for posting work to the render thread, and forwards pause and resume to native
 * code.
 */
package shell.nebula.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

import shell.GameContext;

/**
 * 游戏画面，OpenGL ES 2，由 NebulaGameGLRenderer 绘制
 */
public class NebulaGameGLSurfaceView extends GLSurfaceView {
    public NebulaGameGLSurfaceView(Context context) {
        super(context);
        // Must come before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);
        setRenderer(new NebulaGameGLRenderer());
    }

    public static native void nativeOnPause();

    public static native void nativeOnResume();

    /**
     * 在 GL 线程上执行
     */
    public static void runOnGLThread(Runnable task) {
        // Needs GameContext.GAME_VIEW to be set; queued tasks run in order on the GL thread,
        // between frames.
        GameContext.GAME_VIEW.queueEvent(task);
    }

    @Override
    public void onPause() {
        // 不调用 super.onPause()：它会等待 GL 线程，而 setPluginAppName 正是在 GL 线程上调用本方法
        nativeOnPause();
    }

    @Override
    public void onResume() {
        // super.onResume resumes the GL thread first, then native code is told.
        super.onResume();
        nativeOnResume();
    }
}
