/*
 * Shows full-screen videos as an overlay added to the activity content, with an optional Skip
 * button. The static helpers build, decorate and remove the overlay, and GameCGPlayer uses them
 * too. The instance methods track one engine-requested video in mLayout; through mFinish they
 * remove it and call stopMovie on the GL thread. Completion, error and skip all end up in the same
 * callback.
 */
package shell.nebula;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import shell.GameContext;
import shell.nebula.opengles.NebulaGameGLSurfaceView;

/**
 * 游戏内视频：全屏盖在游戏画面上播放，结束、出错或跳过后在 GL 线程通知引擎 stopMovie
 */
public class GameVideoPlayer {
    /**
     * The overlay currently shown for the engine, or null when none is shown.
     */
    private FrameLayout mLayout;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            remove(mLayout);
            // Cleared so that showMovieSkipButton does nothing after the video ends.
            mLayout = null;
            NebulaGameGLSurfaceView.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    stopMovie();
                }
            });
        }
    };

    public void playMedia(String filePath, String fileName, int movieType) {
        // Removes any previous overlay first, so only one engine video is shown at a time.
        remove(mLayout);
        mLayout = showVideo(filePath, mFinish);
    }

    public void showMovieSkipButton() {
        if (mLayout != null) {
            addSkipButton(mLayout, mFinish);
        }
    }

    public static native void stopMovie();

    /**
     * 全屏播放 path，结束或出错时执行 onEnd
     */
    static FrameLayout showVideo(String path, final Runnable onEnd) {
        // Clickable so that touches stop at the overlay instead of reaching the game view beneath.
        FrameLayout layout = new FrameLayout(GameContext.CONTEXT);
        layout.setBackgroundColor(Color.BLACK);
        layout.setClickable(true);
        VideoView video = new VideoView(GameContext.CONTEXT);
        // Places the video surface above the GL surface, which is also a SurfaceView.
        video.setZOrderMediaOverlay(true);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onEnd.run();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onEnd.run();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        layout.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // addContentView stacks the overlay above the existing content root.
        GameContext.CONTEXT.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The path is set and playback started only after the view is attached to the window.
        video.setVideoPath(path);
        video.start();
        return layout;
    }

    static void addSkipButton(FrameLayout layout, final Runnable onSkip) {
        Button skip = new Button(GameContext.CONTEXT);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkip.run();
            }
        });
        // Top-right corner, drawn over the video.
        layout.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    static void remove(View view) {
        // Does nothing for null or an already detached view, so repeated removal has no effect.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
