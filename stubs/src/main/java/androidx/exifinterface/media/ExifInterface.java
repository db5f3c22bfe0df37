/*
 * Stand-in for AndroidX ExifInterface (androidx.exifinterface:exifinterface, an AAR not served
 * here), which Glide reads a picture's orientation through. This keeps the members Glide calls and
 * answers them from the platform's own reader, android.media.ExifInterface.
 */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface {

    public static final String TAG_ORIENTATION = android.media.ExifInterface.TAG_ORIENTATION;
    public static final int ORIENTATION_UNDEFINED = android.media.ExifInterface.ORIENTATION_UNDEFINED;
    public static final int ORIENTATION_NORMAL = android.media.ExifInterface.ORIENTATION_NORMAL;

    private final android.media.ExifInterface platform;

    /** Reads the picture's metadata from the stream (JPEG, PNG, WebP, HEIF and raw formats). */
    public ExifInterface(InputStream in) throws IOException {
        platform = new android.media.ExifInterface(in);
    }

    /** The tag's value as an int, or defaultValue when the picture does not carry it. */
    public int getAttributeInt(String tag, int defaultValue) {
        return platform.getAttributeInt(tag, defaultValue);
    }
}
