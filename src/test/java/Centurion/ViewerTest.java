package Centurion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The image viewer on the real MIDlet, by keys: a folder with a PNG, a 24-bit BMP,
 * a two-frame GIF and a damaged JPEG; steps through them, zooms and rotates, saves the BMP
 * as PNG and as 8-bit BMP and reads both back, deletes the damaged picture after the
 * question, takes a camera snapshot and saves it. Then, in a subfolder, a 16-bit BMP shows an
 * error and two GIFs with slow frames run one animation thread.
 */
public class ViewerTest {

    static final String STATE = "Centurion.filemanager.AppState";
    static final String IV = "Centurion.viewer.ImageViewer";
    static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF;
    // toolbar buttons, numbered from 1 as ImageViewer.buttonEnabled[n - 1]
    static final int SAVE = 1, DELETE = 2, EXIT = 3, PREVIOUS = 5, NEXT = 6, ZOOM_IN = 9, ZOOM_OUT = 10,
            ROTATE_LEFT = 12, ROTATE_RIGHT = 13, CAMERA = 14;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Phone phone;

    @Test
    public void browsesZoomsRotatesSavesDeletesAndShootsPictures() throws Exception {
        File dir = tmp.getRoot();
        File pics = new File(dir, "fs/c/pics");
        pics.mkdirs();
        // 40x30, left half red, right half blue.
        ImageIO.write(halves(40, 30, RED, BLUE), "png", new File(pics, "a.png"));
        ImageIO.write(quadrants(), "bmp", new File(pics, "photo.bmp"));
        // Delay 10 is 100 ms per frame, so both frames show within the sampling below.
        writeGif(new File(pics, "c.gif"), 10, halves(30, 20, GREEN, GREEN), halves(30, 20, BLUE, BLUE));
        FileOutputStream bad = new FileOutputStream(new File(pics, "d.jpg"));
        bad.write("this is no picture at all".getBytes("US-ASCII"));
        bad.close();
        File more = new File(pics, "more");
        more.mkdir();
        // TYPE_USHORT_555_RGB gives a 16-bit BMP, which the viewer must report as an error.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_USHORT_555_RGB), "bmp", new File(more, "a16.bmp"));
        // Delay 500 is 5 s per frame, so each GIF's animation is still running when Next moves on.
        writeGif(new File(more, "b.gif"), 500, halves(30, 20, GREEN, GREEN), halves(30, 20, BLUE, BLUE));
        writeGif(new File(more, "c.gif"), 500, halves(30, 20, RED, RED), halves(30, 20, BLUE, BLUE));

        phone = Phone.start(dir);
        open("c/");
        open("pics/");
        open("a.png");
        // Waiting for the width too, since the name can change before the picture is decoded.
        phone.waitFor("viewer shows a.png", () -> "a.png".equals(iv("currentName")) && (Integer) iv("imageWidth") == 40);
        idle();
        // The subfolder more/ is not counted; the four files are.
        assertEquals(4, iv("fileCount"));
        assertEquals(30, iv("imageHeight"));
        // (5, 5) lies in the red left half and (35, 25) in the blue right half.
        assertEquals(RED, screenAt(5, 5));
        assertEquals(BLUE, screenAt(35, 25));

        // Next through all four and round to a.png again
        Set<String> seen = new HashSet<String>();
        // Four Nexts visit the other three pictures and wrap round to a.png.
        for (int i = 0; i < 4; i++) {
            button(NEXT);
            String name = (String) iv("currentName");
            seen.add(name);
            if (name.equals("photo.bmp")) {
                assertNull(iv("errorMessage"));
                assertEquals(20, iv("imageWidth"));
                assertEquals(10, iv("imageHeight"));
                // (2, 2) is the red top-left quadrant and (17, 7) the white bottom-right one.
                assertEquals(RED, screenAt(2, 2));
                assertEquals(WHITE, screenAt(17, 7));
            } else if (name.equals("c.gif")) {
                assertEquals(true, iv("animated"));
                assertEquals(2, iv("frameCount"));
                Set<Integer> colours = new HashSet<Integer>();
                // Up to 15 samples 60 ms apart (900 ms) for frames of 100 ms.
                for (int t = 0; t < 15 && colours.size() < 2; t++) {
                    colours.add(screenAt(15, 10));
                    Thread.sleep(60);
                }
                assertEquals("both frames shown", new HashSet<Integer>(Arrays.asList(GREEN, BLUE)), colours);
            } else if (name.equals("d.jpg")) {
                String[] s = (String[]) phone.get(STATE, "strings");
                assertEquals(s[23] + " " + s[56], iv("errorMessage"));
                assertFalse("no zoom on an error", enabled(ZOOM_IN));
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("a.png", "photo.bmp", "c.gif", "d.jpg")), seen);
        assertEquals("a.png", iv("currentName"));
        // The error message is cleared once a readable picture is shown.
        assertNull("the viewer carries on after the damaged file", iv("errorMessage"));

        // Save photo.bmp as PNG, then as 8-bit BMP (with Floyd-Steinberg)
        show("photo.bmp");
        // Format 2 is PNG; the saved file joins the list, so fileCount goes from 4 to 5.
        File png = save(2, false);
        assertEquals("photo.png", png.getName());
        assertQuadrants(ImageIO.read(png), 0);
        assertEquals(5, iv("fileCount"));
        assertEquals(png.getName(), iv("currentName"));
        show("photo.bmp");
        File bmp8 = save(1, true);
        // photo.bmp already exists, so this save gets the name photo_.bmp.
        assertEquals("photo_.bmp", bmp8.getName());
        assertEquals(8, bmp8Depth(bmp8));
        // A tolerance of 8 allows a mean error of 8 per colour sample after dithering to 256
        // colours.
        assertQuadrants(ImageIO.read(bmp8), 8);
        assertEquals(6, iv("fileCount"));

        // Delete the damaged file: No keeps it, Yes deletes it
        show("d.jpg");
        button(DELETE);
        dialog("confirm");
        // Right then Fire answers No; Fire alone answers Yes.
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        phone.waitFor("question closed", () -> !mainThreadIn("confirm"));
        assertTrue(new File(pics, "d.jpg").exists());
        button(DELETE);
        dialog("confirm");
        phone.press(Phone.FIRE);
        // fileCount drops from 6 to 5 once the file is gone.
        phone.waitFor("d.jpg deleted", () -> !new File(pics, "d.jpg").exists() && (Integer) iv("fileCount") == 5);
        // Only the first fileCount entries are the list; later slots are not checked.
        assertFalse(Arrays.asList((String[]) iv("fileNames")).subList(0, 5).contains("c/pics/d.jpg"));

        // Zoom and rotate a.png
        show("a.png");
        button(ZOOM_IN);
        // Zoom 10 makes the picture 10% larger: 40x30 becomes 44x33.
        assertEquals(10, iv("zoom"));
        assertSize(44, 33);
        button(ZOOM_OUT);
        assertSize(40, 30);
        button(ROTATE_RIGHT);
        assertEquals(10, iv("rotation"));
        double a = Math.toRadians(10);
        // The bounding box of a 10-degree turn: 40cos + 30sin = 44.6, giving 45, and 40sin + 30cos
        // = 36.49, giving 36.
        assertSize((int) Math.round(40 * Math.cos(a) + 30 * Math.sin(a)),
                (int) Math.round(40 * Math.sin(a) + 30 * Math.cos(a)));
        button(ROTATE_LEFT);
        assertEquals(0, iv("rotation"));
        assertSize(40, 30);

        // Camera: Fire takes the snapshot, Yes saves it (as 24-bit BMP)
        button(CAMERA);
        // Fire before the capture key loop would be lost.
        phone.awaitKeyLoop("capturePhoto");
        phone.press(Phone.FIRE);
        dialog("confirm");
        phone.press(Phone.FIRE);
        // Format 0 is BMP 24.
        File photo = saveDialog(0, false);
        assertEquals("photo_0.bmp", photo.getName());
        BufferedImage shot = ImageIO.read(photo);
        assertEquals(160 + "x" + 120, shot.getWidth() + "x" + shot.getHeight());
        // The expected value in integer arithmetic is red 150 * 255 / 160 = 239, green 30 * 255 /
        // 120 = 63, blue 160.
        assertEquals(150 * 255 / 160 << 16 | 30 * 255 / 120 << 8 | 160, shot.getRGB(150, 30) & 0xFFFFFF);
        assertEquals("photo_0.bmp", iv("currentName"));

        // 16-bit BMP: an error, the viewer carries on; Next from one slow GIF to another: one animation thread
        button(EXIT);
        open("more/");
        open("a16.bmp");
        phone.waitFor("viewer shows a16.bmp", () -> "a16.bmp".equals(iv("currentName")));
        idle();
        String[] s = (String[]) phone.get(STATE, "strings");
        assertEquals(s[23] + " " + s[56], iv("errorMessage"));
        // Two Nexts from a16.bmp must land on one GIF after the other.
        button(NEXT);
        button(NEXT);
        assertTrue(((String) iv("currentName")).endsWith(".gif"));
        // Exactly one thread may have ImageViewer.run on its stack after moving between two
        // animated GIFs.
        assertEquals(1, Thread.getAllStackTraces().values().stream().filter(st -> Arrays.stream(st)
                .anyMatch(e -> e.getClassName().equals(IV) && e.getMethodName().equals("run"))).count());
        phone.stop();
    }

    // ---------------------------------------------------------------- viewer keys

    Object iv(String field) throws Exception {
        return phone.get(IV, field);
    }

    boolean enabled(int button) throws Exception {
        // Buttons are numbered from 1; the array from 0.
        return ((boolean[]) iv("buttonEnabled"))[button - 1];
    }

    // Presses toolbar button n: scrolls the toolbar (arrow slots) and moves the focus to it
    void button(int n) throws Exception {
        int slots = (Integer) iv("visibleSlots");
        while (true) {
            int pos = n - (Integer) iv("menuOffset");
            // Positions 0 and slots are the scroll arrows; only 1..slots-1 hold buttons.
            if (pos >= 1 && pos < slots) {
                focus(pos);
                break;
            }
            // Fire on the right arrow when the button lies to the left, on the left arrow when it
            // lies to the right, then wait for menuOffset to change before looking again.
            focus(pos < 1 ? slots : 0);
            idle();
            int offset = (Integer) iv("menuOffset");
            phone.press(Phone.FIRE);
            phone.waitFor("toolbar scrolled", () -> (Integer) iv("menuOffset") != offset);
        }
        String before = (String) iv("currentName");
        int zoom = (Integer) iv("zoom"), rotation = (Integer) iv("rotation");
        // What counts as done depends on the button; with a single file, Next and Previous keep
        // the name, so fileCount 1 also counts. Other buttons open dialogs and get no wait here.
        Callable<Boolean> done = n == PREVIOUS || n == NEXT
                ? () -> !before.equals(iv("currentName")) || (Integer) iv("fileCount") == 1
                : n == ZOOM_IN || n == ZOOM_OUT ? () -> (Integer) iv("zoom") != zoom
                : n == ROTATE_LEFT || n == ROTATE_RIGHT ? () -> (Integer) iv("rotation") != rotation : null;
        // A Fire while the viewer still works on the last key would be lost.
        idle();
        phone.press(Phone.FIRE);
        if (done != null) {
            phone.waitFor("button " + n, done);
            idle();
        }
    }

    void focus(int pos) throws Exception {
        int n = (Integer) iv("visibleSlots") + 1;
        for (int i = 0; i < 20 && (Integer) iv("selectedMenu") != pos; i++) {
            idle();
            // Positions form a ring of slots + 1; ((d % n) + n) % n gives the rightward distance
            // even when d is negative.
            phone.press(((pos - (Integer) iv("selectedMenu")) % n + n) % n <= n / 2 ? Phone.RIGHT : Phone.LEFT);
        }
        // At most 20 presses; after that the assertion reports where the focus stopped.
        assertEquals(pos, iv("selectedMenu"));
    }

    /**
     * Waits until the viewer waits for a new key. A key that comes while it still works on
     * the last one (or sleeps after it) is taken for the held last key and lost, as on a phone.
     */
    void idle() throws Exception {
        phone.awaitKeyLoop("pauseBetweenFrames");
    }

    // Waits until a dialog method of the main thread waits for a key
    void dialog(String method) throws Exception {
        phone.waitFor(method, () -> mainThreadIn(method) && mainThreadIn("waitForKey"));
        // A short pause, so the dialog's key wait is reached before the next key.
        Thread.sleep(50);
    }

    // Steps with Next until the named picture is shown
    void show(String name) throws Exception {
        // At most 10 Nexts, so a missing picture fails instead of looping.
        for (int i = 0; i < 10 && !name.equals(iv("currentName")); i++) button(NEXT);
        assertEquals(name, iv("currentName"));
    }

    void assertSize(int w, int h) throws Exception {
        assertEquals(w + "x" + h, iv("imageWidth") + "x" + iv("imageHeight"));
    }

    /**
     * Save dialog: the name field has the focus first (left soft key leaves it),
     * Down moves over BMP 24 (1), BMP 256 (2), PNG (3), OK (4); Fire checks a format, Fire on
     * OK saves. format: 0 BMP 24, 1 BMP 256, 2 PNG. Returns the new file.
     */
    File save(int format, boolean floydSteinberg) throws Exception {
        button(SAVE);
        return saveDialog(format, floydSteinberg);
    }

    File saveDialog(int format, boolean floydSteinberg) throws Exception {
        File folder = new File(phone.root, "c/pics");
        // The folder listing before saving, to find the one new file afterwards.
        List<String> before = Arrays.asList(folder.list());
        int count = (Integer) iv("fileCount");
        dialog("editText");
        // The left soft key leaves the name field; the focus then sits on BMP 24.
        phone.press(Phone.SOFT1);
        // format Downs reach the wanted format, then 3 - format more reach OK. For PNG that is two
        // Downs, Fire, then one Down.
        for (int i = 0; i < format; i++) phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        for (int i = format; i < 3; i++) phone.press(Phone.DOWN);
        assertTrue(mainThreadIn("chooseFileName"));
        phone.press(Phone.FIRE);
        // Only BMP 256 asks whether to use Floyd-Steinberg; Right then Fire answers No.
        if (format == 1) {
            dialog("confirm");
            if (!floydSteinberg) phone.press(Phone.RIGHT);
            phone.press(Phone.FIRE);
        }
        // Done once the list has grown by one and saveImage has returned.
        phone.waitFor("saved", () -> (Integer) iv("fileCount") == count + 1 && !mainThreadIn("saveImage"));
        List<String> added = new ArrayList<String>(Arrays.asList(folder.list()));
        added.removeAll(before);
        // Exactly one new file must appear in c/pics.
        assertEquals(1, added.size());
        return new File(folder, added.get(0));
    }

    // ---------------------------------------------------------------- main window

    void open(String name) throws Exception {
        phone.waitFor("main window", () -> mainThreadIn("waitForKey") && !mainThreadIn("showViewer"));
        phone.goTo(name);
        phone.press(Phone.FIRE);
        // For folders, waits until currentPath ends with the folder's name.
        if (name.endsWith("/")) phone.waitFor("folder " + name, () -> ((String) phone.get(STATE, "currentPath")).endsWith(name));
    }

    boolean mainThreadIn(String method) throws Exception {
        Thread t = (Thread) phone.get("Centurion.filemanager.MainCanvas", "mainThread");
        // Matches the method name in any class.
        for (StackTraceElement e : t.getStackTrace()) if (e.getMethodName().equals(method)) return true;
        return false;
    }


    // RGB of the screen at picture pixel (x, y) (the picture's place on the screen)
    int screenAt(int x, int y) throws Exception {
        // imageX and imageY place the picture on the screen; the mask drops alpha.
        return phone.screenshot().getRGB((Integer) iv("imageX") + x, (Integer) iv("imageY") + y) & 0xFFFFFF;
    }

    // ---------------------------------------------------------------- pictures

    static BufferedImage halves(int w, int h, int left, int right) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, x < w / 2 ? left : right);
        return img;
    }

    // 20x10: red | blue over green | white
    static BufferedImage quadrants() {
        BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 20; x++) img.setRGB(x, y, y < 5 ? (x < 10 ? RED : BLUE) : (x < 10 ? GREEN : WHITE));
        return img;
    }

    static void assertQuadrants(BufferedImage img, int tolerance) {
        assertNotNull(img);
        assertEquals(20, img.getWidth());
        assertEquals(10, img.getHeight());
        BufferedImage want = quadrants();
        long error = 0;
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 20; x++)
                for (int s = 0; s < 24; s += 8)
                    error += Math.abs(((img.getRGB(x, y) >> s) & 0xFF) - ((want.getRGB(x, y) >> s) & 0xFF));
        // 20 x 10 pixels x 3 channels give 600 samples, so the limit is a mean of tolerance per
        // sample; 0 requires an exact match.
        assertTrue("mean error " + error / 600.0, error <= tolerance * 600L);
    }

    // biBitCount of a BMP file
    static int bmp8Depth(File f) throws Exception {
        byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
        assertArrayEquals(new byte[] { 'B', 'M' }, Arrays.copyOf(b, 2));
        // biBitCount is the little-endian 16-bit value at bytes 28 and 29 of a BMP.
        return (b[28] & 0xFF) | (b[29] & 0xFF) << 8;
    }

    // An animated GIF, delay (1/100 s) per frame
    static void writeGif(File f, int delay, BufferedImage... frames) throws Exception {
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream out = ImageIO.createImageOutputStream(f);
        w.setOutput(out);
        w.prepareWriteSequence(null);
        for (BufferedImage frame : frames) {
            IIOMetadata md = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
            String format = md.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(format);
            IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
            // The default metadata's GraphicControlExtension is used when there is one; otherwise
            // the new node is used.
            for (int i = 0; i < root.getLength(); i++)
                if (root.item(i).getNodeName().equals(gce.getNodeName())) gce = (IIOMetadataNode) root.item(i);
            gce.setAttribute("disposalMethod", "none");
            gce.setAttribute("userInputFlag", "FALSE");
            gce.setAttribute("transparentColorFlag", "FALSE");
            // The delay is in hundredths of a second.
            gce.setAttribute("delayTime", "" + delay);
            gce.setAttribute("transparentColorIndex", "0");
            // A node without a parent is the new one and must be added to the tree.
            if (gce.getParentNode() == null) root.appendChild(gce);
            md.setFromTree(format, root);
            w.writeToSequence(new IIOImage(frame, null, md), null);
        }
        w.endWriteSequence();
        out.close();
    }
}
