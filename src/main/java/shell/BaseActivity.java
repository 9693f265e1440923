/*
 * Hosts the game. onCreate publishes the activity, a main-thread Handler, preferences and the
 * screen size into GameContext statics, then stacks the welcome layout over the GL view. The
 * lifecycle callbacks forward pause and resume to the GL view and unregister the battery receiver
 * on destroy. Album and camera results are copied to GameContext.SELECT_IMAGE_SAVE_NAME and
 * reported to native code as "1" or "0" on the GL thread.
 */
package shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.pg1.ttngh.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import shell.nebula.GameSensorEventListener;
import shell.nebula.opengles.NebulaGameGLSurfaceView;
import shell.support.AppUtil;

/**
 * 游戏Activity基类：全局状态、GL视图与欢迎界面
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other classes read these statics, so they are set before any view is built.
        GameContext.CONTEXT = this;
        GameContext.HANDLER = new Handler(Looper.getMainLooper());
        GameContext.SHELL_SP = getSharedPreferences("shell", MODE_PRIVATE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pixel size in the orientation current at creation, stored as float in GameContext.
        GameContext.WIDTH = dm.widthPixels;
        GameContext.HEIGHT = dm.heightPixels;

        // GL视图在下，欢迎界面在上，引擎就绪后由 removeWelcomeLayout 移除
        FrameLayout root = new FrameLayout(this);
        GameContext.GAME_VIEW = new NebulaGameGLSurfaceView(this);
        root.addView(GameContext.GAME_VIEW);
        // Passing root with false applies root's layout params without attaching; the view is
        // added next, after the GL view.
        GameContext.GAME_WELCOME_LAYOUT = getLayoutInflater().inflate(R.layout.game_welcome, root, false);
        root.addView(GameContext.GAME_WELCOME_LAYOUT);
        setContentView(root);

        GameContext.GAME_SENSOR_EVENT_LISTENER = new GameSensorEventListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on onCreate having set GAME_VIEW before any resume.
        GameContext.GAME_VIEW.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameContext.GAME_VIEW.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 电量监听由 StartRenderGameTask 注册
        if (GameContext.BATTERY_BROADCAST_RECEIVER != null) {
            unregisterReceiver(GameContext.BATTERY_BROADCAST_RECEIVER);
            // Cleared so a second destroy does not unregister again.
            GameContext.BATTERY_BROADCAST_RECEIVER = null;
        }
    }

    /**
     * 相册选图(58369)/选视频(58370)的结果写到 SELECT_IMAGE_SAVE_NAME，结果在GL线程通知引擎
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 58369 && requestCode != 58370) {
            return;
        }
        // Stays "0" on cancel, when there is no source stream, or on any copy failure.
        String result = "0";
        if (resultCode == RESULT_OK) {
            try {
                InputStream in;
                // A content URI from the picker takes precedence over the camera file.
                if (data != null && data.getData() != null) {
                    in = getContentResolver().openInputStream(data.getData());
                } else if (requestCode == 58369) {
                    // 拍照：图片在 EXTRA_OUTPUT 指定的文件里
                    in = new FileInputStream(GameContext.SELECT_IMAGE_TAKE_PHOTO_PATH);
                } else {
                    in = null;
                }
                if (in != null) {
                    // writeStream closes the input stream; result becomes "1" only after the whole
                    // copy succeeds.
                    AppUtil.writeStream(in, new File(GameContext.SELECT_IMAGE_SAVE_NAME));
                    result = "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final String ret = result;
        // The native callback always runs on the GL thread, not on the main thread.
        NebulaGameGLSurfaceView.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeCallJava.sendPhoneAlbumSaveResult(ret);
            }
        });
    }

    /**
     * 通知媒体库扫描新写入的图片
     */
    public static void imageAddFile(String path) {
        // Needs GameContext.CONTEXT, which onCreate sets.
        GameContext.CONTEXT.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
