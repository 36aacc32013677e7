package Centurion.lib.compression;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

// single-file decompressor (gzip)
public final class DataReader extends GZIPInputStream {

    public DataReader(final InputStream in) throws IOException {
        super(in);
    }
}
