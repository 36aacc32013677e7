package Centurion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Settings, colour scheme, information screens and screen capture, kept across a restart. */
public class SettingsTest {

    static final String STATE = "Centurion.filemanager.AppState";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void settingsSchemeInfoAndCaptureAreKept() throws Exception {
        File dir = tmp.getRoot(), c = new File(dir, "fs/c");
        c.mkdirs();
        FileWriter scheme = new FileWriter(new File(c, "s.col"));
        for (int i = 0; i < 15; i++) scheme.write("10,200,30\n");
        scheme.close();
        Phone phone = Phone.start(dir, Phone.MIDLET, new String[] { "--rms", "file" });
        phone.press(Phone.FIRE);                       // into c/
        int before = greenPixels(phone.screenshot());
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                       // s.col applies the scheme
        phone.press(Phone.UP);
        assertTrue("scheme colours on screen", greenPixels(phone.screenshot()) > before + 1000);

        press(phone, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);            // settings
        press(phone, Phone.FIRE, Phone.DOWN, Phone.FIRE);              // key repeat off, capture on
        press(phone, Phone.DOWN, Phone.FIRE, Phone.UP, Phone.FIRE);    // language: Russian
        press(phone, Phone.SOFT1);
        assertEquals(false, phone.get(STATE, "keyRepeat"));
        assertEquals("c/", phone.get(STATE, "capturePath"));
        assertEquals("Ошибка", ((String[]) phone.get(STATE, "strings"))[4]);

        phone.hold(Phone.SEND, 1300);                  // screen capture
        BufferedImage bmp = ImageIO.read(new File(c, "Centurion_display_capture.bmp"));
        assertNotNull(bmp);
        assertEquals(176, bmp.getWidth());
        assertEquals(220, bmp.getHeight());

        BufferedImage main = phone.screenshot();
        press(phone, Phone.RIGHT, Phone.FIRE, Phone.FIRE);             // information ▸ system
        assertFalse(same(main, phone.screenshot()));
        press(phone, Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.FIRE);  // ▸ about
        assertFalse(same(main, phone.screenshot()));
        press(phone, Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);  // ▸ help
        assertFalse(same(main, phone.screenshot()));
        press(phone, Phone.FIRE, Phone.FIRE, Phone.UP, Phone.FIRE);    // ▸ file API
        press(phone, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);  // Siemens, OK
        assertEquals(2, phone.get(STATE, "fileApiMode"));
        assertEquals("[Centurion_display_capture.bmp, [..], s.col]", MainWindowTest.listing(phone));
        phone.stop();

        phone = Phone.start(dir, Phone.MIDLET, new String[] { "--rms", "file" });
        assertEquals(false, phone.get(STATE, "keyRepeat"));
        assertEquals(1, phone.get(STATE, "language"));
        assertEquals(2, phone.get(STATE, "fileApiMode"));
        assertEquals("c/", phone.get(STATE, "capturePath"));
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
