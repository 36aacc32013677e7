package Centurion.lib.archive;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

// TAR reader
public final class ArchiveReader {
    private final TarInputStream in;

    public ArchiveReader(final InputStream in) {
        this.in = new TarInputStream(in);
    }

    // next entry; null at the end
    public ArchiveEntry getNextEntry() throws IOException {
        final TarEntry entry = in.getNextEntry();
        return entry == null ? null : new ArchiveEntry(entry);
    }

    // data of the current entry; -1 at its end
    public int read(final byte[] buffer) throws IOException {
        return in.read(buffer, 0, buffer.length);
    }

    public void close() throws IOException {
        in.close();
    }
}
