package Centurion.filemanager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Reads and writes ZIP archives through the file layer AppState.fileApiMode selects: mode 1 uses
 * FileHelper, any other value uses FileUtil.
 */
public final class ArchiveHandler {

    /**
     * Writes paths[i] into the archive under names[i], on an output stream that must already be
     * open. Mismatched array lengths throw before anything is written.
     */
    public static final void compressFiles(
            final String[] paths,
            final String[] names,
            final int level) throws Throwable {
        if (paths.length != names.length) {
            throw new Exception();
        }
        ZipOutputStream zipOut;
        if (AppState.fileApiMode == 1) {
            zipOut = new ZipOutputStream(FileHelper.outputStream);
        } else {
            zipOut = new ZipOutputStream(FileUtil.outputStream);
        }
        try {
            zipOut.setMethod(ZipOutputStream.DEFLATED);
            zipOut.setLevel(level);
            for (int i = 0; i < paths.length; ++i) {
                // Only a batch of several files shows progress with the chance to cancel. A single
                // file just shows the busy indicator.
                if (paths.length > 1) {
                    if (AppState.showProgress(AppState.strings[94], names[i],
                            paths.length, i + 1)) {
                        // On cancel the archive is still closed, so the entries added so far form
                        // a finished archive. operationResult becomes -1 instead of an exception.
                        zipOut.close();
                        AppState.operationResult = -1;
                        return;
                    }
                } else {
                    AppState.showBusy();
                }
                addEntry(zipOut, paths[i], names[i]);
            }
            zipOut.close();
        } catch (Throwable t) {
            // Closing the zip stream also closes the underlying output stream, on failure as on
            // success.
            zipOut.close();
            throw t;
        }
    }

    /**
     * Adds one file as one entry. A file that cannot be opened, or has size 0, is skipped without
     * creating an entry. Sizes are cast to int.
     */
    public static final void addEntry(final ZipOutputStream zipOut, final String path,
                                      final String entryName) throws Throwable {
        try {
            int opened = 0;
            int fileSize = 0;
            if (AppState.fileApiMode == 1) {
                opened = (FileHelper.openRead(path) ? 1 : 0);
                fileSize = (int) FileHelper.inputConnection.fileSize();
            } else {
                opened = (FileUtil.openRead(path) ? 1 : 0);
                fileSize = (int) FileUtil.inputConnection.fileSize();
            }
            if ((((opened == 0) ? 1 : 0) | ((fileSize == 0) ? 1 : 0)) != 0x0) {
                AppState.closeInput();
                return;
            }
            zipOut.putNextEntry(new ZipEntry(entryName));
            // Buffers are capped at half of availableMemory(). Files up to that size are read in
            // one piece.
            int chunkSize = AppState.availableMemory();
            chunkSize /= 2;
            byte[] buffer;
            if (fileSize <= chunkSize) {
                buffer = new byte[fileSize];
                if (AppState.fileApiMode == 1) {
                    new DataInputStream(FileHelper.inputStream).readFully(buffer);
                } else {
                    new DataInputStream(FileUtil.inputStream).readFully(buffer);
                }
                zipOut.write(buffer);
            } else {
                buffer = new byte[chunkSize];
                final int rest = Drawing.remainder(fileSize, chunkSize);
                // Reads fileSize / chunkSize whole chunks: 10,000 bytes with a 4,000-byte chunk
                // gives two reads. rest then covers whatever is left.
                for (int i = 1; i <= fileSize / chunkSize; ++i) {
                    if (AppState.fileApiMode == 1) {
                        new DataInputStream(FileHelper.inputStream).readFully(buffer);
                    } else {
                        new DataInputStream(FileUtil.inputStream).readFully(buffer);
                    }
                    zipOut.write(buffer);
                }
                if (rest != 0) {
                    buffer = new byte[rest];
                    if (AppState.fileApiMode == 1) {
                        new DataInputStream(FileHelper.inputStream).readFully(buffer);
                    } else {
                        new DataInputStream(FileUtil.inputStream).readFully(buffer);
                    }
                    zipOut.write(buffer);
                }
            }
            AppState.closeInput();
            zipOut.closeEntry();
        } catch (Throwable t2) {
            // readFully fails if the file is shorter than its reported size. Input and entry are
            // closed and a bare Throwable is thrown, so callers never see the original cause.
            AppState.closeInput();
            zipOut.closeEntry();
            throw new Throwable();
        }
    }

    /**
     * Returns every entry name, or an empty array for an archive with no entries. Returns null on
     * any error, including more than AppState.maxEntries entries overflowing found.
     */
    public static final String[] listEntries(final InputStream inputStream) {
        try {
            final String[] found = new String[AppState.maxEntries];
            int count = 0;
            final Enumeration entries;
            for (entries = new Centurion.lib.zip.ZipEntryLister(inputStream).entries(); entries.hasMoreElements(); ++count) {
                found[count] = entries.nextElement().toString();
            }
            final String[] result = new String[count];
            for (int i = 0; i < count; ++i) {
                result[i] = found[i];
            }
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Unlike listEntries, an archive with no entries gives null. So do any error and overflow past
     * maxEntries.
     */
    public static final String[] listNames(final InputStream inputStream) {
        try {
            final String[] found = new String[AppState.maxEntries];
            final ZipInputStream zipIn = new ZipInputStream(inputStream);
            int last = -1;
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                found[++last] = entry.getName();
            }
            zipIn.close();
            if (last == -1) {
                return null;
            }
            final String[] result = new String[last + 1];
            for (int i = 0; i <= last; ++i) {
                result[i] = found[i];
            }
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns the data of the first entry named entryName. Returns null if none matches or reading
     * fails. An empty entry gives an empty array, not null.
     */
    public static final byte[] readEntry(final InputStream inputStream,
                                         final String entryName) {
        try {
            ZipEntry entry;
            final ZipInputStream zipIn = new ZipInputStream(inputStream);
            boolean found = false;
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entryName.equals(entry.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                zipIn.close();
                return null;
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int read;
            // After getNextEntry, read() returns only this entry's data and -1 at its end.
            while ((read = zipIn.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
            zipIn.close();
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * names == null extracts the first count entries. Otherwise each name is searched among the
     * next count entries. Returns true when done or cancelled, and false on any error after
     * closing the output.
     */
    public static final boolean extractEntries(final InputStream inputStream,
                                               final int count,
                                               final String[] names,
                                               final String targetDir)
            throws Throwable {
        final ZipInputStream zipIn = new ZipInputStream(inputStream);
        try {
            if (names == null) {
                for (int i = 0; i < count; ++i) {
                    // With fewer than count entries, getNextEntry returns null and the resulting
                    // exception ends in the false return.
                    final String entryName = zipIn.getNextEntry().getName();
                    if (count > 1) {
                        if (AppState.showProgress(new StringBuffer().append(AppState.strings[80]).append(": ").append(AppState.fileList[AppState.top + AppState.cursor]).toString(), entryName, count, i + 1)) {
                            zipIn.close();
                            return true;
                        }
                    } else {
                        AppState.showBusy();
                    }
                    extractEntry(zipIn, targetDir, entryName);
                }
            } else {
                // The stream only moves forward, so names must follow archive order. A name not
                // found ahead of the current position uses up entries and may end the call with
                // false.
                for (int j = 0; j < names.length; ++j) {
                    for (int k = 0; k < count; ++k) {
                        final String entryName;
                        if (!(entryName = zipIn.getNextEntry().getName()).equals(names[j])) {
                            continue;
                        }
                        if (count > 1) {
                            if (AppState.showProgress(new StringBuffer().append(AppState.strings[80]).append(": ").append(AppState.fileList[AppState.top + AppState.cursor]).toString(), entryName, count, j + 1)) {
                                zipIn.close();
                                return true;
                            }
                        } else {
                            AppState.showBusy();
                        }
                        extractEntry(zipIn, targetDir, entryName);
                        break;
                    }
                }
            }
            zipIn.close();
            return true;
        } catch (Throwable t) {
            AppState.closeOutput();
            zipIn.close();
            return false;
        }
    }

    /**
     * Copies the current entry of zipIn to targetDir plus entryName. Directory entries, names with
     * a ".." segment and outputs that cannot be opened are skipped silently.
     */
    public static final void extractEntry(final ZipInputStream zipIn,
                                          final String targetDir,
                                          final String entryName) throws Throwable {
        // directory entries have no data
        if (entryName.endsWith("/")) {
            return;
        }
        if (hasParentSegment(entryName)) {
            return;
        }
        if (AppState.fileApiMode == 1) {
            if (!FileHelper.openForWrite(targetDir, entryName)) {
                AppState.closeOutput();
                return;
            }
        } else if (!FileUtil.createOutput(targetDir, entryName)) {
            AppState.closeOutput();
            return;
        }
        final byte[] buffer = new byte[1024];
        int read = 0;
        while ((read = zipIn.read(buffer)) != -1) {
            if (AppState.fileApiMode == 1) {
                FileHelper.outputStream.write(buffer, 0, read);
            } else {
                FileUtil.outputStream.write(buffer, 0, read);
            }
        }
        AppState.closeOutput();
    }

    /**
     * True if any segment between '/' or '\\' separators is exactly "..". "a/../b" and "..\\x" are
     * true; "a..b" and "..." are false; "" is false.
     */
    private static boolean hasParentSegment(final String name) {
        final int length = name.length();
        int start = 0;
        // Running on to i == length closes the last segment, which has no trailing separator.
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
}
