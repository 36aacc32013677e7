/*
 * Stand-in for com.siemens.mp.io.file.FileConnection from the Siemens SDK
 * (the Siemens phones' copy of the JSR-75 FileConnection API), which no Maven
 * repository serves. Centurion's FileUtil casts Connector.open("file:///...")
 * to this type; under MicroEmulator the emuext.SiemensFileSystem extension
 * hands out connections that implement it. Compile-time/emulator stub only:
 * it must not be packaged into a jar meant for a real Siemens phone.
 */
package com.siemens.mp.io.file;

public interface FileConnection extends javax.microedition.io.file.FileConnection {
}
