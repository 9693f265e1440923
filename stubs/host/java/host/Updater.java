/*
 * Unlike the native library, no check reaches a server: every answer is a public field that tests
 * set. The code and force pak downloads only create an empty file, and nothing when download is
 * not 200; media and resource downloads write nothing. All size getters return the same size.
 */
package host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

/**
 * Stands for the updater native library (GameVersionUpdate): a Robolectric shadow of
 * VersionCheckAndDownload's natives. It answers "nothing to update" (UPDATE_NONE 100, checks 0),
 * downloads answer RESULT_SUCCESS (200) and write the file they are asked to save. Tests set the
 * public answers; reset() restores them. Its checks, settings and downloads go into Engine's record.
 */
@Implements(className = "shell.nebula.task.VersionCheckAndDownload")
public class Updater extends ShadowPausedAsyncTask {
    public static int shellCheckVersion, shellCheckCodeVersion, checkResVersion, checkPakBag, validationMedia, download, size;
    // null: the same as the current version
    public static String upVersion;
    private static String storagePath;

    static {
        reset();
    }

    public static void reset() {
        shellCheckVersion = shellCheckCodeVersion = checkResVersion = 100;
        checkPakBag = validationMedia = size = 0;
        download = 200;
        upVersion = null;
    }

    // 读取已解压的版本文件中的属性
    private static String attr(String dir, String file, String name) {
        try {
            Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(Files.readString(new File(dir, file).toPath()));
            return m.find() ? m.group(1) : "";
        } catch (IOException e) {
            return "";
        }
    }

    private static int answer(String name, Object... args) {
        Engine.record(name, args);
        return download;
    }

    @Implementation
    protected static void init(AssetManager assetManager) { Engine.record("init"); }

    @Implementation
    protected static String getCurVersion(String path) { return attr(path, "resVersion.xml", "resVersion"); }

    /**
     * With upVersion unset, the offered version is the installed one read from resVersion.xml
     * under the path given to setStoragePath, so no new version appears.
     */
    @Implementation
    protected static String getUpVersion() { return upVersion != null ? upVersion : getCurVersion(storagePath); }

    @Implementation
    protected static long getCurDownLoadSize() { return size; }

    @Implementation
    protected static long getDownLoadSize() { return size; }

    @Implementation
    protected static long getClientCurDownLoadSize() { return size; }

    @Implementation
    protected static long getClientDownLoadSize() { return size; }

    @Implementation
    protected static void setStoragePath(String externalStoragePath) {
        storagePath = externalStoragePath;
        Engine.record("setStoragePath", externalStoragePath);
    }

    @Implementation
    protected static void setWeekPakPath(String internalStoragePath) { Engine.record("setWeekPakPath", internalStoragePath); }

    @Implementation
    protected static void setShellPlatForm(String platform) { Engine.record("setShellPlatForm", platform); }

    @Implementation
    protected static void clientVersionInit(AssetManager assetManager) { Engine.record("clientVersionInit"); }

    @Implementation
    protected static void setClientPlatForm(String platform) { Engine.record("setClientPlatForm", platform); }

    @Implementation
    protected static void setClientPlatformChannel(String channelId) { Engine.record("setClientPlatformChannel", channelId); }

    @Implementation
    protected static void setClientWeekPakPath(String internalStoragePath) { Engine.record("setClientWeekPakPath", internalStoragePath); }

    @Implementation
    protected static int validationMedia(int verifyType, String unZipPath, String desPath, int resType) {
        Engine.record("validationMedia", verifyType, unZipPath, desPath, resType);
        return validationMedia;
    }

    @Implementation
    protected static int downLoadCodePak(String savePath, boolean is64Bit) throws IOException {
        if (download == 200) {
            // 代码包：空的 zip（一个假的 .so 会被 loadLibrary 加载）
            new ZipOutputStream(new FileOutputStream(savePath)).close();
        }
        return answer("downLoadCodePak", savePath, is64Bit);
    }

    @Implementation
    protected static int shellCheckCodeVersion() {
        Engine.record("shellCheckCodeVersion");
        return shellCheckCodeVersion;
    }

    @Implementation
    protected static int shellCheckVersion(String storagePath, String packageName) {
        Engine.record("shellCheckVersion", storagePath, packageName);
        return shellCheckVersion;
    }

    @Implementation
    protected static int downLoadForcePak(String channelIdSub, String savePath) throws IOException {
        if (download == 200) {
            new FileOutputStream(savePath).close();
        }
        return answer("downLoadForcePak", channelIdSub, savePath);
    }

    @Implementation
    protected static void downLoadForcePakGoToUrl() { Engine.record("downLoadForcePakGoToUrl"); }

    @Implementation
    protected static int checkResVersion(String appVersion, int isClient, String packageName) {
        Engine.record("checkResVersion", appVersion, isClient, packageName);
        return checkResVersion;
    }

    @Implementation
    protected static int clientUpdateCrossResPak() { return answer("clientUpdateCrossResPak"); }

    @Implementation
    protected static int clientUpdateResPak() { return answer("clientUpdateResPak"); }

    @Implementation
    protected static int clientUpdateResPakNew(int updateType) { return answer("clientUpdateResPakNew", updateType); }

    @Implementation
    protected static int checkResVersionNew(String storagePath, int isClient, String packageName) {
        Engine.record("checkResVersionNew", storagePath, isClient, packageName);
        return checkResVersion;
    }

    @Implementation
    protected static int getClientUpdateFileSizeNew(int updateType) { return size; }

    @Implementation
    protected static void setCodeVersionChange() { Engine.record("setCodeVersionChange"); }

    @Implementation
    protected static int getUpdateFileSize(int state) { return size; }

    @Implementation
    protected static int getClientUpdateFileSize(int state) { return size; }

    @Implementation
    protected static int downLoadMedia1Pak(int resVersion, String tempResPath) { return answer("downLoadMedia1Pak", resVersion, tempResPath); }

    @Implementation
    protected static int downLoadMedia2Pak(int resVersion, String tempResPath) { return answer("downLoadMedia2Pak", resVersion, tempResPath); }

    @Implementation
    protected static int downLoadBank(int resVersion, String tempResPath) { return answer("downLoadBank", resVersion, tempResPath); }

    @Implementation
    protected static void copyMediaPak(String tempResPath, String appResPath, int configState) {
        Engine.record("copyMediaPak", tempResPath, appResPath, configState);
    }

    @Implementation
    protected static int checkPakBag(String appPath, String md5, String md5_2) {
        Engine.record("checkPakBag", appPath, md5, md5_2);
        return checkPakBag;
    }

    @Implementation
    protected static String getShellBaseVersion(String appPath) { return attr(appPath, "baseVer.xml", "resBaseVer"); }
}
