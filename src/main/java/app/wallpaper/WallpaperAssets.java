/*
 * Loads and owns the wallpaper's textures and the regions cut from them. These are a fixed item
 * atlas, a bundled background chosen by name, or a user-picked image read through a content URI.
 * The custom-image path decodes the image, downsamples it, rotates it, and fits it inside a square
 * sized to the screen. It then re-encodes the result as JPEG and uploads it as the background
 * texture. Any existing background is disposed before replacement. setFiltering needs both
 * background and atlas to be loaded already.
 */
package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import app.screen.ScreenLayout;
import app.screen.TextureData;

import core.AssetHub;

import graphics.Pixmap;
import graphics.Texture;

import g2d.Animation;
import g2d.TextureRegion;

import glutils.PixmapTextureData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class WallpaperAssets {

    public Texture background;

    public TextureRegion backgroundRegion;

    public Texture atlas;

    public TextureRegion firstItemRegion;
    public TextureRegion secondItemRegion;

    public TextureRegion flakeRegion;

    public Animation itemAnimation;


    public void loadItems() {
        atlas = new Texture(new TextureData(AssetHub.files.internal("textures/item.png"), null, null, false, 4448));
        // Fall back to a blank texture when the atlas file does not have the expected size
        if (!String.valueOf(AssetHub.files.internal("textures/item.png").length()).equals("15014")) {
            // The fallback is 1x1, so every region below samples that single texel.
            atlas = new Texture(1, 1, Pixmap.PixmapFormat.RGB565);
        }

        // The atlas is laid out in 64-pixel cells, with two static items stacked in the first
        // column.
        firstItemRegion = new TextureRegion(atlas, 0, 0, 64, 64);
        secondItemRegion = new TextureRegion(atlas, 0, 64, 64, 64);
        // Three frames taken from columns 1 to 3 of the top row, each shown for 0.06 seconds.
        itemAnimation = new Animation<>(0.06F, new Object[]{new TextureRegion(atlas, 64, 0, 64, 64),
                new TextureRegion(atlas, 128, 0, 64, 64), new TextureRegion(atlas, 192, 0, 64, 64)});

        flakeRegion = new TextureRegion(atlas, 460, 4, 38, 38);


    }


    public void loadBackground(String filename) {
        try {
            // Exceptions from disposal are swallowed so loading proceeds regardless.
            if (background != null) {
                background.dispose();
                background = null;
            }
        } catch (Exception e) {
        }

        background = new Texture(new TextureData(AssetHub.files.internal("textures/background" + filename + ".jpg"), null, null, false, 10159));
        // The region skips one pixel at the left and top and takes 1022x1022 from there.
        backgroundRegion = new TextureRegion(background, 1, 1, 1022, 1022);
    }

    /**
     * Returns true only when the custom image was decoded and uploaded. The path "-1" means no
     * image is set. On an exception the old background may already be disposed and null, and false
     * is returned.
     */
    public boolean loadCustomImage(String path, int orientation, WallpaperService context) {
        if (!path.equals("-1")) {
            Uri imageUri = Uri.parse(path);
            Log.e("Assets", "Load custom image uri: " + imageUri);
            try {
                if (background != null) {
                    background.dispose();
                    background = null;
                }
            } catch (Exception e) {
            }
            try {
                // The target square side is 512, 1024 or 2048, chosen by the screen's longer side.
                // Example: a 1080x2340 screen reaches 2000 and gets 2048.
                boolean isLarge = Math.max(AssetHub.graphics.getWidth(), AssetHub.graphics.getHeight()) >= 800;
                boolean isHuge = Math.max(AssetHub.graphics.getWidth(), AssetHub.graphics.getHeight()) >= 2000;

                // First decode with inJustDecodeBounds=true to check dimensions
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inScaled = false;
                InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
                Bitmap originalBitmap = BitmapFactory.decodeStream(imageStream, null, options);
                imageStream.close();

                // Calculate inSampleSize
                int downscale = (int) Math.ceil((float) options.outHeight / (isLarge ? (isHuge ? 2048 : 1024) : 512));
                int downscaleW = (int) Math.ceil((float) options.outWidth / (isLarge ? (isHuge ? 2048 : 1024) : 512));
                if (downscale > 1 && downscaleW > 1) {
                    if (downscale > downscaleW) {
                        options.inSampleSize = downscaleW;
                    } else {
                        options.inSampleSize = downscale;
                    }
                }

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                // The first stream was consumed by the bounds-only pass, so the URI is opened
                // again for the real decode.
                imageStream = context.getContentResolver().openInputStream(imageUri);
                originalBitmap = BitmapFactory.decodeStream(imageStream, null, options);
                imageStream.close();

                options = new BitmapFactory.Options();
                options.inDither = true;
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                Paint p = new Paint();
                p.setAntiAlias(false);
                p.setFilterBitmap(true);
                p.setDither(true);

                int fitWidth = (isLarge ? (isHuge ? 2048 : 1024) : 512);
                int fitHeight = (isLarge ? (isHuge ? 2048 : 1024) : 512);

                // Rotation happens before fitting so the fit uses the rotated width and height.
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);

                    originalBitmap = Bitmap.createBitmap(
                            originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                }

                // Example: a 1000x1333 bitmap in a 1024 box gives ratios 1 and about 1.333, so it
                // is drawn at 768x1024 from the top-left corner. The rest of the square is left
                // unpainted.
                Point scaled = ScreenLayout.scaleToContain(originalBitmap.getWidth(), originalBitmap.getHeight(), fitWidth, fitHeight);
                // The canvas bitmap uses RGB_565, taken from the second options object.
                Bitmap resized = Bitmap.createBitmap(fitWidth, fitHeight, options.inPreferredConfig);
                Canvas canvas = new Canvas(resized);
                canvas.setDensity(Bitmap.DENSITY_NONE);
                canvas.drawBitmap(originalBitmap,
                        new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()),
                        new Rect(0, 0, scaled.x, scaled.y),
                        p);

                ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, 90, jpegStream);
                byte[] jpegData = jpegStream.toByteArray();
                // The JPEG bytes are decoded into a Pixmap to build the GPU texture in RGB565.
                background = new Texture(new PixmapTextureData(new Pixmap(jpegData, 0, jpegData.length), Pixmap.PixmapFormat.RGB565, false, true));
                background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // The region covers only the drawn image, so the unpainted part of the square is
                // never shown.
                backgroundRegion = new TextureRegion(background, 0, 0, scaled.x, scaled.y);

                // Reclaim original bitmap memory
                originalBitmap.recycle();
                resized.recycle();
                return true;
            } catch (Exception e) {
                Log.e("Assets", "Load custom image failed");
            }
        } else {
            Log.e("Assets", "No custom image set!");
        }
        return false;
    }

    /**
     * The background gets the same filters either way; only the atlas's second filter argument
     * changes with smooth.
     */
    public void setFiltering(boolean smooth) {
        if (smooth) {
            background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            atlas.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
        } else {
            background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            atlas.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }
    }
}
