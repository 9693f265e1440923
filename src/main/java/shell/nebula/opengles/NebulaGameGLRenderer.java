/*
 * Drives the native engine from the GL thread. Each onDrawFrame first sleeps to hold the frame
 * rate set by sAnimationInterval and records the frame time. Then, only while CAN_RENDER_FRAME is
 * set, it calls nativeInit once and nativeRender on later frames. A pending screenshot request is
 * served after drawing by reading the framebuffer into a PNG, and the surface size from
 * onSurfaceChanged feeds both init and capture.
 */
package shell.nebula.opengles;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import shell.GameContext;

/**
 * 游戏渲染：客户端库加载后初始化引擎，之后每帧渲染，按 sAnimationInterval 限帧
 */
public class NebulaGameGLRenderer implements GLSurfaceView.Renderer {
    // 每帧纳秒数，limitframe 设置
    public static long sAnimationInterval = (long) (1.0 / 60 * 1000000000.0);
    // 上一帧时长（毫秒），getCPUTickCount 读取
    public static long INTERVAL = 0;

    private int mWidth;
    private int mHeight;
    /**
     * Set at construction, so the first frame's interval is measured from then.
     */
    private long mLastFrameTime = System.nanoTime();

    public static native void nativeInit(int width, int height);

    public static native void nativeRender();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // 限帧：距上一帧不足 sAnimationInterval 时等待
        long rest = sAnimationInterval - (System.nanoTime() - mLastFrameTime);
        if (rest > 0) {
            try {
                // The nanos argument must be 0..999999, which rest % 1000000 always satisfies for
                // positive rest.
                Thread.sleep(rest / 1000000, (int) (rest % 1000000));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long now = System.nanoTime();
        // Whole milliseconds, truncated, including the sleep.
        INTERVAL = (now - mLastFrameTime) / 1000000;
        mLastFrameTime = now;
        // Timing is updated even while rendering is blocked, so the first allowed frame does not
        // see a long gap.
        if (!GameContext.CAN_RENDER_FRAME) {
            return;
        }
        if (GameContext.GAME_ENGINE_INIT_COMPLETED) {
            nativeRender();
        } else {
            // GLSurfaceView calls onSurfaceChanged before the first onDrawFrame, so the size is
            // already known here.
            nativeInit(mWidth, mHeight);
            // Set on the GL thread; nativeRender runs from the next frame on.
            GameContext.GAME_ENGINE_INIT_COMPLETED = true;
        }
        if (GameContext.IS_TAKE_PIC) {
            savePic();
            // Cleared after saving, so one request gives one file.
            GameContext.IS_TAKE_PIC = false;
        }
    }

    /**
     * 截图：读取当前帧，存为 PNG 到 SCREEN_SAVE_NAME
     */
    private void savePic() {
        // 4 bytes per RGBA pixel: a 1080x1920 surface needs 8,294,400 bytes of direct buffer.
        ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
        // Reads the frame the native code drew earlier in this same onDrawFrame.
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        // GL_RGBA byte order matches ARGB_8888's in-memory layout, so the copy needs no
        // conversion.
        bitmap.copyPixelsFromBuffer(pixels);
        // GL 的行从下往上，翻转
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap pic = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight, flip, false);
        try (FileOutputStream out = new FileOutputStream(GameContext.SCREEN_SAVE_NAME)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both bitmaps are recycled even when writing fails.
        bitmap.recycle();
        pic.recycle();
    }
}
