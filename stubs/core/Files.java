package core;

import android.content.res.AssetManager;

/** Stand-in for the engine's file access: internal files are the app's assets. */
public class Files {

    public final AssetManager assets;

    public Files(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * A new, unchecked handle per call.
     */
    public FileHandle internal(String path) {
        return new FileHandle(assets, path);
    }
}
