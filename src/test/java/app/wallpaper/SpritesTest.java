/*
 * Traces small hand-picked numbers through Bubble, Flake, SlidingSprite and BubbleColors;
 * BubbleColors keeps its results in static fields, so each assertion reads what the call before it
 * left.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpritesTest {

    @Test
    public void bubbleIsPushedAwayOnlyWithinItsRadius() {
        Bubble bubble = new Bubble(100, 100, 50, 50);
        // From (100, 100), a touch 200 above is out of reach and returns false, while a touch 100
        // above is in reach and pushes the bubble straight down, away from it.
        assertFalse(bubble.onTouchDrag(100, 300));
        assertEquals(0f, bubble.velocity.y, 0f);
        assertTrue(bubble.onTouchDrag(100, 200));
        assertEquals(0f, bubble.velocity.x, 1e-3f);
        assertEquals(-198f, bubble.velocity.y, 1e-3f);
    }

    @Test
    public void flakeFadeLoopsBackAndForth() {
        Flake flake = new Flake(0, 0, 10, 10);
        // Alpha goes from 0 to 0.1 over 3 s and loops: each 1.5 s step covers half the way, giving
        // 0.05, 0.1, then back to 0.05 and 0, and up again.
        flake.setAlphaFadeLoop(0f, 0.1f, 3f, true);
        float[] expected = {0.05f, 0.1f, 0.05f, 0f, 0.05f};
        for (float alpha : expected) {
            flake.updateAlpha(1.5f);
            assertEquals(alpha, flake.alpha, 1e-5f);
        }
    }

    @Test
    public void slidingSpriteLoopsAndEasesTowardItsTarget() {
        SlidingSprite sprite = new SlidingSprite(0, 0, 10, 10);
        sprite.looping = true;
        // currentValue runs from 0 to 1 over 2 s and, looping, back down: 1 s steps give 0.5, 1,
        // 0.5, 0.
        sprite.start(0f, 1f, 2f);
        float[] expected = {0.5f, 1f, 0.5f, 0f};
        for (float value : expected) {
            sprite.update(1f);
            assertEquals(value, sprite.currentValue, 1e-5f);
        }
        sprite.target.x = 100;
        sprite.moveTowardTarget();
        sprite.moveTowardTarget();
        // Each ease covers a tenth of the gap to 100: first 10, then 9 of the remaining 90, ending
        // at 19.
        assertEquals(19f, sprite.location.x, 1e-4f);
    }

    @Test
    public void colorIdsOutsideTheRangeFallBackToTheDefaultTint() {
        BubbleColors.applyColor("2");
        assertEquals(-59111, BubbleColors.tintColor);
        assertFalse(BubbleColors.useDefaultTint);
        BubbleColors.applyColor("8");
        assertEquals(-1, BubbleColors.tintColor);
        assertTrue(BubbleColors.useDefaultTint);

        WallpaperAssets assets = new WallpaperAssets();
        // Regions with a null texture are enough here, since only their identity is compared.
        assets.firstItemRegion = new g2d.TextureRegion(null, 0, 0, 64, 64);
        assets.secondItemRegion = new g2d.TextureRegion(null, 0, 64, 64, 64);
        BubbleColors.applyBubbleType("2", assets);
        assertSame(assets.secondItemRegion, BubbleColors.bubbleRegion);
        BubbleColors.applyBubbleType("3", assets);
        assertSame(assets.firstItemRegion, BubbleColors.bubbleRegion);
    }
}
