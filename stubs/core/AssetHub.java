/*
 * All four are null until set.
 */
package core;

/**
 * Stand-in for the engine's global hub: the surface, the app's files, the frame timer and GL.
 * The host fills these in for its service.
 */
public final class AssetHub {

    public static Graphics graphics;
    public static Files files;
    public static Timer timer;
    public static GL gl;
}
