package shell.nebula.task;

import android.os.AsyncTask;

// SKELETON: to be written
public abstract class InnerAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
