/*
 * Keeps the surface size and the last accelerometer x and y; sensor events also carry z, which is
 * dropped.
 */
package core;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.WindowManager;

import input.GestureDetector;

/**
 * Stand-in for the engine's graphics: the surface size, the display's rotation and the latest
 * accelerometer values, which it takes as a sensor listener.
 */
public class Graphics implements SensorEventListener {

    public final Context context;
    public GestureDetector inputProcessor;
    public int width, height;
    public float accelerometerX, accelerometerY;

    public Graphics(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setInputProcessor(GestureDetector processor) {
        inputProcessor = processor;
    }

    /** Degrees the display is turned from its natural orientation: 0, 90, 180 or 270. */
    public int getRotation() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() * 90;
    }

    /** The current orientation, or the other one while the display is turned a quarter. */
    public Input.Orientation getNativeOrientation() {
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape at ROTATION_90 gives 90 % 180 != 0, so Portrait.
        return landscape != (getRotation() % 180 != 0)
                ? Input.Orientation.Landscape : Input.Orientation.Portrait;
    }

    public float getAccelerometerX() {
        return accelerometerX;
    }

    public float getAccelerometerY() {
        return accelerometerY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        accelerometerX = event.values[0];
        accelerometerY = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
