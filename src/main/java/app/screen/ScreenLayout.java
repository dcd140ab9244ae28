package app.screen;

import android.graphics.Point;
import android.util.Log;

import core.AssetHub;

public class ScreenLayout {

    public static boolean landscape;
    public static int fittedWidth, fittedHeight, maxSize;

    public static int getFittedHeight() {
        return fittedHeight;
    }

    public static int getFittedWidth() {
        return fittedWidth;
    }

    /**
     * Ratios are height over width. When the screen is no taller than the image, the width matches
     * the screen; otherwise the height does. Example: image 100x200 on screen 1080x1920 gives
     * 1080x2160.
     */
    public static Point fitInside(int imgW, int imgH, int scrW, int scrH) {
        float w = scrW;
        float h = scrH;
        float targetRatio = h / w;
        float rateTarget = imgH / (float) imgW;
        Point result = new Point(0, 0);
        if (targetRatio <= rateTarget) {
            result.x = scrW;
            result.y = (int) (w * rateTarget);
        }
        if (targetRatio > rateTarget) {
            result.x = (int) (h / rateTarget);
            result.y = scrH;
        }
        return result;
    }

    /**
     * Mirror of fitInside with the branches swapped. Example: image 100x200 into 512x512 gives
     * 256x512, which lies within the box.
     */
    public static Point fitOutside(int imgW, int imgH, int scrW, int scrH) {
        float w = scrW;
        float h = scrH;
        float targetRatio = h / w;
        float rateTarget = imgH / (float) imgW;
        Point result = new Point(0, 0);
        if (targetRatio <= rateTarget) {
            result.x = (int) (h / rateTarget);
            result.y = scrH;
        }
        if (targetRatio > rateTarget) {
            result.x = scrW;
            result.y = (int) (w * rateTarget);
        }
        return result;
    }

    public static void setLandscape(Boolean isLandscape) {
        landscape = isLandscape;
        Log.v("WorldSize", "Landscape: " + String.valueOf(landscape));
    }

    public static void setMaxSize(int sz) {
        maxSize = sz;
    }

    /**
     * The larger scale is used, so both fitted sides reach at least the target. When not
     * landscape, the raw sides are swapped before fitting.
     */
    public static void fitToTexture(int rawWidth, int rawHeight) {
        int width = landscape ? rawWidth : rawHeight;
        int height = landscape ? rawHeight : rawWidth;
        int imgW = AssetHub.graphics.getWidth();
        int imgH = AssetHub.graphics.getHeight();
        float scaleW = width / (float) imgW;
        float scaleH = height / (float) imgH;
        if (scaleW > scaleH) {
            fittedWidth = width;
            fittedHeight = (int) (imgH * scaleW);
        } else {
            fittedWidth = (int) (imgW * scaleH);
            fittedHeight = height;
        }
    }
}
