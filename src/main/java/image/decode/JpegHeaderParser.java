/*
 * Finds the orientation stored in a JPEG's Exif segment by walking the marker segments of a
 * stream. getOrientation uses findExifDataLength and seekToMarker to move the stream to the Exif
 * payload. It then hands the stream and the remaining payload length to ExifParser, so the stream
 * position is the state these calls share. A missing segment, a wrong identifier or a read past
 * the end gives 0.
 */
package image.decode;

import com.facebook.common.internal.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public class JpegHeaderParser {
    public static int exifOrientationToDegrees(int i) {
        return ExifParser.orientationToRotation(i);
    }

    public static int getOrientation(InputStream inputStream) {
        try {
            int findExifDataLength = findExifDataLength(inputStream);
            if (findExifDataLength == 0) {
                return 0;
            }
            return ExifParser.getOrientation(inputStream, findExifDataLength);
        } catch (IOException unused) {
            return 0;
        }
    }

    private static int findExifDataLength(InputStream inputStream) throws IOException {
        if (!seekToMarker(inputStream, 225)) {
            return 0;
        }
        // The length field counts its own 2 bytes, so they are removed at once. A remainder of 6
        // or less cannot hold the identifier and the padding, so 0 is returned.
        int readUnsignedBytes = StreamReader.readUnsignedBytes(inputStream, 2, false) - 2;
        if (readUnsignedBytes <= 6) {
            return 0;
        }
        int readUnsignedBytes2 = StreamReader.readUnsignedBytes(inputStream, 4, false);
        readUnsignedBytes -= 4;
        int readUnsignedBytes3 = StreamReader.readUnsignedBytes(inputStream, 2, false);
        int i = readUnsignedBytes - 2;
        // The identifier must equal the fixed constant and the next two bytes must be zero. The
        // result is the length field minus 8; for example, a field of 100 gives 100-2-4-2 = 92
        // bytes left for ExifParser.
        if (readUnsignedBytes2 == 1165519206 && readUnsignedBytes3 == 0) {
            return i;
        }
        return 0;
    }

    /**
     * Each pass expects a 255 byte, skips any further 255 fill bytes, then reads the marker code.
     * A non-255 byte where a marker should start ends the search with false. On success the stream
     * sits just past the matched code.
     */
    public static boolean seekToMarker(InputStream inputStream, int i) throws IOException {
        Preconditions.checkNotNull(inputStream);
        do {
            int readUnsignedBytes = StreamReader.readUnsignedBytes(inputStream, 1, false);
            if (readUnsignedBytes != 255) {
                return false;
            }
            do {
                readUnsignedBytes = StreamReader.readUnsignedBytes(inputStream, 1, false);
            } while (readUnsignedBytes == 255);
            // A request for 192 matches any code that isStartOfFrameMarker accepts, not just 192
            // itself.
            if (i == 192 && isStartOfFrameMarker(readUnsignedBytes)) {
                return true;
            }
            if (readUnsignedBytes == i) {
                return true;
            }
            // Codes 216 and 1 have no length field, so the loop moves straight on. Codes 217 and
            // 218 end the search. Any other segment is skipped by its length, which includes the 2
            // length bytes already read.
            if (!(readUnsignedBytes == 216 || readUnsignedBytes == 1)) {
                if (readUnsignedBytes == 217 || readUnsignedBytes == 218) {
                    return false;
                }
                inputStream.skip((long) (StreamReader.readUnsignedBytes(inputStream, 2, false) - 2));
            }
        } while (true);
    }

    private static boolean isStartOfFrameMarker(int i) {
        switch (i) {
            case 192:
            case 193:
            case 194:
            case 195:
            case 197:
            case 198:
            case 199:
            case 201:
            case 202:
            case 203:
            case 205:
            case 206:
            case 207:
                return true;
            default:
                return false;
        }
    }
}
