package shell.nebula;

import android.content.Context;

// SKELETON: to be written
public class GameSensorEventListener {
    public GameSensorEventListener(Context context) { }

    public static native void nativeOnSensorChanged(float x, float y, float z);

    public void registerSensor() { }
    public void unRegisterSensor() { }
}
