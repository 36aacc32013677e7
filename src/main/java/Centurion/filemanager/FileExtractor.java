package Centurion.filemanager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class FileExtractor {
    
    

    // writes a file gzip-compressed into the current output, showing progress
    public static final void compress(String file, String name) throws Throwable {
        // creates output stream
        GZIPOutputStream os;
        // Mode 1 writes through FileHelper and any other mode through FileUtil. The caller must
        // have opened that output beforehand.
        if(AppState.fileApiMode == 1) os =
            new GZIPOutputStream(FileHelper.outputStream);
        else os = new GZIPOutputStream(FileUtil.outputStream);
        
        try {
            // open input
            int count = 0, fs = 0; boolean error;
            if(AppState.fileApiMode == 1) {
                error = !FileHelper.openRead(file);
                fs = (int) FileHelper.inputConnection.fileSize();
            } else {
                error = !FileUtil.openRead(file);
                fs = (int) FileUtil.inputConnection.fileSize();
            }
            // if the file can't be opened or is empty
            if(error | fs == 0) throw new Exception();
            
            // get available memory
            int csize = (AppState.availableMemory() / 3);
            // A third of free memory bounds each read buffer.
            byte[] buffer = null;
            
            // if more than one byte array is needed
            if(fs > csize) {
                buffer = new byte[csize];
                // The loop reads fs / csize full chunks, and extra must hold the bytes left over.
                // For example, fs = 700000 and csize = 300000 gives two full reads and 100000
                // extra.
                int extra = Drawing.remainder(fs, csize);
                
                // read csize bytes per cicle
                for(int l = 1; l <= (fs / csize); l++) {
                    // update progress bar and check for cancel
                    count += buffer.length;
                    // Progress counts a chunk before it is read. A cancel closes both sides, sets
                    // operationResult to -1 and returns without throwing, leaving only the data
                    // written so far.
                    if(AppState.showProgress(AppState.strings[89] + " " + AppState.strings[113], name,
                                               fs, count)) {
                        AppState.closeInput();
                        os.close(); AppState.operationResult = -1;
                        return;
                    }
                    
                    // read file and write data
                    if(AppState.fileApiMode == 1) new DataInputStream(FileHelper.inputStream).readFully(buffer);
                    else new DataInputStream(FileUtil.inputStream).readFully(buffer);
                    os.write(buffer);
                }
                
                // read extra bytes at the last cicle (if any)
                if(extra != 0) {
                    byte[] extraBytes = new byte[extra];
                    // update progress bar and check for cancel
                    count += extraBytes.length;
                    if(AppState.showProgress(AppState.strings[89] + " " + AppState.strings[113], name,
                                               fs, count)) {
                        AppState.closeInput();
                        os.close(); AppState.operationResult = -1;
                        return;
                    }
                    // read file and write data
                    if(AppState.fileApiMode == 1) new DataInputStream(FileHelper.inputStream).readFully(extraBytes);
                    else new DataInputStream(FileUtil.inputStream).readFully(extraBytes);
                    os.write(extraBytes);
                }
            // if the file is smaller than the max byte array size
            } else {
                buffer = new byte[fs];
                // update progress bar and check for cancel
                count += buffer.length;
                if(AppState.showProgress(AppState.strings[89] + " " + AppState.strings[113], name,
                                           fs, count)) {
                    AppState.closeInput();
                    os.close(); AppState.operationResult = -1;
                    return;
                }
                // read file and write data
                if(AppState.fileApiMode == 1) new DataInputStream(FileHelper.inputStream).readFully(buffer);
                else new DataInputStream(FileUtil.inputStream).readFully(buffer);
                os.write(buffer);
            }
            AppState.closeInput();
            os.close();
        } catch(Throwable e) {
            AppState.closeInput();
            os.close();
            // Any failure is rethrown as a new bare Throwable after both streams are closed, so
            // the original cause is not passed on.
            throw new Throwable();
        }
    }



    // reads single file from an archive input
    public static final int extractArchive(InputStream input, String path) {
        // Returns -1 when the output can't be opened, 0 when reading or writing fails, and 1 on
        // success.
        try {
            GZIPInputStream is = new GZIPInputStream(input);
            try {
                // opens output
                if(AppState.fileApiMode == 1) FileHelper.openOutput(path);
                else FileUtil.openWrite(path);
            } catch(Throwable err) {
                AppState.closeOutput();
                return -1;
            }
            
            // write data to file
            byte[] data = new byte[1024];
            int count;
            while((count = is.read(data)) != -1) {
                if(AppState.fileApiMode == 1)
                    FileHelper.outputStream.write(data, 0, count);
                else
                    FileUtil.outputStream.write(data, 0, count);
            }
            // Closing the gzip stream also closes the caller's input.
            is.close();
        } catch(Throwable e) {
            AppState.closeOutput();
            return 0;
        }
        
        AppState.closeOutput();
        return 1;
        
    }
    
    
    
}
