package Centurion.lib.e;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.tools.bzip2.CBZip2OutputStream;

// bzip2 writer; the caller writes the "BZ" magic itself
public final class b extends CBZip2OutputStream {

    public b(final OutputStream out, final int blockSize) throws IOException {
        super(out, blockSize);
    }
}
