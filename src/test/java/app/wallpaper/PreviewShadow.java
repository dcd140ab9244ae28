/*
 * Robolectric routes every engine's isPreview call here; the flag is static, so a test that sets
 * it must clear it afterwards, as tearDown does.
 */
package app.wallpaper;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the system's answer to isPreview(), which no system gives under Robolectric. */
@Implements(WallpaperService.Engine.class)
public class PreviewShadow {

    public static boolean preview = false;

    @Implementation
    protected boolean isPreview() {
        return preview;
    }
}
