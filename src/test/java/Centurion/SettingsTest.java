package Centurion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Settings, colour scheme (a damaged one refused), information screens and screen capture,
 * kept across a restart.
 */
public class SettingsTest {

    static final String STATE = "Centurion.filemanager.AppState";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void settingsSchemeInfoAndCaptureAreKept() throws Exception {
        File dir = tmp.getRoot(), c = new File(dir, "fs/c");
        c.mkdirs();
        FileWriter scheme = new FileWriter(new File(c, "s.col"));
        // 15 lines of 3 give the 45 numbers of a full scheme; 10,200,30 is 0x0ac81e, the colour
        // greenPixels counts.
        for (int i = 0; i < 15; i++) scheme.write("10,200,30\n");
        scheme.close();
        // Only 10 numbers, so loading must fail.
        java.nio.file.Files.write(new File(c, "bad.col").toPath(), "1 2 3 4 5 6 7 8 9 10".getBytes());
        // RecordStores in files, so the settings survive the restart below.
        Phone phone = Phone.start(dir, Phone.MIDLET, new String[] { "--rms", "file" });
        Keys keys = new Keys(phone);
        phone.press(Phone.FIRE);                       // into c/
        // The number of scheme-coloured pixels before the scheme is applied, to compare with
        // afterwards.
        int before = greenPixels(phone.screenshot());
        // The colours as text, to show the damaged scheme left them unchanged.
        String colors = Arrays.deepToString((int[][]) phone.get(STATE, "colors"));
        phone.goTo("bad.col");                         // 10 of 45 numbers: the open-failed message, colours kept
        phone.press(Phone.FIRE);
        assertEquals("loadColors", keys.awaitAlert());
        phone.press(Phone.FIRE);
        keys.awaitMainLoop();
        assertEquals(colors, Arrays.deepToString((int[][]) phone.get(STATE, "colors")));
        phone.goTo("s.col");
        phone.press(Phone.FIRE);                       // s.col applies the scheme
        phone.press(Phone.UP);
        // More than 1000 extra pixels of 0x0ac81e show the scheme is in use.
        assertTrue("scheme colours on screen", greenPixels(phone.screenshot()) > before + 1000);

        press(phone, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);            // settings
        keys.awaitKeyIn("menuKey");
        press(phone, Phone.FIRE, Phone.DOWN, Phone.FIRE);              // key repeat off, capture on
        press(phone, Phone.DOWN, Phone.FIRE, Phone.UP, Phone.FIRE);    // language: Russian
        press(phone, Phone.SOFT1);
        assertEquals(false, phone.get(STATE, "keyRepeat"));
        assertEquals("c/", phone.get(STATE, "capturePath"));
        // strings[4] must change with the language.
        assertEquals("Ошибка", ((String[]) phone.get(STATE, "strings"))[4]);

        File capture = new File(c, "Centurion_display_capture.bmp");
        // 176 * 220 * 3 = 116160 bytes is the pixel data of a 24-bit BMP of the whole screen; once
        // the file is larger, the capture has been written.
        phone.holdUntil(Phone.SEND, "screen capture", () -> capture.length() > 176 * 220 * 3);
        BufferedImage main = phone.screenshot(), bmp = ImageIO.read(capture);
        // The status bar is FontHeight + 5 rows high and is left out of the comparison.
        int bar = (Integer) phone.get("Centurion.filemanager.MainCanvas", "FontHeight") + 5;
        assertTrue("the capture is the screen above the status bar", same(main.getSubimage(0, 0, 176, 220 - bar), bmp.getSubimage(0, 0, 176, 220 - bar)));
        // The capture keeps the full screen height of 220.
        assertEquals(220, bmp.getHeight());

        phone.press(Phone.RIGHT);                                      // information
        BufferedImage system = keys.info(1, "infoMenu");
        assertFalse(same(main, system));
        phone.press(Phone.FIRE);
        assertFalse(same(system, keys.info(2, "infoMenu")));          // about
        phone.press(Phone.FIRE);
        keys.info(3, "showText");                                      // help
        phone.press(Phone.FIRE);
        keys.awaitMainLoop();
        phone.press(Phone.DOWN);                                       // focus back on the list
        keys.fileApi(2);                                               // Siemens
        assertEquals(2, phone.get(STATE, "fileApiMode"));
        assertEquals("[Centurion_display_capture.bmp, [..], bad.col, s.col]", keys.listing());
        phone.stop();

        // The same dir is needed, because the emulator keeps the config folder of its first start.
        phone = Phone.start(dir, Phone.MIDLET, new String[] { "--rms", "file" });
        assertEquals(false, phone.get(STATE, "keyRepeat"));
        assertEquals(1, phone.get(STATE, "language"));
        assertEquals(2, phone.get(STATE, "fileApiMode"));
        assertEquals("c/", phone.get(STATE, "capturePath"));
        // Row 3 of the scheme, component 1, is the 200 from s.col.
        assertEquals(200, ((int[][]) phone.get(STATE, "colors"))[3][1]);
        phone.stop();
    }

    static void press(Phone phone, int... keys) throws Exception {
        for (int k : keys) phone.press(k);
    }

    static int greenPixels(BufferedImage img) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) if ((img.getRGB(x, y) & 0xffffff) == 0x0ac81e) n++;
        return n;
    }

    static boolean same(BufferedImage a, BufferedImage b) {
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++) if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }
}
