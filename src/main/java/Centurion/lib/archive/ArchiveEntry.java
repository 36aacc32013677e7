package Centurion.lib.archive;

import org.apache.tools.tar.TarEntry;

// TAR entry with a ZipEntry-like API
public final class ArchiveEntry extends TarEntry {
    // tar has no comment field: the text is only kept here
    private String comment;

    public ArchiveEntry(final String name) {
        super(name);
    }

    // copy of an entry read from an archive
    ArchiveEntry(final TarEntry entry) {
        super(entry.getName());
        setSize(entry.getSize());
        setModTime(entry.getModTime());
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }
}
