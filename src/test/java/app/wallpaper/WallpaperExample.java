/*
 * Runs the engine through a scripted session and prints the wallpaper's state instead of
 * asserting. Half a second of looper time lets about 31 frames run at 16 ms each. Then the
 * settings change, a drag and six launcher offset calls at 0.75 arrive, and another half second
 * runs before the second print.
 */
package app.wallpaper;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the wallpaper and prints what it did. Run it with
 * mvn -q test -Dtest=WallpaperExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreviewShadow.class)
public class WallpaperExample {

    @Test
    public void run() {
        BubbleWallpaperService service = Robolectric.setupService(BubbleWallpaperService.class);
        BubbleWallpaperService.BubbleEngine engine =
                (BubbleWallpaperService.BubbleEngine) service.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BubbleWallpaperEngine wallpaper = engine.wallpaper;
        print("after 0.5 s", wallpaper);

        service.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("quantity", "20").putBoolean("scrolling", true).commit();
        // 100 ms lets the frame loop pick up the new quantity and scrolling settings before input
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 900, 0));
        // The move and the lift land 100 px right and 60 px down of the press, 50 ms apart.
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 600, 960, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 600, 960, 0));
        // Six calls outrun the four that the wallpaper waits for, so 0.75 moves the scroller's
        // target.
        for (int call = 0; call < 6; call++) {
            engine.onOffsetsChanged(0.75f, 0f, 0.25f, 0f, 0, 0);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        print("quantity 20 and scrolling on, then a drag, launcher offsets and 0.5 s", wallpaper);
        // onDestroy hides the wallpaper first, so the loop stops before the test ends.
        engine.onDestroy();
    }

    private static void print(String when, BubbleWallpaperEngine wallpaper) {
        System.out.println(when + ": state " + wallpaper.state + ", " + wallpaper.bubbles.length
                + " bubbles, background region " + wallpaper.assets.backgroundRegion.getWidth()
                + "x" + wallpaper.assets.backgroundRegion.getHeight() + ", scroller at "
                + wallpaper.scroller.location.x + " toward " + wallpaper.scroller.target.x);
        // This reads bubbles 0 to 2, so the quantity must leave at least three.
        for (int i = 0; i < 3; i++) {
            Bubble bubble = wallpaper.bubbles[i];
            // Locale.ROOT keeps a dot as the decimal point whatever the host locale.
            System.out.println(String.format(Locale.ROOT, "  bubble %d at (%.1f, %.1f)", i,
                    bubble.location.x, bubble.location.y));
        }
    }
}
