package Centurion.filemanager;

import java.io.DataInputStream;
import java.io.InputStream;

import org.apache.tools.bzip2.CBZip2OutputStream;

/**
 * Single-file bzip2 compression and decompression over the file layer chosen by fileApiMode.
 */
public final class FileCompressor {
    /**
     * Compresses fileName into the already open output stream. Unlike ZIP entries, a file that
     * cannot be opened or is empty raises an error.
     */
    public static final void compress(final String fileName, final String displayName, final int blockSize) throws Throwable {
        // bzip2 stream signature "BZ"
        if (AppState.fileApiMode == 1) {
            // Ant's CBZip2OutputStream writes no signature itself, so these two bytes must come
            // before it. decompress checks them itself.
            FileHelper.outputStream.write(66);
            FileHelper.outputStream.write(90);
        }
        else {
            FileUtil.outputStream.write(66);
            FileUtil.outputStream.write(90);
        }
        CBZip2OutputStream compressor;
        if (AppState.fileApiMode == 1) {
            compressor = new CBZip2OutputStream(FileHelper.outputStream, blockSize);
        }
        else {
            compressor = new CBZip2OutputStream(FileUtil.outputStream, blockSize);
        }
        try {
            int opened;
            int fileSize;
            if (AppState.fileApiMode == 1) {
                opened = (FileHelper.openRead(fileName) ? 1 : 0);
                fileSize = (int)FileHelper.inputConnection.fileSize();
            }
            else {
                opened = (FileUtil.openRead(fileName) ? 1 : 0);
                fileSize = (int)FileUtil.inputConnection.fileSize();
            }
            if ((((opened == 0) ? 1 : 0) | ((fileSize == 0) ? 1 : 0)) != 0x0) {
                throw new Exception();
            }
            int processed = 0;
            // Files above 8,192 bytes go in 8,192-byte blocks. For example, 20,000 bytes reports
            // progress at 8,192, 16,384 and then 20,000.
            if (fileSize > 8192) {
                final byte[] buffer = new byte[8192];
                final int rest = Drawing.remainder(fileSize, 8192);
                for (int i = 1; i <= fileSize / 8192; ++i) {
                    // processed grows before the read, so progress already counts the block about
                    // to be compressed.
                    processed += buffer.length;
                    if (AppState.showProgress(new StringBuffer().append(AppState.strings[112]).append(" ").append(AppState.strings[113]).toString(), displayName, fileSize, processed)) {
                        // Cancel closes input and compressor and sets operationResult to -1,
                        // returning rather than throwing.
                        AppState.closeInput();
                        compressor.close();
                        AppState.operationResult = -1;
                        return;
                    }
                    if (AppState.fileApiMode == 1) {
                        new DataInputStream(FileHelper.inputStream).readFully(buffer);
                    }
                    else {
                        new DataInputStream(FileUtil.inputStream).readFully(buffer);
                    }
                    writeBytes(compressor, buffer);
                }
                if (rest != 0) {
                    final byte[] tail = new byte[rest];
                    if (AppState.showProgress(new StringBuffer().append(AppState.strings[112]).append(" ").append(AppState.strings[113]).toString(), displayName, fileSize, processed += tail.length)) {
                        AppState.closeInput();
                        compressor.close();
                        AppState.operationResult = -1;
                        return;
                    }
                    if (AppState.fileApiMode == 1) {
                        new DataInputStream(FileHelper.inputStream).readFully(tail);
                    }
                    else {
                        new DataInputStream(FileUtil.inputStream).readFully(tail);
                    }
                    writeBytes(compressor, tail);
                }
            }
            else {
                final byte[] whole = new byte[fileSize];
                if (AppState.showProgress(new StringBuffer().append(AppState.strings[112]).append(" ").append(AppState.strings[113]).toString(), displayName, fileSize, processed + whole.length)) {
                    AppState.closeInput();
                    compressor.close();
                    AppState.operationResult = -1;
                    return;
                }
                if (AppState.fileApiMode == 1) {
                    new DataInputStream(FileHelper.inputStream).readFully(whole);
                }
                else {
                    new DataInputStream(FileUtil.inputStream).readFully(whole);
                }
                writeBytes(compressor, whole);
            }
            AppState.closeInput();
            compressor.close();
        }
        catch (Throwable t) {
            // The original cause is replaced by a bare Throwable.
            AppState.closeInput();
            compressor.close();
            throw new Throwable();
        }
    }
    
    // Writes each byte as an unsigned value
    private static void writeBytes(final CBZip2OutputStream compressor, final byte[] data) throws Throwable {
        for (int i = 0; i < data.length; ++i) {
            int value;
            if (data[i] >= 0) {
                value = data[i];
            }
            else {
                // -1 becomes 255 and -128 becomes 128.
                value = 256 + data[i];
            }
            compressor.write(value);
        }
    }
    
    /**
     * Returns 1 on success and -1 when the target cannot be opened. Returns 0 for a missing "BZ"
     * signature or any read or write error. The output is closed on every path.
     */
    public static final int decompress(final InputStream inputStream, final String targetPath) {
        try {
            if (inputStream.read() != 66) {
                throw new Throwable();
            }
            if (inputStream.read() != 90) {
                throw new Throwable();
            }
            final Centurion.lib.bzip2.BZip2InputStream decompressor = new Centurion.lib.bzip2.BZip2InputStream(inputStream);
            try {
                if (AppState.fileApiMode == 1) {
                    FileHelper.openOutput(targetPath);
                }
                else {
                    FileUtil.openWrite(targetPath);
                }
            }
            catch (Throwable t) {
                AppState.closeOutput();
                return -1;
            }
            final byte[] buffer = new byte[8192];
            int read = 0;
            // read starts at 0, so the first pass writes nothing and every later pass writes the
            // bytes just decoded.
            do {
                if (AppState.fileApiMode == 1) {
                    FileHelper.outputStream.write(buffer, 0, read);
                }
                else {
                    FileUtil.outputStream.write(buffer, 0, read);
                }
            } while ((read = decompressor.read(buffer, 0, buffer.length)) != -1);
            decompressor.close();
        }
        catch (Throwable t2) {
            AppState.closeOutput();
            return 0;
        }
        AppState.closeOutput();
        return 1;
    }
}
