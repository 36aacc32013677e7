package Centurion;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Key walks: the listing, the popup, multi-tap typing, the file API, the message box. */
final class Keys {

    static final String STATE = "Centurion.filemanager.AppState";
    /**
     * Row offsets in the popup, counted in Down presses.
     */
    static final int CREATE = 1, MARK = 2;
    // Multi-tap tables of keys 0..9 (upper case, AppState.charMode 0)
    static final String[] TAPS = { ".,?!/", " -()_", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };

    final Phone phone;

    Keys(Phone phone) {
        this.phone = phone;
    }

    void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) phone.press(key);
    }

    // Moves the cursor onto an entry of the listing by Up/Down
    void goTo(String name) throws Exception {
        phone.goTo(name);
    }

    void open(String name) throws Exception {
        goTo(name);
        phone.press(Phone.FIRE);
    }

    // Left soft key popup: runs an item; CREATE then opens row of its submenu
    void menu(int item, int row) throws Exception {
        phone.press(Phone.SOFT1);
        press(Phone.DOWN, item);
        phone.press(Phone.FIRE);
        if (item == CREATE) {
            press(Phone.DOWN, row);
            phone.press(Phone.FIRE);
        }
    }

    // Types upper-case letters, '.', '/', ' ' by multi-tap, waiting after each until it is taken
    void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            // A character found in no table is skipped without a press.
            for (int key = 0; key < 10; key++) {
                int n = TAPS[key].indexOf(c);
                if (n < 0) continue;
                // 48 + key is the digit's key code; 'C' on key 2 is 3 presses of 50.
                press(48 + key, n + 1);
                awaitKeyIn("editText");
                break;
            }
        }
    }

    // Information ▸ File API: radio api (1 JSR-75, 2 Siemens), OK; Down gives the focus back to the list
    void fileApi(int api) throws Exception {
        // Three Rights move the toolbar focus onto Information.
        press(Phone.RIGHT, 3);
        info(4, "choose");
        press(Phone.DOWN, api);
        phone.press(Phone.FIRE);
        // The radios take rows 1 and 2 and OK the third, so 3 - api more Downs reach OK.
        press(Phone.DOWN, 3 - api);
        phone.press(Phone.FIRE);
        awaitMainLoop();
        phone.press(Phone.DOWN);
    }

    // Information (the focused toolbar icon) ▸ row (1 system .. 4 file API): the screen once its method waits for a key
    java.awt.image.BufferedImage info(int row, String method) throws Exception {
        awaitMainLoop();
        phone.press(Phone.FIRE);
        awaitKeyIn("menuKey");
        // The first row is already focused, so row - 1 Downs.
        press(Phone.DOWN, row - 1);
        phone.press(Phone.FIRE);
        awaitKeyIn(method);
        return phone.screenshot();
    }

    // The method that called AppState.showAlert on the main thread, null when no message is up
    String alertFrom() throws Exception {
        Thread t = (Thread) phone.get("Centurion.filemanager.MainCanvas", "mainThread");
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i + 1 < st.length; i++) if (st[i].getMethodName().equals("showAlert")) return st[i + 1].getMethodName();
        return null;
    }

    // Sorted names of the listing the program shows
    String listing() throws Exception {
        String[] list = (String[]) phone.get(STATE, "fileList");
        // listingIndex is the index of the last entry, so the shown entries number one more.
        String[] names = Arrays.copyOf(list, (Integer) phone.get(STATE, "listingIndex") + 1);
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    void awaitMainLoop() throws Exception {
        awaitKeyIn("start");
    }

    // Waits up to 10 s until the main thread waits for a key in the given method
    void awaitKeyIn(String method) throws Exception {
        // 100 polls of 100 ms make the 10 s.
        for (int i = 0; i < 100; i++) {
            Thread t = (Thread) phone.get("Centurion.filemanager.MainCanvas", "mainThread");
            StackTraceElement[] st = t.getStackTrace();
            for (int j = 0; j + 1 < st.length; j++) {
                if (st[j].getMethodName().equals("waitForKey") && st[j + 1].getMethodName().equals(method)) return;
            }
            Thread.sleep(100);
        }
        Thread t = (Thread) phone.get("Centurion.filemanager.MainCanvas", "mainThread");
        // One stack frame per line, to show where the main thread is instead.
        throw new AssertionError(method + " not reached: " + Arrays.toString(t.getStackTrace()).replace(", ", "\n  "));
    }

    // Waits up to 10 s for a message box and returns its caller
    String awaitAlert() throws Exception {
        for (int i = 0; i < 100; i++) {
            String from = alertFrom();
            if (from != null) {
                awaitKeyIn("showAlert"); // a key pressed while the box is drawn is taken as still held
                return from;
            }
            Thread.sleep(100);
        }
        // No message box appeared within 10 s.
        return null;
    }

    // Sorted relative paths under a folder, folders with "/"
    static String disk(File dir) {
        List<String> out = new ArrayList<String>();
        collect(dir, "", out);
        Collections.sort(out);
        return out.toString();
    }

    private static void collect(File dir, String prefix, List<String> out) {
        for (File f : dir.listFiles()) {
            out.add(prefix + f.getName() + (f.isDirectory() ? "/" : ""));
            if (f.isDirectory()) collect(f, prefix + f.getName() + "/", out);
        }
    }
}
