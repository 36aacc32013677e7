package Centurion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Create ▸ Archive from keys as ZIP (also through the Siemens file API), TAR, gzip and bzip2,
 * each checked by the outside tool and extracted into a new folder ([82]) byte for byte;
 * single entries through "show contents"; a RAR 2.9 archive (from junrar's test data)
 * against the sizes and CRC32s of its headers; damaged archives; a ZIP and a TAR whose marked
 * file is gone by then.
 */
public class ArchivesTest {

    /**
     * Indexed by format radio 1..6. Radios 1 and 2 both make ZIP, and radios 5 and 6 both make
     * bzip2. Index 0 is unused.
     */
    static final String[] EXT = { "", ".zip", ".zip", ".tar", ".gz", ".bz2", ".bz2" };
    /**
     * One letter per radio, e.g. radio 4 gives G, so the archive is G.gz. Radio 5 gives D.bz2, the
     * source of w.bz2 below.
     */
    static final String NAMES = " ABTGDE";   // archive name per format radio 1..6

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File s;
    byte[] m, n;
    Phone phone;
    Keys keys;

    @Test
    public void everyFormatRarAndDamagedArchivesByKeys() throws Exception {
        start();
        // The archives are placed before the folder is first opened, so its first listing already
        // holds them.
        try (InputStream rar = getClass().getResourceAsStream("/BoatModernEnglish-audio-text-unpack30.rar")) {
            Files.copy(rar, new File(s, "R.rar").toPath());
        }
        byte[] garbage = new byte[3000];
        // Fixed seeds make the garbage and the data the same on every run.
        new Random(5).nextBytes(garbage);
        Files.write(new File(s, "x.zip").toPath(), garbage);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(gz);
        out.write(m);
        out.close();
        // Half of a valid gzip stream, cut inside the compressed data.
        Files.write(new File(s, "y.gz").toPath(), Arrays.copyOf(gz.toByteArray(), gz.size() / 2));
        keys.open("c/");
        keys.open("s/");

        // ZIP, gzip and bzip2 with block size 1. TAR follows after the damaged archives.
        for (int f : new int[] { 1, 4, 5 }) roundTrip(f, NAMES.substring(f, f + 1));
        // browse deletes n.txt and restores it from A.zip.
        browse("A.zip");
        // Switched back afterwards, so every other archive goes through the JSR-75 API.
        keys.fileApi(2);                                    // ZIP once through the Siemens API
        roundTrip(1, "K");
        keys.fileApi(1);

        // RAR: always into a new folder named after it; sizes and CRC32s as its file headers state
        keys.open("R.rar");
        keys.press(Phone.DOWN, 3);
        phone.press(Phone.FIRE);
        keys.awaitMainLoop();
        assertNull(keys.alertFrom());
        // The expected names, sizes and CRCs come from the archive's own headers, not from the
        // extractor.
        Map<String, long[]> listing = rarListing(Files.readAllBytes(new File(s, "R.rar").toPath()));
        assertEquals("[BoatModernEnglish.wav, LICENSE.txt]", listing.keySet().toString());
        File to = new File(s, "R");
        assertEquals(listing.keySet().toString(), Keys.disk(to));
        for (Map.Entry<String, long[]> e : listing.entrySet()) {
            byte[] data = Files.readAllBytes(new File(to, e.getKey()).toPath());
            CRC32 crc = new CRC32();
            crc.update(data);
            assertEquals(e.getKey() + " size", e.getValue()[0], data.length);
            assertEquals(e.getKey() + " CRC32", e.getValue()[1], crc.getValue());
        }

        // damaged: garbage named .zip (no entries), a truncated gzip and bzip2: message, nothing written
        byte[] bz = Files.readAllBytes(new File(s, "D.bz2").toPath());
        Files.write(new File(s, "w.bz2").toPath(), Arrays.copyOf(bz, bz.length / 2));
        // Reopening the folder reloads its listing, so w.bz2 appears.
        keys.open("[..]");                                  // read the folder again
        keys.open("s/");
        String[][] damaged = { { "x.zip", "openArchive" }, { "y.gz", "extract" }, { "w.bz2", "extract" } };
        for (String[] d : damaged) {
            // Snapshot taken before each attempt. An equal snapshot afterwards shows nothing was
            // written or left behind.
            String disk = Keys.disk(s);
            keys.open(d[0]);
            keys.press(Phone.DOWN, 3);
            phone.press(Phone.FIRE);                        // extract here, OK
            // The alert names the method that failed: the ZIP fails on opening, the others while
            // extracting.
            assertEquals(d[0], d[1], keys.awaitAlert());
            phone.press(Phone.FIRE);
            keys.awaitMainLoop();
            assertEquals(d[0], disk, Keys.disk(s));
        }

        roundTrip(3, "T");                                  // TAR
        browse("T.tar");

        // a marked file gone when the ZIP or TAR is made: the message, no archive left
        for (int f : new int[] { 1, 3 }) {
            // Rewritten because create(..., true) deletes it.
            Files.write(new File(s, "n.txt").toPath(), n);
            keys.open("[..]");
            keys.open("s/");
            create(f, "F", true);
            assertEquals(EXT[f], "createArchive", keys.awaitAlert());
            phone.press(Phone.FIRE);
            keys.awaitMainLoop();
            // A failed create leaves no partial archive.
            assertFalse(EXT[f], new File(s, "F" + EXT[f]).exists());
        }
    }

    @After
    public void stop() throws Exception {
        // phone is null when the test failed before start finished.
        if (phone != null) phone.stop();
    }

    // Two files in c/s/; the phone on the JSR-75 file API (the automatic choice here)
    void start() throws Exception {
        File dir = tmp.getRoot();
        // The phone's root is fs, so this folder is reached as c/ then s/.
        s = new File(dir, "fs/c/s");
        s.mkdirs();
        m = new byte[30000];
        n = text(6000);
        new Random(4).nextBytes(m);
        // m.bin holds n's 6000 bytes at offset 15000, with random bytes around them.
        System.arraycopy(n, 0, m, 15000, 6000);
        Files.write(new File(s, "m.bin").toPath(), m);
        Files.write(new File(s, "n.txt").toPath(), n);
        phone = Phone.start(dir);
        keys = new Keys(phone);
    }

    // Create ▸ Archive with format radio f, the outside tool's check, [82] extract into a new folder
    void roundTrip(int f, String name) throws Exception {
        String archive = name + EXT[f];
        create(f, name, false);
        keys.awaitMainLoop();
        File a = new File(s, archive);
        assertTrue(archive + " created", a.isFile());
        // Creating an archive clears the marks.
        assertEquals(-1, phone.get(Keys.STATE, "lastSelected"));
        outsideCheck(a, f);

        keys.open(archive);                                 // [82] extract into a new folder, OK
        keys.press(Phone.DOWN, 1);
        phone.press(Phone.FIRE);
        keys.press(Phone.DOWN, 2);
        phone.press(Phone.FIRE);
        keys.awaitMainLoop();
        assertNull(keys.alertFrom());
        assertTrue("new folder listed", keys.listing().contains(name + "/"));
        File to = new File(s, name);
        // ZIP and TAR hold both marked files. gzip and bzip2 hold one stream, extracted under the
        // archive's base name, e.g. G.gz gives G/G.
        if (f <= 3) {
            assertEquals("[m.bin, n.txt]", Keys.disk(to));
            assertArrayEquals(n, Files.readAllBytes(new File(to, "n.txt").toPath()));
        } else {
            assertEquals("[" + name + "]", Keys.disk(to));
        }
        assertArrayEquals(archive, m, Files.readAllBytes(new File(to, f <= 3 ? "m.bin" : name).toPath()));
    }

    // Create ▸ Archive named name with format radio f; gone: n.txt is deleted once marked
    void create(int f, String name, boolean gone) throws Exception {
        if (f <= 3) {                                       // ZIP and TAR take the marked files
            keys.goTo("m.bin");
            keys.menu(Keys.MARK, 0);
            keys.goTo("n.txt");
            keys.menu(Keys.MARK, 0);
        } else {                                            // the others the entry under the cursor
            keys.goTo("m.bin");
        }
        // Deleted after marking but before Create, so the file is gone when the archive is
        // written.
        if (gone) new File(s, "n.txt").delete();
        keys.menu(Keys.CREATE, 2);
        keys.type(name);
        phone.press(Phone.SOFT1);                           // name done, focus on radio 1
        // f - 1 presses reach radio f. 7 - f more reach OK, six presses in all, e.g. 3 + 3 for f =
        // 4.
        keys.press(Phone.DOWN, f - 1);
        phone.press(Phone.FIRE);
        keys.press(Phone.DOWN, 7 - f);
        phone.press(Phone.FIRE);                            // OK
    }

    // [83] show contents: Fire on an entry extracts it into the current folder, the soft key leaves
    void browse(String archive) throws Exception {
        // Deleted first, so the byte comparison proves the file came out of the archive.
        new File(s, "n.txt").delete();
        keys.open(archive);
        keys.press(Phone.DOWN, 2);
        phone.press(Phone.FIRE);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        keys.awaitKeyIn("browseArchive");
        assertEquals("[[..], m.bin, n.txt]", keys.listing());
        keys.open("n.txt");
        keys.awaitKeyIn("browseArchive");
        assertArrayEquals(archive, n, Files.readAllBytes(new File(s, "n.txt").toPath()));
        phone.press(Phone.SOFT1);
        keys.awaitMainLoop();
        assertTrue("folder listed again", keys.listing().contains(archive));
    }

    static byte[] text(int size) {
        StringBuilder b = new StringBuilder();
        // Whole lines are appended until size is reached, then cut to exactly size ASCII bytes.
        for (int i = 0; b.length() < size; i++) b.append("line ").append(i).append(" of the test text\n");
        return b.substring(0, size).getBytes();
    }

    // unzip -t, tar tf, gzip -t, bzip2 -t; bzip2's header states the block size of the radio (5: 1)
    static void outsideCheck(File a, int format) throws Exception {
        // Radios 1 and 2 are ZIP, 3 is TAR, 4 is gzip, and 5 and 6 are bzip2.
        String[] cmd = format < 3 ? new String[] { "unzip", "-t" } : format == 3 ? new String[] { "tar", "tf" }
                : format == 4 ? new String[] { "gzip", "-t" } : new String[] { "bzip2", "-t" };
        ProcessBuilder pb = new ProcessBuilder(cmd[0], cmd[1], a.getPath()).redirectErrorStream(true);
        Process p = pb.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        // The output is drained before waitFor, so a full pipe cannot stall the tool.
        for (int c; (c = in.read()) != -1; ) out.write(c);
        assertEquals(cmd[0] + " " + a + ": " + out, 0, p.waitFor());
        if (format == 3) assertEquals("tar tf " + a.getName(), "m.bin\nn.txt\n", out.toString());
        // Byte 3 of a bzip2 file is the block-size digit, as in "BZh1".
        if (format == 5) assertEquals('1', Files.readAllBytes(a.toPath())[3]);
    }

    // RAR4 file headers (type 0x74): name -> { unpacked size, CRC32 }
    static Map<String, long[]> rarListing(byte[] d) {
        Map<String, long[]> out = new TreeMap<String, long[]>();
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the 7-byte RAR4 marker block. The loop stops when less than a base header is left.
        for (int p = 7; p + 7 <= d.length; ) {
            // Base header: CRC 2 bytes, type 1, flags 2, header size 2.
            int type = d[p + 2] & 0xff, flags = b.getShort(p + 3) & 0xffff, size = b.getShort(p + 5) & 0xffff;
            // When flag 0x8000 is set, a 4-byte data size follows and is skipped together with the
            // header.
            long add = (flags & 0x8000) != 0 ? b.getInt(p + 7) & 0xffffffffL : 0;
            if (type == 0x74) {
                // Offsets within a file header: name length at 26, name at 32, unpacked size at
                // 11, file CRC at 16.
                out.put(new String(d, p + 32, b.getShort(p + 26) & 0xffff),
                        new long[] { b.getInt(p + 11) & 0xffffffffL, b.getInt(p + 16) & 0xffffffffL });
            }
            // 0x7b ends the archive, so nothing after it is read.
            if (type == 0x7b) break;
            p += size + add;
        }
        return out;
    }
}
