package Centurion.lib;

import javax.microedition.lcdui.Image;

/**
 * Image helpers on ARGB pixel arrays; every method returns a new image.
 */
public final class ImageTools {

    // Part (x, y, w, h) of src
    public static Image crop(Image src, int x, int y, int w, int h) {
        // The region x, y, w, h must lie wholly inside src, and w and h must be positive.
        int[] rgb = new int[w * h];
        src.getRGB(rgb, 0, w, x, y, w, h);
        return Image.createRGBImage(rgb, w, h, true);
    }

    // src scaled to w x h (nearest pixel)
    public static Image scale(Image src, int w, int h) {
        // Sizes below 1 are raised to 1, so a zero or negative target still gives a one-pixel
        // image.
        if (w < 1) {
            w = 1;
        }
        if (h < 1) {
            h = 1;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] line = new int[sw];
        int[] out = new int[w * h];
        int lastRow = -1;
        for (int y = 0; y < h; y++) {
            // Integer division keeps sy in 0..sh-1. For example, sh = 10 and h = 4 read rows 0, 2,
            // 5 and 7.
            int sy = y * sh / h;
            // read one source row at a time
            if (sy != lastRow) {
                // When enlarging, consecutive output rows share a source row, so each row is
                // fetched only when sy changes.
                src.getRGB(line, 0, sw, 0, sy, sw, 1);
                lastRow = sy;
            }
            for (int x = 0; x < w; x++) {
                // x * sw / w is always below sw, so the index stays inside line.
                out[y * w + x] = line[x * sw / w];
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }

    // src turned clockwise by degrees around its centre; the new image is
    // sized to hold all of it, uncovered corners are transparent
    public static Image rotate(Image src, int degrees) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        double a = Math.toRadians(degrees);
        // 16.16 fixed point
        long sin = (long) Math.floor(Math.sin(a) * 65536 + 0.5);
        long cos = (long) Math.floor(Math.cos(a) * 65536 + 0.5);
        long as = sin < 0 ? -sin : sin;
        long ac = cos < 0 ? -cos : cos;
        // The bounding box is sw|cos| + sh|sin| by sw|sin| + sh|cos|, rounded. At 90 degrees, w =
        // sh and h = sw.
        int w = (int) ((sw * ac + sh * as + 32768) >> 16);
        int h = (int) ((sw * as + sh * ac + 32768) >> 16);
        if (w < 1) {
            w = 1;
        }
        if (h < 1) {
            h = 1;
        }
        int[] in = new int[sw * sh];
        src.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            // pixel centres relative to the image centre, in half pixels
            long dy = 2 * y + 1 - h;
            for (int x = 0; x < w; x++) {
                long dx = 2 * x + 1 - w;
                // Adding sw << 16 moves the origin to the left edge. Shifting by 17 drops the 16
                // fraction bits and halves from half pixels to pixels.
                int sx = (int) ((dx * cos + dy * sin + ((long) sw << 16)) >> 17);
                int sy = (int) ((dy * cos - dx * sin + ((long) sh << 16)) >> 17);
                // Output pixels that map outside src stay 0, which is transparent.
                if (sx >= 0 && sx < sw && sy >= 0 && sy < sh) {
                    out[y * w + x] = in[sy * sw + sx];
                }
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }

    // Pixels of colour from become colour to, alpha kept
    public static Image replaceColor(Image src, int fromR, int fromG, int fromB, int toR, int toG, int toB) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] rgb = new int[w * h];
        src.getRGB(rgb, 0, w, 0, 0, w, h);
        // Each component must be 0..255, or it spills into its neighbours.
        int from = (fromR << 16) | (fromG << 8) | fromB;
        int to = (toR << 16) | (toG << 8) | toB;
        for (int i = 0; i < rgb.length; i++) {
            // Only RGB is compared, so a colour matches at any alpha.
            if ((rgb[i] & 0xFFFFFF) == from) {
                rgb[i] = (rgb[i] & 0xFF000000) | to;
            }
        }
        return Image.createRGBImage(rgb, w, h, true);
    }
}
