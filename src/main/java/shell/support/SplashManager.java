/*
 * Starts splash loading by creating and executing a new InitTask on every call to run.
 */
package shell.support;

import android.app.Activity;

import shell.nebula.task.InitTask;

/**
 * 闪屏：启动加载链 InitTask -> CopyTask -> VersionCheckAndDownload -> StartRenderGameTask
 */
public class SplashManager {
    public static void run(Activity activity) {
        new InitTask().execute();
    }
}
