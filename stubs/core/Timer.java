package core;

import android.os.SystemClock;

/** Stand-in for the engine's frame timer: the seconds between the last two ticks. */
public class Timer {

    public long lastTick = -1;
    public float deltaTime;

    /** Called once a frame, before it is drawn; the first tick gives 0. */
    public void tick() {
        long now = SystemClock.uptimeMillis();
        // Ticks 16 ms apart give 0.016.
        deltaTime = lastTick < 0 ? 0f : (now - lastTick) / 1000f;
        lastTick = now;
    }

    public float getDeltaTime() {
        return deltaTime;
    }
}
