/*
 * Reads the orientation value from an Exif payload whose stream is already positioned at its TIFF
 * header. getOrientation reads the header into a TiffHeader, skips to the first IFD, scans its
 * 12-byte entries for tag 274, and then reads that entry's value. The int passed between these
 * steps is the number of payload bytes still left, and each step returns 0 when too few remain.
 * orientationToRotation turns the result into degrees.
 */
package image.decode;

import java.io.IOException;
import java.io.InputStream;

import ext.image.common.logging.LogWriter;

class ExifParser {
    private static final Class<?> TAG = ExifParser.class;

    /**
     * Carries the byte order and the first-IFD offset from readTiffHeader to the reads that
     * follow.
     */
    private static class TiffHeader {
        boolean littleEndian;
        int headerMagic;
        int firstIfdOffset;

        private TiffHeader() {
        }
    }

    /**
     * Only 1, 3, 6 and 8 map to rotations. Any other value, including the 0 that the parser
     * returns on failure, logs a warning and gives 0.
     */
    public static int orientationToRotation(int i) {
        if (i == 1) {
            return 0;
        }
        if (i == 3) {
            return 180;
        }
        if (i == 6) {
            return 90;
        }
        if (i != 8) {
            LogWriter.warn(TAG, "Unsupported orientation");
            return 0;
        }
        return 270;
    }

    private static int readOrientationValue(InputStream inputStream, int i, boolean z) throws IOException {
        // Needs 10 bytes: a 2-byte type, a 4-byte count and a 4-byte value field. The type must be
        // 3 and the count must be 1. The result is the first 2 bytes of the value field; the other
        // 2 are read and dropped.
        if (i < 10) {
            return 0;
        }
        if (StreamReader.readUnsignedBytes(inputStream, 2, z) != 3) {
            return 0;
        }
        if (StreamReader.readUnsignedBytes(inputStream, 4, z) != 1) {
            return 0;
        }
        int readUnsignedBytes = StreamReader.readUnsignedBytes(inputStream, 2, z);
        StreamReader.readUnsignedBytes(inputStream, 2, z);
        return readUnsignedBytes;
    }

    private static int findOrientationEntryOffset(InputStream inputStream, int i, boolean z, int i2) throws IOException {
        // 14 bytes is the 2-byte entry count plus one 12-byte entry. The method returns the bytes
        // left after the matching tag, or 0 when the entries run out or fewer than 12 bytes
        // remain.
        if (i < 14) {
            return 0;
        }
        int readUnsignedBytes = StreamReader.readUnsignedBytes(inputStream, 2, z);
        int i3 = i - 2;
        while (true) {
            int i4 = readUnsignedBytes - 1;
            if (readUnsignedBytes <= 0 || i3 < 12) {
                return 0;
            }
            int readUnsignedBytes2 = StreamReader.readUnsignedBytes(inputStream, 2, z);
            i3 -= 2;
            if (readUnsignedBytes2 == i2) {
                return i3;
            }
            // The remaining 10 bytes of a non-matching entry are skipped, so the next read starts
            // at the next tag.
            inputStream.skip(10);
            i3 -= 10;
            readUnsignedBytes = i4;
        }
    }

    public static int getOrientation(InputStream inputStream, int i) throws IOException {
        TiffHeader tiffHeader = new TiffHeader();
        int readTiffHeader = readTiffHeader(inputStream, i, tiffHeader);
        // The IFD offset counts from the start of the TIFF header, and 8 header bytes have already
        // been read. For example, offset 8 means skip 0, and with 92 payload bytes 84 remain for
        // the entry scan.
        int i2 = tiffHeader.firstIfdOffset - 8;
        if (!(readTiffHeader == 0 || i2 > readTiffHeader)) {
            inputStream.skip((long) i2);
            return readOrientationValue(inputStream, findOrientationEntryOffset(inputStream, readTiffHeader - i2, tiffHeader.littleEndian, 274), tiffHeader.littleEndian);
        }
        return 0;
    }

    private static int readTiffHeader(InputStream inputStream, int i, TiffHeader tiffHeader) throws IOException {
        if (i <= 8) {
            return 0;
        }
        tiffHeader.headerMagic = StreamReader.readUnsignedBytes(inputStream, 4, false);
        i -= 4;
        // The 4-byte magic is read big-endian and must equal one of two constants. The first
        // constant selects little-endian for every later read, and the second selects big-endian.
        if (tiffHeader.headerMagic == 1229531648 || tiffHeader.headerMagic == 1296891946) {
            boolean z;
            if (tiffHeader.headerMagic == 1229531648) {
                z = true;
            } else {
                z = false;
            }
            tiffHeader.littleEndian = z;
            tiffHeader.firstIfdOffset = StreamReader.readUnsignedBytes(inputStream, 4, tiffHeader.littleEndian);
            i -= 4;
            // The offset must fall at or after the end of the 8-byte header and within the bytes
            // left. On success the method returns that remaining length.
            if (tiffHeader.firstIfdOffset >= 8 && tiffHeader.firstIfdOffset - 8 <= i) {
                return i;
            }
            LogWriter.error(TAG, "Invalid offset");
            return 0;
        }
        LogWriter.error(TAG, "Invalid TIFF header");
        return 0;
    }
}
