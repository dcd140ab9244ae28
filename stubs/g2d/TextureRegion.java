package g2d;

import graphics.Texture;

/** Stand-in for the engine's texture region: a rectangle of a texture. */
public class TextureRegion {

    public final Texture texture;
    public final int x, y, width, height;

    /**
     * No checks; tests pass a null texture.
     */
    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
