package scene;

import android.opengl.Matrix;

import core.AssetHub;

import math.Pointer;

/**
 * Stand-in for the engine's camera: an orthographic view, viewportWidth by viewportHeight world
 * units centred on position, with y up.
 */
public class Stage {

    public float viewportWidth, viewportHeight;
    public final Pointer position = new Pointer();
    public final float[] combined = new float[16];

    public Stage(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        position.set(viewportWidth / 2f, viewportHeight / 2f, 0f);
        update();
    }

    /** Rebuilds the projection from the viewport and position. */
    public void update() {
        Matrix.orthoM(combined, 0, position.x - viewportWidth / 2f, position.x + viewportWidth / 2f,
                position.y - viewportHeight / 2f, position.y + viewportHeight / 2f, -1f, 1f);
    }

    /** Turns surface pixels (origin top-left, y down) into world units, in place. */
    public Pointer unproject(Pointer screen) {
        screen.x = position.x + viewportWidth * (screen.x / AssetHub.graphics.getWidth() - 0.5f);
        screen.y = position.y + viewportHeight * (0.5f - screen.y / AssetHub.graphics.getHeight());
        return screen;
    }
}
