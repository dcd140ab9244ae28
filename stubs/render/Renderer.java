package render;

/** Stand-in for the engine's renderer callbacks. */
public interface Renderer {

    void onSurfaceChanged(int width, int height);

    void drawFrame();
}
