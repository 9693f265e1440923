/*
 * Static helpers for the shell, built around a few shared pieces. writeStream does the byte
 * copying for assets, files, zip entries and picked media, and it always closes its input.
 * packageInfo backs the version queries. Several helpers read GameContext.CONTEXT or HANDLER, so
 * they need BaseActivity.onCreate to have run first. Failure handling differs by method: some
 * print and swallow IOExceptions, some return false, and some throw.
 */
package shell.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import shell.GameContext;
import shell.nebula.task.InnerAsyncTask;

/**
 * 壳工具方法
 */
public class AppUtil {
    public static volatile boolean heroInfoFinish = false;
    public static volatile boolean serverListFinish = false;

    /**
     * 外部存储的应用目录，未挂载时抛异常
     */
    public static String getSDCardPath(Context context) throws Exception {
        // Checks the mount state first, so callers get a checked exception rather than a path into
        // unmounted storage.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new Exception("external storage not mounted");
        }
        // App-specific external directory, removed together with the app.
        return context.getExternalFilesDir(null).getPath();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so the checked exception is wrapped
            // rather than declared.
            throw new RuntimeException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static boolean isDebug(Context context) {
        // Reads the debuggable flag from the installed application info.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static AlertDialog.Builder createBuilder(int titleRes, int messageRes) {
        // Not cancelable, so the dialog closes only through the buttons the caller adds.
        return new AlertDialog.Builder(GameContext.CONTEXT).setTitle(titleRes).setMessage(messageRes).setCancelable(false);
    }

    public static AlertDialog.Builder createBuilder(String title, String message) {
        // Same as the resource-id overload, with literal text.
        return new AlertDialog.Builder(GameContext.CONTEXT).setTitle(title).setMessage(message).setCancelable(false);
    }

    public static void activityFinish(Activity activity, InnerAsyncTask task) {
        if (task != null) {
            // cancel(true) interrupts a running doInBackground before the activity finishes.
            task.cancel(true);
        }
        activity.finish();
    }

    /**
     * 递归拷贝 assets 目录，list 为空的是文件
     */
    public static void copyAssets(Context context, String assetDir, String destDir) {
        try {
            // list returns bare names, so the full asset path is rebuilt for each child.
            for (String name : context.getAssets().list(assetDir)) {
                String path = assetDir + "/" + name;
                // An entry that lists children is a directory; anything else, including an empty
                // directory, goes to the single-file copy.
                if (context.getAssets().list(path).length > 0) {
                    // Recursion keeps the relative structure: copying assets "a" to "d" places
                    // a/b/c.txt at d/b/c.txt.
                    copyAssets(context, path, new File(destDir, name).getPath());
                } else {
                    copyAssets(context, assetDir, destDir, name);
                }
            }
        } catch (IOException e) {
            // A listing failure stops that directory's copy; files already written stay.
            e.printStackTrace();
        }
    }

    /**
     * 拷贝 assets 目录下的单个文件
     */
    public static void copyAssets(Context context, String assetDir, String destDir, String fileName) {
        try {
            // Creates the destination directory chain on each call; mkdirs returns false when it
            // already exists, and that result is ignored.
            new File(destDir).mkdirs();
            writeStream(context.getAssets().open(assetDir + "/" + fileName), new File(destDir, fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean copyFile(String from, String to) {
        try {
            // The target is overwritten, not appended.
            writeStream(new FileInputStream(from), new File(to));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Returns false on any I/O error, including a missing source.
            return false;
        }
    }

    /**
     * 把输入流写到文件，并关闭输入流
     */
    public static void writeStream(InputStream in, File to) throws IOException {
        // Binding in as a resource closes the caller's stream even when FileOutputStream fails to
        // open.
        try (InputStream is = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            // Stops when read returns -1 at end of stream.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    public static void delete(String path) {
        delete(new File(path));
    }

    /**
     * 删除文件或整个目录
     */
    public static void delete(File file) {
        // listFiles is null for plain files and missing paths, which ends the recursion; children
        // are removed first because only an empty directory can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is ignored, so a failed delete leaves the file without any signal.
        file.delete();
    }

    public static void deleteFile(File file) {
        file.delete();
    }

    /**
     * OBB 扩展文件：<kind>.<versionCode>.<package>.obb，大小一致
     */
    public static boolean checkOBB(String kind, double size) {
        Context context = GameContext.CONTEXT;
        // Example: kind MAIN, version code 12 and package p give PATH_OBB/main.12.p.obb.
        File obb = new File(GameContext.PATH_OBB + "/" + kind.toLowerCase() + "." + getVersionCode(context) + "." + getPackageName(context) + ".obb");
        // size is truncated to long, so 1048576.9 compares as 1048576; a missing file gives false.
        return obb.exists() && obb.length() == (long) size;
    }

    public static boolean haveEnoughFree(String path, int megabytes) {
        // 1024L forces long arithmetic: 3000 MB is 3,145,728,000 bytes, beyond the int range.
        return new StatFs(path).getAvailableBytes() >= megabytes * 1024L * 1024L;
    }

    public static boolean networkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The active network info is null when no network is active.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Checks only the type of the active network, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getPrintSize(long bytes) {
        // Examples: 1536 gives 1.50KB, and 1048575 gives 1024.00KB because it is still under the
        // MB threshold.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * 优先加载下载的动态库，没有则加载包内的
     */
    public static void loadLibrary(String dir, String name) {
        // dir must end with a separator: dir "d/" and name "game" give d/libgame.so.
        File lib = new File(dir + "lib" + name + ".so");
        if (lib.exists()) {
            System.load(lib.getPath());
        } else {
            // Falls back to the packaged library by short name; the system maps it to
            // lib<name>.so.
            System.loadLibrary(name);
        }
    }

    public static boolean is64Bit() {
        // True when the device supports any 64-bit ABI, whether or not this process runs as
        // 64-bit.
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static boolean unZipFolder(String zip, String outDir) throws Exception {
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined onto outDir as relative paths.
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are created for files whose directory entry comes later or is absent
                    // from the archive.
                    file.getParentFile().mkdirs();
                    writeStream(zipFile.getInputStream(entry), file);
                }
            }
        }
        // Any failure throws instead, so true is the only value returned.
        return true;
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the intent to the system installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void exitGame() {
        GameContext.CONTEXT.finish();
        // The process is killed right after finish, so activity teardown such as onDestroy may not
        // run.
        Process.killProcess(Process.myPid());
    }

    /**
     * 以新任务重新启动应用，并结束当前进程
     */
    public static void restartAPP(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK with NEW_TASK drops the current task's activities before the launcher
        // activity starts again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Killed after the launch is requested; the new launch then runs in a fresh process.
        Process.killProcess(Process.myPid());
    }

    /**
     * 游戏内全屏网页，返回键关闭
     */
    public static void openGameWebView(WebViewClient client) {
        WebView webView = new WebView(GameContext.CONTEXT) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Keys other than back go to normal WebView handling.
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    return super.dispatchKeyEvent(event);
                }
                // Back is consumed on both down and up; removal happens only on up, so one press
                // removes the view once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                return true;
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view rather than opening an
        // external browser.
        webView.setWebViewClient(client != null ? client : new WebViewClient());
        GameContext.CONTEXT.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.requestFocus();
        // Loads the URL that the caller stored in GameContext.HTTP_REQUEST_URL beforehand.
        webView.loadUrl(GameContext.HTTP_REQUEST_URL);
    }

    /**
     * 窗口亮度，引擎线程调用，切到主线程设置
     */
    public static void setBrightness(final Activity activity, final float brightness) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Values from 0 to 1 set the brightness; a negative value such as -1 follows the
                // system setting.
                lp.screenBrightness = brightness;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public static float getBrightness(Activity activity) {
        // Returns -1 while the window follows the system brightness.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * 居中裁成正方形后切成圆形
     */
    public static Bitmap create11Bitmap(String path) {
        Bitmap src = BitmapFactory.decodeFile(path);
        // The square side is the shorter edge: 800x600 gives 600.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws the opaque circle mask first; SRC_IN then keeps source pixels only where the mask
        // is.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A negative offset centers the image: for 800x600, x is (600 - 800) / 2 = -100 and y is
        // 0.
        canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
        // The source is recycled, so only the returned bitmap stays valid.
        src.recycle();
        return out;
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        // dir must end with a separator, because name is appended directly.
        try (OutputStream out = new FileOutputStream(dir + name)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap createWBitmap(String path) {
        // Returns null for a missing file; decodeFile also returns null for a file it cannot
        // decode.
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * 返回未授予的权限
     */
    public static List<String> hasPermissions(Context context, String... permissions) {
        // An empty list means every requested permission is granted.
        List<String> need = new ArrayList<>();
        for (String permission : permissions) {
            // Using its own pid and uid checks this app's grant.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                need.add(permission);
            }
        }
        return need;
    }

    /**
     * 已安装应用的包名或名称在脚本名单里
     */
    public static boolean checkScript(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stops at the first installed app that matches, by either package name or label.
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (GameContext.SCRIPT_APP_NAMES.contains(app.packageName)
                    || GameContext.SCRIPT_APP_NAMES.contains(pm.getApplicationLabel(app).toString())) {
                return true;
            }
        }
        return false;
    }
}
