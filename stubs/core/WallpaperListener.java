/*
 * No defaults; implementers supply all five.
 */
package core;

/** Stand-in for the engine's wallpaper callbacks, which the host forwards. */
public interface WallpaperListener {

    void onCreate();

    void onDestroy();

    void setDragging(boolean dragging);

    void resetScrollCounter();

    void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset);
}
