/*
 * Forwards accelerometer readings to native code, queuing each reading onto the GL thread.
 * registerSensor and unRegisterSensor start and stop delivery, and construction alone registers
 * nothing.
 */
package shell.nebula;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import shell.nebula.opengles.NebulaGameGLSurfaceView;

/**
 * 重力感应：加速度计读数在 GL 线程交给引擎
 */
public class GameSensorEventListener implements SensorEventListener {
    private final SensorManager mSensorManager;

    public GameSensorEventListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static native void nativeOnSensorChanged(float x, float y, float z);

    public void registerSensor() {
        // SENSOR_DELAY_GAME is the framework rate intended for games.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void unRegisterSensor() {
        // Removes this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Values are copied into finals because the framework may reuse the event object after
        // this method returns.
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];
        NebulaGameGLSurfaceView.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Axis order is x, y, z, as delivered in values[0..2].
                nativeOnSensorChanged(x, y, z);
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
