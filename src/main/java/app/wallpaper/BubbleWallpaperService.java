/*
 * One BubbleEngine is made per binding. Its onCreate fills the static AssetHub slots before it
 * builds the wallpaper, the first surface change initializes the wallpaper, and later changes only
 * resize it. While the wallpaper is visible, a main-looper runnable ticks the timer, draws and
 * reposts itself, and Graphics listens to the accelerometer; hiding the wallpaper stops both.
 */
package app.wallpaper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import core.AssetHub;
import core.Files;
import core.GL;
import core.Graphics;
import core.Timer;

/**
 * The live wallpaper that Android binds. Its engine joins the host to BubbleWallpaperEngine: the
 * lifecycle, the surface size, visibility, launcher offsets, touches, the accelerometer and the
 * frame loop.
 */
public class BubbleWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new BubbleEngine();
    }

    public class BubbleEngine extends Engine {

        public BubbleWallpaperEngine wallpaper;
        /**
         * Set on the first surface change; until then visibility changes are ignored, so the frame
         * loop never runs on an uninitialized wallpaper.
         */
        public boolean initialized = false;
        public boolean visible = false;
        public final Handler handler = new Handler(Looper.getMainLooper());

        /** Each frame posts the next one until the wallpaper is hidden. */
        public final Runnable frame = new Runnable() {
            @Override
            public void run() {
                // Ticking before drawing gives each frame the time since the previous tick; the
                // first frame sees 0.
                AssetHub.timer.tick();
                wallpaper.drawFrame();
                if (visible) {
                    // 1000 / 60 is integer division, so frames are posted 16 ms apart, about 62 a
                    // second; once the wallpaper is hidden, no further frame is posted.
                    handler.postDelayed(this, 1000 / 60);
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            // The hub fields are static, so each new engine replaces what an earlier engine set.
            AssetHub.graphics = new Graphics(BubbleWallpaperService.this);
            AssetHub.files = new Files(getAssets());
            AssetHub.timer = new Timer();
            AssetHub.gl = new GL();
            wallpaper = new BubbleWallpaperEngine(BubbleWallpaperService.this);
            wallpaper.onCreate();
            // In the preview the background stays centred.
            wallpaper.setDragging(isPreview());
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            AssetHub.graphics.width = width;
            AssetHub.graphics.height = height;
            wallpaper.onSurfaceChanged(width, height);
            // initialize runs once, after the first onSurfaceChanged and before the first
            // onResize.
            if (!initialized) {
                initialized = true;
                wallpaper.initialize();
            }
            wallpaper.onResize(width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Equal values are dropped, so the listener is never registered twice and no second
            // frame loop starts.
            if (visible == this.visible || !initialized) {
                return;
            }
            this.visible = visible;
            SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (visible) {
                wallpaper.resetScrollCounter();
                sensors.registerListener(AssetHub.graphics,
                        sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_GAME);
                // The frame is posted rather than run, so the first frame draws on the main
                // looper's next pass.
                handler.post(frame);
            } else {
                sensors.unregisterListener(AssetHub.graphics);
                // Clears a frame that is already queued, which the visible check alone would let
                // run once more.
                handler.removeCallbacks(frame);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            wallpaper.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                    yPixelOffset);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (AssetHub.graphics.inputProcessor != null) {
                AssetHub.graphics.inputProcessor.onTouchEvent(event);
            }
        }

        @Override
        public void onDestroy() {
            // Hiding first unregisters the sensor and stops the loop, so no frame draws after
            // onDestroy; before initialization this call returns at once.
            onVisibilityChanged(false);
            wallpaper.onDestroy();
            super.onDestroy();
        }
    }
}
