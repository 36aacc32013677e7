/*
 * Stand-in for com.siemens.mp.io.file.FileSystemRegistry from the Siemens SDK
 * (the Siemens copy of the JSR-75 FileSystemRegistry), which no Maven repository
 * serves. listRoots() simply hands on to javax.microedition.io.file.FileSystemRegistry,
 * so under MicroEmulator it lists the same roots as the JSR-75 code. Compile-time/
 * emulator stub only: not to be packaged into a jar meant for a real Siemens phone.
 */
package com.siemens.mp.io.file;

import java.util.Enumeration;

public final class FileSystemRegistry {

    private FileSystemRegistry() {
    }

    public static Enumeration listRoots() {
        return javax.microedition.io.file.FileSystemRegistry.listRoots();
    }
}
