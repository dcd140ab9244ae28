/*
 * All methods are empty, so colour, blending and projection aren't kept.
 */
package graphics;

import g2d.TextureRegion;

/** Stand-in for the engine's sprite batch: it takes the calls and draws nothing. */
public class SpriteBatch {

    public void begin() {
    }

    public void end() {
    }

    public void enableBlending() {
    }

    public void setBlendFunction(int source, int destination) {
    }

    public void setColor(float red, float green, float blue, float alpha) {
    }

    public void setProjectionMatrix(float[] projection) {
    }

    public void draw(TextureRegion region, float x, float y, float width, float height) {
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY,
            float width, float height, float scaleX, float scaleY, float rotation) {
    }

    public void dispose() {
    }
}
