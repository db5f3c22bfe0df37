/*
 * jpeg() builds small JPEG files in memory with a single Exif segment. The tests check that
 * getOrientation reads the orientation from them in both byte orders. They also check that
 * exifOrientationToDegrees turns 6 into 90 and 8 into 270. A JPEG with no Exif segment gives 0.
 */
package image.decode;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JpegHeaderParserTest {

    /** A JPEG holding only an Exif segment whose first IFD has one entry: orientation. */
    private static byte[] jpeg(boolean littleEndian, int orientation) {
        // The flag picks between two layouts of the same one-entry directory, one per byte order,
        // with the orientation placed in each.
        byte[] tiff = littleEndian
                ? new byte[]{'I', 'I', 0x2A, 0, 8, 0, 0, 0, 1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, (byte) orientation, 0, 0, 0}
                : new byte[]{'M', 'M', 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0};
        byte[] head = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 0x22, 'E', 'x', 'i', 'f', 0, 0};
        byte[] tail = {0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};
        // out holds the head, the TIFF block and the tail back to back, in that order.
        byte[] out = new byte[head.length + tiff.length + tail.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(tiff, 0, out, head.length, tiff.length);
        System.arraycopy(tail, 0, out, head.length + tiff.length, tail.length);
        return out;
    }

    @Test
    public void readsTheExifOrientationInEitherByteOrder() {
        int bigEndian = JpegHeaderParser.getOrientation(new ByteArrayInputStream(jpeg(false, 6)));
        int littleEndian = JpegHeaderParser.getOrientation(new ByteArrayInputStream(jpeg(true, 8)));

        assertEquals(6, bigEndian);
        assertEquals(90, JpegHeaderParser.exifOrientationToDegrees(bigEndian));
        assertEquals(8, littleEndian);
        assertEquals(270, JpegHeaderParser.exifOrientationToDegrees(littleEndian));
    }

    @Test
    public void aJpegWithoutExifHasNoOrientation() {
        // Only the start-of-image and end-of-image markers, with no segment between them.
        byte[] noExif = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        assertEquals(0, JpegHeaderParser.getOrientation(new ByteArrayInputStream(noExif)));
    }
}
