/*
 * Stand-in for the phone's JSR-135 (MMAPI) media engine, a device MicroEmulator 2.0.4
 * lacks (its own Manager's createPlayer returns null for every locator and video type).
 * Compiled into target/classes, which comes before the microemu jars on the class path,
 * so this javax.microedition.media.Manager replaces MicroEmulator's. Its players
 * (StandInPlayer) decode nothing and play no sound: they keep the MMAPI states and a
 * media time that runs with the clock, read the duration from WAV/MP3 headers or the
 * "mvhd" box of ISO media (3GP/MP4/M4A), and send the PlayerListener events.
 * "capture://video" is a camera drawing its own picture.
 * Emulator-only: on a phone the firmware provides this class.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

public final class Manager {

    private static final String[] TYPES = { ".wav", "audio/x-wav", ".mp3", "audio/mpeg", ".mid", "audio/midi",
            ".midi", "audio/midi", ".mmf", "audio/mmf", ".amr", "audio/amr", ".aac", "audio/aac", ".m4a", "audio/mp4",
            ".wma", "audio/x-ms-wma", ".3gp", "video/3gpp", ".mp4", "video/mp4", ".gif", "image/gif" };

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) throw new IllegalArgumentException("locator is null");
        if (locator.startsWith("capture://video")) return new StandInPlayer("video/x-camera", null);
        if (!locator.startsWith("file://")) throw new MediaException("unsupported locator " + locator);
        String lower = locator.toLowerCase(), type = null;
        for (int i = 0; i < TYPES.length; i += 2) if (lower.endsWith(TYPES[i])) type = TYPES[i + 1];
        InputStream in = Connector.openInputStream(locator);
        try {
            return createPlayer(in, type);
        } finally {
            in.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) throw new IllegalArgumentException("stream is null");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = stream.read(buf)) > 0;) out.write(buf, 0, n);
        byte[] data = out.toByteArray();
        if (type == null) type = StandInPlayer.sniff(data);
        if (type == null || !(type.startsWith("audio/") || type.startsWith("video/") || type.equals("image/gif"))) {
            throw new MediaException("unsupported content type " + type);
        }
        return new StandInPlayer(type, data);
    }
}
