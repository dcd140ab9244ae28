package glutils;

import graphics.Pixmap;

/** Stand-in for the engine's texture data held in a pixmap. */
public class PixmapTextureData {

    public final Pixmap pixmap;

    /**
     * The format, mipmaps and disposal flag are ignored.
     */
    public PixmapTextureData(Pixmap pixmap, Pixmap.PixmapFormat format, boolean useMipMaps,
            boolean disposePixmap) {
        this.pixmap = pixmap;
    }
}
