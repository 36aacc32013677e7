package Centurion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Viso on the stand-in media engine, with ISO media files (ftyp, moov/mvhd) as .3gp/.mp4. */
public class VisoTest {

    /**
     * Fields of this class are read by name through p.get.
     */
    static final String VP = "Centurion.video.VideoPlayer";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsTwoFilesInOrderPausesSeeksAndGoesFullScreen() throws Exception {
        File dir = new File(tmp.getRoot(), "fs/c/video");
        dir.mkdirs();
        // A version-0 mvhd giving 2000 / 1000 = 2 s, short enough to end within the wait and hand
        // on to y.mp4.
        GladiusTest.write(new File(dir, "x.3gp"), iso(0, 1000, 2000)); // 2 s
        // A version-1 (64-bit) mvhd giving 36000 / 600 = 60 s, so it is still playing through
        // every check below.
        GladiusTest.write(new File(dir, "y.mp4"), iso(1, 600, 36000)); // 60 s
        Phone p = Phone.start(tmp.getRoot());
        GladiusTest.enter(p, "c/", "video/");
        GladiusTest.mark(p, "x.3gp", "y.mp4");
        p.press(Phone.FIRE);
        p.waitFor("Viso set up", () -> p.get(VP, "menuChecked") != null);
        while (!(Boolean) p.get(VP, "backlightChecked")) p.press(Phone.FIRE); // backlight question: Yes

        // Each change of fileIndex is recorded once, so the list shows the order the files played
        // in.
        List<Integer> seen = new ArrayList<Integer>(); // x.3gp ends, y.mp4 follows
        p.waitFor("second file", () -> {
            int i = (Integer) p.get(VP, "fileIndex");
            if (seen.isEmpty() || seen.get(seen.size() - 1) != i) seen.add(i);
            // A duration above zero shows that y.mp4's mvhd was read.
            return i == 2 && p.get(VP, "player") != null && (Long) p.get(VP, "duration") > 0;
        });
        assertEquals("[1, 2]", seen.toString());

        key(p, Phone.RIGHT); // bottom row: play -> pause
        key(p, Phone.FIRE);
        Player player = (Player) p.get(VP, "player");
        // A paused player stays PREFETCHED and its media time stands still across the 300 ms
        // sleep.
        assertEquals(Player.PREFETCHED, player.getState());
        long t = player.getMediaTime();
        Thread.sleep(300);
        assertEquals(t, player.getMediaTime());
        key(p, Phone.RIGHT); // forward +10 s
        key(p, Phone.FIRE);
        // Media time is in µs, so +10 s is 10000000, with 1000 µs of slack.
        assertEquals(t + 10000000, player.getMediaTime(), 1000);
        key(p, Phone.LEFT); // play again
        key(p, Phone.LEFT);
        key(p, Phone.FIRE);
        assertEquals(Player.STARTED, player.getState());

        key(p, Phone.UP); // row 1: full screen
        key(p, Phone.FIRE);
        VideoControl vc = (VideoControl) p.get(VP, "videoControl");
        assertEquals(true, p.get(VP, "fullScreen"));
        assertEquals(176, vc.getDisplayWidth());
        key(p, '3'); // back to the window
        assertEquals(false, p.get(VP, "fullScreen"));
        assertEquals(176 - 12, vc.getDisplayWidth());
        // Playback has resumed, so the time has moved past the seek point.
        assertTrue(player.getMediaTime() > t + 10000000);
        p.stop();
    }

    /** A key in Viso's key loop, pressed once it waits for one and handled (its redraw pauses take no key). */
    static void key(Phone p, int key) throws Exception {
        p.awaitKeyLoop("waitForKeyRelease");
        p.press(key);
        p.awaitKeyLoop("waitForKeyRelease");
    }

    /** An ISO media file: "ftyp" (3gp4) and "moov" holding an "mvhd" of version 0 or 1. */
    static byte[] iso(int version, int timescale, long duration) {
        // Box sizes include the 8-byte header. Version 1 widens creation, modification and
        // duration to 64 bits, which adds 12 bytes. Only the leading fields are written, and the
        // rest stays zero.
        int mvhd = version == 0 ? 108 : 120;
        // The total is the 16-byte ftyp, the 8-byte moov header and the mvhd box.
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + mvhd); // big-endian
        // version << 24 puts the version in the high byte of the version/flags word, with the
        // flags left at 0.
        b.putInt(16).put("ftyp3gp4".getBytes()).putInt(0).putInt(8 + mvhd).put("moov".getBytes())
                .putInt(mvhd).put("mvhd".getBytes()).putInt(version << 24);
        if (version == 0) b.putInt(0).putInt(0).putInt(timescale).putInt((int) duration);
        else b.putLong(0).putLong(0).putInt(timescale).putLong(duration);
        return b.array();
    }
}
