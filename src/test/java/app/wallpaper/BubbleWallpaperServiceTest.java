/*
 * start creates, sizes and shows the engine, and frames then advances the main looper's clock so
 * the engine's posted frame loop runs. Settings go into the "settings" preferences before start or
 * between frames, and the assertions read the wallpaper's public fields directly. PreviewShadow
 * answers isPreview, and tearDown clears its static flag so that it doesn't carry into the next
 * test.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import core.AssetHub;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

/** Drives the wallpaper the way the system does: through the service's engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreviewShadow.class)
public class BubbleWallpaperServiceTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own service and preferences
     * handle.
     */
    private final BubbleWallpaperService service = Robolectric.setupService(BubbleWallpaperService.class);
    private final SharedPreferences settings = service.getSharedPreferences("settings", Context.MODE_PRIVATE);
    private BubbleWallpaperService.BubbleEngine engine;
    private BubbleWallpaperEngine wallpaper;

    @After
    public void tearDown() {
        PreviewShadow.preview = false;
    }

    /** Binds, creates, sizes and shows the wallpaper, then draws its first frame. */
    private void start(int width, int height) {
        engine = (BubbleWallpaperService.BubbleEngine) service.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, width, height);
        // Visibility is ignored until a surface change has initialized the wallpaper, so the calls
        // must come in this order.
        engine.onVisibilityChanged(true);
        frames(1);
        wallpaper = engine.wallpaper;
    }

    private void frames(int count) {
        // 16 ms matches the engine's 1000 / 60 post delay, so each count lets about one posted
        // frame run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
    }

    private void drag(float fromX, float toX, float y, int moves) {
        long time = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int move = 1; move <= moves; move++) {
            // The moves are evenly spaced: from 100 to 700 in 20 moves, each move is 30 px.
            float x = fromX + (toX - fromX) * move / moves;
            engine.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        engine.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private void offsets(float xOffset, int calls) {
        for (int call = 0; call < calls; call++) {
            engine.onOffsetsChanged(xOffset, 0f, 0.25f, 0f, 0, 0);
        }
    }

    @Test
    public void startBuildsTheScene() {
        start(1080, 1920);
        assertEquals(BubbleWallpaperEngine.State.Running, wallpaper.state);
        assertEquals(80, wallpaper.bubbles.length);
        assertEquals(25, wallpaper.flakes.length);
        assertEquals(853f, wallpaper.scroller.bounds.width, 0f);
        // -186.5 = (480 − 853) / 2, which centres the 853-wide scroller over the 480-wide view.
        assertEquals(-186.5f, wallpaper.scroller.location.x, 0f);
        assertNotNull(AssetHub.graphics.inputProcessor);
    }

    @Test
    public void framesRaiseBubblesRespawnThemBelowAndFadeFlakes() {
        start(1080, 1920);
        Bubble bubble = wallpaper.bubbles[0];
        // Changing position, not location, moves the bubble, since each frame derives location
        // from position; three frames later the bubble has risen.
        bubble.position.y = 100f;
        float alpha = wallpaper.flakes[0].alpha;
        frames(3);
        assertTrue(bubble.location.y > 100f);
        assertNotEquals(alpha, wallpaper.flakes[0].alpha, 0f);
        // This puts the bubble twice its height above the 853-high view, and the next frame
        // respawns it below the bottom edge.
        bubble.position.y = 853f + bubble.bounds.height * 2f;
        frames(1);
        assertTrue(bubble.location.y < 0f);
    }

    @Test
    public void tiltSwaysTheBubbles() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before start, because showing the wallpaper registers for the
        // default accelerometer.
        shadowOf(sensors).addSensor(accelerometer);
        start(1080, 1920);
        Bubble bubble = wallpaper.bubbles[0];
        assertEquals(bubble.position.x, bubble.location.x, 0f);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {3f, 0f, 9f}).build());
        frames(5);
        assertTrue(bubble.location.x < bubble.position.x);
    }

    @Test
    public void tiltFollowsTheDisplayRotation() {
        RuntimeEnvironment.setQualifiers("+land");
        // A landscape configuration turned a quarter makes Graphics report a Portrait native
        // orientation: landscape != (90 % 180 != 0) is false.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        start(1920, 1080);
        Bubble bubble = wallpaper.bubbles[0];
        // The values are written straight into Graphics, and no sensor overwrites them because
        // none was added.
        AssetHub.graphics.accelerometerX = -3f;
        AssetHub.graphics.accelerometerY = 3f;
        frames(5);
        // A phone turned a quarter reads sideways tilt off the y axis, negated.
        assertTrue(bubble.location.x > bubble.position.x);
    }

    @Test
    public void dragAndLiftPushesNearbyBubblesUnlessTouchIsOff() {
        start(1080, 1920);
        // Hiding stops the frame loop, so the velocities and locations set below stay put between
        // touches.
        engine.onVisibilityChanged(false);
        Bubble near = wallpaper.bubbles[0];
        Bubble far = wallpaper.bubbles[1];
        // This point is 50 right and 50 up of the world centre, near enough to be pushed; (0, 0)
        // is not.
        near.location.set(290f, 476.5f);
        far.location.set(0f, 0f);
        // A tap pushes nothing; a lift at the surface's centre pushes away from the world's
        // (240, 426.5).
        drag(540, 540, 960, 0);
        assertEquals(0f, near.velocity.x, 0f);
        drag(480, 540, 960, 1);
        assertTrue(near.velocity.x > 0f && near.velocity.y > 0f);
        assertEquals(0f, far.velocity.x, 0f);

        // commit writes at once, and with no frame running, the next lift already pushes nothing.
        settings.edit().putBoolean("touch", false).commit();
        near.velocity.set(0f, 0f);
        drag(480, 540, 960, 1);
        assertEquals(0f, near.velocity.x, 0f);
    }

    @Test
    public void pansScrollTheBackgroundInCappedStepsWithinBounds() {
        settings.edit().putBoolean("scrolling", true).commit();
        start(1080, 1920);
        drag(100, 700, 960, 20);
        // Twenty 30 px moves shift the target right by 90 in all, 4.5 per move.
        assertEquals(-186.5f + 90f, wallpaper.scroller.target.x, 1e-3f);
        drag(100, 700, 960, 20);
        drag(100, 700, 960, 20);
        // Two more pans would reach -186.5 + 270 = 83.5, but the target stops at 0, where the
        // scroller's left edge meets the view's.
        assertEquals(0f, wallpaper.scroller.target.x, 0f);
    }

    @Test
    public void launcherOffsetsMoveTheTargetAfterFourCalls() {
        settings.edit().putBoolean("scrolling", true).commit();
        start(1080, 1920);
        offsets(0.25f, 4);
        assertEquals(-186.5f, wallpaper.scroller.target.x, 0f);
        offsets(0.25f, 1);
        // The fifth call moves the target: 0.25 × (480 − 853) = -93.25.
        assertEquals(-93.25f, wallpaper.scroller.target.x, 1e-3f);
        frames(1);
        // The target jumps at once while location eases toward it, so one frame shows it leaving
        // -186.5.
        assertTrue(wallpaper.scroller.location.x > -186.5f);
    }

    @Test
    public void settingsTakeEffect() {
        start(1080, 1920);
        int stockPixel = wallpaper.assets.background.data.pixmap.bitmap.getPixel(9, 9);
        settings.edit().putString("color1", "3").putString("quantity", "20")
                .putString("background", "2").putString("type", "2").commit();
        // One frame is enough for all four settings to take effect.
        frames(1);
        assertEquals(20, wallpaper.bubbles.length);
        assertEquals(0x1f / 255f, wallpaper.bubbles[0].red, 1e-5f);
        assertEquals(1f, wallpaper.bubbles[0].green, 0f);
        assertNotEquals(stockPixel, wallpaper.assets.background.data.pixmap.bitmap.getPixel(9, 9));
        assertEquals(wallpaper.assets.secondItemRegion, BubbleColors.bubbleRegion);

        // Id 9 is out of range, like 8 in SpritesTest, and falls back to the default tint, full
        // red.
        settings.edit().putString("color1", "9").commit();
        frames(1);
        assertEquals(1f, wallpaper.bubbles[0].red, 0f);
    }

    @Test
    public void customPhotoBecomesTheBackgroundUntilUnset() {
        settings.edit().putBoolean("custom", true).putInt("custom_orientation", 0)
                .putString("load_custom", WallpaperAssetsTest.serve(service,
                        Bitmap.createBitmap(1600, 2400, Bitmap.Config.ARGB_8888)).toString())
                .commit();
        start(1080, 1920);
        assertTrue(wallpaper.customLoaded);
        // 1600 × 1024 / 2400 = 682.7, so the photo scaled into the 1024 square is 682 wide.
        assertEquals(682, wallpaper.assets.backgroundRegion.getWidth());

        // "-1" unsets the photo, and the next frame brings back the stock background, whose region
        // is 1022 wide.
        settings.edit().putString("load_custom", "-1").commit();
        frames(1);
        assertEquals(1022, wallpaper.assets.backgroundRegion.getWidth());
    }

    @Test
    public void rotationRebuildsTheSceneAndAnEqualResizeDoesNot() {
        start(1080, 1920);
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        assertEquals(BubbleWallpaperEngine.State.Running, wallpaper.state);
        RuntimeEnvironment.setQualifiers("+land");
        // The landscape qualifier and the swapped sizes are given together; after one frame the
        // stage is 853 by 480.
        engine.onSurfaceChanged(null, 0, 1920, 1080);
        frames(1);
        assertEquals(853f, wallpaper.stage.viewportWidth, 0f);
        assertEquals(480f, wallpaper.stage.viewportHeight, 0f);
        assertTrue(wallpaper.bubbles[0].location.x <= 853f);
    }

    @Test
    public void previewKeepsTheBackgroundCentredAndShowingRestartsTheCount() {
        PreviewShadow.preview = true;
        settings.edit().putBoolean("scrolling", true).commit();
        start(1080, 1920);
        // Six calls, more than the four that move the target outside preview, still leave it
        // centred.
        offsets(0.25f, 6);
        assertEquals(-186.5f, wallpaper.scroller.target.x, 0f);
        engine.onVisibilityChanged(false);
        // Showing the wallpaper again calls resetScrollCounter, which restarts the offset count.
        engine.onVisibilityChanged(true);
        assertEquals(0, wallpaper.offsetCallCount);
    }
}
