package Centurion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Gladius on the stand-in media engine: marked WAV/MP3 files in order, seek, volume, playlists. */
public class GladiusTest {

    /**
     * PlaylistPlayer fields are read by name, like AppState.
     */
    static final String STATE = "Centurion.filemanager.AppState", PP = "Centurion.player.PlaylistPlayer";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsMarkedFilesInOrderSavesAndLoadsAPlaylist() throws Exception {
        File music = new File(tmp.getRoot(), "fs/c/music");
        music.mkdirs();
        write(new File(music, "a.wav"), wav(300));
        write(new File(music, "b.mp3"), mp3(12)); // 12 x 1152 samples at 44.1 kHz = 313 ms
        write(new File(music, "c.wav"), wav(300));
        // At 25 s, d.wav, the last track, leaves room for the +10 s seek below.
        write(new File(music, "d.wav"), wav(25000));
        // Names a track that does not exist, so loading this playlist must fail.
        write(new File(music, "bad.gpl"), "Centurion\nGladius\nPlaylist\nbad\nc/music/gone.wav\nEND\n".getBytes());
        Phone p = Phone.start(tmp.getRoot());
        enter(p, "c/", "music/");
        mark(p, "a.wav", "b.mp3", "c.wav", "d.wav");
        p.press(Phone.FIRE);

        // next track at each end of media
        List<Integer> seen = new ArrayList<Integer>();
        p.waitFor("track 4", () -> {
            int t = (Integer) p.get(PP, "currentTrack");
            // Records each track change once; 0 means no track yet, so the list shows the order
            // tracks were played in.
            if (t > 0 && (seen.isEmpty() || seen.get(seen.size() - 1) != t)) seen.add(t);
            return t == 4 && player(p) != null;
        });
        assertEquals("[1, 2, 3, 4]", seen.toString());
        String tracks = Arrays.toString((String[]) p.get(PP, "playlist"));
        assertEquals("[c/music/a.wav, c/music/b.mp3, c/music/c.wav, c/music/d.wav]", tracks);
        assertEquals(Player.STARTED, player(p).getState());

        key(p, Phone.UP, 150); // mode 3: position
        key(p, Phone.UP, 150);
        key(p, Phone.RIGHT, 150); // +10 s
        assertTrue(player(p).getMediaTime() >= 10000000);
        key(p, Phone.LEFT, 150); // -10 s
        // Back 10 s from at least 10 s lands near the start.
        assertTrue(player(p).getMediaTime() < 5000000);
        key(p, Phone.DOWN, 150); // mode 2: volume 40 -> 60 by a 200 ms press; held for a second, it repeats
        key(p, Phone.RIGHT, 200);
        assertEquals(60, ((VolumeControl) p.get(PP, "volume")).getLevel());
        key(p, Phone.LEFT, 1000);
        // Held for a second the key repeats, so the level falls at least two steps of 20 from 60.
        assertTrue(((VolumeControl) p.get(PP, "volume")).getLevel() <= 20);

        key(p, '1', 150); // save: the name field, left soft key ends editing, Fire on OK
        p.press(Phone.SOFT1);
        p.press(Phone.FIRE);
        File gpl = new File(music, "Gladius_playlist_0.gpl");
        p.waitFor("playlist file", gpl::exists);
        // Format: three header lines, the playlist name, one track path per line, END.
        assertEquals(Arrays.asList("Centurion", "Gladius", "Playlist", "Gladius_playlist_0", "c/music/a.wav",
                "c/music/b.mp3", "c/music/c.wav", "c/music/d.wav", "END"), Files.readAllLines(gpl.toPath()));
        exitGladius(p, true);

        p.goTo(gpl.getName()); // load it back
        p.press(Phone.FIRE);
        p.waitFor("loaded playlist", () -> p.get(PP, "player") != null);
        assertEquals(tracks, Arrays.toString((String[]) p.get(PP, "playlist")));
        exitGladius(p, false);

        p.goTo("bad.gpl"); // names a missing file: refused with a message
        p.press(Phone.FIRE);
        assertEquals("playPlaylist", new Keys(p).awaitAlert());
        p.press(Phone.FIRE);
        assertNull(p.get(PP, "playlist"));
        assertNull(p.get(PP, "player"));
        // activeFlags[0] false means Gladius is closed (see exitGladius).
        assertEquals(false, ((boolean[]) p.get("Centurion.filemanager.StatusBarThread", "activeFlags"))[0]);
        assertEquals("c/music/", p.get(STATE, "currentPath"));

        Keys keys = new Keys(p);
        keys.awaitMainLoop();
        keys.fileApi(2); // Siemens API: Gladius reads the track through its own connection
        // Counted after the API switch, so the count at exit shows whether Gladius closed its own
        // connection.
        int open = Phone.openConnections();
        p.goTo("d.wav");
        p.press(Phone.FIRE);
        p.waitFor("playing", () -> player(p) != null);
        key(p, Phone.RIGHT, 150); // pause, then play the paused track again
        key(p, Phone.FIRE, 150);
        key(p, Phone.LEFT, 150);
        key(p, Phone.FIRE, 150);
        assertEquals(Player.STARTED, player(p).getState());
        exitGladius(p, false);
        assertEquals("connections at exit", open, Phone.openConnections());
        p.stop();
    }

    static Player player(Phone p) throws Exception {
        return (Player) p.get(PP, "player");
    }

    // Exit button (8): mode 1 (from mode 2 after the volume, else fresh), three steps left of play
    static void exitGladius(Phone p, boolean fromVolume) throws Exception {
        if (fromVolume) {
            key(p, Phone.DOWN, 150);
        }
        // Exit sits three positions left of play.
        for (int i = 0; i < 3; i++) key(p, Phone.LEFT, 150);
        key(p, Phone.FIRE, 150);
        p.waitFor("Gladius closed", () -> !((boolean[]) p.get("Centurion.filemanager.StatusBarThread", "activeFlags"))[0]);
        new Keys(p).awaitMainLoop();
    }


    /** A key held ms in Gladius's loop, once it waits for one (a key pressed sooner counts as held). */
    static void key(Phone p, int key, long ms) throws Exception {
        // Waits until Gladius's loop in drawScreen blocks for a key; otherwise the press would be
        // held longer than ms.
        p.awaitKeyLoop("drawScreen");
        p.hold(key, ms);
    }

    /** A WAV file: 8 kHz, 8-bit mono silence. */
    static byte[] wav(int ms) {
        // 8000 samples per second at one byte each is 8 bytes per ms: 300 ms gives 2400 data
        // bytes.
        int n = 8 * ms;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is the file length minus 8 (44 + n - 8); fmt chunk of 16 bytes: PCM, 1
        // channel, 8000 Hz, 8000 bytes/s, block 1, 8 bits.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    /** Silent MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz (417 bytes each). */
    static byte[] mp3(int frames) {
        // 144 * 128000 / 44100 = 417.96, so an unpadded frame holds 417 bytes; the frame bodies
        // stay zero.
        byte[] b = new byte[417 * frames];
        for (int i = 0; i < b.length; i += 417) {
            b[i] = (byte) 0xff;
            // 0xFB: sync bits, MPEG-1, Layer III, no CRC.
            b[i + 1] = (byte) 0xfb;
            // 0x90: bitrate index 9 (128 kbit/s), 44.1 kHz, no padding.
            b[i + 2] = (byte) 0x90;
        }
        return b;
    }

    static void write(File f, byte[] data) throws Exception {
        Files.write(f.toPath(), data);
    }

    /** Moves the main window's cursor onto the named entry of the listing. */
    static void enter(Phone p, String... folders) throws Exception {
        for (String f : folders) {
            p.goTo(f);
            // Each name is opened in turn, so every name is an entry of the folder opened before
            // it.
            p.press(Phone.FIRE);
        }
    }

    /** File-operations menu (left soft key), item 2 Mark, for each file. */
    static void mark(Phone p, String... names) throws Exception {
        for (String n : names) {
            p.goTo(n);
            p.press(Phone.SOFT1);
            p.press(Phone.DOWN);
            p.press(Phone.DOWN);
            p.press(Phone.FIRE);
        }
        // Four marks leave lastSelected at 3, the count minus one.
        assertEquals(names.length - 1, p.get(STATE, "lastSelected"));
    }
}
