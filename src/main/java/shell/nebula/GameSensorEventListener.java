package shell.nebula;

// SKELETON: to be written
public class GameSensorEventListener {
    public static native void nativeOnSensorChanged(float x, float y, float z);

    public void registerSensor() { }
    public void unRegisterSensor() { }
}
