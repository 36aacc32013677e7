/*
 * Stand-in for a player of the phone's JSR-135 (MMAPI) media engine, a device
 * MicroEmulator 2.0.4 lacks (made by the stand-in Manager). It decodes nothing and plays
 * no sound: it keeps the states UNREALIZED..CLOSED, a media time that runs with the clock
 * while STARTED, the duration from the WAV header, the "mvhd" box of ISO media
 * (3GP/MP4/M4A) or a chain of MP3 frame headers (else TIME_UNKNOWN), and posts the
 * PlayerListener events from its own thread (END_OF_MEDIA when the time reaches the
 * duration). It is its own VolumeControl (audio and video) and VideoControl (video, GIF,
 * camera; state only, nothing is drawn). The camera's getSnapshot returns a PNG of a
 * picture drawn here (a gradient with the time).
 * Emulator-only: on a phone the firmware provides the players.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import org.microemu.MIDletBridge;

final class StandInPlayer implements Player, VolumeControl, VideoControl, Runnable {

    private final String type;
    private final boolean camera, video, sound;
    private final long duration;
    /**
     * Every player reports a 160x120 source here. MMAPI's getSourceWidth and getSourceHeight give
     * the size of the actual video.
     */
    private final int sourceW = 160, sourceH = 120; // the camera's picture
    private int state = UNREALIZED, loops = 1, loopsLeft, level = 100;
    private long base, startedAt; // media time (µs) at startedAt (ms clock)
    private boolean muted, displayReady, fullScreen;
    private Canvas canvas;
    private int displayW = sourceW, displayH = sourceH;
    private final Vector listeners = new Vector(), events = new Vector();

    StandInPlayer(String type, byte[] data) {
        this.type = type;
        camera = data == null;
        video = type.startsWith("video/") || type.startsWith("image/");
        sound = !camera && !type.startsWith("image/");
        long d = camera ? TIME_UNKNOWN : wavDuration(data);
        if (d == -2) d = isoDuration(data);
        if (d == -2) d = type.equals("audio/mpeg") || "audio/mpeg".equals(sniff(data)) ? mp3Duration(data) : TIME_UNKNOWN;
        duration = d;
        MIDletBridge.addMediaPlayer(this);
        Thread t = new Thread(this, "MMAPI stand-in events");
        t.setDaemon(true);
        t.start();
    }

    static String sniff(byte[] d) {
        if (d == null) return null;
        if (is(d, 0, "RIFF")) return "audio/x-wav";
        if (is(d, 0, "ID3") || d.length > 1 && d[0] == -1 && (d[1] & 0xe0) == 0xe0) return "audio/mpeg";
        if (is(d, 0, "MThd")) return "audio/midi";
        if (is(d, 0, "GIF8")) return "image/gif";
        return is(d, 0, "#!AMR") ? "audio/amr" : null;
    }

    private static boolean is(byte[] d, int p, String s) {
        if (p + s.length() > d.length) return false;
        for (int i = 0; i < s.length(); i++) if (d[p + i] != s.charAt(i)) return false;
        return true;
    }

    private static long le32(byte[] d, int p) {
        return (d[p] & 255L) | (d[p + 1] & 255L) << 8 | (d[p + 2] & 255L) << 16 | (d[p + 3] & 255L) << 24;
    }

    /** µs from the "fmt " byte rate and the "data" size; -2 when not a WAV file. */
    static long wavDuration(byte[] d) {
        if (!is(d, 0, "RIFF") || !is(d, 8, "WAVE")) return -2;
        long byteRate = 0;
        for (long p = 12; p + 8 <= d.length;) {
            int i = (int) p;
            long size = le32(d, i + 4);
            if (is(d, i, "fmt ") && i + 20 <= d.length) byteRate = le32(d, i + 16);
            if (is(d, i, "data")) return byteRate > 0 ? Math.min(size, d.length - i - 8) * 1000000 / byteRate : TIME_UNKNOWN;
            p += 8 + size + (size & 1);
        }
        return TIME_UNKNOWN;
    }

    private static long be32(byte[] d, int p) {
        return (d[p] & 255L) << 24 | (d[p + 1] & 255L) << 16 | (d[p + 2] & 255L) << 8 | (d[p + 3] & 255L);
    }

    /** µs from the timescale and duration of "mvhd" in "moov"; -2 when not ISO media ("ftyp" at 4). */
    static long isoDuration(byte[] d) {
        if (!is(d, 4, "ftyp")) return -2;
        boolean moov = false;
        for (long p = 0, end = d.length; p + 8 <= end;) {
            int i = (int) p, head = 8;
            long size = be32(d, i);
            if (size == 1 && p + 16 <= end) {
                size = be32(d, i + 8) << 32 | be32(d, i + 12);
                head = 16;
            } else if (size == 0) size = end - p;
            if (size < head) break;
            if (is(d, i + 4, "moov")) { // walk its boxes
                moov = true;
                end = Math.min(end, p + size);
                p += head;
                continue;
            }
            if (moov && is(d, i + 4, "mvhd") && head + 32 <= Math.min(size, end - p)) {
                int v = i + head; // version 1: 64-bit creation, modification and duration
                boolean v1 = d[v] == 1;
                long scale = be32(d, v + (v1 ? 20 : 12)), dur = v1 ? be32(d, v + 24) << 32 | be32(d, v + 28) : be32(d, v + 16);
                return scale == 0 || dur == (v1 ? -1 : 0xffffffffL) ? TIME_UNKNOWN : dur * 1000000 / scale; // all ones: unknown
            }
            p += size;
        }
        return TIME_UNKNOWN;
    }

    private static final int[][] KBPS = { { 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
            { 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
            { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
            { 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
            { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
    private static final int[] RATES = { 44100, 48000, 32000 };

    /** µs summed over a chain of MPEG audio frames (bitrate, sample rate, samples per frame). */
    static long mp3Duration(byte[] d) {
        int p = 0, frames = 0, end = d.length - (d.length >= 128 && is(d, d.length - 128, "TAG") ? 128 : 0);
        long us = 0;
        if (is(d, 0, "ID3") && d.length > 10) {
            p = 10 + ((d[6] & 127) << 21 | (d[7] & 127) << 14 | (d[8] & 127) << 7 | (d[9] & 127)) + ((d[5] & 16) != 0 ? 10 : 0);
        }
        while (p + 4 <= end) {
            int hd = (d[p] & 255) << 24 | (d[p + 1] & 255) << 16 | (d[p + 2] & 255) << 8 | (d[p + 3] & 255);
            int ver = hd >> 19 & 3, layer = 4 - (hd >> 17 & 3), br = hd >> 12 & 15, sr = hd >> 10 & 3, pad = hd >> 9 & 1;
            if (hd >>> 21 != 0x7ff || ver == 1 || layer == 4 || br == 0 || br == 15 || sr == 3) {
                if (frames > 0) return TIME_UNKNOWN; // the chain breaks
                p++; // no frame yet: look further
                continue;
            }
            int kbps = KBPS[ver == 3 ? layer - 1 : layer == 1 ? 3 : 4][br];
            int rate = RATES[sr] >> (ver == 3 ? 0 : ver == 2 ? 1 : 2);
            int samples = layer == 1 ? 384 : layer == 3 && ver != 3 ? 576 : 1152;
            p += layer == 1 ? (12000 * kbps / rate + pad) * 4 : samples / 8 * 1000 * kbps / rate + pad;
            us += samples * 1000000L / rate;
            frames++;
        }
        return frames > 0 && (p == end || p == d.length) ? us : TIME_UNKNOWN;
    }

    // ------------------------------------------------------------------ events

    private void post(String event, Object data) {
        events.addElement(new Object[] { event, data });
        notifyAll();
    }

    public void run() {
        while (true) {
            Object[] e;
            Object[] to;
            synchronized (this) {
                while (events.isEmpty()) {
                    if (state == CLOSED) return;
                    long wait = 0;
                    if (state == STARTED && duration != TIME_UNKNOWN) {
                        long left = duration - time();
                        if (left <= 0) {
                            endOfMedia();
                            continue;
                        }
                        wait = left / 1000 + 1;
                    }
                    try {
                        wait(wait);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
                e = (Object[]) events.remove(0);
                to = listeners.toArray();
            }
            for (int i = 0; i < to.length; i++) {
                try {
                    ((PlayerListener) to[i]).playerUpdate(this, (String) e[0], e[1]);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    private void endOfMedia() {
        if (loopsLeft > 0) loopsLeft--;
        if (loopsLeft == 0) state = PREFETCHED;
        base = loopsLeft == 0 ? duration : 0;
        startedAt = System.currentTimeMillis();
        post(PlayerListener.END_OF_MEDIA, new Long(duration));
    }

    // ------------------------------------------------------------------ Player

    private void check(boolean bad) {
        if (bad || state == CLOSED) throw new IllegalStateException("player state " + state);
    }

    private long time() {
        long t = state == STARTED ? base + (System.currentTimeMillis() - startedAt) * 1000 : base;
        return duration == TIME_UNKNOWN ? t : Math.min(t, duration);
    }

    public synchronized void realize() throws MediaException {
        check(false);
        if (state == UNREALIZED) state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) state = PREFETCHED;
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) return;
        if (duration != TIME_UNKNOWN && base >= duration) base = 0;
        loopsLeft = loops;
        state = STARTED;
        startedAt = System.currentTimeMillis();
        post(PlayerListener.STARTED, new Long(base));
    }

    public synchronized void stop() throws MediaException {
        check(false);
        if (state != STARTED) return;
        base = time();
        state = PREFETCHED;
        post(PlayerListener.STOPPED, new Long(base));
    }

    public synchronized void deallocate() {
        check(false);
        if (state == STARTED) {
            base = time();
            state = PREFETCHED;
            post(PlayerListener.STOPPED, new Long(base));
        }
        if (state == PREFETCHED) state = REALIZED;
    }

    public synchronized void close() {
        if (state == CLOSED) return;
        base = time();
        state = CLOSED;
        post(PlayerListener.CLOSED, null);
        MIDletBridge.removeMediaPlayer(this);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        check(state == UNREALIZED);
        base = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
        startedAt = System.currentTimeMillis();
        notifyAll();
        return base;
    }

    public synchronized long getMediaTime() {
        check(false);
        return time();
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        check(false);
        return duration;
    }

    public synchronized String getContentType() {
        check(state == UNREALIZED);
        return type;
    }

    public synchronized void setLoopCount(int count) {
        check(state == STARTED);
        if (count == 0) throw new IllegalArgumentException("loop count 0");
        loops = count;
    }

    public synchronized void addPlayerListener(PlayerListener l) {
        check(false);
        if (l != null) listeners.addElement(l);
    }

    public synchronized void removePlayerListener(PlayerListener l) {
        check(false);
        listeners.removeElement(l);
    }

    public synchronized Control[] getControls() {
        check(state == UNREALIZED);
        return sound && video ? new Control[] { this, this } : sound || video ? new Control[] { this } : new Control[0];
    }

    public synchronized Control getControl(String name) {
        check(state == UNREALIZED);
        // A null name throws NullPointerException in this stub, where MMAPI's getControl throws
        // IllegalArgumentException.
        String n = name.substring(name.lastIndexOf('.') + 1);
        return n.equals("VolumeControl") && sound || (n.equals("VideoControl") || n.equals("GUIControl")) && video ? this : null;
    }

    // ------------------------------------------------------------------ VolumeControl

    public synchronized int setLevel(int l) {
        l = Math.max(0, Math.min(100, l));
        if (l != level && state != CLOSED) post(PlayerListener.VOLUME_CHANGED, this);
        return level = l;
    }

    public synchronized int getLevel() {
        return level;
    }

    public synchronized void setMute(boolean mute) {
        if (mute != muted && state != CLOSED) post(PlayerListener.VOLUME_CHANGED, this);
        muted = mute;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    // ------------------------------------------------------------------ VideoControl

    private void ready() {
        if (!displayReady) throw new IllegalStateException("initDisplayMode not called");
    }

    public synchronized Object initDisplayMode(int mode, Object arg) {
        if (displayReady) throw new IllegalStateException("display mode already set");
        // Only USE_DIRECT_VIDEO on a Canvas is accepted. USE_GUI_PRIMITIVE, which MMAPI defines,
        // throws IllegalArgumentException in this stub.
        if (mode != USE_DIRECT_VIDEO || !(arg instanceof Canvas)) throw new IllegalArgumentException("only USE_DIRECT_VIDEO on a Canvas");
        canvas = (Canvas) arg;
        displayReady = true;
        return null;
    }

    public synchronized void setDisplayLocation(int x, int y) {
        // The location is ignored because this stub draws nothing, whereas an MMAPI player moves
        // its video there.
        ready();
    }

    public synchronized void setVisible(boolean visible) {
        // Visibility is ignored as well, since no video is ever shown.
        ready();
    }

    public synchronized void setDisplaySize(int width, int height) throws MediaException {
        ready();
        if (width < 1 || height < 1) throw new IllegalArgumentException("size " + width + "x" + height);
        displayW = width;
        displayH = height;
        fullScreen = false;
    }

    public synchronized void setDisplayFullScreen(boolean on) throws MediaException {
        ready();
        fullScreen = on;
    }

    public int getSourceWidth() {
        return sourceW;
    }

    public int getSourceHeight() {
        return sourceH;
    }

    public synchronized int getDisplayWidth() {
        ready();
        return fullScreen ? canvas.getWidth() : displayW;
    }

    public synchronized int getDisplayHeight() {
        ready();
        return fullScreen ? canvas.getHeight() : displayH;
    }

    public synchronized byte[] getSnapshot(String imageType) throws MediaException {
        ready();
        if (!camera) throw new MediaException("snapshots only from capture://video");
        if (imageType != null && !imageType.toLowerCase().endsWith("png")) throw new MediaException("unsupported " + imageType);
        BufferedImage img = new BufferedImage(sourceW, sourceH, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < sourceW; i++) {
            for (int j = 0; j < sourceH; j++) img.setRGB(i, j, (i * 255 / sourceW) << 16 | (j * 255 / sourceH) << 8 | 160);
        }
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.drawString(new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date()), 8, sourceH / 2);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new MediaException(e.toString());
        }
    }
}
