/*
 * Plays a fixed cinematic file from the internal bank directory using the shared full-screen video
 * helpers. It removes the overlay and runs the caller's callback when playback ends, fails or is
 * skipped.
 */
package shell.nebula;

import android.widget.FrameLayout;

import shell.GameContext;

/**
 * 游戏 CG：全屏播放 bank 目录下的 CG 视频，可跳过，结束、出错或跳过后执行 onFinish
 */
public class GameCGPlayer {
    private static final String CG_FILE_NAME = "cg.mp4";

    private final Runnable mOnFinish;
    private FrameLayout mLayout;

    public GameCGPlayer(Runnable onFinish) {
        mOnFinish = onFinish;
    }

    public void play() {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                // mLayout is read when finish runs, after play has assigned it.
                GameVideoPlayer.remove(mLayout);
                mOnFinish.run();
            }
        };
        // PATH_APP_INSIDE must end with a separator, because "bank/" is appended directly.
        mLayout = GameVideoPlayer.showVideo(GameContext.PATH_APP_INSIDE + "bank/" + CG_FILE_NAME, finish);
        GameVideoPlayer.addSkipButton(mLayout, finish);
    }
}
