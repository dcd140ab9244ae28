/*
 * Checks ScreenLayout's static scaling helpers on fixed sizes, and its fitting of an 800 by 480
 * design to the surface size held in AssetHub.graphics.
 */
package app.screen;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import core.AssetHub;
import core.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutTest {

    @Test
    public void coverAndContainSwapWhichSideMatches() {
        // Cover takes the larger ratio: 1080/100 = 10.8 beats 1920/200 = 9.6, giving 1080x2160;
        // contain takes the smaller one, 512/200 = 2.56, giving 256x512.
        assertEquals(new Point(1080, 2160), ScreenLayout.scaleToCover(100, 200, 1080, 1920));
        assertEquals(new Point(1200, 2400), ScreenLayout.scaleToCover(100, 200, 1080, 2400));
        assertEquals(new Point(256, 512), ScreenLayout.scaleToContain(100, 200, 512, 512));
        assertEquals(new Point(512, 256), ScreenLayout.scaleToContain(200, 100, 512, 512));
    }

    @Test
    public void fitToScreenSwapsTheSidesInPortrait() {
        AssetHub.graphics = new Graphics(RuntimeEnvironment.getApplication());
        // Portrait keeps 480 across and takes the height from the surface's aspect: 480 × 1920 /
        // 1080 = 853.3, so 853.
        assertEquals(new Point(480, 853), fitToScreen(1080, 1920, false));
        assertEquals(new Point(853, 480), fitToScreen(1920, 1080, true));
    }

    private static Point fitToScreen(int surfaceWidth, int surfaceHeight, boolean landscape) {
        AssetHub.graphics.width = surfaceWidth;
        AssetHub.graphics.height = surfaceHeight;
        ScreenLayout.setLandscape(landscape);
        ScreenLayout.fitToScreen(800, 480);
        return new Point(ScreenLayout.getFittedWidth(), ScreenLayout.getFittedHeight());
    }
}
