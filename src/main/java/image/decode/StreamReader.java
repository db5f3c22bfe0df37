/*
 * Reads a fixed number of bytes from a stream into an int in either byte order, and throws
 * IOException if the stream ends early.
 */
package image.decode;

import java.io.IOException;
import java.io.InputStream;

class StreamReader {
    /**
     * With z true the first byte is the lowest (bytes 0x12, 0x34 give 0x3412); with z false it is
     * the highest (0x1234). Four bytes whose top bit is set give a negative int.
     */
    public static int readUnsignedBytes(InputStream inputStream, int i, boolean z) throws IOException {
        int i2 = 0;
        int i3 = 0;
        while (i3 < i) {
            int read = inputStream.read();
            if (read != -1) {
                if (z) {
                    read = (read & 255) << (i3 * 8);
                } else {
                    i2 <<= 8;
                    read &= 255;
                }
                i2 |= read;
                i3++;
            } else {
                throw new IOException("no more bytes");
            }
        }
        return i2;
    }
}
