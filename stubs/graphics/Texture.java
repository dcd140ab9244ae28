package graphics;

import glutils.PixmapTextureData;

/** Stand-in for the engine's texture: its image, its size and its filters; it uploads nothing. */
public class Texture {

    public enum TextureFilter {
        Nearest, Linear
    }

    public final PixmapTextureData data;
    public final int width, height;
    public TextureFilter minFilter = TextureFilter.Nearest;
    public TextureFilter magFilter = TextureFilter.Nearest;

    public Texture(PixmapTextureData data) {
        this.data = data;
        width = data.pixmap.bitmap.getWidth();
        height = data.pixmap.bitmap.getHeight();
    }

    /** A blank texture, with no image. */
    public Texture(int width, int height, Pixmap.PixmapFormat format) {
        data = null;
        this.width = width;
        this.height = height;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    public void dispose() {
    }
}
