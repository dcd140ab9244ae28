package core;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** Stand-in for the engine's file handle: one of the app's assets, read whole. */
public class FileHandle {

    public final AssetManager assets;
    public final String path;

    public FileHandle(AssetManager assets, String path) {
        this.assets = assets;
        this.path = path;
    }

    public byte[] readBytes() {
        try (InputStream in = assets.open(path)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't read " + path, e);
        }
    }

    /** The size in bytes. */
    public long length() {
        // Reads the whole asset just to count its bytes.
        return readBytes().length;
    }
}
