package Centurion.lib.bzip2;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import org.apache.tools.bzip2.CBZip2InputStream;

// bzip2 reader; the caller has already consumed the "BZ" magic
public final class BZip2InputStream extends CBZip2InputStream {

    public BZip2InputStream(final InputStream in) throws IOException {
        super(primed(in));
    }

    // the superclass rejects a stream whose available() is 0, as phone
    // file streams often report: read one byte ahead and push it back
    private static InputStream primed(final InputStream in) throws IOException {
        // One byte of pushback is all the unread needs.
        final PushbackInputStream pushback = new PushbackInputStream(in, 1);
        final int first = pushback.read();
        // At end of stream nothing is pushed back, so an empty input stays empty.
        if (first != -1) {
            pushback.unread(first);
        }
        return pushback;
    }
}
