/*
 * Process-wide static state shared by the activity, background tasks, the GL renderer and native
 * callbacks. Fields marked volatile are flags written on one thread and read on another; for
 * example, the renderer polls CAN_RENDER_FRAME and IS_TAKE_PIC on every frame. Nothing here
 * synchronizes beyond volatile, so a read followed by a write is not atomic. GameResType maps an
 * integer setting to a resource delivery mode.
 */
package shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import shell.nebula.GameCGPlayer;
import shell.nebula.GameEditBoxAndImm;
import shell.nebula.GameSensorEventListener;
import shell.nebula.GameVideoPlayer;
import shell.nebula.opengles.NebulaGameGLSurfaceView;
import shell.nebula.task.VersionCheckAndDownload;
import shell.thirdpart.AnalyticsSDK;
import shell.thirdpart.ChannelSDK;

/**
 * 游戏全局共享状态
 */
public class GameContext {
    /**
     * The running game activity, set in BaseActivity.onCreate; many helpers use it directly.
     */
    public static Activity CONTEXT;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public static Handler HANDLER;
    public static SharedPreferences SHELL_SP;
    public static ChannelSDK SDK;
    public static AnalyticsSDK ANALYTICS_SDK;

    // 屏幕尺寸
    public static float WIDTH;
    public static float HEIGHT;

    // 存储路径，InitTask 填写
    public static String PATH_EXTERNAL_STORAGE;
    public static String PATH_EXTERNAL_STORAGE_TEMP;
    public static String PATH_APP_INSIDE;
    public static String PATH_APK_INSTALL;
    public static String PATH_OBB;

    public static GameResType GAME_RES_TYPE;
    public static VersionCheckAndDownload TASK_VERSION_AND_DOWNLOAD;

    // 登录与SDK状态
    public static volatile boolean USER_LOGIN = false;
    public static volatile boolean GAME_LOGIN = false;
    public static volatile boolean SDK_INIT_SUCCESS = false;
    public static volatile boolean SDK_INIT_FAIL = false;

    // 引擎状态
    public static volatile boolean CAN_RENDER_FRAME = false;
    /**
     * The renderer sets this after nativeInit has run; until then, each renderable frame calls
     * nativeInit.
     */
    public static volatile boolean GAME_ENGINE_INIT_COMPLETED = false;
    public static volatile boolean GUARD_STATUS_ON_RESUME = false;

    public static volatile int BATTERY_LEVEL = 0;
    /**
     * BaseActivity.onDestroy unregisters and clears this when it is non-null.
     */
    public static BroadcastReceiver BATTERY_BROADCAST_RECEIVER;

    public static AlertDialog DIALOG_REPAIR;
    /**
     * Also the target of NebulaGameGLSurfaceView.runOnGLThread, so it must be set before anything
     * queues GL work.
     */
    public static NebulaGameGLSurfaceView GAME_VIEW;
    public static View GAME_WELCOME_LAYOUT;
    public static GameVideoPlayer VIDEO_VIEW;
    public static GameCGPlayer GAME_CG_PLAYER;
    public static GameEditBoxAndImm GAME_EDIT_BOX_AND_IMM;
    public static GameSensorEventListener GAME_SENSOR_EVENT_LISTENER;

    // 脚本应用名称
    public static List<String> SCRIPT_APP_NAMES = new ArrayList<>();

    public static int CIVIC_TYPE = 0;

    // 缩略图尺寸
    public static int IMG_RECTANGLE_W = 512;
    public static int IMG_RECTANGLE_H = 288;
    public static int IMG_RECTANGLE_W_SMALL = 256;
    public static int IMG_RECTANGLE_H_SMALL = 144;

    public static String HTTP_REQUEST_URL = "";

    // 截图，渲染线程读取
    public static volatile boolean IS_TAKE_PIC = false;
    public static volatile String SCREEN_TYPE = "";
    public static volatile String SCREEN_SAVE_NAME = "";

    // 相册选择
    public static String SELECT_IMAGE_SAVE_NAME = "";
    public static int SELECT_IMAGE_TYPE = 0;
    /**
     * Camera output file, read when the result carries no data URI.
     */
    public static String SELECT_IMAGE_TAKE_PHOTO_PATH = "";

    public static int SHARE_TYPE = 0;
    public static String NEW_DEVICE_ID = "";
    public static String CHANNEL_BI_KEY = "";
    public static String CHANNEL_SUB = "";

    /**
     * 游戏资源类型，code 为 config_game_res_type 的值
     */
    public enum GameResType {
        RES_FULL_IN_APP(0),
        RES_OBB(1),
        RES_BEFOREHAND(2),
        RES_CDN(3);

        public final int code;

        GameResType(int code) {
            this.code = code;
        }

        /**
         * Linear scan over the four values; any unknown code, such as 4, returns null, so callers
         * must check.
         */
        public static GameResType getGameResType(int code) {
            for (GameResType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }
}
