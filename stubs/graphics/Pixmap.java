package graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Stand-in for the engine's pixmap: an image decoded from its encoded bytes. */
public class Pixmap {

    public enum PixmapFormat {
        RGB565
    }

    public final Bitmap bitmap;

    public Pixmap(byte[] encoded, int offset, int length) {
        bitmap = BitmapFactory.decodeByteArray(encoded, offset, length);
        // Bytes that can't be decoded throw here instead of giving null.
        if (bitmap == null) {
            throw new IllegalArgumentException("Couldn't decode the image");
        }
    }
}
