package Centurion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts the MIDlet on a folder, walks into it by keys and back, on both file APIs. */
public class MainWindowTest {

    static final String STATE = "Centurion.filemanager.AppState";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void walksIntoAFolderAndBackWithBothFileApis() throws Exception {
        File dir = tmp.getRoot();
        new File(dir, "fs/c/docs").mkdirs();
        new File(dir, "fs/c/docs/a.txt").createNewFile();
        new File(dir, "fs/c/docs/b.txt").createNewFile();
        Phone phone = Phone.start(dir);
        Keys keys = new Keys(phone);
        for (int api = 1; api <= 2; api++) {
            if (api == 2) keys.fileApi(2);    // JSR-75 is the automatic choice here
            assertEquals(api, phone.get(STATE, "fileApiMode"));
            // Down then Up leaves the cursor on the first entry, c/, for the Fire below.
            phone.press(Phone.DOWN);
            phone.press(Phone.UP);
            assertEquals("[c/, e/]", keys.listing());
            // At the root the path field shows no text.
            assertEquals("no path", 0, pathPixels(phone));
            phone.press(Phone.FIRE);
            assertEquals("c/", phone.get(STATE, "currentPath"));
            assertEquals("[[..], docs/]", keys.listing());
            int c = pathPixels(phone);
            phone.press(Phone.DOWN);
            phone.press(Phone.FIRE);
            assertEquals("c/docs/", phone.get(STATE, "currentPath"));
            assertEquals("[[..], a.txt, b.txt]", keys.listing());
            assertTrue("path bar shows c/, then c/docs/", 0 < c && c < pathPixels(phone));
            // Each Fire on [..] goes up one level; two reach the root.
            phone.press(Phone.FIRE);
            phone.press(Phone.FIRE);
            assertEquals("", phone.get(STATE, "currentPath"));
        }
        phone.stop();
    }

    // Dark (text) pixels inside the path field, below the toolbar: FontHeight + 37 .. 2 * FontHeight + 36
    static int pathPixels(Phone phone) throws Exception {
        java.awt.image.BufferedImage img = phone.screenshot();
        // With FontHeight 16 the rows scanned are 53..68, one line of text.
        int fh = (Integer) phone.get("Centurion.filemanager.MainCanvas", "FontHeight"), n = 0;
        for (int y = fh + 37; y <= 2 * fh + 36; y++)
            for (int x = 6; x < img.getWidth() - 7; x++) if ((img.getRGB(x, y) & 0xff) < 64) n++;
        return n;
    }
}
