package shell.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.List;

import shell.nebula.task.InnerAsyncTask;

// SKELETON: to be written
public class AppUtil {
    public static volatile boolean heroInfoFinish = false;
    public static volatile boolean serverListFinish = false;

    public static String getSDCardPath(Context context) throws Exception { return null; }
    public static String getPackageName(Context context) { return null; }
    public static String getAppName(Context context) { return null; }
    public static int getVersionCode(Context context) { return 0; }
    public static String getVersionName(Context context) { return null; }
    public static boolean isDebug(Context context) { return false; }
    public static AlertDialog.Builder createBuilder(int titleRes, int messageRes) { return null; }
    public static AlertDialog.Builder createBuilder(String title, String message) { return null; }
    public static void activityFinish(Activity activity, InnerAsyncTask task) { }
    public static void copyAssets(Context context, String assetDir, String destDir) { }
    public static void copyAssets(Context context, String assetDir, String destDir, String fileName) { }
    public static boolean copyFile(String from, String to) { return false; }
    public static void delete(String path) { }
    public static void delete(File file) { }
    public static void deleteFile(File file) { }
    public static boolean checkOBB(String kind, double size) { return false; }
    public static boolean haveEnoughFree(String path, int megabytes) { return false; }
    public static boolean networkConnected(Context context) { return false; }
    public static boolean isWifi(Context context) { return false; }
    public static String getPrintSize(long bytes) { return null; }
    public static void mLoadLibrary(String dir, String name) { }
    public static boolean is64Bit() { return false; }
    public static boolean unZipFolder(String zip, String outDir) throws Exception { return false; }
    public static void installApk(Context context, String path) { }
    public static void exitGame() { }
    public static void restartAPP(Context context) { }
    public static void openGameWebView(WebViewClient client) { }
    public static void setBrightness(Activity activity, float brightness) { }
    public static float getBrightness(Activity activity) { return 0; }
    public static Bitmap create11Bitmap(String path) { return null; }
    public static void saveBitmap(Context context, Bitmap bitmap, String dir, String name) { }
    public static Bitmap createWBitmap(String path) { return null; }
    public static List<String> hasPermissions(Context context, String... permissions) { return null; }
    public static boolean checkScript(Context context) { return false; }
}
