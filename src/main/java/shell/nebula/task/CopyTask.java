/*
 * Decides, from stored preferences and marker files, how the game's bundled asset resources must
 * be refreshed, then cleans and copies them in the background step before starting the version
 * check and download task. getResourceHandler picks one ResourceHandler, and doInBackground calls
 * storageTips, then cleanResources, then copyResources on it, in that order. A true from
 * storageTips, or an exception from it, ends the task with false after a dialog is posted to
 * GameContext.HANDLER, and that dialog's confirm button finishes the activity. Handlers share
 * state through GameContext.SHELL_SP keys such as versionNum and GAME_REPAIR, and through the
 * PATH_EXTERNAL_STORAGE and PATH_APP_INSIDE directories, which InitTask sets first.
 */
package shell.nebula.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Xml;
import android.widget.TextView;

import com.brimemex.xxajh.BuildConfig;
import com.pg1.ttngh.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import shell.GameContext;
import shell.NativeCallJava;
import shell.support.AppUtil;

/**
 * 将asset下的资源拷贝到游戏指定目录
 *
 */
public class CopyTask extends InnerAsyncTask<Void, Integer, Boolean> {

    /**
     * Runs before the background step, so it may touch views; it replaces the progress label text
     * with the copy tip.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((TextView) GameContext.CONTEXT.findViewById(R.id.progress_text)).setText(R.string.progress_copy_tip);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null handler means nothing needs extracting, overriding or repairing, so copying is
        // skipped and returning true still lets onPostExecute start the version check.
        ResourceHandler resourceHandler = getResourceHandler();
        if (resourceHandler == null) {
            return true;
        }
        try {
            // storageTips returns true only after it has posted its own dialog; returning false
            // here keeps onPostExecute from chaining the next task.
            if (resourceHandler.storageTips()) {
                return false;
            }
        } catch (Exception e) {
            // The dialog is built inside a runnable posted to GameContext.HANDLER rather than here
            // in the background step.
            GameContext.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_external_storage_error, R.string.dialog_msg_external_storage_error);
                    builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NativeCallJava.analysisEvent("alert_confirm_copySDCardException", "");
                            AppUtil.activityFinish(GameContext.CONTEXT, CopyTask.this);
                        }
                    });
                    builder.show();
                    NativeCallJava.analysisEvent("alert_show_copySDCardException", "");
                }
            });
            return false;
        }
        // Cleaning must come before copying: the override and repair handlers delete whole
        // directories or listed files, and copyResources then refills them and records the new
        // versionNum.
        resourceHandler.cleanResources();
        resourceHandler.copyResources();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A cancelled task or a false result (a storage or OBB dialog was shown) stops the chain
        // here; only success creates the next task.
        if (isCancelled()) {
            return;
        }
        if (!result) {
            return;
        }
        // The field is assigned before execute, so it already refers to the task once that task
        // starts.
        GameContext.TASK_VERSION_AND_DOWNLOAD = new VersionCheckAndDownload();
        GameContext.TASK_VERSION_AND_DOWNLOAD.execute();
    }


    /**
     * Choice order: versionNum 0 (nothing copied yet, since copyResources writes the app version
     * code) or any missing marker file forces a fresh extract; otherwise a changed resBaseVer
     * forces a full override; otherwise GAME_REPAIR 1 or 2 picks quick or complete repair.
     * Example: versionNum 57, all three files present, equal resBaseVer and GAME_REPAIR 0 yields
     * null.
     */
    private ResourceHandler getResourceHandler() {
        int localVersionNum = GameContext.SHELL_SP.getInt("versionNum", 0);
        if (localVersionNum == 0) {
            return new BaseResourceHandler();
        } else {
            File resVersion = new File(GameContext.PATH_EXTERNAL_STORAGE + "resVersion.xml");
            File codeVersion = new File(GameContext.PATH_EXTERNAL_STORAGE + "codeVersion.xml");
            File pakMedia = new File(GameContext.PATH_APP_INSIDE + "MediaWeek.pak");
            // All three markers are required; losing any one, for example MediaWeek.pak in
            // internal storage, re-extracts everything.
            if (!resVersion.exists() || !codeVersion.exists() || !pakMedia.exists()) {
                //重新解压
                return new BaseResourceHandler();
            } else {
                //是否是全量更新
                if (baseXmlCompare()) {
                    return new ResourceHandlerVersionOverride();
                } else {
                    //是否是 快速修复
                    int GAME_REPAIR = GameContext.SHELL_SP.getInt("GAME_REPAIR", 0);
                    // Any other GAME_REPAIR value falls through to the null return.
                    if (GAME_REPAIR == 1) {
                        return new ResourceHandlerQuickRepair();
                    } else if (GAME_REPAIR == 2) {
                        return new ResourceHandlerCompleteRepair();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Returns true when the external baseVer.xml is missing or when its conf resBaseVer differs
     * from the one in the bundled assets resource/baseVer.xml. Example: external "12" and bundled
     * "13" gives true and a full override; both "13" gives false.
     */
    private boolean baseXmlCompare() {
        File f = new File(GameContext.PATH_EXTERNAL_STORAGE + "baseVer.xml");
        if (!f.exists()) {
            return true;
        }
        String str1 = "";
        String str2 = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
            XmlPullParser mXmlParser = Xml.newPullParser();
            mXmlParser.setInput(inputStream, "utf-8");
            int eventType = mXmlParser.getEventType();
            // Scans events until the first conf start tag carrying a non-empty resBaseVer; other
            // tags and conf tags without that attribute are stepped past.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = mXmlParser.getName();
                        if (nodeName.equals("conf")) {
                            str1 = mXmlParser.getAttributeValue(null, "resBaseVer");
                            if (str1 != null && !str1.isEmpty())
                                break;
                        }
                    default:
                        break;
                }
                // This check, not the break inside the switch (which only leaves the switch), ends
                // the scan once a value is found, so later conf tags are ignored.
                if (str1 != null && !str1.isEmpty())
                    break;
                eventType = mXmlParser.next();
            }
            inputStream.close();


            // The same scan is repeated on the copy shipped in the APK assets, reusing the stream
            // variable so the finally block can close it.
            inputStream = GameContext.CONTEXT.getAssets().open("resource" + File.separator + "baseVer.xml");
            mXmlParser = Xml.newPullParser();
            mXmlParser.setInput(inputStream, "utf-8");
            eventType = mXmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = mXmlParser.getName();
                        if (nodeName.equals("conf")) {
                            str2 = mXmlParser.getAttributeValue(null, "resBaseVer");
                            if (str2 != null && !str2.isEmpty()) {
                                break;
                            }
                        }
                    default:
                        break;
                }
                if (str2 != null && !str2.isEmpty()) {
                    break;
                }
                eventType = mXmlParser.next();
            }
            inputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whichever stream was open when an exception cut the read short.
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // values read so far are compared even after a read error; a conf tag without resBaseVer counts as none
        return !(str1 == null ? "" : str1).equals(str2);
    }


    /**
     * Strategy used by doInBackground, called as storageTips, cleanResources, copyResources.
     * storageTips returns true when it has shown a dialog and the work must stop.
     */
    public interface ResourceHandler {
        boolean storageTips() throws Exception;

        void copyResources();

        void cleanResources();
    }

    /**
     * Fresh-extract handler; the override and repair handlers extend it and inherit its space
     * check and full asset copy, changing only cleanResources.
     */
    public class BaseResourceHandler implements ResourceHandler {

        @Override
        public boolean storageTips() throws Exception {
            // Required free space by resource type: 1024 for RES_FULL_IN_APP, 50 for RES_OBB and
            // RES_BEFOREHAND, and the 2048 default for every other type such as RES_CDN; the
            // dialog shows the figure with an MB suffix.
            int needFreeSpace = 2048;//大小
            switch (GameContext.GAME_RES_TYPE) {
                case RES_FULL_IN_APP:
                    needFreeSpace = 1024;
                    break;
                case RES_OBB:
                case RES_BEFOREHAND:
                    needFreeSpace = 50;
                    // When the build uses an OBB, a failed check of the Main OBB against
                    // BuildConfig.mainSize shows its own dialog and returns before the space
                    // check.
                    if (NativeCallJava.getIsOBB()) {
                        if (!AppUtil.checkOBB("Main", BuildConfig.mainSize)) {
                            GameContext.HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_load_obb_failed), GameContext.CONTEXT.getString(R.string.dialog_msg_load_obb_failed));
                                    builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            NativeCallJava.analysisEvent("alert_confirm_load_obb_failed", "");
                                            AppUtil.activityFinish(GameContext.CONTEXT, CopyTask.this);
                                        }
                                    });
                                    builder.show();
                                    NativeCallJava.analysisEvent("alert_show_load_obb_failed", "");
                                }
                            });
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
            String sdCardPath = AppUtil.getSDCardPath(GameContext.CONTEXT);
            if (!AppUtil.haveEnoughFree(sdCardPath, needFreeSpace)) {
                // Copied to a final local so the posted runnable can read it.
                final int needFreeSpaceMB = needFreeSpace;
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_not_enough_free), GameContext.CONTEXT.getString(R.string.dialog_msg_not_enough_free) + needFreeSpaceMB + "MB");
                        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                NativeCallJava.analysisEvent("alert_confirm_not_enough_free", "");
                                AppUtil.activityFinish(GameContext.CONTEXT, CopyTask.this);
                            }
                        });
                        builder.show();
                        NativeCallJava.analysisEvent("alert_show_not_enough_free", "");
                    }
                });
                return true;
            }
            return false;
        }

        @Override
        public void copyResources() {
            // Types not listed in the switch copy nothing but still record versionNum below.
            switch (GameContext.GAME_RES_TYPE) {
                case RES_FULL_IN_APP:
                case RES_OBB:
                case RES_BEFOREHAND:
                case RES_CDN:
                    String externalStorageDir = GameContext.CONTEXT.getString(R.string.config_assets_external_storage_dir);
                    String appDir = GameContext.CONTEXT.getString(R.string.config_assets_copy_app_dir);
                    // Two asset folders named by string resources go to the two roots: one to
                    // external storage, one to the app's internal files directory.
                    AppUtil.copyAssets(GameContext.CONTEXT, externalStorageDir, GameContext.PATH_EXTERNAL_STORAGE);
                    AppUtil.copyAssets(GameContext.CONTEXT, appDir, GameContext.PATH_APP_INSIDE);
                    break;
            }

            // Writing the current version code marks the copy as done, so the next launch no
            // longer sees versionNum 0; commit writes synchronously before the task finishes.
            GameContext.SHELL_SP.edit().putInt("versionNum", AppUtil.getVersionCode(GameContext.CONTEXT)).commit();
        }

        @Override
        public void cleanResources() {
        }
    }

    /**
     * Full override: wipes both storage roots, then the inherited copyResources reinstalls the
     * assets; the stored md5 strings and download_zip_flag are reset along with the deleted files.
     */
    public class ResourceHandlerVersionOverride extends BaseResourceHandler {
        @Override
        public void cleanResources() {
            AppUtil.delete(GameContext.PATH_EXTERNAL_STORAGE);
            AppUtil.delete(GameContext.PATH_APP_INSIDE);
            GameContext.SHELL_SP.edit().putString("forceMd5", "").commit();
            GameContext.SHELL_SP.edit().putString("media1Md5", "").commit();
            GameContext.SHELL_SP.edit().putString("media2Md5", "").commit();
            GameContext.SHELL_SP.edit().putString("media4Md5", "").commit();
            GameContext.SHELL_SP.edit().putBoolean("download_zip_flag",false).commit();
        }
    }

    /**
     * Deletes libSwordsman.so from internal storage and restores baseVer.xml and codeVersion.xml
     * from the external-storage asset folder; its storageTips and copyResources do nothing.
     */
    public class ResourceHandlerCodeOverride implements ResourceHandler {
        @Override
        public boolean storageTips() throws Exception {
            return false;
        }

        @Override
        public void copyResources() {

        }

        @Override
        public void cleanResources() {
            AppUtil.delete(GameContext.PATH_APP_INSIDE + "libSwordsman.so");
            AppUtil.copyAssets(GameContext.CONTEXT, GameContext.CONTEXT.getString(R.string.config_assets_external_storage_dir), GameContext.PATH_EXTERNAL_STORAGE, "baseVer.xml");
            AppUtil.copyAssets(GameContext.CONTEXT, GameContext.CONTEXT.getString(R.string.config_assets_external_storage_dir), GameContext.PATH_EXTERNAL_STORAGE, "codeVersion.xml");
        }
    }

    /**
     * Deletes only the relative paths listed in the config_repair_1_external and
     * config_repair_1_inside arrays under their roots, then the inherited copy restores them;
     * resetting GAME_REPAIR to 0 keeps the repair from repeating on the next launch.
     */
    public class ResourceHandlerQuickRepair extends BaseResourceHandler {
        @Override
        public void cleanResources() {
            String[] external_repair_1 = GameContext.CONTEXT.getResources().getStringArray(R.array.config_repair_1_external);
            String[] inside_repair_1 = GameContext.CONTEXT.getResources().getStringArray(R.array.config_repair_1_inside);
            for (String path : external_repair_1) {
                AppUtil.delete(GameContext.PATH_EXTERNAL_STORAGE + path);
            }
            for (String path : inside_repair_1) {
                AppUtil.delete(GameContext.PATH_APP_INSIDE + path);
            }
            GameContext.SHELL_SP.edit().putInt("GAME_REPAIR", 0).commit();

        }
    }

    /**
     * Complete repair is the full override plus the GAME_REPAIR reset, so a stored value of 2 is
     * consumed once.
     */
    public class ResourceHandlerCompleteRepair extends ResourceHandlerVersionOverride {
        @Override
        public void cleanResources() {
            super.cleanResources();
            GameContext.SHELL_SP.edit().putInt("GAME_REPAIR", 0).commit();
        }
    }
}
