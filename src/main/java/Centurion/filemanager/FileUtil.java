package Centurion.filemanager;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;

public final class FileUtil {
    
    // connection
    public static FileConnection inputConnection = null;
    public static InputStream inputStream = null;
    private static FileConnection outputConnection = null;
    public static OutputStream outputStream = null;
    
    // second reading connection
    public static FileConnection altConnection = null;
    /**
     * A second reader, so another file can be read while the main input is open.
     */
    public static InputStream altStream;
    
    
    

    public static final String getApiName() {
        return "JSR-75 Siemens";
    }
    
    
    
    // loads the list of available roots (rootIndex holds the last index)
    public static final void loadRoots() throws Exception {
        Enumeration rootEntries = FileSystemRegistry.listRoots();
        // rootIndex ends as the last filled index, or -1 with no roots. More than 18 roots throw.
        AppState.roots = new String[18];
        AppState.rootIndex = 0;
        while(rootEntries.hasMoreElements()) {
            AppState.roots[AppState.rootIndex] = (String) rootEntries.nextElement();
            AppState.rootIndex++;
        }
        AppState.rootIndex--;
    }
    
    

    // returns directory list from the specified directory
    public static final String[] listDirectories(String path) throws Exception {
        // create list of folders
        String[] folders = new String[400];
        // entryIndex ends as the last filled index, or -1 when there are none. Entries past 400
        // are dropped.
        AppState.entryIndex = 0;
        
        // open connection and get file objects
        FileConnection fc = (FileConnection) Connector.open("file:///" + path);
        Enumeration entries = fc.list("*", true);
        fc.close();
        
        // loop through entries and get folders
        String entry;
        while(entries.hasMoreElements() && AppState.entryIndex < folders.length) {
            entry = new String((String) entries.nextElement());
            
            // JSR-75 lists directories with a trailing "/".
            if(entry.endsWith("/")) {
                folders[AppState.entryIndex] = entry;
                AppState.entryIndex++;
            }
        }
        AppState.entryIndex--;
        
        // return folders
        return folders;
    }
    
    

    // returns file list from the specified directory
    public static final String[] listFiles(String path) throws Exception {
        // create list of files
        String[] files = new String[400];
        AppState.entryIndex = 0;
        
        // open connection and get file objects
        FileConnection fc = (FileConnection) Connector.open("file:///" + path);
        Enumeration entries = fc.list("*", true);
        fc.close();
        
        // loop through entries and get files
        String entry;
        while(entries.hasMoreElements() && AppState.entryIndex < files.length) {
            entry = new String((String) entries.nextElement());
            
            if(!entry.endsWith("/")) {
                files[AppState.entryIndex] = entry;
                AppState.entryIndex++;
            }
        }
        AppState.entryIndex--;
        
        // return files
        return files;
    }
    
    

    // creates list of folders and files in one directory
    public static final void loadDirectory(String pathName) throws Exception {
        // create list of entries
        AppState.fileList = new String[801];
        // The 801 slots hold "[..]" plus up to 400 folders and 400 files. listingIndex ends as the
        // last used index, for example 5 for two folders and three files.
        AppState.listingIndex = 0;
        
        // add go back button
        AppState.fileList[AppState.listingIndex] = "[..]";
        AppState.listingIndex++;
        
        // get folder list
        String[] names = listDirectories(pathName);
        
        // add folders to file list if any
        if(AppState.entryIndex > -1) {
            for(int i = 0; i <= AppState.entryIndex; i++) {
                AppState.fileList[AppState.listingIndex] = names[i];
                AppState.listingIndex++;
            }
        }
        
        // add files from the same folder
        names = listFiles(pathName);
        
        // add files to file list
        if(AppState.entryIndex > -1) {
            for(int i = 0; i <= AppState.entryIndex; i++) {
                AppState.fileList[AppState.listingIndex] = names[i];
                AppState.listingIndex++;
            }
        }
        
        // finish file listing
        AppState.listingIndex--;
        AppState.entryIndex = 0;
    }

    
    
    // deletes a file
    public static final boolean deleteFile(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            // Closing in finally releases the connection even when delete fails.
            try { fc.delete(); } finally { fc.close(); }
            return true;
        } catch(Exception e) {return false;}
    }




    // returns the file size
    public static final int getFileSize(String path) {
        // set an invalid result in case it fails
        int fileSize = -1;
        
        // Returns -1 when the path can't be opened or queried; the size getters below follow the
        // same rule.
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            try { fileSize = (int) fc.fileSize(); } finally { fc.close(); }
            return fileSize;
        } catch(Exception e) {}
        
        return fileSize;
    }
    
    
    
    // returns the directory size, including subdirectories if the recurse flag is true
    public static final int getDirectorySize(String path, boolean recurse) {
        // set an invalid result in case it fails
        int directorySize = -1;
        
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            try { directorySize = (int) fc.directorySize(recurse); } finally { fc.close(); }
            return directorySize;
        } catch(Exception e) {}
        
        return directorySize;
    }
    
    

    // returns the total size of the mounted file system root
    public static final int getTotalSize(String path) {
        // set an invalid result in case it fails
        int totalSize = -1;
        
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            try { totalSize = (int) fc.totalSize(); } finally { fc.close(); }
            return totalSize;
        } catch(Exception e) {}
        
        return totalSize;
    }



    // returns the memory available in this connection's root (on failure, returns -1)
    public static final int getAvailableSize(String path) {
        // set an invalid result in case it fails
        int availableSize = -1;
        
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            try { availableSize = (int) fc.availableSize(); } finally { fc.close(); }
            return availableSize;
        } catch(Exception e) {}
        
        return availableSize;
    }



    // returns true if the specified file exists
    public static final boolean fileExists(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            try { return fc.exists(); } finally { fc.close(); }
        } catch(Exception e) {return false;}
    }



    // returns true if this file, directory or filesystem root is writable by this Java application
    public static final boolean isWritable(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            try { return fc.canWrite(); } finally { fc.close(); }
        } catch(Exception e) {return false;}
    }



    // creates a folder
    public static final boolean createDirectory(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            try { fc.mkdir(); } finally { fc.close(); }
            return true;
        } catch(Exception e) {return false;}
    }
    
    
    
    // creates a file
    public static final boolean createFile(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            try { fc.create(); } finally { fc.close(); }
            return true;
        } catch(Exception e) {return false;}
    }



    // renames a file
    public static final boolean renameFile(String path, String name) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            try { fc.rename(name); } finally { fc.close(); }
            return true;
        } catch(Exception e) {return false;}
    }



    // writes a byte array to a file, overwrites existent ones
    public static final synchronized void writeBytes(byte[] data, String path) throws Exception, OutOfMemoryError {
        // Unlike saveBytes, failures propagate to the caller.
        FileConnection fc = (FileConnection) Connector.open("file:///" + path);
        // Deleting first replaces the file, so no old bytes remain past the new data.
        if(fc.exists()) fc.delete();
        fc.create();
        OutputStream os = fc.openOutputStream();
        os.write(data);
        os.flush();
        os.close();
        fc.close();
    }



    // writes a byte array to a file, overwrites existent ones
    public static final boolean saveBytes(byte[] data, String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            if(fc.exists()) fc.delete();
            fc.create();
            OutputStream os = fc.openOutputStream();
            os.write(data);
            os.flush();
            os.close();
            fc.close();
            
            return true;
        } catch(Exception e) {return false;} catch(OutOfMemoryError err) {
            return false;
        }
    }
    


    // opens a external file for reading and returns the stream
    public static final InputStream openInput(String path) {
        try {
            inputConnection = (FileConnection) Connector.open("file:///" + path);
            // only open if the file is not empty
            if((int) inputConnection.fileSize() < 1) throw new Exception();
            inputStream = inputConnection.openInputStream();
            return inputStream;
        } catch(Exception e) {
            closeInput();
            return null;
        }
    }


    // opens a external file for reading and returns true if done right
    public static final boolean openRead(String path) {
        try {
            inputConnection = (FileConnection) Connector.open("file:///" + path);
            // Unlike openInput, empty files are accepted.
            inputStream = inputConnection.openInputStream();
            return true;
        } catch(Exception e) {
            closeInput();
            return false;
        }
    }



    // clears the input connection
    public static final void closeInput() {
        try {
            if(inputStream != null) inputStream.close();
            // A null connection throws here and is caught; both fields are always reset
            // afterwards.
            inputConnection.close();
        } catch(Exception e) {}
        inputStream = null;
        inputConnection = null;
    }



    // loads the bytes from a file
    public static final byte[] readBytes(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path);
            InputStream is = fc.openInputStream();
            // The whole file goes into one array, and running out of memory returns null.
            byte[] data = new byte[(int)fc.fileSize()];
            new DataInputStream(is).readFully(data);
            is.close(); fc.close();
            return data;
        } catch(Exception e) {return null;} catch(OutOfMemoryError err) {
            return null;
        }
    }
    


    // opens a externall file for writing, creates if it doesn't exist and returns true if done right
    public static final boolean createOutput(String sourcePath, String fileName) {
        // fileName may include folders relative to sourcePath. The folder block runs only when
        // fileName contains '/', since without one lastIndexOf gives -1 and the prefix is empty.
        try {
            // if path is supplied
            if(fileName.substring(0, fileName.lastIndexOf('/') + 1).endsWith("/")) {
                // For example, "a/b/c.txt" gives dirPath "a/b/", and the loop makes "a/" and then
                // "a/b/" under sourcePath.
                String dirPath = fileName.substring(0, fileName.lastIndexOf('/') + 1);
                String dirName = "";
                
                // make folders
                do {
                    // A failing mkdir, such as for a folder that already exists, is ignored and
                    // the next level is still tried.
                    try {
                        dirName = dirName + dirPath.substring(0, dirPath.indexOf('/') + 1);
                        dirPath = dirPath.substring(dirPath.indexOf('/') + 1, dirPath.lastIndexOf('/') + 1);
                        outputConnection = (FileConnection) Connector.open("file:///" + sourcePath + dirName);
                        try { outputConnection.mkdir(); } finally { outputConnection.close(); }
                    } catch(Exception e) {}
                } while(dirPath.length() != 0);
            }
            
            outputConnection = (FileConnection) Connector.open("file:///" + sourcePath + fileName);
            if(outputConnection.exists()) outputConnection.delete();
            outputConnection.create();
            
            outputStream = outputConnection.openOutputStream();
            return true;
        } catch(Exception e) {
            closeOutput();
            return false;
        }
    }
    
    

    // opens a external file for writing, creates if it doesn't exist
    public static final void openWrite(String path) throws Exception {
        outputConnection = (FileConnection) Connector.open("file:///" + path);
        if(outputConnection.exists()) outputConnection.delete();
        outputConnection.create();
        outputStream = outputConnection.openOutputStream();
    }
    
    
    
    // closes the current output connection and it's streams
    public static final void closeOutput() {
        try {
            if(outputStream != null) outputStream.close();
            outputConnection.close();
        } catch(Exception e) {}
        outputStream = null;
        outputConnection = null;
    }
    
    

    // opens a external file for reading an returns true if it exists
    public static final boolean openReadAlt(String path) {
        try {
            altConnection = (FileConnection) Connector.open("file:///" + path);
            altStream = altConnection.openInputStream();
            return true;
        } catch(OutOfMemoryError e) {
            closeReadAlt();
            return false;
        } catch(Exception e) {
            closeReadAlt();
            return false;
        }
    }
    
    
    
    // close reading connection and it's streams
    public static final boolean closeReadAlt() {
        try {
            if(altStream != null) altStream.close();
            altConnection.close();
            altStream = null;
            altConnection = null;
            return true;
        } catch(Exception e) {
            return false;
        }
    }
    
    

    // copys a file
    public static final boolean copyFile(String sourcePath, String targetPath) {
        // gets the memory availible for use
        System.gc();
        // A fifth of free memory is used as the chunk, after a gc so the figure is current, and
        // under 1 KB the copy is refused. For example, 5 MB free gives 1 MB chunks, and a 2.5 MB
        // file takes two full reads plus 0.5 MB.
        int freeMemory = (AppState.availableMemory() / 5);
        if(freeMemory < 1024) return false;
        
        try {
            FileConnection source = (FileConnection) Connector.open("file:///" + sourcePath);
            InputStream is = source.openInputStream();
            FileConnection target = (FileConnection) Connector.open("file:///" + targetPath);
            // create throws when the target already exists, so copyFile never overwrites and
            // returns false instead.
            target.create();
            OutputStream os = target.openOutputStream();
            int fileSize = (int) source.fileSize();
            
            // if the file is smaller than the max byte array size
            if(fileSize <= freeMemory) {
                byte[] arr = new byte[fileSize];
                new DataInputStream(is).readFully(arr);
                os.write(arr);
            // if more than one byte array is needed
            } else {
                byte[] arr = new byte[freeMemory];
                int extra = Drawing.remainder(fileSize, freeMemory);
                
                // read freeMemory bytes per cicle
                for(int l = 1; l <= (fileSize / freeMemory); l++) {
                    new DataInputStream(is).readFully(arr);
                    os.write(arr);
                }
                
                // read extra bytes at the last cicle (if any)
                if(extra != 0) {
                    byte[] extraBytes = new byte[extra];
                    new DataInputStream(is).readFully(extraBytes);
                    os.write(extraBytes);
                }
            }
            
            is.close(); os.flush(); os.close(); source.close(); target.close();
            System.gc();
            return true;
        } catch(Exception e) {
            return false;
        }
    }



    // create missing folder and files in path
    public static final boolean ensurePath(String basePath, String fullPath) {
        // position where the path searching will start
        int cpos = 0;
        
        // cpos moves past each '/', so every folder prefix is made in order. For example,
        // "a/b/c.txt" makes "a/", then "a/b/", then the file. Only IOException is caught; other
        // exceptions propagate.
        try {
            // search for folders
            while((cpos = fullPath.indexOf('/', cpos) + 1) > 0) {
                // get the folder and create it if needed
                FileConnection fc = (FileConnection) Connector.open("file:///" + basePath + fullPath.substring(0, cpos));
                if(!fc.exists()) fc.mkdir();
                fc.close();
            }
            
            // get the final file and create it as well, if needed
            FileConnection fc = (FileConnection) Connector.open("file:///" + basePath + fullPath);
            if(!fc.exists()) fc.create();
            fc.close();
            
            return true;
        } catch(IOException e) {
            return false;
        }
    }
    
    
    
    // reads an integer array from a file
    public static final int[] readIntArray(String path) throws Exception {
        // create connection and open stream
        FileConnection fc = (FileConnection) Connector.open("file:///" + path);
        InputStream is = fc.openInputStream();
        // The file's contents are parsed as a colour scheme.
        int[] sheme = ResourceLoader.parseColorScheme(is);
        is.close(); fc.close();
        return sheme;
    }



}
