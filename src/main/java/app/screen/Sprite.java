/*
 * Keeps a position, a velocity that starts at zero and a size; the references are final, but tests
 * change the vectors in place with set.
 */
package app.screen;

import math.Rectangle;
import math.Vector2;

/**
 * Something drawn in world units: where it is, how it moves (units per second) and its size.
 */
public class Sprite {

    public final Vector2 location;
    public final Vector2 motion = new Vector2();
    public final Rectangle bounds;

    public Sprite(float x, float y, float width, float height) {
        location = new Vector2(x, y);
        bounds = new Rectangle(width, height);
    }
}
