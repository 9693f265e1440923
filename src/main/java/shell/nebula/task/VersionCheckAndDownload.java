/*
 * Runs the game's startup update sequence on a background thread. It checks the network, checks or
 * downloads the media packs, and asks the native shell library whether a forced APK, a code pack
 * or nothing is needed. It then loads the client library and applies client resource updates
 * before starting rendering. Native methods do the checks and downloads; this class maps their int
 * results through UpdateResult into progress text and dialogs. The worker holds mPauseLock for the
 * whole sequence and waits on it whenever a dialog posted to GameContext.HANDLER needs an answer,
 * while the static UPDATE_COMPLETE flag tells each polling progress thread when to stop.
 */
package shell.nebula.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.pg1.ttngh.R;

import java.io.File;
import java.io.IOException;

import shell.GameContext;
import shell.NativeCallJava;
import shell.support.AppUtil;
import shell.support.Param;

/**
 * Takes no input, publishes Param packets as progress and yields a Boolean; only true lets
 * onPostExecute start rendering, while every false path has already posted its own dialog or
 * install step.
 */
public class VersionCheckAndDownload extends InnerAsyncTask<Void, Param, Boolean> {
    /**
     * Keys into Param packets. createParam writes the same strings as literals, so renaming a
     * constant without the matching literals breaks the lookups in onProgressUpdate and the
     * poller.
     */
    private final String PARAM_KEY_LIB_CLIENT = "isClient";
    private final String PARAM_KEY_PROGRESS_TIP = "ProgressTip";
    private final String PARAM_KEY_RES_CUR_VERSION = "ResCurVersion";
    private final String PARAM_KEY_RES_UP_VERSION = "ResUpVersion";
    private final String PARAM_KEY_PROGRESS = "Progress";
    private final String PARAM_KEY_PROGRESS_TYPE = "type";

    /**
     * Shared by the worker and every polling thread, and static so it also spans task instances
     * created on retry. notifyProgress clears it, and each download path sets it when it ends so
     * the current poller publishes its final packet and exits.
     */
    private static boolean UPDATE_COMPLETE = false;


    /**
     * Set to the current process id at the start of doInBackground.
     */
    public static int mPid;
    /**
     * Monitor held by the worker through the whole check sequence. wait() releases it, which is
     * what lets resumeLock on the UI thread acquire it and call notifyAll.
     */
    private Object mPauseLock = new Object();


    public VersionCheckAndDownload() {

    }

    /**
     * Runs before doInBackground: it shows the media-check tip and makes the repair button visible
     * so the user can reach the repair dialog while checks run.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        TextView progressTipView = GameContext.CONTEXT.findViewById(R.id.progress_text);
        progressTipView.setText(R.string.progress_check_media);

        TextView repairBtn = GameContext.CONTEXT.findViewById(R.id.repair);
        repairBtn.setVisibility(View.VISIBLE);
        repairBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 本地修复 显示修复方法
                AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_game_repair, R.string.dialog_msg_game_repair);
                builder.setPositiveButton(R.string.dialog_game_repair_2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NativeCallJava.analysisEvent("alert_show_game_repair_2", "");
                        NativeCallJava.gameRepair(2);
                    }
                });
                builder.setNegativeButton(R.string.dialog_game_repair_1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeCallJava.analysisEvent("alert_show_game_repair_1", "");
                        NativeCallJava.gameRepair(1);
                    }
                });
                builder.setCancelable(true);
                GameContext.DIALOG_REPAIR = builder.show();
                NativeCallJava.analysisEvent("alert_show_game_repair", "");
            }
        });
    }

    /**
     * Type 1 packets fill the version labels and the tip; type 2 packets append the download size
     * text to the tip.
     */
    @Override
    protected void onProgressUpdate(Param... progress) {
        super.onProgressUpdate(progress);
        // Every published Param must carry "type" as an Integer: a missing key would unbox null
        // and throw NullPointerException. All publishers in this class set it.
        int type = (Integer) progress[0].get(PARAM_KEY_PROGRESS_TYPE);

        switch (type) {
            case 1: // 显示版本号与提示
                TextView versionCurVersion = GameContext.CONTEXT.findViewById(R.id.version_curr);
                TextView versionNewVersion = GameContext.CONTEXT.findViewById(R.id.version_new);
                TextView progressTipView = GameContext.CONTEXT.findViewById(R.id.progress_text);

                // createParam with resource id 0 stores "", so checking steps clear the version
                // labels rather than leaving stale text.
                String ResCurVersion = (String) progress[0].get(PARAM_KEY_RES_CUR_VERSION);
                String ResUpVersion = (String) progress[0].get(PARAM_KEY_RES_UP_VERSION);
                String ProgressTip = (String) progress[0].get(PARAM_KEY_PROGRESS_TIP);


                versionCurVersion.setText(ResCurVersion);
                versionNewVersion.setText(ResUpVersion);
                progressTipView.setText(ProgressTip);
                break;
            case 2:
                // The poller publishes the same Param object each time and keeps changing it, so
                // these values are whatever it holds when read here.
                TextView progressTipAndSizeView = GameContext.CONTEXT.findViewById(R.id.progress_text);
                String curProgressTip = (String) progress[0].get(PARAM_KEY_PROGRESS_TIP);
                String curProgress = (String) progress[0].get(PARAM_KEY_PROGRESS);

                progressTipAndSizeView.setText(curProgressTip + curProgress);
                // The poller's final packet carries an empty Progress, so the tip just set is
                // replaced by the validation text once a download step ends.
                if (curProgress == null || curProgress.equals("")) {
                    ((TextView) GameContext.CONTEXT.findViewById(R.id.progress_text)).setText(R.string.progress_res_validate);
                }
                break;
        }
    }

    /**
     * Step order matters: the fmod libraries load first, the GameVersionUpdate library loads
     * before the first native call, and the shell checks run before the client library loads. Any
     * false return stops the sequence with the dialog already posted by the failing step.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Recorded before anything else so the pid is available even when a later step fails.
            mPid = android.os.Process.myPid();

            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");

            // The helpers below call mPauseLock.wait(), which needs this thread to own the
            // monitor; outside this block wait() would throw IllegalMonitorStateException.
            synchronized (mPauseLock) {

                // checkNetwork needs no native code, so it runs before the updater library loads.
                if (!checkNetwork()) {
                    return false;
                }
                // 加载Updator库
                System.loadLibrary("GameVersionUpdate");
                // 初始化壳库
                init(GameContext.CONTEXT.getAssets());
                // The internal path, external path and channel key are given to the shell library
                // after init and before any check that reads them.
                setWeekPakPath(GameContext.PATH_APP_INSIDE);
                setStoragePath(GameContext.PATH_EXTERNAL_STORAGE);
                setShellPlatForm(GameContext.CHANNEL_BI_KEY);

                // Media packs are checked before the version check, so a missing pack is
                // downloaded before any code or resource update.
                if (!checkDownloadMedia()) {
                    return false;
                }
                // 壳库校验版本
                if (!shellCheckVersion()) {
                    return false;
                }

                // 加载客户端动态库
                AppUtil.loadLibrary(GameContext.PATH_APP_INSIDE, "Swordsman");
                // 初始化客户端
                clientVersionInit(GameContext.CONTEXT.getAssets());
                // The client side gets the same channel key as both platform and channel, plus the
                // internal path, before it checks its version.
                setClientPlatForm(GameContext.CHANNEL_BI_KEY);
                setClientPlatformChannel(GameContext.CHANNEL_BI_KEY);
                setClientWeekPakPath(GameContext.PATH_APP_INSIDE);
                // 客户端校验版本
                if (!clientCheckVersion()) {
                    return false;
                }
            }
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 客户端版本校验与资源更新
     */
    private boolean clientCheckVersion() throws InterruptedException {

        // The isClient value 2 is passed unchanged to checkResVersionNew. The native state is a
        // failure code, UPDATE_NONE (100), or a number read digit by digit, where each '9' marks
        // one resource part to update.
        int isClient = 2;

        // Publishes a check-update tip with empty version labels before the blocking native check
        // starts.
        Param param = createParam(0, 0, R.string.progress_check_update, false);
        param.put("type", 1);
        publishProgress(param);

        // 取到客户端版本，比较版本是否一致
        int state = checkResVersionNew(GameContext.PATH_EXTERNAL_STORAGE, isClient, AppUtil.getPackageName(GameContext.CONTEXT));
        // Both failure codes go to resultFailure, which shows a fatal dialog for 201 or a retry
        // dialog for 202.
        if (state == UpdateResult.RESULT_FAILURE.typeCode || state == UpdateResult.RESULT_DOWNLOAD_FILE_FAILURE.typeCode) {
            //版本更新失败，提示对话框
            resultFailure(state);
            return false;
        } else if (state == UpdateResult.UPDATE_NONE.typeCode) {
            // 客户端无需更新，进入游戏
            return true;
        } else {

            // The size is treated as kilobytes: it is compared with 10240 (10 MB) and multiplied
            // by 1024 for display, so 20480 is shown as the print size of 20971520 bytes.
            int updateSize = getClientUpdateFileSizeNew(state);

            // Only a non-Wi-Fi connection with more than 10240 pauses. The worker waits after
            // posting the dialog. Confirm calls resumeLock to continue; cancel finishes the
            // activity and never wakes the worker.
            if (!AppUtil.isWifi(GameContext.CONTEXT) && updateSize > 10240) {
                // 当前网络不是wifi，提示流量，询问用户是否升级
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_update), GameContext.CONTEXT.getString(R.string.dialog_msg_update) + AppUtil.getPrintSize(updateSize * 1024));
                        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                NativeCallJava.analysisEvent("alert_confirm_clientCheckVersion", "");
                                resumeLock();
                            }
                        });
                        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                            }
                        });
                        builder.show();
                        NativeCallJava.analysisEvent("alert_show_ClientVersion", "");
                    }
                });
                // 等待用户确认
                mPauseLock.wait();
            }

            // Both version strings come from the shell library and are shown with their label
            // prefixes during every download step.
            String curVer = getCurVersion(GameContext.PATH_EXTERNAL_STORAGE);
            String upVer = getUpVersion();

            String curResVer = GameContext.CONTEXT.getString(R.string.progress_res_cur_version) + " " + curVer;
            String upResVer = GameContext.CONTEXT.getString(R.string.progress_res_up_version) + " " + upVer;

            // 更新类型，每一位为'9'表示需要对应的更新
            String UpdateType = String.format("%04d", state);
            // "%04d" pads the state to four digits. For example 9099 gives "9099", so nCount is 3
            // and parts 4, 2 and 1 are downloaded; 909 gives "0909", marking the second and fourth
            // digits. A code with no '9' downloads nothing and ends with true.
            char[] updateTypes = UpdateType.toCharArray();
            int nCount = 0;
            int nCurCount = 0;
            for (int i = 0; i < updateTypes.length; i++) {
                if (updateTypes[i] == '9') {
                    nCount++;
                }
            }

            // Digits are handled left to right and map to update types 4, 3, 2, 1. With state 9099
            // the tips read (1/3), (2/3) and (3/3), and nCurCount advances only when a counter is
            // shown.
            if (updateTypes[0] == '9') {
                String progressTip;
                if (nCount > 1) {
                    progressTip = GameContext.CONTEXT.getString(R.string.progress_resource_update) + String.format("(%d/%d)", nCurCount + 1, nCount) + "...";
                    nCurCount++;
                } else
                    progressTip = GameContext.CONTEXT.getString(R.string.progress_resource_update) + "...";
                // 显示下载进度
                notifyProgress(createParam(curResVer, upResVer, progressTip, true));
                // 更新资源
                int ret = clientUpdateResPakNew(4);
                // UPDATE_COMPLETE is set before the failure dialog so the poller started for this
                // step stops.
                if (ret != UpdateResult.RESULT_SUCCESS.typeCode) {
                    UPDATE_COMPLETE = true;
                    resultFailure(ret);
                    return false;
                }
            }

            // Second digit selects update type 3, with the same tip numbering and failure handling
            // as the first.
            if (updateTypes[1] == '9') {
                String progressTip;
                if (nCount > 1) {
                    progressTip = GameContext.CONTEXT.getString(R.string.progress_resource_update) + String.format("(%d/%d)", nCurCount + 1, nCount) + "...";
                    nCurCount++;
                } else
                    progressTip = GameContext.CONTEXT.getString(R.string.progress_resource_update) + "...";
                // 显示下载进度
                notifyProgress(createParam(curResVer, upResVer, progressTip, true));
                // 更新资源
                int ret = clientUpdateResPakNew(3);
                if (ret != UpdateResult.RESULT_SUCCESS.typeCode) {
                    UPDATE_COMPLETE = true;
                    resultFailure(ret);
                    return false;
                }
            }

            // Third digit selects update type 2.
            if (updateTypes[2] == '9') {
                String progressTip;
                if (nCount > 1) {
                    progressTip = GameContext.CONTEXT.getString(R.string.progress_resource_update) + String.format("(%d/%d)", nCurCount + 1, nCount) + "...";
                    nCurCount++;
                } else
                    progressTip = GameContext.CONTEXT.getString(R.string.progress_resource_update) + "...";
                // 显示下载进度
                notifyProgress(createParam(curResVer, upResVer, progressTip, true));
                // 更新资源
                int ret = clientUpdateResPakNew(2);
                if (ret != UpdateResult.RESULT_SUCCESS.typeCode) {
                    UPDATE_COMPLETE = true;
                    resultFailure(ret);
                    return false;
                }
            }

            // Fourth digit selects update type 1, the last step of the sequence.
            if (updateTypes[3] == '9') {
                String progressTip;
                if (nCount > 1) {
                    progressTip = GameContext.CONTEXT.getString(R.string.progress_resource_update) + String.format("(%d/%d)", nCurCount + 1, nCount) + "...";
                    nCurCount++;
                } else
                    progressTip = GameContext.CONTEXT.getString(R.string.progress_resource_update) + "...";

                // 显示下载进度
                notifyProgress(createParam(curResVer, upResVer, progressTip, true));
                // 更新资源
                int ret = clientUpdateResPakNew(1);
                if (ret != UpdateResult.RESULT_SUCCESS.typeCode) {
                    UPDATE_COMPLETE = true;
                    resultFailure(ret);
                    return false;
                }
            }

            // Stops the poller of the last step after every marked part has succeeded.
            UPDATE_COMPLETE = true;

            return true;
        }

    }

    /**
     * Deletes the repair file lists from external and internal storage first, then copies assets
     * back, so the copies land in cleared locations.
     */
    private void cleanAndReCopy() {
        Resources res = GameContext.CONTEXT.getResources();
        // 1.删除外部文件夹下的阶段一的文件夹和文件
        String[] files = res.getStringArray(R.array.config_repair_1_external);
        // Each entry in the config arrays is a path relative to the storage root it is appended
        // to.
        for (String file : files) {
            AppUtil.delete(GameContext.PATH_EXTERNAL_STORAGE + file);
        }

        // 2.删除内部文件夹下的阶段一的文件夹和文件
        files = res.getStringArray(R.array.config_repair_1_inside);
        for (String file : files) {
            AppUtil.delete(GameContext.PATH_APP_INSIDE + file);
        }

        // 3.拷贝assets目录下的文件到外部存储
        try {
            String subDir = GameContext.CONTEXT.getString(R.string.config_assets_external_storage_dir);
            String[] subFiles = GameContext.CONTEXT.getResources().getAssets().list(subDir);
            for (int i = 0; i < subFiles.length; i++) {
                String fileTwo = subFiles[i];
                // 不拷贝codeVersion文件
                if ("codeVersion.xml".equals(fileTwo)) continue;
                // Asset names containing a dot are copied as files. Other names are treated as
                // directories: each is created under external storage and its direct entries
                // copied, one level deep.
                if (fileTwo.contains(".")) {
                    AppUtil.copyAssets(GameContext.CONTEXT, subDir, GameContext.PATH_EXTERNAL_STORAGE, fileTwo);
                } else {
                    String subTwoDir = subDir + File.separator + fileTwo;
                    String copyPath = GameContext.PATH_EXTERNAL_STORAGE + File.separator + fileTwo;
                    File directory = new File(copyPath);
                    directory.mkdirs();
                    String[] fileThree = GameContext.CONTEXT.getResources().getAssets().list(subTwoDir);
                    for (int j = 0; j < fileThree.length; j++) {
                        String file = fileThree[j];
                        //拷贝外部文件
                        AppUtil.copyAssets(GameContext.CONTEXT, subTwoDir, copyPath, file);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 4.拷贝assets下的app目录文件到内部存储
        String subDir = GameContext.CONTEXT.getString(R.string.config_assets_copy_app_dir);
        // The app directory of assets is copied whole into internal storage through the directory
        // form of copyAssets.
        AppUtil.copyAssets(GameContext.CONTEXT, subDir, GameContext.PATH_APP_INSIDE);
    }

    /**
     * Returns false at once without waiting. The posted dialog's only button finishes the
     * activity, and the false result leaves onPostExecute doing nothing.
     */
    private boolean checkNetwork() {
        if (!AppUtil.networkConnected(GameContext.CONTEXT)) {
            GameContext.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_not_in_network, R.string.dialog_msg_not_in_network);
                    builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NativeCallJava.analysisEvent("alert_confirm_checkNetwork", "");
                            AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                        }
                    });
                    builder.show();
                    NativeCallJava.analysisEvent("alert_show_checkNetwork", "");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Must run with mPauseLock held, which checkDownloadMedia does inside doInBackground's
     * synchronized block. On Wi-Fi it returns at once without any dialog.
     */
    private void checkWifi() throws InterruptedException {
        // 检查是否在wifi（不是wifi会提示）
        if (!AppUtil.isWifi(GameContext.CONTEXT)) {
            GameContext.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    String appDownloadSize = "";
                    try {
                        // The download size shown comes from the DOWNLOAD_MEDIA_SIZE meta-data
                        // entry; when the package lookup fails, the message gets an empty string.
                        appDownloadSize = GameContext.CONTEXT.getPackageManager().getApplicationInfo(GameContext.CONTEXT.getPackageName(), PackageManager.GET_META_DATA).metaData.get("DOWNLOAD_MEDIA_SIZE").toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_not_wifi), GameContext.CONTEXT.getString(R.string.dialog_msg_not_wifi) + appDownloadSize);
                    builder.setPositiveButton(R.string.dialog_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NativeCallJava.analysisEvent("alert_continue_Media_checkWifi", "");
                            resumeLock();
                        }
                    });
                    // Exit finishes the activity without calling resumeLock, so only Continue
                    // wakes the worker.
                    builder.setNeutralButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                        }
                    });
                    builder.show();
                    NativeCallJava.analysisEvent("alert_show_Media_checkWifi", "");
                }
            });
            // 等待用户选择继续
            mPauseLock.wait();
        }
    }

    /**
     * Shell-level check. States that need no APK lead to the code-version check; UPDATE_PACKAGE
     * leads to a forced APK install and always returns false; the failure codes show their
     * dialogs.
     */
    private boolean shellCheckVersion() throws InterruptedException {

        Param param = this.createParam(0, 0, R.string.progress_check_update, false);
        param.put("type", 1);
        publishProgress(param);
        int state = shellCheckVersion(GameContext.PATH_EXTERNAL_STORAGE, GameContext.CONTEXT.getPackageName());
        // The native result must match an UpdateResult code: getType returns null otherwise, and a
        // switch on a null enum throws NullPointerException.
        switch (UpdateResult.getType(state)) {
            case UPDATE_NONE:
            case UPDATE_RESOURCE:
            case UPDATE_CROSS_RES:
            case UPDATE_CROSS_AND_NOMAL_RES:
                // 判断是否需要更新代码
                int codeState = shellCheckCodeVersion();
                if (codeState != UpdateResult.UPDATE_NONE.typeCode) {
                    if (codeState == UpdateResult.UPDATE_CODE.typeCode) {
                        // 获取需要下载代码的大小
                        int codeSize = getUpdateFileSize(codeState);
                        if (!AppUtil.isWifi(GameContext.CONTEXT) && codeSize > 10240) {
                            GameContext.HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_update), GameContext.CONTEXT.getString(R.string.dialog_msg_update) + AppUtil.getPrintSize(codeSize * 1024));
                                    builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            NativeCallJava.analysisEvent("alert_confirm_shellCheckVersion", "");
                                            resumeLock();
                                        }
                                    });
                                    builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                        }
                                    });
                                    builder.show();
                                    NativeCallJava.analysisEvent("alert_show_shellCheckVersion", "");
                                }
                            });
                            // 当前网络不是wifi时，等待用户确认下载或者取消
                            mPauseLock.wait();
                        }
                        // 开始下载
                        if (!downloadCode()) {
                            return false;
                        }
                    }
                }
                break;

            case UPDATE_PACKAGE:
                // 强制更新

                File file = new File(GameContext.PATH_EXTERNAL_STORAGE + "force.apk");
                // A non-empty forceMd5 is written only after downloadPackage succeeds, so the
                // marker plus the file means the APK is complete and can be installed without
                // downloading again.
                if (!GameContext.SHELL_SP.getString("forceMd5", "").isEmpty() && file.exists()) {
                    // apk已下载完成，直接安装
                    String forceFilePath = GameContext.PATH_EXTERNAL_STORAGE + "force.apk";
                    AppUtil.installApk(GameContext.CONTEXT, forceFilePath);
                    return false;

                }

                // The file exists but no success marker was written, so the user is asked before
                // it is downloaded again; cancel finishes the activity.
                if (file.exists()) {
                    GameContext.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_update_force_apk_exist, R.string.dialog_msg_update_force_apk_exist);
                            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    NativeCallJava.analysisEvent("alert_confirm_continueUpdateAPK", "");
                                    resumeLock();
                                }
                            });
                            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                }
                            });
                            builder.show();
                            NativeCallJava.analysisEvent("alert_show_continueUpdateAPK", "");
                        }
                    });

                    mPauseLock.wait();
                    downloadPackage();
                    return false;
                }


                // The free-space check uses 3072 as AppUtil.haveEnoughFree's threshold. When it
                // fails, the dialog's only button closes the activity and no download starts.
                if (!AppUtil.haveEnoughFree(GameContext.PATH_EXTERNAL_STORAGE, 3072)) {
                    GameContext.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_not_enough_free, R.string.dialog_msg_not_enough_free);
                            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    NativeCallJava.analysisEvent("alert_confirm_forceAPK_notFree", "");
                                    AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                }
                            });
                            builder.show();
                            NativeCallJava.analysisEvent("alert_show_forceAPK_notFree", "");
                        }
                    });
                    return false;
                }

                // The forced-update dialog has no cancel button, so the only way forward is the
                // download.
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_update_force), GameContext.CONTEXT.getString(R.string.dialog_msg_update_force));
                        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                NativeCallJava.analysisEvent("alert_confirm_forceUpdateApk", "");
                                resumeLock();
                            }
                        });
                        builder.show();
                        NativeCallJava.analysisEvent("alert_show_forceUpdateApk", "");
                    }
                });
                mPauseLock.wait();

                // Returns false whatever the download result, so the game never starts on this
                // run; installation or the retry dialog takes over.
                downloadPackage();
                return false;
            case RESULT_FAILURE:
            case RESULT_DOWNLOAD_FILE_FAILURE:
                // 版本更新失败
                resultFailure(state);
                return false;
            // Codes such as UPDATE_CODE or RESULT_SUCCESS need nothing at shell level and fall
            // through to true.
            default:
                break;
        }
        return true;
    }

    /**
     * 下载代码包并解压到内部存储
     */
    private boolean downloadCode() {
        // The poller for this step reads the shell counters, because the int form of createParam
        // is passed false.
        notifyProgress(createParam(0, 0, R.string.progress_code_update, false));
        String savePath = GameContext.PATH_EXTERNAL_STORAGE + "libSwordsman.code";
        // The 64-bit flag from AppUtil.is64Bit is passed through, and the native download writes
        // the archive to external storage.
        int ret = downLoadCodePak(savePath, AppUtil.is64Bit());
        // The failure dialog is posted before UPDATE_COMPLETE is set; both happen before
        // returning.
        if (ret != UpdateResult.RESULT_SUCCESS.typeCode) {
            resultFailure(ret);
            UPDATE_COMPLETE = true;
            return false;
        }
        // 下载的就解压到内存中
        try {
            // Unzips into PATH_APP_INSIDE, where doInBackground later loads the client library.
            // The code version is changed only after the unzip and delete succeed, so a failed
            // unzip leaves it as it was.
            AppUtil.unZipFolder(savePath, GameContext.PATH_APP_INSIDE);
            // 删除文件
            AppUtil.deleteFile(new File(savePath));
            // 修改代码版本
            setCodeVersionChange();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes RESULT_FAILURE, whose dialog only closes the activity.
            resultFailure(UpdateResult.RESULT_FAILURE.typeCode);
            UPDATE_COMPLETE = true;
            return false;
        }
        UPDATE_COMPLETE = true;
        return true;
    }

    /**
     * RESULT_FAILURE shows the fatal dialog and RESULT_DOWNLOAD_FILE_FAILURE shows a retry dialog.
     * Any other matching code shows nothing.
     */
    private void resultFailure(int state) {
        switch (UpdateResult.getType(state)) {
            case RESULT_FAILURE:
                dialogFailure();
                break;
            case RESULT_DOWNLOAD_FILE_FAILURE:
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_update_continue_check, R.string.dialog_msg_update_continue_check);
                        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                NativeCallJava.analysisEvent("alert_continue_update_netFailure", "");
                                // 重新检测更新
                                GameContext.HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameContext.TASK_VERSION_AND_DOWNLOAD = new VersionCheckAndDownload();
                                        GameContext.TASK_VERSION_AND_DOWNLOAD.execute();
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                            }
                        });
                        builder.show();
                        NativeCallJava.analysisEvent("alert_show_update_netFailure", "");
                    }
                });
                break;
        }
    }

    /**
     * The caller must own the monitor to call notifyAll; it can get it only because the waiting
     * worker released it in wait(). A call when nobody waits has no effect.
     */
    private void resumeLock() {
        synchronized (mPauseLock) {
            // 唤醒等待中的后台线程
            mPauseLock.notifyAll();
        }
    }

    /**
     * 阻塞下载
     */
    private void downloadPackage() {

        // Runs on the worker and blocks until the native APK download returns, while the poller
        // shows progress.
        notifyProgress(createParam(0, 0, R.string.progress_package_update, false));

        // The native call gets the package name with GameContext.CHANNEL_SUB appended.
        String channelIdSub = AppUtil.getPackageName(GameContext.CONTEXT) + GameContext.CHANNEL_SUB;
        // 包放置位置
        String savePath = GameContext.PATH_EXTERNAL_STORAGE + "force.apk";
        // 下载最新Apk
        int ret = downLoadForcePak(channelIdSub, savePath);
        // Set as soon as the download returns, whatever the result, so the poller stops on every
        // path below.
        UPDATE_COMPLETE = true;
        // For the go-to-URL result the SDK's forceUpdate gets the first chance. The native URL
        // action runs only when there is no SDK or forceUpdate returns false.
        if (ret == UpdateResult.UPDATE_PACKAGE_GOTOURL.typeCode) {
            // 平台的强更
            if (GameContext.SDK == null || !GameContext.SDK.forceUpdate()) {
                // 本地的强更
                downLoadForcePakGoToUrl();
            }
            return;
        } else if (ret != UpdateResult.RESULT_SUCCESS.typeCode) {
            resultFailure(ret);
            return;
        }

        // 记录apk已下载完成
        GameContext.SHELL_SP.edit().putString("forceMd5", "pak download success").commit();
        // 下载完成，需要尝试安装下
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AppUtil.installApk(GameContext.CONTEXT, savePath);
            }
        });
    }


    /**
     * Takes string resource ids, where 0 yields "". isClient chooses which native size getters the
     * poller reads: client counters when true, shell counters when false.
     */
    private Param createParam(int curVersion, int updateVersion, int progressTip, boolean isClient) {
        String curInfo = (curVersion == 0) ? "" : GameContext.CONTEXT.getString(curVersion);
        String upInfo = (updateVersion == 0) ? "" : GameContext.CONTEXT.getString(updateVersion);
        String tipInfo = (progressTip == 0) ? "" : GameContext.CONTEXT.getString(progressTip);
        Param param = new Param();
        param.put("ProgressTip", tipInfo);
        param.put("ResCurVersion", curInfo);
        param.put("ResUpVersion", upInfo);
        param.put("isClient", isClient);
        return param;
    }

    /**
     * Used by client resource steps, whose version and tip text is already built from strings.
     */
    private Param createParam(String curInfo, String upInfo, String tipInfo, boolean isClient) {
        Param param = new Param();
        param.put("ProgressTip", tipInfo);
        param.put("ResCurVersion", curInfo);
        param.put("ResUpVersion", upInfo);
        param.put("isClient", isClient);
        return param;
    }

    /**
     * Posted to the UI thread; its only button ends the activity, so this failure cannot be
     * retried from here.
     */
    private void dialogFailure() {
        // 显示失败的原因，异常退出游戏
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_update_fail, R.string.dialog_msg_update_fail);
                builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NativeCallJava.analysisEvent("alert_confirm_updateFailure", "");
                        AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                    }
                });
                builder.show();
                NativeCallJava.analysisEvent("alert_show_updateFailure", "");
            }
        });
    }

    /**
     * 启动线程轮询下载进度，直到更新完成
     */
    private void notifyProgress(final Param param) {
        // The flag is cleared before the poller starts; otherwise a true left by an earlier step
        // would make the new poller stop at once.
        UPDATE_COMPLETE = false;
        param.put("type", 1);
        publishProgress(param);
        // Polls every 25 ms and publishes on each pass even when nothing changed, about 40 packets
        // a second, until UPDATE_COMPLETE is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // The counters are read before the completion check, but after completion only
                    // the empty progress packet is sent.
                    boolean isClient = param.getBoolean(PARAM_KEY_LIB_CLIENT);
                    long curSize = isClient ? getClientCurDownLoadSize() : getCurDownLoadSize();
                    long totalSize = isClient ? getClientDownLoadSize() : getDownLoadSize();

                    // The final packet has type 2 and an empty Progress, which onProgressUpdate
                    // turns into the validation message.
                    if (UPDATE_COMPLETE) {
                        param.put("type", 2);
                        param.put("Progress", "");
                        publishProgress(param);
                        return;
                    }
                    // Until the native total is known the packet keeps type 1. Once it is, curSize
                    // 512000 and totalSize 1024000 are shown as getPrintSize(512000) + "/" +
                    // getPrintSize(1024000) after the tip.
                    if (totalSize != 0) {
                        param.put("type", 2);
                        param.put("Progress", AppUtil.getPrintSize(curSize) + "/" + AppUtil.getPrintSize(totalSize));
                    }

                    publishProgress(param);


                    try {
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Does nothing when cancelled or on false; those paths have already posted their dialog,
     * install or retry.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            return;
        }

        if (!result) {
            return;
        }

        // 渲染游戏图像
        GameContext.CAN_RENDER_FRAME = true;
        new StartRenderGameTask().execute();
        GameContext.TASK_VERSION_AND_DOWNLOAD = null;
    }

    /**
     * Sets the shared flag so whichever poller is running publishes its final packet and stops.
     */
    public void unzipPublishProgress() {
        UPDATE_COMPLETE = true;
    }

    /**
     * The configured download type picks which media packs to check: 0 none, 1 media1, 2 and 3
     * both, and 4 a bank package kept in internal storage. Any other value skips the switch and
     * checks with both placeholders.
     */
    public boolean checkDownloadMedia() {
        // 媒体包的下载类型
        int configState = GameContext.CONTEXT.getResources().getInteger(R.integer.config_cdn_res_download_type);

        // Packs not selected keep the placeholder "exist"; selected ones get their stored MD5, or
        // "" when none has been stored.
        String media1MD5 = "exist";
        String media2MD5 = "exist";
        switch (configState) {
            case 0:
                // 无需下载
                return true;
            case 1:
                // 只校验media1
                media1MD5 = GameContext.SHELL_SP.getString("media1Md5", "");
                break;
            // Case 2 has no break and falls into case 3, so both read the same two stored values.
            case 2:
                media2MD5 = GameContext.SHELL_SP.getString("media2Md5", "");
            case 3:
                // 校验两个包
                media1MD5 = GameContext.SHELL_SP.getString("media1Md5", "");
                media2MD5 = GameContext.SHELL_SP.getString("media2Md5", "");
                break;
            // The bank package is downloaded only once: download_zip_flag is committed after a
            // successful download and makes later runs return true at once.
            case 4:
                // 下载bank包到内部存储
                if (GameContext.SHELL_SP.getBoolean("download_zip_flag", false)) {
                    return true;
                } else {
                    try {
                        // An interrupted wait is only logged, and the download goes ahead.
                        checkWifi();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    notifyProgress(createParam(0, 0, R.string.progress_download_media, false));
                    int bank = downLoadBank(2, GameContext.PATH_APP_INSIDE);
                    // On failure the dialog's only button closes the activity.
                    if (!UpdateResult.success(bank)) {
                        GameContext.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                // 媒体包下载失败
                                AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_media_download_fail, R.string.dialog_msg_media_download_fail);
                                builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        NativeCallJava.analysisEvent("alert_confirm_media_downloadFail", "");
                                        AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                    }
                                });
                                builder.show();
                                NativeCallJava.analysisEvent("alert_show_media_downloadFail", "");
                            }
                        });
                        return false;
                    }
                    // The flag is written before the poller is stopped, so it is kept even if
                    // nothing else runs after this step.
                    GameContext.SHELL_SP.edit().putBoolean("download_zip_flag", true).commit();
                    UPDATE_COMPLETE = true;
                    return true;
                }
        }


        // 校验媒体包
        int checkRet = checkPakBag(GameContext.PATH_EXTERNAL_STORAGE, media1MD5, media2MD5);

        // checkPakBag returns 0 when the packs in external storage can be used as they are.
        if (checkRet == 0) {
            // 媒体包可以使用
            return true;
        } else {

            // 临时目录下的媒体包校验通过，拷贝一份到内部存储
            if (validationMedia(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP, GameContext.PATH_EXTERNAL_STORAGE, configState) == 0) {
                // When the temp-directory packs pass validation they are copied into internal
                // storage with a type 1 tip; no poller is started for this copy.
                Param param = createParam(0, 0, R.string.progress_copy_downloaded_media, false);
                param.put("type", 1);
                publishProgress(param);
                copyMediaPak(GameContext.PATH_EXTERNAL_STORAGE_TEMP, GameContext.PATH_APP_INSIDE, configState);
                return true;
            } else {

                try {
                    checkWifi();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 版本不一致时清空临时目录
                String shellBaseVersion = getShellBaseVersion(GameContext.PATH_EXTERNAL_STORAGE);
                if (shellBaseVersion.length() > 3) {
                    shellBaseVersion = shellBaseVersion.substring(0, shellBaseVersion.length() - 2);
                }
                // On a mismatch the temp directory is deleted, so downloads left by another app
                // version are not reused.
                if (!shellBaseVersion.equals(AppUtil.getVersionName(GameContext.CONTEXT)))
                    AppUtil.delete(GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                // 提示下载媒体包
                notifyProgress(createParam(0, 0, R.string.progress_download_media, false));

                // Starts as success, so a configState that matches no case below counts as a
                // successful download.
                int ret = UpdateResult.RESULT_SUCCESS.typeCode;

                // Case 2 calls downLoadMedia2Pak and ignores its result, then falls into case 3,
                // which downloads media1 and downloads media2 only if media1 succeeded.
                switch (configState) {
                    case 1:
                        ret = downLoadMedia1Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                        break;
                    case 2:
                        downLoadMedia2Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                    case 3:
                        ret = downLoadMedia1Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                        if (UpdateResult.success(ret))
                            ret = downLoadMedia2Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                }

                // On failure the dialog only closes the activity.
                if (!UpdateResult.success(ret)) {
                    GameContext.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // 媒体包下载失败
                            AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_media_download_fail, R.string.dialog_msg_media_download_fail);
                            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    NativeCallJava.analysisEvent("alert_confirm_media_downloadFail", "");
                                    AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                }
                            });
                            builder.show();
                            NativeCallJava.analysisEvent("alert_show_media_downloadFail", "");
                        }
                    });
                    return false;
                }
            }
            // Stops the poller after a successful download; the copy branch above returns before
            // this line.
            UPDATE_COMPLETE = true;
        }

        return true;
    }

    /**
     * Called once in doInBackground, after the updater library loads and before any other shell
     * call.
     */
    public static native void init(AssetManager assetManager);

    public static native String getCurVersion(String path);

    public static native String getUpVersion();

    /**
     * The shell byte counters read by the poller when the packet's isClient is false.
     */
    public static native long getCurDownLoadSize();

    public static native long getDownLoadSize();

    /**
     * Client counters read by the poller when isClient is true.
     */
    public static native long getClientCurDownLoadSize();

    public static native long getClientDownLoadSize();

    public static native void setStoragePath(String externalStoragePath);

    public static native void setWeekPakPath(String internalStoragePath);

    public static native void setShellPlatForm(String platform);

    /**
     * Called after the client library loads and before the client platform, channel and path are
     * set.
     */
    public static native void clientVersionInit(AssetManager assetManager);

    public static native void setClientPlatForm(String platform);

    public static native void setClientPlatformChannel(String channelId);

    public static native void setClientWeekPakPath(String internalStoragePath);

    // 校验媒体包
    public static native int validationMedia(int verifyType, String unZipPath, String desPath, int resType);

    /**
     * Returns an UpdateResult code, where 200 means the archive was saved at savePath.
     */
    public static native int downLoadCodePak(String savePath, boolean is64Bit);

    public static native int shellCheckCodeVersion();

    /**
     * Its result is switched through UpdateResult in shellCheckVersion.
     */
    public static native int shellCheckVersion(String storagePath, String packageName);

    /**
     * Returns 200 on success or 106 when the update must go through a URL instead.
     */
    public static native int downLoadForcePak(String channelIdSub, String savePath);

    public static native void downLoadForcePakGoToUrl();

    public static native int checkResVersion(String appVersion, int isClient, String packageName);

    public static native int clientUpdateCrossResPak();

    public static native int clientUpdateResPak();

    /**
     * updateType is 4, 3, 2 or 1, taken from the position of a '9' digit in the client state.
     */
    public static native int clientUpdateResPakNew(int updateType);

    /**
     * Returns a failure code, 100 for no update, or the digit-coded state read in
     * clientCheckVersion.
     */
    public static native int checkResVersionNew(String storagePath, int isClient, String packageName);

    /**
     * Takes the whole digit-coded state; clientCheckVersion treats the result as kilobytes.
     */
    public static native int getClientUpdateFileSizeNew(int updateType);

    public static native void setCodeVersionChange();

    public static native int getUpdateFileSize(int state);

    public static native int getClientUpdateFileSize(int state);

    /**
     * The media1, media2 and bank downloads all receive 2 as their first argument in this class.
     */
    public static native int downLoadMedia1Pak(int resVersion, String tempResPath);

    public static native int downLoadMedia2Pak(int resVersion, String tempResPath);

    public static native int downLoadBank(int resVersion, String tempResPath);

    public static native void copyMediaPak(String tempResPath, String appResPath, int configState);

    /**
     * Returns 0 when the packs can be used as they are.
     */
    public static native int checkPakBag(String appPath, String md5, String md5_2);

    /**
     * Its result is trimmed and compared with the app's versionName before media downloads.
     */
    public static native String getShellBaseVersion(String appPath);

    /**
     * Maps native int results: 1xx codes say what update is needed and 2xx codes report the
     * outcome of a download or update.
     */
    private enum UpdateResult {
        // 代表这个int值怎么解析
        UPDATE_NONE(100),
        UPDATE_PACKAGE(101),
        UPDATE_RESOURCE(102),
        UPDATE_CROSS_RES(103),
        UPDATE_CROSS_AND_NOMAL_RES(104),
        UPDATE_CODE(105),
        UPDATE_PACKAGE_GOTOURL(106),
        RESULT_SUCCESS(200),
        RESULT_FAILURE(201),
        RESULT_DOWNLOAD_FILE_FAILURE(202);

        public int typeCode;

        UpdateResult(int typeCode) {
            this.typeCode = typeCode;
        }

        /**
         * Linear scan over the ten values. A code with no match yields null, which the switches in
         * this class would throw on.
         */
        public static UpdateResult getType(int type) {
            for (UpdateResult cmd : UpdateResult.values()) {
                if (cmd.typeCode == type) {
                    return cmd;
                }
            }
            return null;
        }


        /**
         * Only exactly 200 counts as success; every other code, including the 1xx ones, is a
         * failure here.
         */
        public static boolean success(int ret) {
            return ret == UpdateResult.RESULT_SUCCESS.typeCode;
        }

    }
}
