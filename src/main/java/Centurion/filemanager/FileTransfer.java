/*
 * Builds and unpacks tar archives through the shared file streams of whichever file API
 * AppState.fileApiMode selects: FileHelper when it is 1, FileUtil otherwise. archiveFiles wraps
 * the output that the caller has already opened and feeds each source file to addEntry, which
 * copies it in memory-sized chunks. readEntryNames scans an archive to list entry names and
 * rejects it as a whole if any entry looks bad. extractEntries walks the entries in stream order
 * and hands each chosen one to extractEntry, which creates the target file and copies that entry's
 * bytes. Progress and cancelling go through AppState.showProgress; cancelling stops at the current
 * entry.
 */
package Centurion.filemanager;

import java.io.DataInputStream;
import java.io.InputStream;

import org.apache.tools.tar.TarConstants;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;

public final class FileTransfer {
    
    
    
    public static final void archiveFiles(String[] files, String[] names, String dir) throws Throwable {
        // if the source and name arrays don't have the same lenght, quit with error
        if(files.length != names.length) throw new Exception();
        
        // creates output stream
        TarOutputStream os;
        // The tar stream wraps the API's existing outputStream, so the target file must be opened
        // for writing before this call.
        if(AppState.fileApiMode == 1) os = new TarOutputStream(FileHelper.outputStream);
        else os = new TarOutputStream(FileUtil.outputStream);
        os.setLongFileMode(TarOutputStream.LONGFILE_GNU); // names longer than 100 characters
        
        // adds the files
        try {
            for(int i = 0; i < files.length; i++) {
                // A progress bar appears only for several files, counting files rather than bytes;
                // for example, three files show 1/3, 2/3 and 3/3 before each is added. A single
                // file gets the busy indicator instead.
                if(files.length > 1) {
                    if(AppState.showProgress(AppState.strings[94], names[i], files.length,
                                               (i + 1))) {
                        // Closing the tar stream here keeps the entries already written and also
                        // closes the wrapped file output.
                        os.close(); AppState.operationResult = -1; return;
                    }
                } else AppState.showBusy();
                
                addEntry(os, files[i], names[i], dir);
            } os.close();
        } catch(Throwable e) {
            // The original error is rethrown after the archive is closed.
            os.close(); throw e;
        }
    }
    
    
    
    public static final void addEntry(TarOutputStream output, String file, String name, String dir) throws Throwable {
        try {
            // A file that can't be opened or has size zero adds no entry and no error, so the
            // archive silently leaves it out.
            int count = 0, fs = 0;
            boolean error;
            
            // open input
            if(AppState.fileApiMode == 1) {
                error = !FileHelper.openRead(file);
                fs = (int) FileHelper.inputConnection.fileSize();
            } else {
                error = !FileUtil.openRead(file);
                fs = (int) FileUtil.inputConnection.fileSize();
            }
            // if the file can't be opened or is empty
            if(error | fs == 0) {AppState.closeInput(); return;}
            
            // create new archive entry
            TarEntry entry = new TarEntry(name);
            // The header records this size before any data is written, so it must match the bytes
            // copied below.
            entry.setSize(fs);
            output.putNextEntry(entry);
            
            // get available memory
            int csize = (AppState.availableMemory() / 2);
            byte[] buffer = null;
            
            // if the file is smaller than the max byte array size
            if(fs <= csize) {
                // Chunks are capped at half the available memory. A file that fits is read in one
                // readFully call, which blocks until the buffer is full or throws at end of
                // stream.
                buffer = new byte[fs];
                if(AppState.fileApiMode == 1) new DataInputStream(FileHelper.inputStream).readFully(buffer);
                else new DataInputStream(FileUtil.inputStream).readFully(buffer);
                output.write(buffer);
            // if more than one byte array is needed
            } else {
                // For example, with fs 2500 and csize 1000 the loop runs fs / csize = 2 times with
                // 1000 bytes each. The last 500 bytes are left for the extra read.
                buffer = new byte[csize];
                int extra = Drawing.remainder(fs, csize);
                
                // read csize bytes per cicle
                for(int l = 1; l <= (fs / csize); l++) {
                    if(AppState.fileApiMode == 1) new DataInputStream(FileHelper.inputStream).readFully(buffer);
                    else new DataInputStream(FileUtil.inputStream).readFully(buffer);
                    output.write(buffer);
                }
                
                // read extra bytes at the last cicle (if any)
                if(extra != 0) {
                    byte[] extraBytes = new byte[extra];
                    if(AppState.fileApiMode == 1) new DataInputStream(FileHelper.inputStream).readFully(extraBytes);
                    else new DataInputStream(FileUtil.inputStream).readFully(extraBytes);
                    output.write(extraBytes);
                }
            }
            
            AppState.closeInput();
            // closeEntry finishes this entry in the archive, so it must follow the data writes and
            // come before the next putNextEntry.
            output.closeEntry();
        } catch(Throwable e) {
            AppState.closeInput();
            output.closeEntry();
            // A fresh Throwable replaces the original, so callers see only that adding the entry
            // failed, not why.
            throw new Throwable();
        }
    }
    
    
    
    public static final String[] readEntryNames(InputStream input, int availMem) {
        try {
            // creates string for file names
            String[] fileNames = new String[AppState.maxEntries];
            // count holds the index of the last name read, so -1 means no entries. More than
            // AppState.maxEntries entries overflow the array, and the catch then returns null.
            int count = -1;
            
            // reads the file for the filenames
            TarInputStream is = new TarInputStream(input);
            TarEntry entry;
            while((entry = is.getNextEntry()) != null) {
                count++;
                fileNames[count] = entry.getName();
                // if the archive contains a bad file, set invalid
                if(entry.getSize() < 0 | entry.getSize() > availMem |
                        fileNames[count].length() == TarConstants.NAMELEN) {
                    // Resetting count to -1 makes a bad archive indistinguishable from an empty
                    // one; both return null. An entry is bad if its size is negative or larger
                    // than availMem, or if its name is exactly TarConstants.NAMELEN long.
                    count = -1;
                    break;
                }
            } is.close();
            
            // if invalid or empty, return null
            if(count == -1) return null;
            
            // copy entry names to an exact size array
            String[] entryNames = new String[count + 1];
            for(int i = 0; i <= count; i++) entryNames[i] = fileNames[i];
            
            return entryNames;
        } catch(Throwable e) {return null;}
    }
    
    

    // extract files from an archive
    public static final boolean extractEntries(InputStream input, int count, String[] names,
                                               String targetDir) throws Throwable {
        // count must equal the number of entries in the archive. If it is larger, getNextEntry
        // returns null, getName throws, and the method returns false.
        TarInputStream is = new TarInputStream(input);
        
        try {
            // extract all archive entries
            if(names == null) {
                String eName;
                for(int i = 0; i < count; i++) {
                    eName = is.getNextEntry().getName();
                    // show how many files are left
                    if(count > 1) {
                        if(AppState.showProgress(AppState.strings[80] + ": " +
                                                   AppState.fileList[(AppState.top +
                                                                      AppState.cursor)],
                                                   eName, count, (i + 1))) {
                            is.close(); return true;
                        }
                    } else AppState.showBusy();
                    extractEntry(is, targetDir, eName);
                }
            // extract selected archive entries
            } else {
                String eName;
                for(int n = 0; n < names.length; n++) {
                    // The stream can't rewind, so each name is searched from where the previous
                    // match stopped. names must therefore follow archive order. A name that is out
                    // of order or missing runs the scan past the last entry, which ends in the
                    // exception path.
                    for(int i = 0; i < count; i++) {
                        eName = is.getNextEntry().getName();
                        if(!eName.equals(names[n])) continue;
                        // show how many files are left
                        if(count > 1) {
                            if(AppState.showProgress(AppState.strings[80] + ": " +
                                                       AppState.fileList[(AppState.top +
                                                                          AppState.cursor)],
                                                       eName, count, (n + 1))) {
                                is.close(); return true;
                            }
                        } else AppState.showBusy();
                        extractEntry(is, targetDir, eName); break;
                    }
                }
            } is.close();
            
            return true;
        } catch(Throwable err) {
            // closeOutput also releases any file that extractEntry had open when the failure
            // happened.
            AppState.closeOutput(); is.close();
            return false;
        }
    }
    
    
    
    public static final void extractEntry(TarInputStream is, String targetDir, String eName)
    throws Throwable {
        // Directory entries create nothing here; the folders of a file's path are made when its
        // output is opened. For FileUtil, createOutput builds each folder segment in turn.
        if(eName.endsWith("/")) return;
        
        // skip entries whose path leads out of the target directory
        if(leavesTargetDir(eName)) {
            AppState.closeOutput();
            return;
        }
        
        // create output
        if(AppState.fileApiMode == 1) {
            if(!FileHelper.openForWrite(targetDir, eName)) {
                AppState.closeOutput();
                return;
            }
        } else if(!FileUtil.createOutput(targetDir, eName)) {
            AppState.closeOutput();
            return;
        }
        
        // extract data
        byte[] data = new byte[1024];
        int count;
        // TarInputStream.read returns -1 at the end of the current entry, so only this entry's
        // bytes are copied.
        while((count = is.read(data)) != -1) {
            if(AppState.fileApiMode == 1)
                FileHelper.outputStream.write(data, 0, count);
            else FileUtil.outputStream.write(data, 0, count);
        }
        
        AppState.closeOutput();
    }
    
    
    
    // returns true if the entry name contains a parent directory segment
    private static boolean leavesTargetDir(String eName) {
        // Wrapping the name in slashes lets one search catch ".." at the start, middle or end.
        // "../a" becomes "/../a/" and "a\..\b" becomes "/a/../b/", and both match. "a..b/c"
        // becomes "/a..b/c/" and doesn't.
        String path = "/" + eName.replace('\\', '/') + "/";
        return path.indexOf("/../") != -1;
    }





}
