package Centurion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Converto on the real MIDlet, by keys. lame (Debian package "lame") makes a 10 s
 * MP3 of a 440 Hz tone; long.mp3 repeats it for 20 minutes. long.mp3 is converted at 8 kHz
 * while the screen is minimized (the task button shows " NN%"), tone.mp3 at 16 kHz (started
 * through the file-operations popup's "Open with ▸" instead of Fire); each
 * WAV's header and length are checked against the MP3's duration and its tone against
 * 440 Hz. Close during a conversion asks and removes the partial WAV; a text file named
 * .mp3 ends in the error state.
 */
public class ConvertoTest {

    static final String STATE = "Centurion.filemanager.AppState";
    static final String CS = "Centurion.converto.ConvertoScreen";
    static final String SBT = "Centurion.filemanager.StatusBarThread";
    /**
     * The source tone: 44100 Hz, 10 seconds, 440 Hz.
     */
    static final int RATE = 44100, SECONDS = 10, TONE = 440;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Phone phone;

    @Test
    public void convertsAtBothRatesInTheBackgroundAndRejectsANonMp3() throws Exception {
        File dir = tmp.getRoot();
        File music = new File(dir, "fs/c/music");
        music.mkdirs();
        File mp3 = new File(music, "tone.mp3");
        // The source WAV goes outside music, so the converter's tone.wav does not clash with it.
        lame(tone(new File(dir, "tone.wav")), mp3);
        byte[] frames = Files.readAllBytes(mp3.toPath());
        double mp3Seconds = mp3Duration(frames);
        // A tolerance of 0.1 s between the frame count and the tone length.
        assertEquals(SECONDS, mp3Seconds, 0.1);
        FileOutputStream longer = new FileOutputStream(new File(music, "long.mp3"));
        // 120 copies of 10 s make 1200 s, twenty minutes.
        for (int i = 0; i < 120; i++) longer.write(frames); // twenty minutes, to watch it run
        longer.close();
        // Measured rather than assumed, since the count stops at the first byte that is not a
        // frame header.
        double longSeconds = mp3Duration(Files.readAllBytes(new File(music, "long.mp3").toPath()));
        Files.write(new File(music, "notes.mp3").toPath(), "plain text, no MP3 frames\n".getBytes("US-ASCII"));

        phone = Phone.start(dir);
        open("c/");
        open("music/");

        // 8 kHz, minimized while it runs: the task button shows " NN%" instead of the name
        convert("long.mp3", 0, false);
        tap(Phone.FIRE);                                    // the left button is now "Hide"
        phone.waitFor("minimized", () -> ((boolean[]) phone.get(SBT, "highlighted"))[3]
                && mainThreadIn("AppState", "waitForKey") && !mainThreadIn("ConvertoScreen", "show"));
        // Two screenshots: the second is taken after the status bar has redrawn, so percent shows
        // the progress text.
        BufferedImage first = phone.screenshot();
        phone.waitFor("the status bar's next drawing", () -> differ(first, phone.screenshot()));
        BufferedImage percent = phone.screenshot();
        // state is 0 while running, 1 when done, and -1 when stopped or failed.
        assertEquals("still converting", 0, converter("state"));
        phone.waitFor("8 kHz done", () -> (Integer) converter("state") == 1);
        // On completion every frame is counted as done.
        assertEquals(converter("total"), converter("done"));
        checkWav(new File(music, "long.wav"), 8000, longSeconds);

        // Back through the task button, which shows the name again, then Close
        phone.press(Phone.LEFT);
        phone.press(Phone.FIRE);
        idle();
        assertFalse(((boolean[]) phone.get(SBT, "highlighted"))[3]);
        // Only the text area is compared, so the button's highlight does not count.
        phone.waitFor("the name, not the percentage, on the task button", () -> differ(taskText(percent), taskText(phone.screenshot())));
        exit();

        // 16 kHz
        convert("tone.mp3", 1, true);
        phone.waitFor("16 kHz done", () -> (Integer) converter("state") == 1);
        checkWav(new File(music, "tone.wav"), 16000, mp3Seconds);
        exit();

        // Close while it runs asks; Yes stops it and removes the partial WAV (long_.wav, as long.wav exists)
        convert("long.mp3", 1, false);
        // long.wav exists from the first conversion, so the output is long_.wav, created as soon
        // as the conversion starts.
        assertTrue(new File(music, "long_.wav").exists());
        // Kept because the screen's field is cleared when the converter closes.
        Object running = phone.get(CS, "converter");
        tap(Phone.RIGHT);
        tap(Phone.FIRE);
        dialog("AppState", "confirm");
        phone.press(Phone.FIRE);
        phone.waitFor("stopped", () -> (Integer) field(running, "state") == -1);
        // Stopped before the end, so the WAV removed was partial.
        assertTrue((Integer) field(running, "done") < (Integer) field(running, "total"));
        assertFalse(new File(music, "long_.wav").exists());
        phone.waitFor("converter closed", () -> phone.get(CS, "converter") == null
                && mainThreadIn("AppState", "waitForKey") && !mainThreadIn("ConvertoScreen", "show"));

        // A text file named .mp3: state -1, the screen's error line, no WAV left
        convert("notes.mp3", 0, false);
        phone.waitFor("failed", () -> (Integer) converter("state") == -1);
        idle();
        assertEquals(true, phone.get(CS, "failed"));
        assertFalse(new File(music, "notes.wav").exists());
        exit();
        // Stopped here, because this class has no @After.
        phone.stop();
    }

    // ---------------------------------------------------------------- keys

    /**
     * Fire on an MP3 (or popup item 9, "Open with ▸") asks open (radio 0) or convert (radio 1);
     * on the converter screen Up goes to the radios, Left/Right choose 8 or 16 kHz, Fire checks,
     * Down back to the buttons, Fire on the left one starts after the priority box (Fire keeps 3).
     */
    void convert(String name, int quality, boolean openWith) throws Exception {
        open(name, openWith ? Phone.SOFT1 : Phone.FIRE);
        if (openWith) {                                     // the popup's item 9
            phone.press(Phone.UP);
            phone.press(Phone.FIRE);
        }
        dialog("AppState", "openFile");
        // Down and Fire choose radio 1 (convert), then Down and Fire press OK.
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        idle();
        tap(Phone.UP);
        if (quality == 1) tap(Phone.RIGHT);
        // focusIndex: 0 and 1 are the radios, 2 the left button, 3 the right one.
        assertEquals(quality, phone.get(CS, "focusIndex"));
        tap(Phone.FIRE);
        assertEquals(quality, phone.get(CS, "quality"));
        tap(Phone.DOWN);
        assertEquals(2, phone.get(CS, "focusIndex"));
        tap(Phone.FIRE);
        dialog("AppState", "inputNumber");
        // The priority box is accepted unchanged.
        phone.press(Phone.FIRE);
        phone.waitFor("converter", () -> phone.get(CS, "converter") != null);
        idle();
    }

    // Right button (Close) when the conversion has ended
    void exit() throws Exception {
        tap(Phone.RIGHT);
        assertEquals(3, phone.get(CS, "focusIndex"));
        tap(Phone.FIRE);
        phone.waitFor("converter closed", () -> phone.get(CS, "converter") == null
                && mainThreadIn("AppState", "waitForKey") && !mainThreadIn("ConvertoScreen", "show"));
        // Closing clears the converter's status-bar flag.
        assertFalse(((boolean[]) phone.get(SBT, "activeFlags"))[3]);
    }

    // A finger's press of 200 ms, which acts once (the converter screen repeats after 5 x delay/2)
    void tap(int key) throws Exception {
        // Waits for the key loop first, so the press is not lost before the screen listens.
        idle();
        phone.hold(key, 200);
    }

    // Waits until the converter screen waits for a key
    void idle() throws Exception {
        phone.awaitKeyLoop("waitForRelease");
    }

    Object converter(String name) throws Exception {
        return field(phone.get(CS, "converter"), name);
    }

    static Object field(Object o, String name) throws Exception {
        // getField finds only public fields.
        return o.getClass().getField(name).get(o);
    }

    void open(String name) throws Exception {
        open(name, Phone.FIRE);
    }

    // Moves the cursor onto the entry in the main window and presses the key (Fire opens it)
    void open(String name, int key) throws Exception {
        phone.waitFor("main window", () -> mainThreadIn("AppState", "waitForKey") && !mainThreadIn("AppState", "launch"));
        phone.goTo(name);
        phone.press(key);
        // A folder counts as open once the current path ends with its name.
        if (name.endsWith("/")) phone.waitFor("folder " + name, () -> ((String) phone.get(STATE, "currentPath")).endsWith(name));
    }

    // Waits until a method of the main thread waits for a key
    void dialog(String cls, String method) throws Exception {
        phone.waitFor(method, () -> mainThreadIn(cls, method) && mainThreadIn("AppState", "waitForKey"));
        Thread.sleep(50);
    }

    boolean mainThreadIn(String cls, String method) throws Exception {
        // The stack shows where the main thread is. waitForKey on it means it is blocked for
        // input.
        Thread t = (Thread) phone.get("Centurion.filemanager.MainCanvas", "mainThread");
        for (StackTraceElement e : t.getStackTrace())
            if (e.getMethodName().equals(method) && e.getClassName().endsWith("." + cls)) return true;
        return false;
    }


    // The text area of the first task button (StatusBarThread.drawItem: icon FH wide, text from x + FH + 4)
    BufferedImage taskText(BufferedImage screen) throws Exception {
        int fh = (Integer) phone.get("Centurion.filemanager.MainCanvas", "FontHeight");
        int w = (Integer) phone.get(SBT, "itemWidth");
        return screen.getSubimage(fh + 8, screen.getHeight() - fh, w - fh - 6, fh - 4);
    }

    // The status bar (with the task buttons) differs, left of the clock
    static boolean differ(BufferedImage a, BufferedImage b) {
        // Only the bottom 20 rows and the first 88 columns are compared.
        for (int y = Math.max(0, a.getHeight() - 20); y < a.getHeight(); y++)
            for (int x = 0; x < Math.min(a.getWidth(), 88); x++) if (a.getRGB(x, y) != b.getRGB(x, y)) return true;
        return false;
    }

    // ---------------------------------------------------------------- sound files

    // SECONDS of a 440 Hz tone, 44.1 kHz mono 16-bit
    static File tone(File wav) throws Exception {
        // 441000 samples, 882000 data bytes.
        int n = RATE * SECONDS;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header(n * 2, RATE));
        for (int i = 0; i < n; i++) {
            int v = (int) (12000 * Math.sin(2 * Math.PI * TONE * i / RATE));
            // write(int) keeps the low byte, so two writes store the sample little-endian.
            out.write(v);
            out.write(v >> 8);
        }
        Files.write(wav.toPath(), out.toByteArray());
        return wav;
    }

    static byte[] header(int data, int rate) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file minus 8 bytes. Byte rate is rate * 2 and block align is 2 for
        // mono 16-bit.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(data);
        return b.array();
    }

    static void lame(File wav, File mp3) throws Exception {
        Process p;
        try {
            p = new ProcessBuilder("lame", "--quiet", "-b", "64", wav.getPath(), mp3.getPath())
                    .redirectErrorStream(true).start();
        } catch (java.io.IOException e) {
            throw new AssertionError("lame is needed: apt-get install lame", e);
        }
        assertEquals("lame exit code", 0, p.waitFor());
    }

    // Duration from the MPEG-1 Layer III frame headers (CBR or VBR), ID3v2 skipped
    static double mp3Duration(byte[] b) {
        int[] kbps = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
        int[] rates = { 44100, 48000, 32000 };
        int i = 0, frames = 0, rate = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3')
            i = 10 + ((b[6] & 127) << 21 | (b[7] & 127) << 14 | (b[8] & 127) << 7 | (b[9] & 127));
        // 0xFF followed by 0xFA or 0xFB marks MPEG-1 Layer III. Counting stops at the first byte
        // that is not a frame header.
        while (i + 4 <= b.length && (b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xFE) == 0xFA) {
            rate = rates[(b[i + 2] >> 2) & 3];
            // At 64 kbps and 44100 Hz: 144000 * 64 / 44100 = 208 bytes, plus 1 when padded.
            i += 144000 * kbps[(b[i + 2] >> 4) & 15] / rate + ((b[i + 2] >> 1) & 1);
            frames++;
        }
        // 1152 samples per frame, at the last frame's rate. With no frames the result is NaN.
        return frames * 1152.0 / rate;
    }

    // Header (PCM mono 16-bit at rate), length against the MP3, and the 440 Hz tone
    static void checkWav(File f, int rate, double mp3Seconds) throws Exception {
        byte[] w = Files.readAllBytes(f.toPath());
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(w).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int data = b.getInt(40);
        assertEquals(f.getName(), new String(header(data, rate), "ISO-8859-1"), new String(w, 0, 44, "ISO-8859-1"));
        // Nothing follows the samples.
        assertEquals(44 + data, w.length);
        double seconds = data / 2.0 / rate;
        // A tolerance of one sample plus 1 ms.
        assertEquals(f.getName() + " length", mp3Seconds, seconds, 2.0 / rate + 0.001);
        int crossings = 0;
        // Seconds 1 to 9 only, which skips the tone's start and end.
        for (int i = rate; i < rate * (SECONDS - 1); i++) // the first tone (long.mp3 repeats it)
            if ((b.getShort(44 + 2 * i) >= 0) != (b.getShort(46 + 2 * i) >= 0)) crossings++;
        // Two zero crossings per cycle: 2 * 440 * 8 = 7040, within 1%.
        assertEquals(f.getName() + " tone", 2.0 * TONE * (SECONDS - 2), crossings, 2.0 * TONE * (SECONDS - 2) * 0.01);
    }
}
