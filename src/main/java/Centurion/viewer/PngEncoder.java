package Centurion.viewer;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Image;

// PNG encoder (J. D. Eisenberg's API) for MIDP images
final class PngEncoder {
    private final com.keypoint.PngEncoder encoder;

    PngEncoder(final Image image, final boolean encodeAlpha, final int filter,
               final int compressionLevel) {
        final int w = image.getWidth();
        final int h = image.getHeight();
        final int[] argb = new int[w * h];
        image.getRGB(argb, 0, w, 0, 0, w, h);
        // The encoder takes an AWT image, so the pixels are copied here. Later changes to image do
        // not reach the PNG.
        final BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        copy.setRGB(0, 0, w, h, argb, 0, w);
        encoder = new com.keypoint.PngEncoder(copy, encodeAlpha, filter, compressionLevel);
    }

    // the PNG file, or null on failure
    byte[] encode() {
        return encoder.pngEncode();
    }
}
