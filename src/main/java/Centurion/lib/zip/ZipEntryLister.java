package Centurion.lib.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Lists the entries of a ZIP stream
public final class ZipEntryLister {
    private final InputStream in;

    public ZipEntryLister(final InputStream in) {
        this.in = in;
    }

    // entries in archive order; toString() is the name
    public final Enumeration<ZipEntry> entries() throws IOException {
        final Vector<ZipEntry> entries = new Vector<ZipEntry>();
        // Reads the stream to the end of the last entry. The caller owns in and closes it.
        final ZipInputStream zipIn = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zipIn.getNextEntry()) != null) {
            entries.addElement(entry);
        }
        // Data with no local entry header gives an empty enumeration rather than an exception.
        return entries.elements();
    }
}
