package Centurion.lib;

import Centurion.filemanager.MainCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap-font renderer. A font is an Image[] of glyphs of one height.
 *
 * Font files: N.png is the glyph strip (black on transparent, glyphs side
 * by side, left to right); N.dat is a short glyph count followed by one
 * unsigned byte per glyph: its width (advance) in pixels.
 * Glyph order: ASCII 32..126, then U+0410..U+044F (А..я), then Ё, ё.
 */
public final class FontRenderer {

    // Char code -> glyph index, -1 = no glyph (filled by ResourceLoader.loadFontTable)
    public static short[] charMap;

    // Clipped text ends with "..." while true (edit fields switch it off)
    public static boolean useEllipsis = true;

    // Glyph of '?', drawn for chars without a glyph
    private static final int UNKNOWN = '?' - 32;

    // Draws text at (x, y) (top left); spacing = extra pixels after each glyph;
    // maxX = right clip edge, 0 = none
    public static void drawText(Graphics g, Image[] font, String text, int x, int y, int spacing, int maxX) {
        if (font == null || text == null) {
            return;
        }
        int end = text.length();
        boolean dots = false;
        // textWidth counts spacing after the last glyph too, the same sum the loop below builds.
        if (maxX > 0 && x + textWidth(font, text, spacing) > maxX) {
            int limit = maxX;
            if (useEllipsis) {
                limit -= textWidth(font, "...", spacing);
                // If "..." alone overruns maxX, the limit falls before x and no dots are drawn.
                dots = limit >= x;
            }
            // keep the chars that fit before limit
            int w = x;
            end = 0;
            while (end < text.length()) {
                int cw = font[glyph(font, text.charAt(end))].getWidth() + spacing;
                if (w + cw > limit) {
                    break;
                }
                w += cw;
                end++;
            }
        }
        // drawChars returns the pen position, so the dots follow the last kept char directly.
        x = drawChars(g, font, text, 0, end, x, y, spacing);
        if (dots) {
            drawChars(g, font, "...", 0, 3, x, y, spacing);
        }
    }

    // Width of text in pixels
    public static int textWidth(Image[] font, String text, int spacing) {
        if (font == null || text == null) {
            return 0;
        }
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += font[glyph(font, text.charAt(i))].getWidth() + spacing;
        }
        return w;
    }

    // Draws text word-wrapped into the rectangle (MainCanvas.backBuffer, TextFont),
    // starting at char offset. '\n' breaks a line. Returns the offset of the
    // first char not drawn (text.length() when the rest fits).
    public static int drawTextInRect(String text, int x, int y, int width, int height, int spacing, int offset) {
        Image[] font = MainCanvas.TextFont;
        if (font == null || text == null) {
            return offset;
        }
        int fh = font[0].getHeight();
        // room on the right for the scroll bar
        int lineWidth = width - 4 - fh * 2 / 3;
        // One pixel above and below the rows: height 50 with fh 12 gives 48 / 12 = 4 rows.
        int rows = (height - 2) / fh;
        int len = text.length();
        // A negative offset starts at the beginning.
        int pos = offset < 0 ? 0 : offset;
        for (int row = 0; row < rows && pos < len; row++) {
            int end = lineEnd(font, text, pos, lineWidth, spacing);
            drawChars(MainCanvas.backBuffer, font, text, pos, end, x + 2, y + 1 + row * fh, spacing);
            pos = end;
            // Only the single space or '\n' at the break is dropped; further spaces begin the next
            // line.
            if (pos < len && (text.charAt(pos) == ' ' || text.charAt(pos) == '\n')) {
                pos++;
            }
        }
        return pos;
    }

    // Reads a whole UTF-8 text resource
    public static String loadText(String path) throws Exception {
        InputStream in = FontRenderer.class.getResourceAsStream(path);
        if (in == null) {
            throw new Exception(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    // Reads a UTF-8 text resource, returns its first count lines ("" for missing ones)
    public static String[] loadLines(String path, int count) throws Exception {
        String s = loadText(path);
        String[] lines = new String[count];
        // skip a byte order mark
        int pos = (s.length() > 0 && s.charAt(0) == '\uFEFF') ? 1 : 0;
        for (int i = 0; i < count; i++) {
            if (pos >= s.length()) {
                lines[i] = "";
                continue;
            }
            int end = s.indexOf('\n', pos);
            if (end < 0) {
                end = s.length();
            }
            // Drops the '\r' of CRLF line ends.
            int cut = (end > pos && s.charAt(end - 1) == '\r') ? end - 1 : end;
            lines[i] = s.substring(pos, cut);
            // After a last line without '\n' pos passes the end, so the remaining lines become "".
            pos = end + 1;
        }
        return lines;
    }

    // Loads a font; recolor = turn pixels of colour from into colour to
    public static Image[] loadFont(String png, String dat, boolean recolor,
                                   int fromR, int fromG, int fromB,
                                   int toR, int toG, int toB) throws Exception {
        Image strip = Image.createImage(png);
        if (recolor) {
            strip = ImageTools.replaceColor(strip, fromR, fromG, fromB, toR, toG, toB);
        }
        InputStream res = FontRenderer.class.getResourceAsStream(dat);
        if (res == null) {
            throw new Exception(dat);
        }
        DataInputStream in = new DataInputStream(res);
        // The count is a signed short; widths are unsigned bytes, 0..255.
        int count = in.readShort();
        Image[] font = new Image[count];
        int x = 0;
        for (int i = 0; i < count; i++) {
            int w = in.readUnsignedByte();
            // Glyphs lie side by side: widths 5, 6, 4 put glyph 2 at x = 11.
            font[i] = ImageTools.crop(strip, x, 0, w, strip.getHeight());
            x += w;
        }
        in.close();
        return font;
    }

    // Glyph index of c in font
    private static int glyph(Image[] font, char c) {
        int i;
        if (c < 32) {
            // Control chars, '\n' included, draw as glyph 0, the space.
            i = 0;
        } else if (charMap != null) {
            i = c < charMap.length ? charMap[c] : -1;
        } else {
            i = c <= 126 ? c - 32 : -1;
        }
        // Codes outside the map or past the end of this font fall back to '?', glyph 31.
        return (i < 0 || i >= font.length) ? UNKNOWN : i;
    }

    // Draws text[from..to), returns the x after the last glyph
    private static int drawChars(Graphics g, Image[] font, String text, int from, int to,
                                 int x, int y, int spacing) {
        for (int i = from; i < to; i++) {
            Image img = font[glyph(font, text.charAt(i))];
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
            x += img.getWidth() + spacing;
        }
        return x;
    }

    // End (exclusive) of the line starting at from: at '\n', at the last space
    // that fits, or inside a word longer than the line
    private static int lineEnd(Image[] font, String text, int from, int lineWidth, int spacing) {
        int w = 0;
        int space = -1;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                // The '\n' is left unconsumed; drawTextInRect skips it after drawing the line.
                return i;
            }
            if (c == ' ') {
                space = i;
            }
            w += font[glyph(font, c)].getWidth() + spacing;
            if (w > lineWidth) {
                // A space at from itself is no break point, as breaking there would give an empty
                // line.
                if (space > from) {
                    return space;
                }
                // With no usable space the word is cut before the overflowing char, but at least
                // one char is kept so every line advances pos.
                return i > from ? i : from + 1;
            }
        }
        return text.length();
    }
}
