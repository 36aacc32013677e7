package Centurion.lib.bmp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// BITMAPFILEHEADER + BITMAPINFOHEADER (54 bytes, little-endian)
final class BmpHeader {
    /**
     * The 14-byte file header plus the 40-byte info header.
     */
    static final int SIZE = 54;

    int fileSize;
    int dataOffset;
    int width;
    int height;
    int bitDepth;
    int compression;
    int imageSize;
    int colorsUsed;
    int colorsImportant;

    /**
     * A header for writing starts with no palette and no pixels: both the size and the offset
     * equal the header length.
     */
    BmpHeader(final boolean forWriting) {
        if (forWriting) {
            fileSize = SIZE;
            dataOffset = SIZE;
        }
    }

    void reset() {
        fileSize = dataOffset = width = height = bitDepth = 0;
        compression = imageSize = colorsUsed = colorsImportant = 0;
    }

    // the palette is not counted in fileSize by the encoder: store offset + data
    void write(final OutputStream out) throws IOException {
        final byte[] b = new byte[SIZE];
        b[0] = 'B';
        b[1] = 'M';
        // The size field is always written as dataOffset + imageSize. The fileSize field is not
        // used here.
        put(b, 2, dataOffset + imageSize, 4);
        put(b, 10, dataOffset, 4);
        // 40 is the info header's own size.
        put(b, 14, 40, 4);
        put(b, 18, width, 4);
        put(b, 22, height, 4);
        // The plane count is always 1.
        put(b, 26, 1, 2);
        put(b, 28, bitDepth, 2);
        put(b, 30, compression, 4);
        put(b, 34, imageSize, 4);
        // 2835 pixels per metre is about 72 dpi, in both directions.
        put(b, 38, 2835, 4);
        put(b, 42, 2835, 4);
        put(b, 46, colorsUsed, 4);
        put(b, 50, colorsImportant, 4);
        out.write(b, 0, SIZE);
    }

    // reads exactly 54 bytes
    void read(final InputStream in) throws IOException {
        final byte[] b = new byte[SIZE];
        int n = 0;
        // read may return fewer bytes than asked, so this loops until all 54 bytes arrive. End of
        // stream first is an error.
        while (n < SIZE) {
            final int r = in.read(b, n, SIZE - n);
            if (r < 0) {
                throw new IOException("short BMP header");
            }
            n += r;
        }
        if (b[0] != 'B' || b[1] != 'M') {
            throw new IOException("not a BMP");
        }
        fileSize = get(b, 2, 4);
        dataOffset = get(b, 10, 4);
        width = get(b, 18, 4);
        height = get(b, 22, 4);
        bitDepth = get(b, 28, 2);
        compression = get(b, 30, 4);
        imageSize = get(b, 34, 4);
        colorsUsed = get(b, 46, 4);
        colorsImportant = get(b, 50, 4);
    }

    private static void put(final byte[] b, final int off, final int value, final int len) {
        for (int i = 0; i < len; ++i) {
            // Low byte first. For example, 2835 = 0x0B13 is written as 13 0B 00 00.
            b[off + i] = (byte) (value >>> (8 * i));
        }
    }

    /**
     * A 4-byte field comes back as a signed int, so a top-down height reads as negative. A 2-byte
     * field is never negative.
     */
    private static int get(final byte[] b, final int off, final int len) {
        int value = 0;
        for (int i = 0; i < len; ++i) {
            value |= (b[off + i] & 0xFF) << (8 * i);
        }
        return value;
    }
}
