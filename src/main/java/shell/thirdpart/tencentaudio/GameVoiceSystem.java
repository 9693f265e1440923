package shell.thirdpart.tencentaudio;

import android.app.Activity;

// SKELETON: to be written
public class GameVoiceSystem {
    public static void onPause(Activity activity) { }
    public static void onResume(Activity activity) { }
    public static void unInit() { }
}
