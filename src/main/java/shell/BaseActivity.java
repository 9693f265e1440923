package shell;

import android.app.Activity;

// SKELETON: to be written
public class BaseActivity extends Activity {
    public static void imageAddFile(String path) {
    }
}
