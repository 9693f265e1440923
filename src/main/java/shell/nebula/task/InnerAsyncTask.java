package shell.nebula.task;

import android.os.AsyncTask;

/**
 * 加载任务基类
 */
public abstract class InnerAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
