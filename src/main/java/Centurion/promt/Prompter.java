package Centurion.promt;

/**
 *
 * Start-up prompt shown before the status bar when the converter is enabled.
 * Nothing in the program says what it asks, so it asks nothing.
 *
 */
public final class Prompter {

    /**
     * Returns at once and shows nothing.
     */
    public static final void show() {
    }
}
