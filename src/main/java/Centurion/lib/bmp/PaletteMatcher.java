package Centurion.lib.bmp;

// Nearest palette colour, memoised on 5-5-5-bit RGB
final class PaletteMatcher {
    /**
     * Shared by all instances. Each init replaces it with an empty table, and clearCache turns
     * memoising off until the next init.
     */
    private static short[] cache;

    private int numColors;
    private int[] palette;

    void init(final int numColors, final int[] palette) {
        this.numColors = numColors;
        this.palette = palette;
        // 2^15 entries, one per 5-5-5 key. -1 marks an entry not yet matched.
        cache = new short[32768];
        for (int i = 0; i < cache.length; ++i) {
            cache[i] = -1;
        }
    }

    // index of the palette entry with the least squared RGB distance
    int match(final int r, final int g, final int b) {
        // The top 5 bits of each channel, e.g. (255, 0, 8) gives 31 << 10 | 1 = 31745. Colours
        // sharing a key get the answer found for the first one.
        final int key = ((r >> 3) << 10) | ((g >> 3) << 5) | (b >> 3);
        if (cache != null && cache[key] >= 0) {
            return cache[key];
        }
        int best = 0;
        int bestDist = Integer.MAX_VALUE;
        // Strict < keeps the lowest index on ties. With numColors 0 the result is 0.
        for (int i = 0; i < numColors; ++i) {
            final int dr = r - ((palette[i] >> 16) & 0xFF);
            final int dg = g - ((palette[i] >> 8) & 0xFF);
            final int db = b - (palette[i] & 0xFF);
            final int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        if (cache != null) {
            cache[key] = (short) best;
        }
        return best;
    }

    static void clearCache() {
        cache = null;
    }
}
