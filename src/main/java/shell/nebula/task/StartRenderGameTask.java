/*
 * Shows a simulated engine start-up percentage until GameContext.GAME_ENGINE_INIT_COMPLETED
 * becomes true, then registers a battery level receiver and makes the native
 * getAnnouncementMsgFunction call with type 2. The background loop publishes a counter that
 * onProgressUpdate appends to the engine-init label, after onPreExecute's delayed runnable has
 * hidden the version labels.
 */
package shell.nebula.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.pg1.ttngh.R;

import shell.GameContext;

public class StartRenderGameTask extends InnerAsyncTask<Void, Integer, Void> {


    public native static void getAnnouncementMsgFunction(int type);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Delayed 200 ms; each view lookup is null-checked so a missing view is skipped rather
        // than throwing.
        GameContext.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView versionCurTv = GameContext.CONTEXT.findViewById(R.id.version_curr);
                TextView versionNewTv = GameContext.CONTEXT.findViewById(R.id.version_new);
                if (versionCurTv != null) {
                    versionCurTv.setVisibility(View.GONE);
                }
                if (versionNewTv != null) {
                    versionNewTv.setVisibility(View.GONE);
                }
                TextView progressTv = GameContext.CONTEXT.findViewById(R.id.progress_text);
                if (progressTv != null) {
                    progressTv.setText(R.string.progress_engine_init);
                }
            }
        }, 200);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the single counter passed by publishProgress; for example 42 shows the
        // engine-init text followed by 42%.
        TextView progressTv = GameContext.CONTEXT.findViewById(R.id.progress_text);
        if (progressTv != null) {
            progressTv.setText(GameContext.CONTEXT.getString(R.string.progress_engine_init) + values[0] + "%");
        }

    }

    @Override
    protected Void doInBackground(Void... voids) {
        //总进度，刷新时间间隔
        int progress = 0;
        // Example: steps 1 to 90 wait 25 ms each, about 2.25 s; from 91 each step waits 1000 ms,
        // and after 100 the value stays capped while the loop keeps polling once a second until
        // the flag is set.
        while (!GameContext.GAME_ENGINE_INIT_COMPLETED) {
            progress++;
            if (progress > 100) {
                progress = 100;
            }
            long mInterval = progress > 90 ? 1000 : 25;

            publishProgress(progress);
            try {
                Thread.sleep(mInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        //注册广播监听 手机电量变化信息
        GameContext.BATTERY_BROADCAST_RECEIVER = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only ACTION_BATTERY_CHANGED updates the level; any other action is ignored.
                if (!Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    return;
                }
                // Stores the level extra, or 0 when the intent lacks it, in
                // GameContext.BATTERY_LEVEL.
                GameContext.BATTERY_LEVEL = intent.getIntExtra("level", 0);
            }
        };
        GameContext.CONTEXT.registerReceiver(GameContext.BATTERY_BROADCAST_RECEIVER, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Runs only after the engine flag was seen and the battery receiver registered.
        getAnnouncementMsgFunction(2);
    }

}
