/*
 * Unlike the native methods they shadow, which run in the game's native libraries, these bodies do
 * no engine work. They only add the call's name and arguments to the record. UpdateOthersRes and
 * UpdateDownLoadFileThreadFun always return 200 whatever the file, and nativeRender only counts
 * frames.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands for the native libraries of the game engine and its renderer: Robolectric shadows of the
 * `native` methods of the Java classes that call the engine. Each call goes into one ordered record
 * of engine calls, read by tests and printed by StartApp; rendered frames are only counted.
 * The shadow of an AsyncTask or View subclass extends Robolectric's shadow of that parent.
 */
public class Engine {
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());
    public static volatile int frames;
    /** how long the engine takes to load in nativeInit (ms); StartApp sets a real load time */
    public static volatile long initMillis;

    public static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        }
        CALLS.add(sb.append(')').toString());
    }

    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static void reset() {
        CALLS.clear();
        frames = 0;
    }

    @Implements(className = "shell.NativeCallJava")
    public static class NativeCallJava {
        @Implementation
        protected static void getServerXml(int nType) { record("getServerXml", nType); }

        @Implementation
        protected static void getRoleMsg() { record("getRoleMsg"); }

        @Implementation
        protected static void dataSaftyCheck(String picName) { record("dataSaftyCheck", picName); }

        @Implementation
        protected static int UpdateOthersRes(String filePath, int resType) {
            record("UpdateOthersRes", filePath, resType);
            return 200;
        }

        @Implementation
        protected static void OthersResDownloadOver(int ret) { record("OthersResDownloadOver", ret); }

        @Implementation
        protected static int UpdateDownLoadFileThreadFun(String inFile, String outFile, int type) {
            record("UpdateDownLoadFileThreadFun", inFile, outFile, type);
            return 200;
        }

        @Implementation
        protected static void UpdateFileThreadDownLoadOver(int ret, String outFile, int type) {
            record("UpdateFileThreadDownLoadOver", ret, outFile, type);
        }

        @Implementation
        protected static void sendPhoneAlbumSaveResult(String result) { record("sendPhoneAlbumSaveResult", result); }

        @Implementation
        protected static void keycodeBack() { record("keycodeBack"); }
    }

    @Implements(className = "shell.thirdpart.ChannelSDK")
    public static class ChannelSDK {
        @Implementation
        protected static void setAccountString(String account) { record("setAccountString", account); }

        @Implementation
        protected static void setDeviceMsg(String deviceMsg) { record("setDeviceMsg", deviceMsg); }

        @Implementation
        protected static void accountChange() { record("accountChange"); }

        @Implementation
        protected static void sendLuaShareResult(String result, String msg) { record("sendLuaShareResult", result, msg); }
    }

    @Implements(className = "shell.nebula.task.StartRenderGameTask")
    public static class StartRenderGameTask extends ShadowPausedAsyncTask {
        @Implementation
        protected static void getAnnouncementMsgFunction(int type) { record("getAnnouncementMsgFunction", type); }
    }

    @Implements(className = "shell.nebula.opengles.NebulaGameGLRenderer")
    public static class NebulaGameGLRenderer {
        @Implementation
        protected static void nativeInit(int width, int height) throws InterruptedException {
            record("nativeInit", width, height);
            // Blocks the calling thread for initMillis, which stays 0 unless set, in place of an
            // engine load.
            Thread.sleep(initMillis);
        }

        @Implementation
        protected static void nativeRender() { frames++; }
    }

    @Implements(className = "shell.nebula.opengles.NebulaGameGLSurfaceView")
    public static class NebulaGameGLSurfaceView extends ShadowGLSurfaceView {
        @Implementation
        protected static void nativeOnPause() { record("nativeOnPause"); }

        @Implementation
        protected static void nativeOnResume() { record("nativeOnResume"); }
    }

    @Implements(className = "shell.nebula.GameVideoPlayer")
    public static class GameVideoPlayer {
        @Implementation
        protected static void stopMovie() { record("stopMovie"); }
    }

    @Implements(className = "shell.nebula.GameEditBoxAndImm")
    public static class GameEditBoxAndImm {
        @Implementation
        protected static void setEditTextDialogResult(String text) { record("setEditTextDialogResult", text); }
    }

    @Implements(className = "shell.nebula.GameSensorEventListener")
    public static class GameSensorEventListener {
        @Implementation
        protected static void nativeOnSensorChanged(float x, float y, float z) { record("nativeOnSensorChanged", x, y, z); }
    }
}
