package Centurion.lib.a;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

// ZIP writer (java.util.zip under the bundled library's names)
public final class y extends ZipOutputStream {

    public y(final OutputStream out) {
        super(out);
    }

    // setMethod
    public final void a(final int method) {
        setMethod(method);
    }

    // setLevel
    public final void b(final int level) {
        setLevel(level);
    }

    // putNextEntry
    public final void a(final w entry) throws IOException {
        putNextEntry(entry);
    }

    // closeEntry
    public final void c() throws IOException {
        closeEntry();
    }
}
