package Centurion.lib.a;

import java.util.zip.ZipEntry;

// ZIP entry; toString() is the name
public final class w extends ZipEntry {

    public w(final String name) {
        super(name);
    }

    // getName
    public final String b() {
        return getName();
    }
}
