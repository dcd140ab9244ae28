/*
 * Two abstract hooks and no state.
 */
package core;

/** Stand-in for the engine's wallpaper base: called once the surface is there, and on resizes. */
public abstract class BaseWallpaper {

    public abstract void initialize();

    public abstract void onResize(int width, int height);
}
