/*
 * Static tint and texture choice for all bubbles. setupScene reads tintColor when it builds
 * bubbles, and drawFrame reads useDefaultTint and bubbleRegion on every frame.
 */
package app.wallpaper;

import g2d.TextureRegion;

public class BubbleColors {

	public static int tintColor = -1;

	public static boolean useDefaultTint = true;

	public static TextureRegion bubbleRegion;

	/**
	 * Ids "2" to "7" each pick a fixed tint and clear the flag; any other id, the default "1"
	 * included, restores -1 and useDefaultTint.
	 */
	public static void applyColor(String colorId) {
		if (colorId.equals("2")) {
			tintColor = -59111;
			useDefaultTint = false;
		} else if (colorId.equals("3")) {
			tintColor = -14680320;
			useDefaultTint = false;
		} else if (colorId.equals("4")) {
			tintColor = -16732417;
			useDefaultTint = false;
		} else if (colorId.equals("5")) {
			tintColor = -4096;
			useDefaultTint = false;
		} else if (colorId.equals("6")) {
			tintColor = -2227969;
			useDefaultTint = false;
		} else if (colorId.equals("7")) {
			tintColor = -32325;
			useDefaultTint = false;
		} else {
			tintColor = -1;
			useDefaultTint = true;
		}
	}

	/**
	 * Only "2" picks the second region; every other id gets the first.
	 */
	public static void applyBubbleType(String typeId, WallpaperAssets assets) {
		if (typeId.equals("2")) {
			bubbleRegion = assets.secondItemRegion;
		} else {
			bubbleRegion = assets.firstItemRegion;
		}
	}

}
