/*
 * Sets up the global paths and resource type that the copy step relies on while a headset splash
 * is shown. onPreExecute shows the splash, doInBackground fills the GameContext path fields and
 * GAME_RES_TYPE, and onPostExecute waits 2000 ms, switches to the loading background with a
 * running water animation and then starts CopyTask. If the external storage path cannot be read, a
 * dialog is posted and the task cancels itself, so CopyTask never starts.
 */
package shell.nebula.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.pg1.ttngh.R;

import java.io.File;

import shell.GameContext;
import shell.NativeCallJava;
import shell.support.AppUtil;
import shell.support.ResourceUtil;

public class InitTask extends InnerAsyncTask<Void, Void, Void> {


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Decodes the headset image sized to GameContext.WIDTH and HEIGHT, which must already hold
        // the screen size.
        Bitmap pic = ResourceUtil.readBitMapW(GameContext.CONTEXT, GameContext.CONTEXT.getResources(), R.drawable.headset, (int) GameContext.WIDTH, (int) GameContext.HEIGHT);
        ((ImageView) GameContext.CONTEXT.findViewById(R.id.loading_bg_image)).setImageBitmap(pic);
        GameContext.CONTEXT.findViewById(R.id.headset_tips).setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... p) {
        //初始化部分数据

        try {
            // Both paths end in a separator, so callers append file names directly, as CopyTask
            // does with resVersion.xml.
            GameContext.PATH_EXTERNAL_STORAGE = AppUtil.getSDCardPath(GameContext.CONTEXT) + File.separator;
            GameContext.PATH_EXTERNAL_STORAGE_TEMP = Environment.getExternalStorageDirectory().toString()+"/"+AppUtil.getPackageName(GameContext.CONTEXT)+".temp/";
        } catch (Exception e) {
            GameContext.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_external_storage_error, R.string.dialog_msg_external_storage_error);
                    builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NativeCallJava.analysisEvent("alert_confirm_initSDCardException", "");
                            AppUtil.activityFinish(GameContext.CONTEXT, InitTask.this);
                        }
                    });
                    builder.show();
                    NativeCallJava.analysisEvent("alert_show_initSDCardException", "");
                }
            });
            // 路径未取到，onPostExecute 不再启动 CopyTask
            cancel(false);
            return null;
        }

        // The internal path also ends in a separator for the same direct concatenation.
        GameContext.PATH_APP_INSIDE = GameContext.CONTEXT.getFilesDir().getPath() + File.separator;
        GameContext.PATH_APK_INSTALL = GameContext.CONTEXT.getPackageResourcePath();
        GameContext.PATH_OBB = GameContext.CONTEXT.getObbDir().getAbsolutePath();

        if (AppUtil.isDebug(GameContext.CONTEXT.getApplicationContext())) {
            File inSideDir = new File(GameContext.PATH_APP_INSIDE);
            System.out.println(inSideDir.getAbsolutePath());
        }

        // An integer the type lookup does not recognise yields null, which falls back to
        // RES_FULL_IN_APP.
        GameContext.GameResType gameResType = GameContext.GameResType.getGameResType(GameContext.CONTEXT.getResources().getInteger(R.integer.config_game_res_type));
        GameContext.GAME_RES_TYPE=gameResType==null?GameContext.GameResType.RES_FULL_IN_APP:gameResType;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // True after the cancel(false) in the storage failure branch.
        if (isCancelled()) {
            return;
        }
        // Keeps the headset splash up for 2000 ms before switching screens.
        GameContext.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap pic = ResourceUtil.readBitMapH(GameContext.CONTEXT, GameContext.CONTEXT.getResources(), R.drawable.loading_bg, (int) GameContext.WIDTH, (int) GameContext.HEIGHT);
                ((ImageView) GameContext.CONTEXT.findViewById(R.id.loading_bg_image)).setImageBitmap(pic);
                GameContext.CONTEXT.findViewById(R.id.headset_tips).setVisibility(View.GONE);
                ImageView inner_iv = GameContext.CONTEXT.findViewById(R.id.water_image);
                inner_iv.setVisibility(View.VISIBLE);
                // The drawable must inflate to an AnimationDrawable, or the cast below throws.
                inner_iv.setImageResource(R.drawable.water_animlist);

                ((AnimationDrawable) inner_iv.getDrawable()).start();

                // CopyTask is queued in a separate runnable behind this one, after the screen
                // change above.
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        new CopyTask().execute();
                    }
                });
            }
        }, 2000);
    }
}
