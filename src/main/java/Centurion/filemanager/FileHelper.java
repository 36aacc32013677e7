package Centurion.filemanager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileHelper {

    // Input file connection
    public static FileConnection inputConnection = null;

    // input stream
    public static InputStream inputStream = null;

    // Output file connection
    public static FileConnection outputConnection = null;

    // Output stream
    public static OutputStream outputStream = null;

    // Raw file connection
    public static FileConnection rawConnection = null;

    // Raw stream
    public static InputStream rawStream;

    public static final String getJsrVersion() {

	return "JSR-75";

    }

    /**
     * Fills AppState.roots from the file system registry, which has room for 18 roots.
     */
    public static final void loadRoots() throws Exception {

	// Load roots
	Enumeration roots = FileSystemRegistry.listRoots();

	// Initialize drive array
	AppState.roots = new String[18];

	// After the loop, rootIndex is the last filled slot: three roots leave it at 2, and no roots
	// leave it at -1.
	AppState.rootIndex = 0;

	// read till end of what is available
	while (roots.hasMoreElements()) {

	    AppState.roots[AppState.rootIndex] = (String) roots.nextElement();

	    AppState.rootIndex++;

	}

	// Rollback index
	AppState.rootIndex--;

    }

    /**
     * Returns up to 400 subdirectory names, including hidden ones, in slots 0..listIndex. The
     * remaining slots are null, and listIndex is -1 when nothing matched.
     */
    public static final String[] listDirectories(final String path) throws Exception {

	// Initialize return value
	String[] value = new String[400];

	AppState.listIndex = 0;

	FileConnection directory = (FileConnection) Connector.open("file:///"+ path);

	Enumeration en = directory.list("*", true);

	directory.close();

	String current;

	// Search directories
	while (en.hasMoreElements() && AppState.listIndex < value.length) {

	    current = new String((String) en.nextElement());

	    // JSR-75 listings mark directories with a trailing "/".
	    if (current.endsWith("/")) {

		value[AppState.listIndex] = current;

		AppState.listIndex++;

	    }

	}

	// Rollback index
	AppState.listIndex--;

	// Return value
	return value;

    }

    /**
     * Same as listDirectories, but keeps only entries without a trailing "/". The result is in
     * slots 0..listIndex, and listIndex is -1 when there are none.
     */
    public static final String[] listFiles(final String path) throws Exception {

	// Initialize return value
	String[] value = new String[400];

	AppState.listIndex = 0;

	FileConnection directory = (FileConnection) Connector.open("file:///"+ path);

	Enumeration en = directory.list("*", true);

	directory.close();

	String current;

	// List all files
	while (en.hasMoreElements() && AppState.listIndex < value.length) {

	    current = new String((String) en.nextElement());

	    if (!current.endsWith("/")) {

		value[AppState.listIndex] = current;

		AppState.listIndex++;

	    }

	}

	// Rollback index
	AppState.listIndex--;

	return value;

    }

    /**
     * Builds AppState.fileList as "[..]" first, then directories, then files. 801 slots cover the
     * shortcut plus 400 of each kind. For example, 2 directories and 3 files fill slots 0..5 and
     * leave listingIndex at 5.
     */
    public static final void loadDirectoryListing(final String path) throws Exception {

	// Initialize listing array
	AppState.fileList = new String[801];

	// Initialize index
	AppState.listingIndex = 0;

	// Add parent directory shortcut
	AppState.fileList[AppState.listingIndex] = "[..]";

	AppState.listingIndex++;

	// Get directories
	final String[] dirs = FileHelper.listDirectories(path);

	// listIndex still holds the directory count here. It must be read before listFiles overwrites
	// it.
	if (AppState.listIndex > -1) {

	    for (int i = 0; i <= AppState.listIndex; i++) {

		// Add to listing array
		AppState.fileList[AppState.listingIndex] = dirs[i];

		// Increase number of files
		AppState.listingIndex++;

	    }

	}

	// Get files
	final String[] files = FileHelper.listFiles(path);

	// listIndex now describes the files array.
	if (AppState.listIndex > -1) {

	    for (int n = 0; n <= AppState.listIndex; n++) {

		AppState.fileList[AppState.listingIndex] = files[n];

		AppState.listingIndex++;

	    }

	}

	// Rollback index
	AppState.listingIndex--;

	// Rollback files index
	AppState.listIndex = 0;

    }

    /**
     * Returns true only when both open and delete complete without an exception. The connection is
     * closed even if delete throws.
     */
    public static final boolean deleteFile(String path) {

	boolean result = false;

	try {

	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    try { connection.delete(); } finally { connection.close(); }

	    result = true;

	} catch (Exception e) {

	}

	return result;

    }

    /**
     * Returns -1 on any failure. The long size is cast to int, so only sizes below 2^31 bytes come
     * through unchanged.
     */
    public static final int getFileSize(String path) {

	// Initialize return value
	int value = -1;

	try {

	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    try { value = (int) connection.fileSize(); } finally { connection.close(); }

	} catch (Exception e) {

	}

	return value;

    }

    /**
     * Returns -1 on failure. includeSubdir is passed straight to directorySize.
     */
    public static final int getDirectorySize(final String path, final boolean includeSubdir) {

	// Initialize return value
	int value = -1;

	try {

	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    try { value = (int) connection.directorySize(includeSubdir); } finally { connection.close(); }

	} catch (Exception e) {

	}

	return value;

    }

    /**
     * Returns -1 on failure. Same int cast as getFileSize.
     */
    public static final int getTotalSize(String root) {

	// Initialize return value
	int value = -1;

	try {

	    // Open file connection
	    FileConnection connection = (FileConnection) Connector.open("file:///"+ root);

	    try { value = (int) connection.totalSize(); } finally { connection.close(); }

	} catch (Exception e) {

	}

	return value;

    }

    /**
     * Returns -1 on failure. Same int cast as getFileSize.
     */
    public static final int getAvailableSize(String root) {

	// Initialize return value
	int value = -1;

	try {

	    // Open file connection
	    FileConnection connection = (FileConnection) Connector.open("file:///"+ root);

	    try { value = (int) connection.availableSize(); } finally { connection.close(); }

	} catch (Exception e) {

	}

	return value;

    }

    /**
     * Also returns false when the path cannot be opened at all.
     */
    public static final boolean fileExists(String path) {

	boolean exists = false;

	try {

	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    // Check if file exists
	    try { exists = connection.exists(); } finally { connection.close(); }

	} catch (Exception e) {

	}

	return exists;

    }

    public static final boolean isWritable(String path) {

	// Check if file is writable
	boolean writable = false;

	try {

	    // Open file connection
	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    // Check if file can be written
	    try { writable = connection.canWrite(); } finally { connection.close(); }

	} catch (Exception e) {

	}

	return writable;

    }

    /**
     * Returns true only when mkdir completes without an exception.
     */
    public static final boolean makeDirectory(String path) {

	// Initialize return value
	boolean value = false;

	try {

	    // Open file connection
	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    // Create directory
	    try { connection.mkdir(); } finally { connection.close(); }

	    value = true;

	} catch (Exception e) {

	}

	return value;

    }

    /**
     * Returns true only when create completes without an exception.
     */
    public static final boolean createFile(String path) {

	// Initialize return value
	boolean value = false;

	try {

	    // Open file connection
	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    // Create file
	    try { connection.create(); } finally { connection.close(); }

	    value = true;

	} catch (Exception e) {

	}

	return value;

    }

    /**
     * newname is handed to FileConnection.rename as is. Returns true only when no exception
     * occurs.
     */
    public static final boolean renameFile(String path, String newname) {

	// Initialize return value
	boolean value = false;

	try {

	    // Open file connection
	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    // Rename file
	    try { connection.rename(newname); } finally { connection.close(); }

	    value = true;

	} catch (Exception e) {

	}

	return value;

    }

    /**
     * Replaces the file. Deleting first lets create() succeed, since create() throws on an
     * existing file, and leaves no old bytes past the new end. Exceptions propagate to the caller.
     */
    public static final synchronized void writeBytes(final byte[] data, final String path) throws Exception, OutOfMemoryError {

	// Open file connection
	FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	if (connection.exists()) {

	    connection.delete();

	}

	connection.create();

	OutputStream os = connection.openOutputStream();

	os.write(data);

	os.flush();

	os.close();

	connection.close();

    }

    /**
     * Same steps as writeBytes, but reports any Exception or OutOfMemoryError as false.
     */
    public static final boolean writeBytesSafe(final byte[] data, final String path) {

	try {

	    // Open file connection
	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    if (connection.exists()) {

		connection.delete();

	    }

	    connection.create();

	    OutputStream os = connection.openOutputStream();

	    os.write(data);

	    os.flush();

	    os.close();

	    connection.close();

	    return true;

	}

	catch (Exception e) {

	    return false;

	}

	catch (OutOfMemoryError e) {

	    return false;

	}

    }

    /**
     * Opens into the static inputConnection/inputStream pair and returns that stream. Returns null
     * for a missing, unreadable or empty file; in that case the pair is closed and nulled. The
     * caller releases it with closeInput.
     */
    public static final InputStream openForRead(String path) {

	// Initialize return value
	InputStream value = null;

	try {

	    // Open an input connection
	    inputConnection = (FileConnection) Connector.open("file:///"+ path);

	    // File cannot be empty
	    if ((int) inputConnection.fileSize() < 1) {

		throw new Exception();

	    }

	    // Open an input stream
	    inputStream = inputConnection.openInputStream();

	    value = inputStream;

	} catch (Exception e) {

	    closeInput();

	}

	return value;

    }

    /**
     * Like openForRead, but accepts empty files and reports the outcome as a boolean.
     */
    public static final boolean openRead(String path) {

	boolean ok = false;

	try {

	    // Open an input connection
	    inputConnection = (FileConnection) Connector.open("file:///"+ path);

	    // Open an input stream
	    inputStream = inputConnection.openInputStream();

	    ok = true;

	} catch (Exception e) {

	    closeInput();

	    ok = false;

	}

	return ok;

    }

    /**
     * Closes the stream before its connection. Both statics are nulled even when a close throws.
     */
    public static final void closeInput() {

	try {

	    // Close input stream
	    if (inputStream != null) inputStream.close();

	    // Close input connection
	    inputConnection.close();

	} catch (Exception e) {

	}

	// Erase stream
	inputStream = null;

	// Erase input connection
	inputConnection = null;

    }

    /**
     * Reads the whole file into an array sized from fileSize. readFully throws if fewer bytes
     * arrive. Returns null on any failure or when memory runs out.
     */
    public static final byte[] readBytes(String path) {

	byte[] data = null;

	try {

	    // Open connection
	    FileConnection connection = (FileConnection) Connector.open("file:///"+ path);

	    // Open input stream
	    InputStream is = connection.openInputStream();

	    // Initialize data
	    data = new byte[(int) connection.fileSize()];

	    // Read data
	    new DataInputStream(is).readFully(data);

	    // Close stream
	    is.close();

	    // Close connection
	    connection.close();

	} catch (Exception e) {

	    data = null;

	} catch (OutOfMemoryError e) {

	    data = null;

	}

	// Return data
	return data;

    }

    /**
     * path is a base directory and to is relative to it. Every directory level in to is created
     * before the file is replaced. For to = "a/b/c.txt", mkdir runs on path+"a/" and then
     * path+"a/b/".
     */
    public static final boolean openForWrite(String path, String to) {

	boolean ok = false;

	try {

	    // Create path if not exist
	    String remaining = "", prefix = "";

	    remaining = to.substring(0, to.lastIndexOf('/')+1);

	    // When to has no "/", lastIndexOf gives -1, remaining is "", and no directories are made.
	    if (remaining.endsWith("/")) {

		prefix = "";

		do {

		    // A failed mkdir, for example on an existing directory, is ignored so the remaining
		    // levels are still attempted.
		    try {

			// Path so far
			prefix = prefix+ remaining.substring(0, remaining.indexOf('/')+1);

			// Path missing next
			remaining = remaining.substring(remaining.indexOf('/')+1, remaining.lastIndexOf('/')+1);

			// open connection
			outputConnection = (FileConnection) Connector.open("file:///"+ path+ prefix);

			// create path
			try { outputConnection.mkdir(); } finally { outputConnection.close(); }

		    } catch (Exception e) {

		    }

		} while (remaining.length() != 0);

	    }

	    // Open an output connection
	    outputConnection = (FileConnection) Connector.open("file:///"+ path+ to);

	    // Delete if file exists
	    if (outputConnection.exists()) {

		outputConnection.delete();

	    }

	    // Create file
	    outputConnection.create();

	    // Open an output stream
	    outputStream = outputConnection.openOutputStream();

	    ok = true;

	} catch (Exception e) {

	    closeOutput();

	    ok = false;


	}

	return ok;

    }

    public static final void openOutput(final String path) throws Exception {

	// Open an output connection
	outputConnection = (FileConnection) Connector.open("file:///"+ path);

	// Delete if it exists
	if (outputConnection.exists()) {

	    outputConnection.delete();

	}

	// Create file
	outputConnection.create();

	// Open an output stream
	outputStream = outputConnection.openOutputStream();

    }

    /**
     * Mirrors closeInput for the output pair.
     */
    public static final void closeOutput() {

	try {

	    // Close output stream
	    if (outputStream != null) outputStream.close();

	    // Close output connection
	    outputConnection.close();

	} catch (Exception e) {

	}

	// Erase output stream
	outputStream = null;

	// Erase output connection
	outputConnection = null;

    }

    /**
     * Uses a separate static pair, so a raw read can stay open alongside inputStream. On failure
     * the pair is closed and false is returned.
     */
    public final static boolean openRaw(final String path) {

	boolean value = false;

	try {

	    rawConnection = (FileConnection) Connector.open("file:///"+ path);

	    rawStream = rawConnection.openInputStream();

	    value = true;

	}

	catch (Exception e) {

	    closeRaw();

	    value = false;

	}

	catch (OutOfMemoryError e) {

	    closeRaw();

	    value =  false;

	}

	return value;

    }

    /**
     * Clears the statics only when both closes succeed. Otherwise it returns false and leaves them
     * set.
     */
    public final static boolean closeRaw() {

	boolean value = false;

	try {

	    if (rawStream != null) rawStream.close();

	    rawConnection.close();

	    // Erase raw stream
	    rawStream = null;

	    // Erase raw connection
	    rawConnection = null;

	    value = true;

	}

	catch (Exception e) {

	    value = false;

	}

	return value;

    }

    /**
     * The buffer is one fifth of the memory available after a gc. Copies under 1024 bytes of
     * buffer are refused. The target must not exist yet: create() throws on an existing file, and
     * the copy then returns false.
     */
    public static final boolean copyFile(String from, String to) {

	boolean ok = false;

	// Recover VM memory
	System.gc();

	// Initialize buffer length
	int len = AppState.availableMemory() / 5;

	// Check if enough memory
	if (len < 1024) {

	    return false;

	}

	try {

	    // Open input connection
	    FileConnection in = (FileConnection) Connector.open("file:///"+ from);

	    // Open input stream
	    InputStream is = in.openInputStream();

	    // Open output connection
	    FileConnection out = (FileConnection) Connector.open("file:///"+ to);

	    // Create output file
	    out.create();

	    // Open output stream
	    OutputStream os = out.openOutputStream();

	    // Get file size
	    int fileSize = (int) in.fileSize();

	    // Read and write in small chunks
	    if (fileSize <= len) {

		byte[] whole = new byte[fileSize];

		new DataInputStream(is).readFully(whole);

		os.write(whole);

	    }

	    else {

		// For fileSize 10,000 and len 4,000, the loop runs 10,000/4,000 = 2 full chunks before the
		// tail.
		byte[] buffer = new byte[len];

		int rest = Drawing.remainder(fileSize, len);

		// Copy in chunks
		for (int i = 1; i <= fileSize/len; i++) {

		    // readFully fills the entire buffer or throws. Wrapping the same stream again each
		    // time keeps the read position.
		    new DataInputStream(is).readFully(buffer);

		    os.write(buffer);

		}

		// Process remaining bytes
		if (rest != 0) { // To avoid creation of zero length byte buffer

		    byte[] tail = new byte[rest];

		    new DataInputStream(is).readFully(tail);

		    os.write(tail);

		}

	    }

	    // Close and flush streams
	    is.close();

	    os.flush();

	    os.close();

	    in.close();

	    out.close();

	    ok = true;

	    // Recover VM memory
	    System.gc();

	}

	catch (Exception e) {

	    ok = false;

	}

	return ok;

    }

    /**
     * name is relative to path. Each prefix of name ending in "/" is created if missing, then the
     * file itself. For example, "x/y/z.bmp" creates "x/", then "x/y/", then the file. Existing
     * entries are kept. Only IOException is turned into false.
     */
    public static final boolean createPath(String path, String name) {

	boolean value = false;

	try {

	    // Check if path holds directories
	    int x = 0;

	    // x becomes the index just past the next "/". indexOf returning -1 makes it 0, which ends
	    // the loop.
	    while ((x = name.indexOf('/', x) + 1) > 0) {

		// Open connection
		FileConnection connection = (FileConnection) Connector.open("file:///"+ path+ name.substring(0, x));

		// Check if path exists
		if (!connection.exists()) {

		    // Create path if missing
		    connection.mkdir();

		}

		// Close connection
		connection.close();

	    }

	    // Create file connection
	    FileConnection fc = (FileConnection) Connector.open("file:///"+ path+ name);

	    // Check if file exists
	    if (!fc.exists()) {

		// Create file
		fc.create();

	    }

	    // Close connection
	    fc.close();

	    value = true;

	}

	catch (IOException ioe) {

	    value = false;

	}

	return value;

    }

    /**
     * Parses the file with ResourceLoader.parseColorScheme. Exceptions propagate, and then the
     * stream is not closed here.
     */
    public static final int[] readIntArray(final String path) throws Exception {

	// Open connection
	FileConnection colorFile = (FileConnection) Connector.open("file:///"+ path);

	// Open input stream
	InputStream colorStream = colorFile.openInputStream();

	// Read colors
	int[] colors = ResourceLoader.parseColorScheme(colorStream);

	// Close stream
	colorStream.close();

	// Close connection
	colorFile.close();

	// Return colors
	return colors;

    }

}
