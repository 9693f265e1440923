package shell.nebula;

// SKELETON: to be written
public class GameCGPlayer {
    public GameCGPlayer(Runnable onFinish) { }
    public void play() { }
}
