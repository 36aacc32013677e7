package Centurion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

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
        for (int api = 1; api <= 2; api++) {
            phone.load(STATE).getField("fileApiMode").setInt(null, api);
            phone.press(Phone.DOWN);
            phone.press(Phone.UP);
            assertEquals("[c/, e/]", listing(phone));
            phone.press(Phone.FIRE);
            assertEquals("c/", phone.get(STATE, "currentPath"));
            assertEquals("[[..], docs/]", listing(phone));
            phone.press(Phone.DOWN);
            phone.press(Phone.FIRE);
            assertEquals("c/docs/", phone.get(STATE, "currentPath"));
            assertEquals("[[..], a.txt, b.txt]", listing(phone));
            assertTrue("path bar shows text", darkPixels(phone, 30) > 0);
            phone.press(Phone.FIRE);
            phone.press(Phone.FIRE);
            assertEquals("", phone.get(STATE, "currentPath"));
        }
        phone.stop();
    }

    static String listing(Phone phone) throws Exception {
        String[] list = (String[]) phone.get(STATE, "fileList");
        int last = (Integer) phone.get(STATE, "listingIndex");
        String[] names = Arrays.copyOf(list, last + 1);
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    // Dark pixels in the path field row, right of its left edge
    static int darkPixels(Phone phone, int y) {
        java.awt.image.BufferedImage img = phone.screenshot();
        int n = 0;
        for (int x = 9; x < 160; x++) if ((img.getRGB(x, y) & 0xff) < 64) n++;
        return n;
    }
}
