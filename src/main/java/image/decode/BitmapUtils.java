/*
 * Reads image dimensions without decoding pixels, and works out how many bytes a bitmap uses.
 * decodeDimensions borrows a scratch ByteBuffer from a shared synchronized pool of up to 12
 * entries and lends its array to BitmapFactory as temporary storage. It returns the buffer to the
 * pool on both the normal path and the exception path, so the pool can be shared by callers on any
 * thread.
 */
package image.decode;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Pair;

import androidx.core.util.Pools;

import com.facebook.common.internal.Preconditions;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BitmapUtils {
    private static final Pools.SynchronizedPool<ByteBuffer> bufferPool;

    public static Pair<Integer, Integer> decodeDimensions(InputStream inputStream) {
        Pair<Integer, Integer> pair;
        Preconditions.checkNotNull(inputStream);
        Pools.SynchronizedPool<ByteBuffer> synchronizedPool = bufferPool;
        ByteBuffer byteBuffer = synchronizedPool.acquire();
        if (byteBuffer == null) {
            // An empty pool is not an error: a fresh 16384-byte buffer is made here, and it joins
            // the pool when it is released below.
            byteBuffer = ByteBuffer.allocate(16384);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight but allocates no pixel memory.
        options.inJustDecodeBounds = true;
        try {
            options.inTempStorage = byteBuffer.array();
            BitmapFactory.decodeStream(inputStream, null, options);
            // BitmapFactory leaves -1 in outWidth/outHeight when it cannot read the header, so
            // unreadable data gives null instead of a pair.
            if (options.outWidth == -1 || options.outHeight == -1) {
                pair = null;
            } else {
                pair = new Pair<>(Integer.valueOf(options.outWidth), Integer.valueOf(options.outHeight));
            }
            synchronizedPool.release(byteBuffer);
            return pair;
        } catch (Throwable th) {
            // The buffer goes back to the pool before the rethrow, so a failed decode does not
            // drain the pool.
            bufferPool.release(byteBuffer);
            throw th;
        }
    }

    public static int bytesPerPixel(Bitmap.Config config) {
        // Only these four configs have a size; any other config throws
        // UnsupportedOperationException.
        switch (config) {
            case ARGB_4444:
            case RGB_565:
                return 2;
            case ARGB_8888:
                return 4;
            case ALPHA_8:
                return 1;
            default:
                throw new UnsupportedOperationException("The provided Bitmap.Config is not supported");
        }
    }

    public static int getSizeInBytes(int i, int i2, Bitmap.Config config) {
        // Example: 100 x 50 at ARGB_8888 gives 100 * 50 * 4 = 20000. The product is an int, so it
        // wraps once it passes Integer.MAX_VALUE.
        return i * i2 * bytesPerPixel(config);
    }

    @SuppressLint({"NewApi"})
    public static int getBitmapSizeInBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // Above API 19 the allocation size is used, which can exceed the byte count when a bitmap
        // reuses a larger buffer. If that call throws NullPointerException, control falls through
        // to getByteCount.
        if (Build.VERSION.SDK_INT > 19) {
            try {
                return bitmap.getAllocationByteCount();
            } catch (NullPointerException unused) {
            }
        }
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        return bitmap.getHeight() * bitmap.getRowBytes();
    }

    static {
        bufferPool = new Pools.SynchronizedPool<>(12);
    }
}
