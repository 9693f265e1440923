package shell.support;

import android.app.Activity;

// SKELETON: to be written
public class SplashManager {
    public static void run(Activity activity) {
    }
}
