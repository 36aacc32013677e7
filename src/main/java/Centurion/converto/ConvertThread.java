package Centurion.converto;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.file.FileConnection;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

// Converts an MP3 file to a mono 16-bit WAV at 8 or 16 kHz
public final class ConvertThread extends Thread {
    // 0 running, 1 finished, -1 failed or stopped
    public volatile int state = 0;
    // frames converted out of total
    public volatile int done = 0;
    public volatile int total = 1;
    public volatile boolean stopRequested;

    private final String sourcePath;
    private final String targetPath;
    private final int outRate;

    // source properties, known after the first pass
    private volatile int srcRate;
    private volatile int kbps;
    private volatile long inSamples;

    private InputConnection inConnection;
    private InputStream in;
    private OutputConnection outConnection;
    private OutputStream out;
    private final byte[] outBuffer = new byte[4096];
    private int outCount;

    // paths without "file:///"; quality 0 = 8 kHz, 1 = 16 kHz
    public ConvertThread(final String sourcePath, final String targetPath, final int quality) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        outRate = quality == 1 ? 16000 : 8000;
    }

    // source sample rate in kHz, e.g. "44.1"
    public String sampleRate() {
        final int rate = srcRate;
        final int frac = rate % 1000;
        if (frac == 0) {
            return String.valueOf(rate / 1000);
        }
        // Pads the remainder to three digits, then drops trailing zeros. E.g. 44100 gives "100",
        // then "1", so "44.1"; 22050 gives "050", then "05", so "22.05".
        String digits = String.valueOf(1000 + frac).substring(1);
        while (digits.endsWith("0")) {
            digits = digits.substring(0, digits.length() - 1);
        }
        return rate / 1000 + "." + digits;
    }

    // average source bitrate in kbit/s
    public int bitrate() {
        return kbps;
    }

    // source duration as m:ss
    public String duration() {
        final int rate = srcRate;
        final long seconds = rate == 0 ? 0 : inSamples / rate;
        final long s = seconds % 60;
        // E.g. 125 s gives "2:05".
        return seconds / 60 + (s < 10 ? ":0" : ":") + s;
    }

    public void run() {
        boolean ok = false;
        try {
            ok = scan() && convert();
        } catch (Throwable t) {
            ok = false;
        }
        // Streams are closed before deleteTarget so the file is not open while it is deleted.
        closeAll();
        if (ok) {
            state = 1;
        } else {
            deleteTarget();
            state = -1;
        }
    }

    // pass 1: frame headers only, for the sizes and the status line
    private boolean scan() throws Exception {
        openInput();
        final Bitstream bitstream = new Bitstream(in);
        int frames = 0;
        long bitSum = 0;
        long samples = 0;
        int rate = 0;
        Header header;
        while ((header = bitstream.readFrame()) != null) {
            if (stopRequested) {
                return false;
            }
            if (frames == 0) {
                rate = header.frequency();
            }
            ++frames;
            bitSum += header.bitrate();
            samples += samplesPerFrame(header);
            bitstream.closeFrame();
        }
        // Closing here lets pass 2 reopen the file from the start.
        closeAll();
        if (frames == 0 || rate <= 0) {
            return false;
        }
        // bitrate() is in bit/s per frame. E.g. a sum of 128000 * 100 over 100 frames gives 128.
        kbps = (int) (bitSum / frames / 1000);
        inSamples = samples;
        srcRate = rate;
        total = frames;
        return true;
    }

    // pass 2: decode, mix to mono, resample with a box filter, write
    private boolean convert() throws Exception {
        // Pass 1 supplies inSamples so the WAV header, written before any decoding, can carry the
        // final size. E.g. 10 s at 44100 Hz is 441000 samples, which becomes 160000 at 16 kHz, or
        // 320000 data bytes.
        final long outSamples = inSamples * outRate / srcRate;
        outConnection = (OutputConnection) Connector.open("file:///" + targetPath, Connector.WRITE);
        out = outConnection.openOutputStream();
        writeHeader((int) (outSamples * 2));

        openInput();
        final Bitstream bitstream = new Bitstream(in);
        final Decoder decoder = new Decoder();
        long inPos = 0;
        long outPos = 0;
        int sum = 0;
        int count = 0;
        int last = 0;
        Header header;
        while ((header = bitstream.readFrame()) != null) {
            if (stopRequested) {
                return false;
            }
            final SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            final short[] pcm = buffer.getBuffer();
            final int channels = buffer.getChannelCount();
            final int length = buffer.getBufferLength();
            // The bound skips a trailing incomplete sample pair.
            for (int i = 0; i + channels <= length; i += channels) {
                // Halving the stereo sum keeps the mix inside the 16-bit range.
                final int value = channels == 2 ? (pcm[i] + pcm[i + 1]) >> 1 : pcm[i];
                // output slot of this input sample; empty slots repeat the last value
                final long slot = inPos * outRate / srcRate;
                // A slot is written only once an input from a later slot arrives. outSamples caps
                // the count so rounding never writes more than the header promises.
                while (outPos < slot && outPos < outSamples) {
                    if (count > 0) {
                        last = sum / count;
                        sum = 0;
                        count = 0;
                    }
                    writeSample(last);
                    ++outPos;
                }
                sum += value;
                ++count;
                ++inPos;
            }
            bitstream.closeFrame();
            ++done;
        }
        // The last group never sees a later slot inside the loop, so it is written here.
        if (count > 0 && outPos < outSamples) {
            writeSample(sum / count);
            ++outPos;
        }
        // pad with silence to the length in the header
        while (outPos < outSamples) {
            writeSample(0);
            ++outPos;
        }
        flush();
        return true;
    }

    private static int samplesPerFrame(final Header header) {
        if (header.layer() == 1) {
            return 384;
        }
        if (header.layer() == 2 || header.version() == Header.MPEG1) {
            return 1152;
        }
        return 576;
    }

    // 44-byte PCM header: mono, 16-bit, outRate
    private void writeHeader(final int dataSize) throws Exception {
        writeText("RIFF");
        writeInt(36 + dataSize, 4);
        writeText("WAVE");
        writeText("fmt ");
        writeInt(16, 4);
        writeInt(1, 2);
        writeInt(1, 2);
        writeInt(outRate, 4);
        writeInt(outRate * 2, 4);
        writeInt(2, 2);
        writeInt(16, 2);
        writeText("data");
        writeInt(dataSize, 4);
    }

    private void writeText(final String text) throws Exception {
        for (int i = 0; i < text.length(); ++i) {
            writeByte(text.charAt(i));
        }
    }

    // little-endian
    private void writeInt(final int value, final int bytes) throws Exception {
        for (int i = 0; i < bytes; ++i) {
            // The byte cast keeps the low 8 bits of each shifted value.
            writeByte(value >>> (8 * i));
        }
    }

    private void writeSample(final int value) throws Exception {
        writeByte(value);
        writeByte(value >> 8);
    }

    private void writeByte(final int value) throws Exception {
        // The buffer is flushed only when full, so the last partial buffer needs the flush in
        // convert.
        if (outCount == outBuffer.length) {
            flush();
        }
        outBuffer[outCount++] = (byte) value;
    }

    private void flush() throws Exception {
        out.write(outBuffer, 0, outCount);
        outCount = 0;
    }

    private void openInput() throws Exception {
        inConnection = (InputConnection) Connector.open("file:///" + sourcePath, Connector.READ);
        in = inConnection.openInputStream();
    }

    private void closeAll() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Throwable t) {
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (Throwable t) {
        }
        try {
            if (inConnection != null) {
                inConnection.close();
            }
        } catch (Throwable t) {
        }
        try {
            if (outConnection != null) {
                outConnection.close();
            }
        } catch (Throwable t) {
        }
        in = null;
        out = null;
        inConnection = null;
        outConnection = null;
    }

    // removes the partial output file
    private void deleteTarget() {
        try {
            final FileConnection fc = (FileConnection) Connector.open("file:///" + targetPath, Connector.READ_WRITE);
            if (fc.exists()) {
                fc.delete();
            }
            fc.close();
        } catch (Throwable t) {
        }
    }
}
