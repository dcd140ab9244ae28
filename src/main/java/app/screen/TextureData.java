/*
 * Builds pixmap texture data, decoding the asset's bytes only when no pixmap is passed in.
 */
package app.screen;

import core.FileHandle;

import graphics.Pixmap;

import glutils.PixmapTextureData;

/**
 * Texture data read from an asset, unless a pixmap is already at hand. The file is read as the
 * plain image it is; the last argument is not used here.
 */
public class TextureData extends PixmapTextureData {

    public TextureData(FileHandle file, Pixmap pixmap, Pixmap.PixmapFormat format,
            boolean useMipMaps, int tag) {
        // The disposal flag is true only when the pixmap was decoded here, never for one the
        // caller supplied.
        super(pixmap != null ? pixmap : read(file), format, useMipMaps, pixmap == null);
    }

    private static Pixmap read(FileHandle file) {
        byte[] bytes = file.readBytes();
        return new Pixmap(bytes, 0, bytes.length);
    }
}
