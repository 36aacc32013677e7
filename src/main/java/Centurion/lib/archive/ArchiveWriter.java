package Centurion.lib.archive;

import java.io.OutputStream;

import org.apache.tools.tar.TarOutputStream;

// TAR writer: putNextEntry, write, closeEntry, close are inherited
public final class ArchiveWriter extends TarOutputStream {

    public ArchiveWriter(final OutputStream out) {
        super(out);
        // names longer than 100 characters
        setLongFileMode(LONGFILE_GNU);
    }
}
