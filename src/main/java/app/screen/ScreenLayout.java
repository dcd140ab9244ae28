/*
 * Holds screen orientation and a fitted world size in static fields, and computes
 * aspect-preserving sizes for placing an image in a box. scaleToCover and scaleToContain are pure
 * functions of their arguments. fitToScreen reads the landscape flag and the current graphics size
 * from AssetHub, so setLandscape must run before it for the swap to be right. The getters return
 * whatever the last fitToScreen call stored, or 0 before the first call.
 */
package app.screen;

import android.graphics.Point;
import android.util.Log;

import core.AssetHub;

public class ScreenLayout {

    public static boolean landscape;
    public static int fittedWidth, fittedHeight, displayRotation;

    public static int getFittedHeight() {
        return fittedHeight;
    }

    public static int getFittedWidth() {
        return fittedWidth;
    }

    /**
     * Returns the smallest size with the image's aspect ratio that fills the whole box, so one
     * side matches the box and the other overflows it. Example: image 100x200 into 512x512 gives
     * ratios 1 and 2, so the first branch yields 512x1024.
     */
    public static Point scaleToCover(int imgW, int imgH, int scrW, int scrH) {
        float w = scrW;
        float h = scrH;
        float targetRatio = h / w;
        float imageRatio = imgH / (float) imgW;
        Point result = new Point(0, 0);
        // The two conditions are exact opposites, so exactly one branch runs for finite ratios.
        if (targetRatio <= imageRatio) {
            result.x = scrW;
            result.y = (int) (w * imageRatio);
        }
        if (targetRatio > imageRatio) {
            result.x = (int) (h / imageRatio);
            result.y = scrH;
        }
        return result;
    }

    /**
     * Mirror of scaleToCover with the branches swapped. Example: image 100x200 into 512x512 gives
     * 256x512, which lies within the box.
     */
    public static Point scaleToContain(int imgW, int imgH, int scrW, int scrH) {
        float w = scrW;
        float h = scrH;
        float targetRatio = h / w;
        float imageRatio = imgH / (float) imgW;
        Point result = new Point(0, 0);
        if (targetRatio <= imageRatio) {
            result.x = (int) (h / imageRatio);
            result.y = scrH;
        }
        if (targetRatio > imageRatio) {
            result.x = scrW;
            result.y = (int) (w * imageRatio);
        }
        return result;
    }

    public static void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
        Log.v("WorldSize", "Landscape: " + landscape);
    }

    public static void setDisplayRotation(int rotation) {
        displayRotation = rotation;
    }

    /**
     * Stores a size with the screen's aspect ratio that contains the requested size, scaling by
     * whichever axis needs more.
     */
    public static void fitToScreen(int rawWidth, int rawHeight) {
        // When not landscape, the raw width and height are swapped before fitting.
        int width = landscape ? rawWidth : rawHeight;
        int height = landscape ? rawHeight : rawWidth;
        int screenWidth = AssetHub.graphics.getWidth();
        int screenHeight = AssetHub.graphics.getHeight();
        float scaleW = width / (float) screenWidth;
        float scaleH = height / (float) screenHeight;
        // Example: size 1000x500 on an 800x600 screen gives scaleW 1.25 and scaleH about 0.83, so
        // the result is 1000x750. That matches 4:3 and covers both sides.
        if (scaleW > scaleH) {
            fittedWidth = width;
            fittedHeight = (int) (screenHeight * scaleW);
        } else {
            fittedWidth = (int) (screenWidth * scaleH);
            fittedHeight = height;
        }
    }
}
