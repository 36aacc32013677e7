package Centurion.lib.bmp;

// Nothing in the codec fills a cache: clear() has nothing to drop
final class BmpCache {

    /**
     * Calling this any number of times has no effect.
     */
    static void clear() {
    }
}
