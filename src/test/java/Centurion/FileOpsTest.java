package Centurion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file-operations popup (left soft key) through keys on the real MIDlet, on both file
 * APIs: create a folder and a file, mark two files, copy them into the folder, rename one,
 * move it back, refuse an empty name, delete the folder with its content; list a folder of
 * 401 files; no file connection stays open.
 */
public class FileOpsTest {

    /**
     * Cursor positions and counters are read from this class by name.
     */
    static final String STATE = "Centurion.filemanager.AppState";
    /**
     * Each value is the number of Down presses from the first popup row, so it must follow the
     * popup's row order.
     */
    static final int CREATE = 1, MARK = 2, COPY = 3, MOVE = 4, DELETE = 6, RENAME = 7;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Phone phone;

    @Test
    public void walkOfTheFileOperationsWithBothFileApis() throws Exception {
        File dir = tmp.getRoot();
        for (int api = 1; api <= 2; api++) {
            new File(dir, "fs/c/w" + api).mkdirs();
            new File(dir, "fs/c/w" + api + "/p.txt").createNewFile();
        }
        new File(dir, "fs/c/big").mkdirs();
        // The bounds 0..400 make 401 files, enough to test a long listing.
        for (int i = 0; i <= 400; i++) new File(dir, "fs/c/big/f" + i).createNewFile();
        phone = Phone.start(dir);
        // Counted after start, so each pass over an API must end with the same number of open
        // connections.
        int connections = Phone.openConnections();
        for (int api = 1; api <= 2; api++) {
            File w = new File(phone.root, "c/w" + api);
            if (api == 2) new Keys(phone).fileApi(2);    // JSR-75 is the automatic choice here
            assertEquals(api, phone.get(STATE, "fileApiMode"));
            open("c/");
            open("w" + api + "/");

            // Key 50 is the digit '2' (48 + 2); one tap gives the first letter of its table, "A".
            create(0, 50);                      // folder "A" (key 2 once)
            assertDisk("[A/, p.txt]", w);
            // Key 51 is '3'; one tap gives "D".
            create(1, 51);                      // file "D" (key 3 once)
            assertDisk("[A/, D, p.txt]", w);

            goTo("D");
            menu(MARK);
            goTo("p.txt");
            menu(MARK);
            waitFor("main window", "start");
            // lastSelected holds the count of marked entries minus one: two marks give 1.
            assertEquals(1, phone.get(STATE, "lastSelected"));
            open("A/");
            menu(COPY);
            assertDisk("[A/, A/D, A/p.txt, D, p.txt]", w);
            // After the copy no entry stays marked.
            assertEquals(-1, phone.get(STATE, "lastSelected"));

            goTo("D");                          // rename A/D to A/DA: the old name stays, "A" is added
            menu(RENAME);
            type(50, 1);
            endText();
            assertDisk("[A/, A/DA, A/p.txt, D, p.txt]", w);

            goTo("DA");
            menu(MARK);
            // Leaving A/ before Move makes the parent the move's target.
            open("[..]");
            menu(MOVE);
            assertDisk("[A/, A/p.txt, D, DA, p.txt]", w);

            menu(CREATE);                       // an empty name is refused with a message
            // Fire takes the first row, Folder; no letter is typed before the field is ended.
            phone.press(Phone.FIRE);
            endText();
            waitFor("alert shown", "showAlert");
            phone.press(Phone.FIRE);
            assertDisk("[A/, A/p.txt, D, DA, p.txt]", w);

            goTo("A/");
            menu(DELETE);
            phone.press(Phone.FIRE);            // Yes
            assertDisk("[D, DA, p.txt]", w);
            // "[..]" sorts between "DA" and "p.txt" because '[' comes after the capitals and
            // before the lower-case letters.
            assertEquals("[D, DA, [..], p.txt]", new Keys(phone).listing());

            open("[..]");
            open("big/");                       // 401 files list without a crash
            waitFor("main window", "start");
            assertEquals(400, phone.get(STATE, "listingIndex"));
            open("[..]");
            // Two steps up from c/big/ reach the root, whose path is empty.
            open("[..]");
            waitFor("main window", "start");
            assertEquals("", phone.get(STATE, "currentPath"));
            assertEquals("open file connections", connections, Phone.openConnections());
        }
        phone.stop();
    }

    // Waits until the main window waits for a key again, then compares the disk
    void assertDisk(String expected, File dir) throws Exception {
        waitFor("main window", "start");
        assertEquals(expected, Keys.disk(dir));
    }

    // Waits until the main thread waits for a key in the method of that name
    void waitFor(String what, String method) throws Exception {
        // Polls every 20 ms and fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !waitingIn(method); Thread.sleep(20)) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
        }
    }

    // Moves the cursor onto an entry of the listing by Up/Down
    void goTo(String name) throws Exception {
        waitFor("main window", "start");
        // top + cursor is the cursor's index in the whole listing, so it must lie within
        // 0..listingIndex.
        int now = (Integer) phone.get(STATE, "top") + (Integer) phone.get(STATE, "cursor");
        assertTrue("cursor valid", now >= 0 && now <= (Integer) phone.get(STATE, "listingIndex"));
        phone.goTo(name);
    }

    void open(String name) throws Exception {
        goTo(name);
        phone.press(Phone.FIRE);
    }

    // Opens the popup and runs an item
    void menu(int item) throws Exception {
        phone.press(Phone.SOFT1);
        // The popup opens on its first row, so item Down presses reach row item.
        for (int i = 0; i < item; i++) phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
    }

    // Create > Folder (row 0) or File (row 1), named by one multi-tap letter
    void create(int row, int key) throws Exception {
        menu(CREATE);
        for (int i = 0; i < row; i++) phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        type(key, 1);
        endText();
    }

    // Multi-tap: presses a digit key n times, then waits until the letter is taken
    void type(int key, int n) throws Exception {
        for (int i = 0; i < n; i++) phone.press(key);
        waitFor("letter taken", "editText");
    }

    // Left soft key ends the name field, Fire presses OK
    void endText() throws Exception {
        phone.press(Phone.SOFT1);
        phone.press(Phone.FIRE);
    }

    boolean waitingIn(String method) throws Exception {
        StackTraceElement[] st = ((Thread) phone.get("Centurion.filemanager.MainCanvas", "mainThread")).getStackTrace();
        // Only the frame calling the innermost waitForKey counts: where the main thread blocks for
        // a key tells which screen is up.
        for (int i = 0; i + 1 < st.length; i++)
            if (st[i].getMethodName().equals("waitForKey")) return st[i + 1].getMethodName().equals(method);
        return false;
    }

}
