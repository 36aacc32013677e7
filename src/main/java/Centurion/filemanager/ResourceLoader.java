package Centurion.filemanager;

import Centurion.lib.FontRenderer;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the main program's strings, colours, fonts, help text and icons.
 * Resources: /Centurion/res/1.txt, 2.txt (string tables, Russian/English),
 * help_1.txt, help_2.txt, fonts/N.png + N.dat, img/0.png .. img/9.png.
 */
public final class ResourceLoader {

    // String table: 0..115 the UI texts, 116..120 font names, 121..124 key layouts
    private static final int STRING_COUNT = 125;

    // Strings, default colours and menu names
    public static void init() throws Exception {
        // Lines missing from the file come back as empty strings, never null.
        AppState.strings = FontRenderer.loadLines("/Centurion/res/" + languageFile() + ".txt", STRING_COUNT);
        // Windows 95 palette, roles as in AppState.colors
        AppState.colors = new int[][] {
            {255, 255, 255},    // 0 fields
            {0, 0, 0},          // 1 focus rectangle
            {255, 255, 255},    // 2 light edge
            {192, 192, 192},    // 3 face
            {128, 128, 128},    // 4 dark edge
            {224, 224, 224},    // 5 scroll-bar trough
            {0, 0, 0},          // 6 unused
            {0, 0, 128},        // 7 list cursor
            {0, 0, 128},        // 8 menu highlight
            {0, 0, 0},          // 9 unused
            {0, 0, 128},        // 10 title gradient start, progress blocks
            {0, 0, 0},          // 11 radio disc, text cursor, plug-in buttons
            {0, 128, 128},      // 12 status-bar counter box
            {128, 128, 128},    // 13 disabled radio disc
            {16, 132, 208}      // 14 title gradient end
        };
        // Indices 116..120 and 121..124 must stay below STRING_COUNT; a longer menu needs a larger
        // table.
        MainCanvas.fontNames = new String[5];
        for (int i = 0; i < 5; i++) {
            MainCanvas.fontNames[i] = AppState.strings[116 + i];
        }
        MainCanvas.keyLayoutNames = new String[4];
        for (int i = 0; i < 4; i++) {
            MainCanvas.keyLayoutNames[i] = AppState.strings[121 + i];
        }
    }

    // Char -> glyph map of the fonts (glyph order: ASCII 32..126, А..я, Ё, ё)
    public static void loadFontTable() throws Exception {
        // 0x452 is one past ё (U+0451), the highest mapped code; every other code stays -1 and
        // draws as '?'.
        short[] map = new short[0x452];
        for (int c = 0; c < map.length; c++) {
            map[c] = -1;
        }
        // Glyph indices: ASCII 32..126 give 0..94, А..я 95..158, Ё 159 and ё 160, so a font needs
        // 161 glyphs to cover them all.
        short g = 0;
        for (int c = 32; c <= 126; c++) {
            map[c] = g++;
        }
        for (int c = 0x410; c <= 0x44F; c++) {
            map[c] = g++;
        }
        map[0x401] = g++;
        map[0x451] = g;
        FontRenderer.charMap = map;
    }

    // The three glyph sets of the chosen font; font 1 where the font menu doesn't offer it
    public static void loadFonts() throws Exception {
        int n = AppState.fontIndex;
        if (!AppState.fontOffered(n)) {
            n = 1;
        }
        String png = "/Centurion/res/fonts/" + n + ".png";
        String dat = "/Centurion/res/fonts/" + n + ".dat";
        MainCanvas.TextFont = FontRenderer.loadFont(png, dat, false, 0, 0, 0, 0, 0, 0);
        // All three sets share one strip and width table, so they measure alike; black pixels
        // become white for digits and red 192,0,0 for the image set.
        MainCanvas.DigitFont = FontRenderer.loadFont(png, dat, true, 0, 0, 0, 255, 255, 255);
        MainCanvas.ImageSet = FontRenderer.loadFont(png, dat, true, 0, 0, 0, 192, 0, 0);
        // Every glyph is cropped at the full strip height, so glyph 0 gives the height of all.
        MainCanvas.FontHeight = MainCanvas.TextFont[0].getHeight();
    }

    public static void loadHelpText() throws Exception {
        AppState.helpText = FontRenderer.loadText("/Centurion/res/help_" + languageFile() + ".txt").trim();
    }

    // images[0..9]: title icon, toolbar 1-4, pointer, busy, arrows, check mark
    public static void loadIcons() throws Exception {
        Image[] images = new Image[10];
        for (int i = 0; i < 10; i++) {
            // A missing image throws before AppState.images is replaced.
            images[i] = Image.createImage("/Centurion/res/img/" + i + ".png");
        }
        AppState.images = images;
    }

    // Nothing depends on the font size beyond MainCanvas.FontHeight
    public static void initLayout() throws Exception {
    }

    // Colour-scheme file: 45 numbers (15 RGB triples), any non-digit separates
    public static int[] parseColorScheme(InputStream in) throws Exception {
        int[] values = new int[45];
        int count = 0;
        int value = -1;
        int b;
        while (count < 45 && (b = in.read()) != -1) {
            if (b >= '0' && b <= '9') {
                // value < 0 means no digit read yet; a run is clamped at 255, so "300" reads as
                // 255.
                value = (value < 0 ? 0 : value * 10) + (b - '0');
                if (value > 255) {
                    value = 255;
                }
            } else if (value >= 0) {
                // A separator only ends a number already begun, so runs like ", " or a '-' yield
                // nothing.
                values[count++] = value;
                value = -1;
            }
        }
        // A last number that ends at the end of the stream still counts; reading stops after 45
        // numbers and ignores the rest.
        if (count < 45 && value >= 0) {
            values[count++] = value;
        }
        if (count < 45) {
            throw new Exception("colour scheme");
        }
        return values;
    }

    // 1 = Russian, 2 = English
    private static int languageFile() {
        // Any language value other than 1 uses the English files.
        return AppState.language == 1 ? 1 : 2;
    }
}
