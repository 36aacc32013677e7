package Centurion.lib.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

// Lists the entries of a ZIP stream
public final class m {
    private final InputStream in;

    public m(final InputStream in) {
        this.in = in;
    }

    // entries (w) in archive order
    public final Enumeration<w> a() throws IOException {
        final Vector<w> entries = new Vector<w>();
        final s zipIn = new s(in);
        w entry;
        while ((entry = zipIn.a()) != null) {
            entries.addElement(entry);
        }
        return entries.elements();
    }
}
