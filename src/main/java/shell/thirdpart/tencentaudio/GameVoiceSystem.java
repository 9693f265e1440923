/*
 * Tracks voice lifecycle as a state only: pause, resume and release set STATE, which is volatile
 * so other threads see the latest value.
 */
package shell.thirdpart.tencentaudio;

import android.app.Activity;

/**
 * 游戏语音：语音SDK不在本工程中，这里只记录语音状态
 */
public class GameVoiceSystem {
    public enum State { RUNNING, PAUSED, RELEASED }

    public static volatile State STATE = State.RUNNING;

    public static void onPause(Activity activity) {
        STATE = State.PAUSED;
    }

    public static void onResume(Activity activity) {
        // This also runs after unInit, so a later resume moves RELEASED back to RUNNING.
        STATE = State.RUNNING;
    }

    public static void unInit() {
        STATE = State.RELEASED;
    }
}
