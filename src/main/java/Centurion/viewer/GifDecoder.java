package Centurion.viewer;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// Animated GIF decoder (FM Software API) returning MIDP images
final class GifDecoder {
    private final com.madgag.gif.fmsware.GifDecoder decoder =
            new com.madgag.gif.fmsware.GifDecoder();
    private Image[] frames = new Image[0];

    // 0 = OK, 1 = format error, 2 = open error
    int read(final InputStream in) {
        final int status = decoder.read(in);
        // Resized on every read, which drops frames converted from an earlier stream.
        frames = new Image[decoder.getFrameCount()];
        return status;
    }

    int getFrameCount() {
        return decoder.getFrameCount();
    }

    // frame n (converted once), or null when out of range
    Image getFrame(final int n) {
        if (n < 0 || n >= frames.length) {
            return null;
        }
        // Converted on first request and kept, so each frame is converted at most once.
        if (frames[n] == null) {
            final BufferedImage frame = decoder.getFrame(n);
            if (frame == null) {
                return null;
            }
            final int w = frame.getWidth();
            final int h = frame.getHeight();
            // A scan size of w gives row-major ARGB, the layout createRGBImage expects.
            frames[n] = Image.createRGBImage(frame.getRGB(0, 0, w, h, null, 0, w), w, h, true);
        }
        return frames[n];
    }

    // delay of frame n in milliseconds
    int getDelay(final int n) {
        // Unlike getFrame, n is passed on without a range check.
        return decoder.getDelay(n);
    }
}
