package Centurion.lib.compression;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

// single-file compressor (gzip)
public final class DataWriter extends GZIPOutputStream {

    public DataWriter(final OutputStream out) throws IOException {
        super(out);
    }
}
