/*
 * Loads the packaged atlas, the stock backgrounds and decoded photos through WallpaperAssets,
 * using a real service for its assets and ContentResolver. Before each test, setUp puts a
 * 1080x1920 Graphics and an asset-backed Files into the static AssetHub. serve hands out a bitmap
 * as JPEG bytes under a content URI and is shared with BubbleWallpaperServiceTest.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;

import core.AssetHub;
import core.Files;
import core.Graphics;

import graphics.Texture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAssetsTest {

    private final WallpaperAssets assets = new WallpaperAssets();
    private BubbleWallpaperService service;

    @Before
    public void setUp() {
        service = Robolectric.setupService(BubbleWallpaperService.class);
        AssetHub.graphics = new Graphics(service);
        AssetHub.graphics.width = 1080;
        AssetHub.graphics.height = 1920;
        AssetHub.files = new Files(service.getAssets());
    }

    @Test
    public void loadsTheShippedAtlasAndBackgrounds() {
        assets.loadItems();
        assertEquals(512, assets.atlas.width);
        assertEquals(38, assets.flakeRegion.getWidth());
        assets.loadBackground("1");
        // Sampling the same pixel after loading background 2 shows that its texture replaced the
        // first one.
        int first = assets.background.data.pixmap.bitmap.getPixel(512, 512);
        assets.loadBackground("2");
        assertEquals(1024, assets.background.width);
        assertEquals(1022, assets.backgroundRegion.getWidth());
        assertNotEquals(first, assets.background.data.pixmap.bitmap.getPixel(512, 512));

        assets.setFiltering(false);
        assertEquals(Texture.TextureFilter.Nearest, assets.atlas.magFilter);
        assets.setFiltering(true);
        assertEquals(Texture.TextureFilter.Linear, assets.atlas.magFilter);
    }

    @Test
    public void customPhotoIsScaledToTheSquareAndRotated() {
        Uri photo = serve(service, Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888));
        // Turned 90°, the 2400x1600 photo stands 1600 by 2400; fitted into the 1024 square, that
        // is 1600 × 1024 / 2400 = 682.7, so 682 wide.
        assertTrue(assets.loadCustomImage(photo.toString(), 90, service));
        // The texture is the full square, while the region covers the photo's part of it.
        assertEquals(1024, assets.background.width);
        assertEquals(1024, assets.background.height);
        assertEquals(682, assets.backgroundRegion.getWidth());
        assertEquals(1024, assets.backgroundRegion.getHeight());
    }

    @Test
    public void noPhotoOrAnUnreadableOneIsRefused() {
        assets.loadBackground("1");
        Texture stock = assets.background;
        // "-1" means no photo: the call returns false and keeps the stock texture.
        assertFalse(assets.loadCustomImage("-1", 0, service));
        assertSame(stock, assets.background);

        // A URI that the resolver can't open returns false rather than throwing.
        assertFalse(assets.loadCustomImage("file:///photos/removed.jpg", 0, service));
    }

    /** Serves the bitmap as a JPEG through the ContentResolver. */
    static Uri serve(BubbleWallpaperService service, Bitmap bitmap) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Putting the size in the URI gives each bitmap its own address.
        Uri uri = Uri.parse("content://photos/" + bitmap.getWidth() + "x" + bitmap.getHeight());
        shadowOf(service.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        return uri;
    }
}
