package shell.nebula;

// SKELETON: to be written
public class GameVideoPlayer {
    public void playMedia(String filePath, String fileName, int movieType) { }
    public void showMovieSkipButton() { }
    public static native void stopMovie();
}
