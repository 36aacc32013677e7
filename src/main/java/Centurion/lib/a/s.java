package Centurion.lib.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// ZIP reader (java.util.zip under the bundled library's names)
public final class s extends ZipInputStream {

    public s(final InputStream in) {
        super(in);
    }

    protected ZipEntry createZipEntry(final String name) {
        return new w(name);
    }

    // getNextEntry; null at the end
    public final w a() throws IOException {
        return (w) getNextEntry();
    }
}
