package Centurion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plug-ins opened from the list and switched on the task bar, by keys on the real MIDlet:
 * "Open with ▸" Open on a picture starts the viewer, which minimizes, reopens on a second
 * picture, resumes from its task button and exits; "Open with ▸" on a text file offers no
 * plug-in and OK does nothing; then Gladius (WAV) opens, minimizes, resumes from its task
 * button and exits, and Viso (3GP) opens and exits.
 */
public class PluginsTest {

    static final String STATE = "Centurion.filemanager.AppState";
    static final String SBT = "Centurion.filemanager.StatusBarThread";
    static final String IV = "Centurion.viewer.ImageViewer";
    /**
     * Indexes into the task bar arrays (activeFlags, highlighted, labels) and AppState's minimized
     * and reopenRequested.
     */
    static final int GLADIUS = 0, VIEWER = 1, VISO = 2;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Phone phone;

    @Test
    public void picturesMinimizeReopenResumeAndEveryPluginOpens() throws Exception {
        File m = new File(tmp.getRoot(), "fs/c/m");
        m.mkdirs();
        // Two PNGs of different sizes, so the second picture can reopen the viewer.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(m, "a.png"));
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", new File(m, "b.png"));
        // 8000 Hz, 8-bit, mono, signed, little-endian; 8000 frames of zeros give one second of
        // silence.
        AudioFormat pcm = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), pcm, 8000),
                AudioFileFormat.Type.WAVE, new File(m, "t.wav"));
        write(new File(m, "v.3gp"), VisoTest.iso(0, 1000, 60000));
        // A .txt has no plug-in, which the Open with question must show.
        write(new File(m, "n.txt"), "no plug-in for this\n".getBytes());
        phone = Phone.start(tmp.getRoot());
        open("c/");
        open("m/");

        // Open with ▸ Open starts the viewer on a.png
        openWith("a.png");
        // The Open with question sets pluginFile to the chosen file.
        assertEquals("a.png", st("pluginFile"));
        // Two Downs and Fire pick Open in the question.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("viewer on a.png", () -> in("showViewer") && "a.png".equals(iv("currentName")));
        assertTask(VIEWER, true, false);
        assertEquals("Viewer", label(VIEWER));
        // taskCount is 5 while a plug-in has a task button and 4 without one.
        assertEquals(5, st("taskCount"));

        // Minimize (toolbar button 15): its task button stays, raised
        toolbar(15);
        phone.waitFor("main window", () -> idle());
        assertTask(VIEWER, true, true);
        assertFlags(VIEWER, true, false);
        assertEquals(5, st("taskCount"));
        // menuOffset is kept so the test can check that reopen and resume keep the toolbar where
        // it was.
        int offset = (Integer) iv("menuOffset");

        // A second picture reopens it with new files: the list is built again (reopen), the
        // toolbar is kept (no fresh start, so minimized was set)
        Object files = iv("fileNames");
        open("b.png");
        phone.waitFor("viewer on b.png", () -> in("showViewer") && "b.png".equals(iv("currentName")));
        // A different array object shows that the file list was built again.
        assertNotSame(files, iv("fileNames"));
        // Entry 0 is the path of the picture opened, relative to the roots.
        assertEquals("c/m/b.png", Array.get(iv("fileNames"), 0));
        assertEquals(offset, iv("menuOffset"));
        // Both flags are cleared once the reopen has been handled.
        assertFlags(VIEWER, false, false);
        assertTask(VIEWER, true, false);

        // Minimize again, move the focus onto the task bar and resume: same files (no reopen)
        toolbar(15);
        phone.waitFor("main window", () -> idle());
        files = iv("fileNames");
        // Five Rights move the focus from the list (selection 0) to the viewer's task button at
        // selection 5.
        for (int i = 0; i < 5; i++) phone.press(Phone.RIGHT);
        assertEquals(5, st("selection"));
        phone.press(Phone.FIRE);
        // minimized[VIEWER] goes false only after the resume has been handled.
        phone.waitFor("viewer resumed", () -> in("showViewer") && !(Boolean) st("minimized", VIEWER));
        // The same array object shows the list was not built again.
        assertSame(files, iv("fileNames"));
        assertEquals("b.png", iv("currentName"));
        assertEquals(offset, iv("menuOffset"));
        assertTask(VIEWER, true, false);

        // Exit (button 3): the task button goes, the focus returns to the list
        toolbar(3);
        phone.waitFor("main window", () -> idle());
        assertTask(VIEWER, false, false);
        assertFlags(VIEWER, false, false);
        assertEquals(4, st("taskCount"));
        // The focus returns to the list, selection 0.
        assertEquals(0, st("selection"));

        // Open with ▸ on a text file: no plug-in (Open greyed), OK on Open does nothing
        openWith("n.txt");
        // pluginFile stays null when no plug-in handles the file.
        assertNull(st("pluginFile"));
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        // Fire on the greyed Open only closes the question; no task is added.
        phone.waitFor("main window", () -> idle());
        assertEquals(4, st("taskCount"));

        // Gladius on a WAV: exit is its button 8
        open("t.wav");
        entered(GLADIUS, "playPlaylist", "PlaylistPlayer.drawScreen", "Gladius");
        assertNotNull(st("playerView"));
        String pp = "Centurion.player.PlaylistPlayer";
        // Minimize (button 7), then a short Fire on its task button brings it back (key repeat on)
        while ((Integer) phone.get(pp, "selectedItem") != 7) GladiusTest.key(phone, Phone.RIGHT, 150);
        GladiusTest.key(phone, Phone.FIRE, 150);
        phone.waitFor("main window", () -> idle());
        assertTask(GLADIUS, true, true);
        for (int i = 0; i < 5; i++) phone.press(Phone.RIGHT);
        // A 150 ms hold, short enough not to repeat with key repeat on, so one Fire reaches the
        // task button.
        phone.hold(Phone.FIRE, 150);
        // The key loop in drawScreen shows Gladius is back and reading keys.
        phone.awaitKeyLoop("drawScreen");
        assertTask(GLADIUS, true, false);
        assertFlags(GLADIUS, false, false);
        while ((Integer) phone.get(pp, "selectedItem") != 8) GladiusTest.key(phone, Phone.RIGHT, 150);
        GladiusTest.key(phone, Phone.FIRE, 150);
        exited(GLADIUS, "playPlaylist");
        assertNull(st("playerView"));

        // Viso on a 3GP (first start asks about the backlight): exit is row 1, column 3
        open("v.3gp");
        // The backlight question waits for a key inside confirm.
        phone.waitFor("backlight question", () -> in("confirm") && in("waitForKey"));
        phone.press(Phone.FIRE);
        entered(VISO, "play", "waitForKeyRelease", "Viso");
        assertNotNull(st("videoView"));
        String vp = "Centurion.video.VideoPlayer";
        while ((Integer) phone.get(vp, "focusRow") != 1) VisoTest.key(phone, Phone.UP);
        while ((Integer) phone.get(vp, "focusColumn") != 3) VisoTest.key(phone, Phone.LEFT);
        // Fire before the key loop would be taken for the held last key and lost.
        phone.awaitKeyLoop("waitForKeyRelease");
        phone.press(Phone.FIRE);
        exited(VISO, "play");
        assertNull(st("videoView"));
        phone.stop();
    }

    // ------------------------------------------------------------------ plug-ins

    // The plug-in's entry method runs its key loop, no error box
    void entered(int slot, String method, String loop, String label) throws Exception {
        // The plug-in counts as entered once its entry method is on the stack, its task is active,
        // and it waits in its key loop.
        phone.waitFor(label, () -> in(method) && (Boolean) sbt("activeFlags", slot) && in(loop));
        // An error box would run showAlert on the main thread.
        assertFalse("no error box", in("showAlert"));
        assertEquals(label, label(slot));
        assertTask(slot, true, false);
        assertEquals(5, st("taskCount"));
    }

    void exited(int slot, String method) throws Exception {
        // The plug-in has exited once its entry method is off the stack and the main window waits
        // for a key again.
        phone.waitFor("back from " + method, () -> !in(method) && idle());
        assertTask(slot, false, false);
        assertFlags(slot, false, false);
        assertEquals(4, st("taskCount"));
        assertEquals(0, st("selection"));
    }

    /**
     * Active means the task button is shown; raised is the highlighted flag.
     */
    void assertTask(int slot, boolean active, boolean raised) throws Exception {
        assertEquals("activeFlags[" + slot + "]", active, sbt("activeFlags", slot));
        assertEquals("highlighted[" + slot + "]", raised, sbt("highlighted", slot));
    }

    void assertFlags(int slot, boolean minimized, boolean reopen) throws Exception {
        assertEquals("minimized[" + slot + "]", minimized, st("minimized", slot));
        assertEquals("reopenRequested[" + slot + "]", reopen, st("reopenRequested", slot));
    }

    String label(int slot) throws Exception {
        return (String) Array.get(phone.get(SBT, "labels"), slot);
    }

    /** Presses a button of the viewer's toolbar (3 exit, 15 minimize): positions 0 and visibleSlots scroll it. */
    void toolbar(int button) throws Exception {
        int n = (Integer) iv("visibleSlots");
        while (button - (Integer) iv("menuOffset") > n - 1) {
            focus(0, n);
            phone.press(Phone.FIRE);
        }
        while (button - (Integer) iv("menuOffset") < 1) {
            focus(n, n);
            phone.press(Phone.FIRE);
        }
        focus(button - (Integer) iv("menuOffset"), n);
        phone.press(Phone.FIRE);
    }

    void focus(int pos, int n) throws Exception {
        while ((Integer) iv("selectedMenu") != pos) {
            // Positions 0..n form a ring of n + 1; right is the number of steps going right. With
            // n = 5, from 1 to 5 it is 4 > 3, so two Lefts by way of 0.
            int right = (pos - (Integer) iv("selectedMenu") + n + 1) % (n + 1);
            phone.press(right <= (n + 1) / 2 ? Phone.RIGHT : Phone.LEFT);
        }
    }

    // ------------------------------------------------------------------ main window

    void open(String name) throws Exception {
        // A key sent before the main window waits for one would be lost.
        phone.waitFor("main window", () -> idle());
        phone.goTo(name);
        phone.press(Phone.FIRE);
    }

    // File-operations popup, item 9 "Open with ▸": the open/convert question about the file
    void openWith(String name) throws Exception {
        phone.waitFor("main window", () -> idle());
        phone.goTo(name);
        // The left soft key opens the file popup; Up from the first item lands on item 9, Open
        // with.
        phone.press(Phone.SOFT1);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        phone.waitFor("open with " + name, () -> in("choose") && in("waitForKey"));
    }

    Object st(String field) throws Exception {
        return phone.get(STATE, field);
    }

    Object st(String field, int i) throws Exception {
        return Array.get(phone.get(STATE, field), i);
    }

    Object sbt(String field, int i) throws Exception {
        return Array.get(phone.get(SBT, field), i);
    }

    Object iv(String field) throws Exception {
        return phone.get(IV, field);
    }

    StackTraceElement[] mainStack() throws Exception {
        return ((Thread) phone.get("Centurion.filemanager.MainCanvas", "mainThread")).getStackTrace();
    }

    // True while the program's main thread runs a method of that name ("Class.method" or "method")
    boolean in(String method) throws Exception {
        // Matches on the end of the full name, so "PlaylistPlayer.drawScreen" matches that class's
        // method under any package.
        for (StackTraceElement e : mainStack()) if ((e.getClassName() + "." + e.getMethodName()).endsWith("." + method)) return true;
        return false;
    }

    // The main window waits for a key (AppState.start -> waitForKey)
    boolean idle() throws Exception {
        StackTraceElement[] st = mainStack();
        // Only the first waitForKey frame is checked; a waitForKey under a dialog has another
        // caller than start, so it does not count.
        for (int i = 0; i + 1 < st.length; i++)
            if (st[i].getMethodName().equals("waitForKey")) return st[i + 1].getMethodName().equals("start");
        return false;
    }


    static void write(File f, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
    }
}
