package Centurion.filemanager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Reads RAR archives through a file connection. The static streams are shared with readBuffer and
 * writeBuffer, so they must point at the current archive and output while the unpacker runs.
 */
public final class RarExtractor {
    private static InputStream inputStream;
    private static OutputStream outputStream;

    /**
     * Counts non-directory entries. Returns 0 for a missing signature, an unmeasurable size, any
     * error or out-of-memory, or more than AppState.maxEntries entries.
     */
    public static final int countEntries(final String archivePath) {
        StreamConnection streamConnection = null;
        final Centurion.lib.rar.RarUnpacker unpacker = new Centurion.lib.rar.RarUnpacker();
        int count = 0;
        try {
            final byte[] buffer = new byte[32768];
            int available = 0;
            final byte[] header = new byte[256];
            RarExtractor.inputStream = (streamConnection = (StreamConnection)Connector.open(new StringBuffer().append("file:///").append(archivePath).toString())).openInputStream();
            if ((available = RarExtractor.inputStream.available()) == 0) {
                // Size unknown: measure it by skipping to the end, then reopen
                available = (int)RarExtractor.inputStream.skip(268435455L);
                // If nothing could be skipped, available stays 0, the loop below never runs and
                // the count is 0.
                if (available > 0) {
                    RarExtractor.inputStream.close();
                    RarExtractor.inputStream = streamConnection.openInputStream();
                }
                else {
                    available = 0;
                }
            }
            // "Rar" signature
            if (RarExtractor.inputStream.read(header, 0, 7) < 7 || header[0] != 82 || header[1] != 97 || header[2] != 114) {
                streamConnection.close();
                RarExtractor.inputStream.close();
                return 0;
            }
            unpacker.init(buffer, buffer.length);
            int position = 20;
            // Each pass reopens the stream: a fresh stream starts at byte 0, which makes
            // skip(position) an absolute offset.
            while (position < available - 10) {
                RarExtractor.inputStream.close();
                RarExtractor.inputStream = streamConnection.openInputStream();
                RarExtractor.inputStream.skip(position);
                if (RarExtractor.inputStream.read(header, 0, 32) < 32) {
                    break;
                }
                // Fields are little-endian: header[5] = 0x20 and header[6] = 0x01 give 0x0120 =
                // 288.
                final int headerSize = (header[5] & 0xFF) + ((header[6] & 0xFF) << 8);
                final int packedSize = (header[7] & 0xFF) + ((header[8] & 0xFF) << 8) + ((header[9] & 0xFF) << 16) + ((header[10] & 0xFF) << 24);
                final int nameLength;
                // The name is read into this same 256-byte buffer, so a longer name stops the
                // scan. The name also overwrites the fixed header, which is why every field is
                // taken out first.
                if ((nameLength = (header[26] & 0xFF) + ((header[27] & 0xFF) << 8)) > header.length) {
                    break;
                }
                final int attributes = header[28] & 0xFF;
                RarExtractor.inputStream.read(header, 0, nameLength);
                // directory entries are not counted
                if ((attributes & 0x10) != 0x0) {
                    // Skipping header and packed data moves position to the next header.
                    position += headerSize + packedSize;
                    continue;
                }
                ++count;
                // Too many entries is reported as 0, not as a partial count.
                if (count > AppState.maxEntries) {
                    count = 0;
                    break;
                }
                RarExtractor.inputStream.close();
                RarExtractor.inputStream = streamConnection.openInputStream();
                // Same net step as for a directory: position grows by headerSize + packedSize.
                RarExtractor.inputStream.skip(position += headerSize);
                position += packedSize;
            }
        }
        catch (Exception ex) {
            count = 0;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            count = 0;
        }
        try {
            if (RarExtractor.inputStream != null) {
                RarExtractor.inputStream.close();
            }
            // Close errors are ignored; the shared stream is cleared either way.
            streamConnection.close();
        }
        catch (Exception ex2) {}
        RarExtractor.inputStream = null;
        unpacker.release();
        return count;
    }

    /**
     * Extracts every file entry into a folder named after the archive, with total as the progress
     * denominator. Returns true when the scan ends, cancel included. Returns false on any error or
     * out-of-memory, after closing both streams.
     */
    public static final boolean extractFiles(final String archivePath, final int total) {
        final Centurion.lib.rar.RarUnpacker unpacker = new Centurion.lib.rar.RarUnpacker();
        StreamConnection streamConnection = null;
        StreamConnection outputConnection = null;
        try {
            final byte[] buffer = new byte[32768];
            int available = 0;
            final byte[] header = new byte[256];
            RarExtractor.inputStream = (streamConnection = (StreamConnection)Connector.open(new StringBuffer().append("file:///").append(archivePath).toString())).openInputStream();
            // Drops a four-character extension: "a/b.rar" gives "a/b". A shorter path throws and
            // the call returns false.
            final String baseName = archivePath.substring(0, archivePath.length() - 4);
            final String targetDir = AppState.makeFolderPath(baseName);
            boolean created;
            if (AppState.fileApiMode == 1) {
                created = FileHelper.makeDirectory(targetDir);
            }
            else {
                created = FileUtil.createDirectory(targetDir);
            }
            if (!created) {
                streamConnection.close();
                RarExtractor.inputStream.close();
                return false;
            }
            if ((available = RarExtractor.inputStream.available()) == 0) {
                // Size unknown: measure it by skipping to the end, then reopen
                available = (int)RarExtractor.inputStream.skip(268435455L);
                if (available > 0) {
                    RarExtractor.inputStream.close();
                    RarExtractor.inputStream = streamConnection.openInputStream();
                }
                else {
                    available = 0;
                }
            }
            // "Rar" signature
            if (RarExtractor.inputStream.read(header, 0, 7) < 7 || header[0] != 82 || header[1] != 97 || header[2] != 114) {
                streamConnection.close();
                RarExtractor.inputStream.close();
                return false;
            }
            unpacker.init(buffer, buffer.length);
            int position = 20;
            int extracted = 0;
            while (position < available - 10) {
                RarExtractor.inputStream.close();
                RarExtractor.inputStream = streamConnection.openInputStream();
                RarExtractor.inputStream.skip(position);
                if (RarExtractor.inputStream.read(header, 0, 32) < 32) {
                    break;
                }
                final int flags = (header[3] & 0xFF) + ((header[4] & 0xFF) << 8);
                final int headerSize = (header[5] & 0xFF) + ((header[6] & 0xFF) << 8);
                final int packedSize = (header[7] & 0xFF) + ((header[8] & 0xFF) << 8) + ((header[9] & 0xFF) << 16) + ((header[10] & 0xFF) << 24);
                int unpackedSize = (header[11] & 0xFF) + ((header[12] & 0xFF) << 8) + ((header[13] & 0xFF) << 16) + ((header[14] & 0xFF) << 24);
                final int version = header[24] & 0xFF;
                final int nameLength;
                if ((nameLength = (header[26] & 0xFF) + ((header[27] & 0xFF) << 8)) > header.length) {
                    break;
                }
                final int attributes = header[28] & 0xFF;
                new DataInputStream(RarExtractor.inputStream).readFully(header, 0, nameLength);
                // directory entries are skipped
                if ((attributes & 0x10) != 0x0) {
                    position += headerSize + packedSize;
                    continue;
                }
                if (nameLength < header.length) {
                    header[nameLength] = 0;
                }
                final String name = decodeName(header, 0, nameLength).replace('\\', '/');
                // Cancel stops the loop, yet the call still returns true.
                if (AppState.showProgress(new StringBuffer().append(AppState.strings[80]).append(": ").append(AppState.fileList[AppState.top + AppState.cursor]).toString(), name, total, ++extracted)) {
                    break;
                }
                // Names with a ".." segment, or whose target cannot be prepared, are skipped by
                // moving position past their data.
                if (!hasParentSegment(name) && prepareTarget(targetDir, name)) {
                    RarExtractor.outputStream = (outputConnection = (StreamConnection)Connector.open(new StringBuffer().append("file:///").append(targetDir).append(name).toString())).openOutputStream();
                    RarExtractor.inputStream.close();
                    RarExtractor.inputStream = streamConnection.openInputStream();
                    // Leaves the stream at this entry's packed data for the unpacker or the copy
                    // loop below.
                    RarExtractor.inputStream.skip(position += headerSize);
                    position += packedSize;
                    // The unpacker gets the expected output size before it runs.
                    unpacker.unpackedSize = unpackedSize;
                    // Equal sizes, or an unpacked size of 0, are copied as stored data. A size of
                    // 0 writes an empty file.
                    if (unpackedSize != packedSize && unpackedSize > 0) {
                        unpacker.unpack(version, (flags & 0x10) != 0x0);
                    }
                    else {
                        // stored entry: copy the data as is
                        while (unpackedSize > 0) {
                            int chunk;
                            if (unpackedSize >= buffer.length) {
                                chunk = buffer.length;
                            }
                            else {
                                chunk = unpackedSize;
                            }
                            // readFully fails on a truncated archive, which ends the call with
                            // false.
                            new DataInputStream(RarExtractor.inputStream).readFully(buffer, 0, chunk);
                            RarExtractor.outputStream.write(buffer, 0, chunk);
                            unpackedSize -= chunk;
                        }
                    }
                    RarExtractor.outputStream.close();
                    outputConnection.close();
                }
                else {
                    position += headerSize + packedSize;
                }
            }
            RarExtractor.outputStream = null;
            RarExtractor.inputStream.close();
            streamConnection.close();
            RarExtractor.inputStream = null;
            unpacker.release();
            return true;
        }
        catch (Exception ex) {}
        catch (OutOfMemoryError outOfMemoryError) {}
        try {
            if (RarExtractor.outputStream != null) {
                RarExtractor.outputStream.close();
            }
            outputConnection.close();
        }
        catch (Exception ex2) {}
        RarExtractor.outputStream = null;
        try {
            if (RarExtractor.inputStream != null) {
                RarExtractor.inputStream.close();
            }
            streamConnection.close();
        }
        catch (Exception ex3) {}
        RarExtractor.inputStream = null;
        unpacker.release();
        return false;
    }

    // Decodes a single-byte Cyrillic file name
    static final String decodeName(final byte[] data, final int offset, final int length) {
        final char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            int code;
            // Bytes below 128 are kept as is. 128 to 175 map to 1040 to 1087, and 224 to 239 to
            // 1088 to 1103. 240 maps to 1025 and 241 to 1105. Every other byte from 176 up becomes
            // char 32.
            if ((code = (data[offset + i] & 0xFF)) >= 128) {
                if (code < 176) {
                    code -= 112;
                }
                else if (code >= 224 && code < 240) {
                    code -= 160;
                }
                else if (code == 240) {
                    code = 1;
                }
                else if (code == 241) {
                    code = 81;
                }
                else {
                    code = -992;
                }
                code += 1024;
            }
            chars[i] = (char)code;
        }
        return new String(chars);
    }

    /**
     * Same rule as in ArchiveHandler: true if any segment between '/' or '\\' is exactly "..".
     */
    private static boolean hasParentSegment(final String name) {
        final int length = name.length();
        int start = 0;
        for (int i = 0; i <= length; ++i) {
            if (i == length || name.charAt(i) == '/' || name.charAt(i) == '\\') {
                if (i - start == 2 && name.charAt(start) == '.' && name.charAt(start + 1) == '.') {
                    return true;
                }
                start = i + 1;
            }
        }
        return false;
    }

    /**
     * Returns the selected file layer's result for preparing dir plus name. False makes the caller
     * skip the entry.
     */
    static final boolean prepareTarget(final String dir, final String name) {
        if (AppState.fileApiMode == 1) {
            return FileHelper.createPath(dir, name);
        }
        return FileUtil.ensurePath(dir, name);
    }

    public static final int readBuffer(final int offset, final int length) throws IOException {
        // bytes read; 0 at the end of the file, as the decoder expects
        return Math.max(0, RarExtractor.inputStream.read(Centurion.lib.rar.RarUnpacker.inputBuffer, offset, length));
    }

    /**
     * Writes decoded bytes from RarUnpacker.window to the entry currently being extracted.
     */
    public static final void writeBuffer(final int offset, final int length) throws IOException {
        RarExtractor.outputStream.write(Centurion.lib.rar.RarUnpacker.window, offset, length);
    }
}
