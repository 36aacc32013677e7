package Centurion.filemanager;

import Centurion.converto.ConvertoScreen;
import Centurion.player.PlaylistPlayer;
import Centurion.video.VideoPlayer;
import Centurion.viewer.ImageViewer;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * Program state, shared dialogs and the file manager's main loop
 *
 */
public final class AppState {

    // Key codes of the chosen key layout; KEY_OK is the left soft key, keyBack the right one
    public static int keyUp = -1, keyDown = -2, keyLeft = -3, keyRight = -4, keyFire = -5, KEY_OK = -6, keyBack = -7;

    public static final int KEY_SHARP = 35;

    // Settings
    public static int fileApiMode = 0;          // 0 automatic, 1 JSR-75 (FileHelper), 2 JSR-75 Siemens (FileUtil)
    public static int language = 2;             // 1 Russian, else English
    public static int fontIndex = 1;
    public static int buttonChoice = 1;
    public static int charMode = 0;             // multi-tap table: A-Z, a-z, digits, А-Я, а-я
    public static boolean keyRepeat = true;
    public static String capturePath = "";
    public static String extraLabel = "";
    public static boolean converterEnabled = true;

    // Settings_Centurion values that no setting uses
    public static String savedText = "";
    public static int savedLevel, savedOrder, savedStyle, savedCount, savedLimit, savedOffset;
    public static boolean savedSwitch;

    // Resources
    public static String[] strings;
    public static Image[] images;
    public static int[][] colors;
    public static String helpText = "";

    // Timing in ms
    public static int delay = 100;
    public static int tickInterval = 125;

    // Titles and module names
    public static String mainTitle = "Centurion";
    public static String audioPlayerName = "Gladius";
    public static String viewerName = "Viewer";
    public static String videoPlayerName = "Viso";
    public static String converterName = "Converto";

    // Roots and the listing of the current folder
    public static String[] roots;
    public static int rootIndex = -1;
    public static String[] fileList = new String[1];
    public static int listingIndex = -1;
    public static String currentPath = "";
    public static int top, cursor;
    public static int entryIndex, listIndex;

    // Marked files (full paths) and the last index, -1 when none
    public static String[] selectedFiles = new String[800];
    public static int lastSelected = -1;

    // Focus: 0 list, 1..4 toolbar, above 4 task buttons
    public static int selection;

    // Plug-in protocol: slot 0 Gladius, 1 viewer, 2 Viso, 3 Converto
    public static boolean[] minimized = new boolean[4];
    public static boolean[] reopenRequested = new boolean[4];
    public static int taskCount = 4;
    public static boolean keyBlocked, keyHandled, repeatActive;
    public static Object playerView, videoView;
    public static int skinVersion = 1;

    // Operation state
    public static int operationResult;
    public static int maxEntries = 400, maxFiles = 200;
    public static int transferKb;
    // pluginFile: the file being opened when a plug-in takes its type, else null (Open with greys Open)
    public static String pluginFile, labelB, labelC;

    // Scratch values of the plug-ins
    public static int tempValue, textWidth;

    // -------------------------------------------------------------- main loop

    public static final void start() throws Exception {
        if (SettingsStore.loadSettings()) {
            ResourceLoader.init();
            ResourceLoader.loadHelpText();
            ResourceLoader.loadFonts();
        }
        try {
            int[] flat = SettingsStore.loadColors(new int[45]);
            // The file holds 15 RGB triples in a flat list; i / 3 picks the colour and i % 3 the
            // component. On failure the colours from ResourceLoader stay.
            for (int i = 0; i < 45; i++) colors[i / 3][i % 3] = flat[i];
        } catch (Exception e) {}
        // Mode 0 is resolved here, so later code only tests for 1 and treats anything else as
        // Siemens.
        if (fileApiMode == 0) fileApiMode = autoFileApi();
        // buttonChoice can be 5 when the fifth layout row is shown; it uses the last layout.
        setKeys(Math.min(buttonChoice, 4));
        openFolder("");
        while (true) {
            drawMain();
            waitForKey();
            int k = MainCanvas.LastKey;
            if (k == keyLeft | k == Canvas.KEY_NUM4) {
                // Focus wraps from the list through the toolbar to the last task button.
                selection = selection > 0 ? selection - 1 : taskCount;
            } else if (k == keyRight | k == Canvas.KEY_NUM6) {
                selection = selection < taskCount ? selection + 1 : 0;
            } else if (selection > 0 & (k == keyUp | k == Canvas.KEY_NUM2 | k == keyDown | k == Canvas.KEY_NUM8)) {
                selection = 0;
            } else if (k == keyUp | k == Canvas.KEY_NUM2) {
                moveCursor(-1);
            } else if (k == keyDown | k == Canvas.KEY_NUM8) {
                moveCursor(1);
            } else if ((k == keyFire | k == Canvas.KEY_NUM5) & selection == 0 & listingIndex > -1) {
                openEntry();
            } else if (k == KEY_OK & listingIndex > -1) {
                fileMenu();
            } else if ((k == keyFire | k == Canvas.KEY_NUM5) & selection > 0 & selection < 5) {
                Drawing.drawToolbarSelection(true, selection, false);
                Thread.sleep(delay * 4);
                if (selection == 1 & listingIndex > -1) fileMenu();
                if (selection == 2) settingsMenu();
                if (selection == 3) infoMenu();
                if (selection == 4) return;
            } else if ((k == keyFire | k == Canvas.KEY_NUM5) & selection > 4) {
                resume(selection - 4);
            }
        }
    }

    // Automatic file API: JSR-75 where the phone reports it, else Siemens
    static final int autoFileApi() {
        return System.getProperty("microedition.io.file.FileConnection.version") != null ? 1 : 2;
    }

    static final void moveCursor(int step) {
        int rows = visibleRows();
        int i = top + cursor + step;
        // The cursor wraps at both ends. top then moves just enough to keep it among the visible
        // rows.
        if (i < 0) i = listingIndex;
        if (i > listingIndex) i = 0;
        if (i < top) top = i;
        if (i >= top + rows) top = i - rows + 1;
        cursor = i - top;
    }

    static final int visibleRows() {
        int h = MainCanvas.ScreenHeight - (MainCanvas.FontHeight + 5);
        // E.g. height 320 and font 14: h = 301, (301 - 42 - 54) / 16 + 1 = 13 rows.
        return (h - MainCanvas.FontHeight * 3 - 54) / (MainCanvas.FontHeight + 2) + 1;
    }

    // Opens the entry under the cursor: [..] goes up, a folder opens
    static final void openEntry() throws Exception {
        String name = fileList[top + cursor];
        if (name.equals("[..]")) {
            // This drops the trailing "/" and cuts after the previous one. E.g. "E:/Music/Rock/"
            // becomes "E:/Music/". At "E:/" the result is "", which shows the roots.
            String p = currentPath.substring(0, currentPath.length() - 1);
            openFolder(p.substring(0, p.lastIndexOf('/') + 1));
        } else if (name.endsWith("/")) {
            openFolder(currentPath + name);
        } else {
            // With marked files, Fire opens the first marked file instead of the cursor entry.
            openFile(lastSelected > -1 ? selectedFiles[0] : name, false);
        }
    }

    // Hands a file (with the marked list) to the plug-in for its type; "Open with" (ask) and an MP3 ask open or convert first
    static final void openFile(String name, boolean ask) throws Exception {
        int slot = isImageFile(name) ? 1 : isMediaFile(name) ? 2 : isAudioFile(name) ? 0 : -1;
        pluginFile = slot > -1 ? name : null;
        // & binds tighter than |, so the question comes for "Open with", or for a single unmarked
        // MP3 while the converter is on.
        if (ask | converterEnabled & name.toLowerCase().endsWith(".mp3") & lastSelected == -1) {
            int checked = choose(0, 2, 0);
            if (checked < 0 | checked == 0 & slot < 0) return; // Open is greyed without a plug-in
            // Radio 0 is Open and radio 1 Convert.
            if (checked == 1) slot = 3;
        }
        if (slot > -1) launch(slot, false);
        else if (hasExtension(name, ".zip .jar .tar .gz .bz2 .rar ")) { openArchive(lastSelected > -1 ? name : currentPath + name); reloadDirectory(false); } // show what was extracted
        else if (hasExtension(name, ".col ")) loadColors(lastSelected > -1 ? name : currentPath + name);
    }

    // Starts a plug-in, restores it (minimized, not reopened) or reopens it with new files (both)
    static final void launch(int slot, boolean restore) throws Exception {
        // A plug-in not yet running gets a provisional task button.
        if (!StatusBarThread.activeFlags[slot]) {
            minimized[slot] = false;
            taskCount++;
        }
        // A reopen is requested only for a minimized plug-in that is not just being restored.
        reopenRequested[slot] = minimized[slot] & !restore;
        keyBlocked = true;
        keyHandled = true;
        if (slot == 0) {
            playerView = audioPlayerName;
            PlaylistPlayer.playPlaylist();
        } else if (slot == 1) {
            ImageViewer.showViewer();
        } else if (slot == 2) {
            videoView = videoPlayerName;
            VideoPlayer.play();
        } else {
            ConvertoScreen.show();
        }
        if (!StatusBarThread.activeFlags[0]) playerView = null;
        if (!StatusBarThread.activeFlags[2]) videoView = null;
        taskCount = 4; // recount: a plug-in that fails to load returns without its button and without the decrement
        for (int i = 0; i < 4; i++) if (StatusBarThread.activeFlags[i]) taskCount++;
        if (selection > taskCount) selection = 0;
    }

    // Task button n (1-based among the shown buttons) resumes its plug-in
    static final void resume(int n) throws Exception {
        for (int slot = 0; slot < 4; slot++) {
            // n counts only the running plug-ins, so the first shown button resumes the first
            // active slot.
            if (StatusBarThread.activeFlags[slot] && --n == 0) {
                launch(slot, true);
                return;
            }
        }
    }

    static final void openFolder(String path) throws Exception {
        currentPath = path;
        top = 0;
        cursor = 0;
        reloadDirectory(false);
    }

    // Re-reads the current folder, or the roots when the path is empty
    public static final void reloadDirectory(boolean redraw) throws Exception {
        if (currentPath.length() == 0) {
            if (fileApiMode == 1) FileHelper.loadRoots(); else FileUtil.loadRoots();
            fileList = roots;
            listingIndex = rootIndex;
        } else if (fileApiMode == 1) {
            FileHelper.loadDirectoryListing(currentPath);
        } else {
            FileUtil.loadDirectory(currentPath);
        }
        // Deleted entries can leave the cursor past the end. Moving from row 0 by listingIndex
        // puts it on the last entry.
        if (top + cursor > listingIndex) {
            top = 0;
            cursor = 0;
            moveCursor(listingIndex < 0 ? 0 : listingIndex);
        }
        if (redraw) drawMain();
    }

    // Main window with the listing and the focus
    static final void drawMain() throws Exception {
        Drawing.drawMainWindow();
        repaintScreen();
        Drawing.drawToolbarSelection(selection > 0, selection, true);
    }

    // Rows of the listing and the cursor, behind the title the caller drew
    public static final void repaintScreen() {
        int w = MainCanvas.ScreenWidth;
        for (int r = 0; r < visibleRows() && top + r <= listingIndex; r++) {
            String name = fileList[top + r];
            // Marked entries are drawn with the ImageSet font.
            Centurion.lib.FontRenderer.drawText(MainCanvas.backBuffer, isMarked(currentPath + name) ? MainCanvas.ImageSet : MainCanvas.TextFont,
                    name, 9, MainCanvas.FontHeight * 2 + 45 + (MainCanvas.FontHeight + 2) * r, 0, w - 12);
        }
        if (listingIndex > -1 & selection == 0) Drawing.drawRowHighlight(cursor, w - 6);
        Drawing.refreshScreen();
    }

    static final boolean isMarked(String path) {
        for (int i = 0; i <= lastSelected; i++) if (selectedFiles[i].equals(path)) return true;
        return false;
    }

    // Saves the settings and the colours, stops the status bar; also the AMS exit path
    public static final void shutdown() throws Exception {
        SettingsStore.saveSettings();
        int[] flat = new int[45];
        // The colours are saved in the same flat 45-value order that start reads.
        for (int i = 0; i < 45; i++) flat[i] = colors[i / 3][i % 3];
        SettingsStore.saveColors(flat);
        StatusBarThread.running = false;
        closeInput();
        closeOutput();
    }

    // -------------------------------------------------------------- file operations

    static final String cursorName() {
        return fileList[top + cursor];
    }

    // Enable rules of the file-operations popup (Drawing.drawFileMenu)
    static final boolean menuEnabled(int item) {
        boolean up = cursorName().endsWith("[..]");
        switch (item) {
            case 0: return !up;
            // Mark requires the entry to be unmarked and any marks to come from this folder. The
            // count bound keeps lastSelected + 1 below listingIndex.
            case 2: return !up & lastSelected < listingIndex - 1 & !hasPrevious() & !hasNext();
            case 3: case 4: return lastSelected >= 0 & !atStart();
            case 5: return lastSelected >= 0;
            // On [..], Delete and Rename act on the last mark (see path below), so they need marks
            // there.
            case 6: return !(up & lastSelected == -1);
            case 7: return !(up & lastSelected < 0);
            case 8: return !up | lastSelected > -1;
            default: return item == 1 | item == 9;
        }
    }

    // File-operations popup: up/down choose, fire runs the item, the soft keys close it
    static final void fileMenu() throws Exception {
        int fh = MainCanvas.FontHeight, y = fh * 2 + 44;
        // At most 10 items. Fewer rows show when the screen is short, and the list scrolls.
        int n = Math.min(10, (MainCanvas.ScreenHeight - (fh + 5) - y - fh) / (fh + 2));
        int w = MainCanvas.ScreenWidth * 3 / 4, x = 10, item = 0, first = 0;
        while (true) {
            Drawing.drawFileMenu(x, y, w, fh + (fh + 2) * n, n, item - first + 1, first, true);
            waitForKey();
            int k = MainCanvas.LastKey;
            // (item + 9) % 10 steps back with a wrap from 0 to 9.
            if (k == keyUp | k == Canvas.KEY_NUM2) item = (item + 9) % 10;
            if (k == keyDown | k == Canvas.KEY_NUM8) item = (item + 1) % 10;
            if (item < first) first = item;
            if (item >= first + n) first = item - n + 1;
            if (k == KEY_OK | k == keyBack | k == keyLeft | k == Canvas.KEY_NUM4) return;
            // Right opens the two submenu items, Create (1) and Open with (9).
            if ((isFire() | ((k == keyRight | k == Canvas.KEY_NUM6) & (item == 1 | item == 9))) && menuEnabled(item)) break;
        }
        String name = cursorName();
        // On [..] with marks, the operation takes the last marked path.
        String path = name.endsWith("[..]") & lastSelected > -1 ? selectedFiles[lastSelected] : currentPath + name;
        switch (item) {
            case 0: openEntry(); return;
            case 1: createMenu(x + w - fh, y + fh); break;
            case 2: selectedFiles[++lastSelected] = path; break;
            case 3: case 4: copyMarked(item == 4); break;
            case 5: clearSelection(); break;
            case 6: deleteFiles(path); break;
            case 7: rename(path); break;
            case 8: properties(path); break;
            case 9: openFile(name, true); break;
        }
        reloadDirectory(false);
    }

    // Create submenu: folder, file (the archive and HTTP rows are their own dialogs); wide enough for
    // its longest label, which Drawing.drawCreateMenu draws from x + 1.5 * fh up to x + w - fh
    static final void createMenu(int x, int y) throws Exception {
        int fh = MainCanvas.FontHeight, w = Centurion.lib.FontRenderer.textWidth(MainCanvas.TextFont, "HTTP " + strings[84], 0) + fh / 2 + fh * 2, row = 0;
        // Keeps the submenu inside the screen width.
        x = Math.min(x, MainCanvas.ScreenWidth - w - 2);
        while (true) {
            Drawing.drawCreateMenu(x, y, w, fh + (fh + 2) * 4, row);
            waitForKey();
            int k = MainCanvas.LastKey;
            if (k == keyUp | k == Canvas.KEY_NUM2) row = (row + 3) % 4;
            if (k == keyDown | k == Canvas.KEY_NUM8) row = (row + 1) % 4;
            if (k == KEY_OK | k == keyBack | k == keyLeft | k == Canvas.KEY_NUM4) return;
            // The Archive row needs something to pack: a mark, or an entry other than [..].
            if (isFire() & !(row == 2 & cursorName().endsWith("[..]") & lastSelected == -1)) break;
        }
        if (row == 2) createArchive();
        if (row == 3) download();
        if (row < 2) {
            String name = inputText("", false, row, 32, true);
            if (name == null) return;
            String path = currentPath + name + (row == 0 ? "/" : "");
            // Refuses an empty name and a name already taken by a file or a folder.
            boolean made = name.length() > 0 && !exists(path) && !exists(currentPath + name + "/")
                    && (row == 0 ? (fileApiMode == 1 ? FileHelper.makeDirectory(path) : FileUtil.createDirectory(path))
                    : (fileApiMode == 1 ? FileHelper.createFile(path) : FileUtil.createFile(path)));
            if (!made) showAlert(strings[4], strings[24] + " " + strings[56], false, true, false, true);
        }
    }

    static final String lastName(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    // Copies (or moves) the marked files into the current folder
    static final void copyMarked(boolean move) throws Exception {
        int w = MainCanvas.ScreenWidth - 8, h = MainCanvas.FontHeight * 6 + 12, total = lastSelected + 1;
        boolean ok = true;
        // Without this, the Fire that chose the item would cancel the copy at once.
        waitRelease();
        for (int i = 0; i < total; i++) {
            // Searching from length - 2 skips a trailing "/". E.g. "E:/a/b/" gives "b/" and
            // "E:/a/x.mp3" gives "x.mp3".
            String from = selectedFiles[i], to = currentPath + from.substring(from.lastIndexOf('/', from.length() - 2) + 1);
            Drawing.drawCopyProgress(move, from, currentPath, 1, 0, total, i, 4, dialogY(h), w, h, false, true, true);
            if (isFire()) break;
            // Folders and names already present are not copied and count as failures. Existing
            // files are never overwritten.
            if (from.endsWith("/") || exists(to) || !(fileApiMode == 1 ? FileHelper.copyFile(from, to) : FileUtil.copyFile(from, to))) {
                ok = false;
            } else if (move) {
                // A move deletes the source only after its copy succeeded.
                deleteTree(from);
            }
            Drawing.drawCopyProgress(move, from, currentPath, 1, 1, total, i + 1, 4, dialogY(h), w, h, false, true, true);
        }
        clearSelection();
        if (!ok) showAlert(strings[4], strings[move ? 27 : 26] + " " + strings[56], false, true, false, true);
    }

    // Deletes a file, or a folder with its contents
    static final boolean deleteTree(String path) throws Exception {
        if (path.endsWith("/")) {
            String[] dirs = fileApiMode == 1 ? FileHelper.listDirectories(path) : FileUtil.listDirectories(path);
            // Each listing call leaves its last index in listIndex or entryIndex, so the index is
            // read before the next call overwrites it.
            int d = fileApiMode == 1 ? listIndex : entryIndex;
            String[] files = fileApiMode == 1 ? FileHelper.listFiles(path) : FileUtil.listFiles(path);
            int f = fileApiMode == 1 ? listIndex : entryIndex;
            // Contents go first so the folder is empty when it is deleted itself.
            for (int i = 0; i <= f; i++) deleteTree(path + files[i]);
            for (int i = 0; i <= d; i++) deleteTree(path + dirs[i]);
        }
        return fileApiMode == 1 ? FileHelper.deleteFile(path) : FileUtil.deleteFile(path);
    }

    // Deletes the marked files, or the entry under the cursor, after a question
    static final void deleteFiles(String path) throws Exception {
        String[] list = lastSelected > -1 ? selectedFiles : new String[] { path };
        int total = lastSelected > -1 ? lastSelected + 1 : 1, w = MainCanvas.ScreenWidth - 8, h = MainCanvas.FontHeight * 5 + 8;
        String what = total > 1 ? "" + total : lastName(list[0]);
        if (!confirm(strings[33], strings[29] + " " + strings[35] + " " + what + " " + strings[36], true)) return;
        waitRelease();
        boolean ok = true;
        for (int i = 0; i < total; i++) {
            if (total > 1) Drawing.drawMultiDeleteProgress(lastName(list[i]), 1, 0, total, i, 4, dialogY(h), w, h, false, true, true);
            else Drawing.drawDeleteProgress(lastName(list[i]), 1, 0, 4, dialogY(h), w, h, false, true, true);
            if (isFire()) break;
            // A failure does not stop the remaining deletions.
            ok &= deleteTree(list[i]);
        }
        clearSelection();
        if (!ok) showAlert(strings[4], strings[38], false, true, false, true);
    }

    static final void rename(String path) throws Exception {
        boolean folder = path.endsWith("/");
        String old = lastName(path);
        String name = inputText(old, false, folder ? 2 : 3, 32, true);
        if (name == null || name.equals(old)) return;
        // E.g. "E:/a/b/" with old "b": 7 - 1 - 1 = 5 gives "E:/a/".
        String dir = path.substring(0, path.length() - old.length() - (folder ? 1 : 0));
        boolean done = name.length() > 0 && !exists(dir + name) && !exists(dir + name + "/")
                && (fileApiMode == 1 ? FileHelper.renameFile(path, name) : FileUtil.renameFile(path, name));
        if (!done) showAlert(strings[4], strings[30] + " " + strings[56], false, true, false, true);
        clearSelection();
    }

    // Properties: size, and the drive's total and free space
    static final void properties(String path) throws Exception {
        int fh = MainCanvas.FontHeight, w = MainCanvas.ScreenWidth - 8, h = (fh + fh / 2) * 6;
        // The drive is the path up to the first "/", e.g. "E:/" from "E:/Music/a.mp3".
        String root = path.substring(0, path.indexOf('/') + 1);
        boolean jsr = fileApiMode == 1;
        int size = path.endsWith("/") ? (jsr ? FileHelper.getDirectorySize(path, true) : FileUtil.getDirectorySize(path, true))
                : (jsr ? FileHelper.getFileSize(path) : FileUtil.getFileSize(path));
        int total = jsr ? FileHelper.getTotalSize(root) : FileUtil.getTotalSize(root);
        int free = jsr ? FileHelper.getAvailableSize(root) : FileUtil.getAvailableSize(root);
        Drawing.drawFileDetails(4, dialogY(h), w, h, false, path, lastName(path), size, total, free);
        do waitForKey(); while (!isFire());
        Drawing.drawFileDetails(4, dialogY(h), w, h, true, path, lastName(path), size, total, free);
        Thread.sleep(delay * 4);
    }

    static final void waitRelease() throws Exception {
        while (MainCanvas.LastKey != 0) Thread.sleep(delay / 2);
    }

    // -------------------------------------------------------------- archives

    static final String[] ARCHIVE_TYPES = { "", ".zip", ".zip", ".tar", ".gz", ".bz2", ".bz2" };

    // Create ▸ Archive: formats 1 ZIP best, 2 ZIP fast, 3 TAR (marked files), 4 gzip, 5 bzip2 fast, 6 bzip2 best (one file)
    static final void createArchive() throws Exception {
        int fh = MainCanvas.FontHeight, w = MainCanvas.ScreenWidth - 8, h = (fh + 2) * 8 + 6;
        int y = dialogY(h), focus = 0, format = 1;
        String name = "";
        while (true) {
            Drawing.drawArchiveDialog(4, y, w, h, name, focus, format, false);
            if (focus == 0) {
                waitRelease();
                name = Drawing.editText(name, 10, y + (fh + 2) * 2, w - 12, 32, true);
                focus = 1;
                continue;
            }
            waitForKey();
            int k = MainCanvas.LastKey;
            // Focus 0 is the name, 1..6 the format radios, 7 OK and 8 Cancel.
            if (k == keyUp | k == Canvas.KEY_NUM2) focus = (focus + 8) % 9;
            if (k == keyDown | k == Canvas.KEY_NUM8) focus = (focus + 1) % 9;
            // Side keys swap radios in pairs 1/2, 3/4, 5/6, and OK/Cancel via 15 - focus.
            if (isSide()) focus = focus > 6 ? 15 - focus : focus + (focus % 2 == 1 ? 1 : -1);
            if (isFire() & focus < 7) format = focus;
            if (isFire() & focus > 6) break;
        }
        Drawing.drawArchiveDialog(4, y, w, h, name, focus, format, true);
        Thread.sleep(delay * 4);
        if (focus == 8) return;
        String target = currentPath + name + ARCHIVE_TYPES[format];
        if (name.length() == 0 || exists(target)) {
            showAlert(strings[4], strings[24] + " " + strings[56], false, true, false, true);
            return;
        }
        // ZIP and TAR take every mark when there are two or more. gzip and bzip2 take one file
        // only.
        int count = format < 4 & lastSelected > 0 ? lastSelected + 1 : 1;
        String[] files = new String[count], names = new String[count];
        for (int i = 0; i < count; i++) {
            files[i] = lastSelected > -1 ? selectedFiles[i] : currentPath + cursorName();
            names[i] = lastName(files[i]);
        }
        waitRelease();
        operationResult = 0;
        try {
            if (fileApiMode == 1) FileHelper.openOutput(target); else FileUtil.openWrite(target);
            if (format < 3) ArchiveHandler.compressFiles(files, names, format == 1 ? 9 : 1);
            else if (format == 3) FileTransfer.archiveFiles(files, names, currentPath);
            else if (format == 4) FileExtractor.compress(files[0], names[0]);
            else FileCompressor.compress(files[0], names[0], format == 5 ? 1 : 9);
        } catch (Throwable t) {
            operationResult = -2;
        }
        closeOutput();
        clearSelection();
        // Any failure removes the partial archive.
        if (operationResult != 0) deleteTree(target);
        if (operationResult == -2) showAlert(strings[4], strings[24] + " " + strings[56], false, true, false, true);
    }

    // Opens an archive: extract here, into a new folder, or show its contents
    static final void openArchive(String path) throws Exception {
        // Radio 0 extracts here, 1 into a new folder, 2 browses.
        int checked = choose(1, 3, 0);
        if (checked < 0) return;
        String name = lastName(path);
        waitRelease();
        if (hasExtension(name, ".rar ")) {
            int total = RarExtractor.countEntries(path);
            if (total < 1 || !RarExtractor.extractFiles(path, total)) showAlert(strings[4], strings[23] + " " + strings[56], false, true, false, true);
            return;
        }
        String[] entries = archiveEntries(path, name);
        if (entries == null) {
            showAlert(strings[4], strings[23] + " " + strings[56], false, true, false, true);
        } else if (checked == 2) {
            browseArchive(path, name, entries);
        } else {
            String dir = currentPath;
            if (checked == 1) {
                // The folder is named after the archive without its extension, with "_" added
                // while the name is taken.
                dir = makeFolderPath(currentPath + name.substring(0, name.lastIndexOf('.')));
                if (fileApiMode == 1) FileHelper.makeDirectory(dir); else FileUtil.createDirectory(dir);
            }
            extract(path, name, entries, null, dir);
        }
    }

    static final InputStream openArchiveStream(String path) {
        return fileApiMode == 1 ? FileHelper.openForRead(path) : FileUtil.openInput(path);
    }

    // Entry names; a gzip or bzip2 file holds one file named like the archive without its extension
    static final String[] archiveEntries(String path, String name) throws Exception {
        InputStream in = openArchiveStream(path);
        String[] entries = null;
        if (in == null) return null;
        if (hasExtension(name, ".zip .jar ")) entries = ArchiveHandler.listNames(in);
        else if (hasExtension(name, ".tar ")) entries = FileTransfer.readEntryNames(in, availableMemory());
        else entries = new String[] { name.substring(0, name.lastIndexOf('.')) };
        closeInput();
        return entries;
    }

    // Extracts all entries (only == null) or the named ones into dir
    static final void extract(String path, String name, String[] entries, String[] only, String dir) throws Exception {
        // existed keeps the cleanup below from deleting a file that was there before.
        boolean single = !hasExtension(name, ".zip .jar .tar "), existed = single && exists(dir + entries[0]);
        InputStream in = openArchiveStream(path);
        int result = 0;
        try {
            if (in == null) {
            } else if (hasExtension(name, ".zip .jar ")) {
                result = ArchiveHandler.extractEntries(in, entries.length, only, dir) ? 1 : 0;
            } else if (hasExtension(name, ".tar ")) {
                result = FileTransfer.extractEntries(in, entries.length, only, dir) ? 1 : 0;
            } else if (hasExtension(name, ".gz ")) {
                result = FileExtractor.extractArchive(in, dir + entries[0]);
            } else {
                result = FileCompressor.decompress(in, dir + entries[0]);
            }
        } catch (Throwable t) {
        }
        closeInput();
        if (result == 0 & single & !existed) deleteTree(dir + entries[0]); // a damaged gzip/bzip2 file leaves no partial output
        // A negative result uses message 24 and a zero result message 23.
        if (result < 1) showAlert(strings[4], strings[result == 0 ? 23 : 24] + " " + strings[56], false, true, false, true);
    }

    // Lists the entries like a folder; Fire extracts the entry under the cursor into the current folder
    static final void browseArchive(String path, String name, String[] entries) throws Exception {
        // The folder listing is saved and restored after browsing.
        String[] list = fileList;
        int last = listingIndex, t = top, c = cursor;
        fileList = new String[entries.length + 1];
        fileList[0] = "[..]";
        System.arraycopy(entries, 0, fileList, 1, entries.length);
        listingIndex = entries.length;
        top = 0;
        cursor = 0;
        while (true) {
            Drawing.drawMainWindow();
            repaintScreen();
            waitForKey();
            int k = MainCanvas.LastKey;
            if (k == keyUp | k == Canvas.KEY_NUM2) moveCursor(-1);
            if (k == keyDown | k == Canvas.KEY_NUM8) moveCursor(1);
            // Fire on row 0 ([..]) leaves like the soft keys.
            if (k == KEY_OK | k == keyBack | (isFire() & top + cursor == 0)) break;
            if (isFire()) { waitRelease(); extract(path, name, entries, new String[] { cursorName() }, currentPath); } // held Fire would cancel the progress
        }
        fileList = list;
        listingIndex = last;
        top = t;
        cursor = c;
    }

    // -------------------------------------------------------------- HTTP

    // Create ▸ HTTP: downloads a URL into the current folder under the given name
    static final void download() throws Exception {
        int fh = MainCanvas.FontHeight, w = MainCanvas.ScreenWidth - 8, h = (fh + 2) * 6 + 8;
        int y = dialogY(h), focus = 0;
        String url = "http://", name = "";
        while (true) {
            Drawing.drawUrlPage(4, y, w, h, url, name, focus, false);
            waitRelease();
            if (focus == 0) url = Drawing.editText(url, 10, y + (fh + 2) * 2, w - 12, 250, true);
            if (focus == 1) name = Drawing.editText(name, 10, y + (fh + 2) * 4, w - 12, 32, true);
            if (focus < 2) {
                focus++;
                continue;
            }
            waitForKey();
            int k = MainCanvas.LastKey;
            // Focus 2 is OK and 3 Cancel; 5 - focus swaps them.
            if (isSide()) focus = 5 - focus;
            // Up/down goes back to the URL field, which then leads on to the name field.
            if (k == keyUp | k == Canvas.KEY_NUM2 | k == keyDown | k == Canvas.KEY_NUM8) focus = 0;
            if (isFire()) break;
        }
        Drawing.drawUrlPage(4, y, w, h, url, name, focus, true);
        Thread.sleep(delay * 4);
        if (focus == 3) return;
        String target = currentPath + name, title = strings[24] + " HTTP " + strings[84];
        if (url.length() == 0 || name.length() == 0 || exists(target)) {
            showAlert(strings[4], strings[84] + " " + strings[56], false, true, false, true);
            return;
        }
        waitRelease();
        HttpConnection http = null;
        InputStream in = null;
        int result = 0, done = 0;
        transferKb = 0;
        try {
            http = (HttpConnection) Connector.open(url);
            if (http.getResponseCode() != HttpConnection.HTTP_OK) throw new Exception();
            // getLength is -1 when the server sends no length; the progress then uses the bytes so
            // far as the total.
            int total = (int) http.getLength();
            in = http.openInputStream();
            if (fileApiMode == 1) FileHelper.openOutput(target); else FileUtil.openWrite(target);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                (fileApiMode == 1 ? FileHelper.outputStream : FileUtil.outputStream).write(buffer, 0, n);
                done += n;
                transferKb = done / 1024;
                // A Fire press cancels; the partial file is deleted without an alert.
                result = isFire() ? -1 : 0;
                Drawing.drawDownloadProgress(true, result == -1, true, title, name, total > 0 ? total : done, done);
                if (result == -1) break;
            }
            if (result == 0) result = 1;
        } catch (Exception e) {
        }
        try {
            in.close();
        } catch (Exception e) {}
        try {
            http.close();
        } catch (Exception e) {}
        closeOutput();
        if (result < 1) deleteTree(target);
        if (result == 0) showAlert(strings[4], strings[84] + " " + strings[56], false, true, false, true);
    }

    // -------------------------------------------------------------- settings and information

    // Key codes per layout (MainCanvas.keyLayoutNames): up, down, left, right, fire, left and right soft keys
    static final int[][] KEY_LAYOUTS = {
        { -1, -2, -3, -4, -5, -6, -7 },           // Nokia, Sony Ericsson
        { -59, -60, -61, -62, -26, -1, -4 },      // Siemens
        { -1, -6, -2, -5, -20, -21, -22 },        // Motorola
        { -1, -2, -3, -4, -5, -202, -203 } };     // LG

    static final void setKeys(int layout) {
        // Layouts are 1-based as in buttonChoice.
        int[] c = KEY_LAYOUTS[layout - 1];
        keyUp = c[0];
        keyDown = c[1];
        keyLeft = c[2];
        keyRight = c[3];
        keyFire = c[4];
        KEY_OK = c[5];
        keyBack = c[6];
    }

    // Up/down over rows 1..n of a menu; returns the row chosen with Fire (or Right on a submenu row), 0 when closed
    static final int menuKey(int row, boolean right) throws Exception {
        waitForKey();
        int k = MainCanvas.LastKey;
        // Returns 0 to close, the row on a choice, and -1 for any other key. The caller's menuMove
        // reads the same key.
        if (k == KEY_OK | k == keyBack | k == keyLeft | k == Canvas.KEY_NUM4) return 0;
        if (isFire() | ((k == keyRight | k == Canvas.KEY_NUM6) & right)) return row;
        return -1;
    }

    static final int menuMove(int row, int n) {
        int k = MainCanvas.LastKey;
        if (k == keyUp | k == Canvas.KEY_NUM2) return row > 1 ? row - 1 : n;
        if (k == keyDown | k == Canvas.KEY_NUM8) return row < n ? row + 1 : 1;
        return row;
    }

    // Settings: key repeat, screen capture into the current folder, language, font, key layout
    static final void settingsMenu() throws Exception {
        int fh = MainCanvas.FontHeight, x = 24, y = fh + 30, w = MainCanvas.ScreenWidth * 3 / 4, row = 1;
        while (true) {
            Drawing.drawSettingsMenu(x, y, w, fh + (fh + 2) * 5, row, true);
            // Rows 3..5 open submenus, so Right works there too.
            int chosen = menuKey(row, row > 2);
            if (chosen == 0) return;
            row = menuMove(row, 5);
            if (chosen == 1) keyRepeat = !keyRepeat;
            // Toggles capture on and off. On, it uses the current folder, or the first root at the
            // drive list.
            if (chosen == 2) capturePath = capturePath.length() > 0 ? "" : currentPath.length() > 0 ? currentPath : roots[0];
            if (chosen > 2) subMenu(chosen, x + w - fh, y + (fh + 2) * (chosen - 1));
        }
    }

    static final void subMenu(int which, int x, int y) throws Exception {
        int fh = MainCanvas.FontHeight, w = MainCanvas.ScreenWidth * 3 / 5;
        x = Math.min(x, MainCanvas.ScreenWidth - w - 2);
        // Precedence gives 2 rows for language, and 5 for the font or when extraLabel shows a
        // fifth layout; otherwise 4.
        int n = which == 3 ? 2 : which == 4 | extraLabel.length() != 0 ? 5 : 4;
        int row = which == 3 ? (language == 1 ? 1 : 2) : which == 4 ? fontIndex : buttonChoice;
        // Keeps the submenu above the status bar.
        y = Math.min(y, MainCanvas.ScreenHeight - (fh + 5) - fh - (fh + 2) * n);
        while (true) {
            if (which == 3) Drawing.drawLanguageMenu(x, y, w, fh + (fh + 2) * n, row);
            if (which == 4) Drawing.drawFontMenu(x, y, w, fh + (fh + 2) * n, row);
            if (which == 5) Drawing.drawKeyLayoutMenu(x, y, w, fh + (fh + 2) * n, row);
            int chosen = menuKey(row, false);
            if (chosen == 0) return;
            row = menuMove(row, n);
            if (chosen > 0 && which == 3) {
                language = chosen;
                // ResourceLoader.init replaces the colours, so the current scheme is kept across a
                // language change.
                int[][] keep = colors;
                ResourceLoader.init();
                colors = keep;
                ResourceLoader.loadHelpText();
                skinVersion++;
                return;
            }
            if (chosen > 0 && which == 4 && fontOffered(chosen)) {
                fontIndex = chosen;
                ResourceLoader.loadFonts();
                return;
            }
            if (chosen > 0 && which == 5) {
                buttonChoice = chosen;
                setKeys(Math.min(chosen, 4));
                return;
            }
        }
    }

    // The font menu's rule (Drawing.drawFontMenu): fonts 2-3 above 19,200 pixels, 4-5 above 23,232
    static final boolean fontOffered(int n) {
        int area = MainCanvas.ScreenWidth * MainCanvas.ScreenHeight;
        // E.g. 176×220 = 38720 offers all five fonts.
        return n == 1 | area > 19200 & n > 1 & n < 4 | area > 23232 & n > 3 & n < 6;
    }

    // Information: system, about, help, file API
    static final void infoMenu() throws Exception {
        int fh = MainCanvas.FontHeight, x = 34, y = fh + 30, w = MainCanvas.ScreenWidth * 3 / 4 - 10, row = 1;
        int bw = MainCanvas.ScreenWidth - 8, bh = (fh + fh / 2) * 6, by = dialogY(bh);
        while (true) {
            Drawing.drawInfoMenu(x, y, w, fh + (fh + 2) * 4, row);
            int chosen = menuKey(row, false);
            if (chosen == 0) return;
            row = menuMove(row, 4);
            if (chosen == 1 | chosen == 2) {
                // The box is drawn once, waits for Fire, is drawn pressed, then closes.
                for (boolean pressed = false; ; pressed = true) {
                    if (chosen == 1) Drawing.drawSystemInfo(4, by, bw, bh, pressed);
                    else Drawing.drawAbout(Image.createImage("/Centurion/res/img/logo.png"), 4, by, bw, bh, pressed);
                    if (pressed) break;
                    do waitForKey(); while (!isFire());
                }
                Thread.sleep(delay * 4);
            }
            if (chosen == 3) showText(strings[67], helpText);
            if (chosen == 4) fileApiDialog();
            if (chosen > 0) return;
        }
    }

    // File API: automatic, JSR-75 or JSR-75 Siemens; the listing is read again through the chosen one
    static final void fileApiDialog() throws Exception {
        int checked = choose(2, 3, fileApiMode);
        if (checked < 0) return;
        fileApiMode = checked == 0 ? autoFileApi() : checked;
        reloadDirectory(false);
    }

    // A colour scheme file: 15 RGB triples
    static final void loadColors(String path) throws Exception {
        int[] c;
        try {
            c = fileApiMode == 1 ? FileHelper.readIntArray(path) : FileUtil.readIntArray(path);
        } catch (Exception e) {
            showAlert(strings[4], strings[23] + " " + strings[56], false, true, false, true);
            return;
        }
        for (int i = 0; i < 45; i++) colors[i / 3][i % 3] = c[i];
        skinVersion++;
    }

    // -------------------------------------------------------------- keys

    // Waits until the held key is released (or repeats) and a new key is pressed
    public static final void waitForKey() throws Exception {
        int k = MainCanvas.LastKey;
        // Fire never repeats. Other keys repeat after up to 16 half-delays (800 ms at delay 100),
        // then every delay ms.
        if (keyRepeat & k != 0 & k != keyFire & k != Canvas.KEY_NUM5) {
            if (!repeatActive) {
                for (int i = 0; MainCanvas.LastKey != 0 & i < 16; i++) Thread.sleep(delay / 2);
                repeatActive = MainCanvas.LastKey != 0;
            } else {
                Thread.sleep(delay);
            }
        } else {
            while (MainCanvas.LastKey != 0) Thread.sleep(delay / 2);
        }
        // While idle, the screen is refreshed every half-delay.
        while (MainCanvas.LastKey == 0) {
            repeatActive = false;
            if (MainCanvas.instance != null) Drawing.refreshScreen(); // shows the status bar (clock, " NN%"); null after destroyApp
            Thread.sleep(delay / 2);
        }
    }

    // Text entry hook: '*' switches the multi-tap table shown in the status bar
    public static final void tick() {
        // Cycles the five tables named at charMode.
        if (MainCanvas.LastKey == Canvas.KEY_STAR) charMode = (charMode + 1) % 5;
    }

    // -------------------------------------------------------------- dialogs

    static final int dialogX(int w) {
        return (MainCanvas.ScreenWidth - w) / 2;
    }

    static final int dialogY(int h) {
        // Centred in the area above the status bar, which is FontHeight + 5 high.
        return (MainCanvas.ScreenHeight - (MainCanvas.FontHeight + 5) - h) / 2;
    }

    static final boolean isFire() {
        return MainCanvas.LastKey == keyFire | MainCanvas.LastKey == Canvas.KEY_NUM5;
    }

    static final boolean isSide() {
        int k = MainCanvas.LastKey;
        return k == keyLeft | k == Canvas.KEY_NUM4 | k == keyRight | k == Canvas.KEY_NUM6;
    }

    // Message box with OK; the second flag shows the text as an alert
    public static final void showAlert(String title, String text, boolean b1, boolean alert, boolean b3, boolean b4) throws Exception {
        int w = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 8, h = MainCanvas.FontHeight * 4 + 8;
        Drawing.drawMessageDialog(dialogX(w), dialogY(h), w, h, title, text, alert, false);
        do waitForKey(); while (!isFire());
        Drawing.drawMessageDialog(dialogX(w), dialogY(h), w, h, title, text, alert, true);
        Thread.sleep(delay * 4);
    }

    // Yes/No question, true for Yes
    public static final boolean confirm(String title, String question, boolean b) throws Exception {
        int w = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 8, h = MainCanvas.FontHeight * 4 + 8;
        boolean no = false;
        while (true) {
            Drawing.drawConfirmDialog(dialogX(w), dialogY(h), w, h, title, question, no, false);
            waitForKey();
            if (isSide()) no = !no;
            if (isFire()) break;
        }
        Drawing.drawConfirmDialog(dialogX(w), dialogY(h), w, h, title, question, no, true);
        Thread.sleep(delay * 4);
        return !no;
    }

    // Scrolling text viewer: up/down scroll, fire closes
    public static final void showText(String title, String text) throws Exception {
        int w = MainCanvas.ScreenWidth - 8, h = MainCanvas.ScreenHeight - (MainCanvas.FontHeight + 5) - 8;
        int offset = 0;
        while (true) {
            int next = Drawing.drawTextViewer(title, 4, 4, w, h, false, text, offset);
            waitForKey();
            int k = MainCanvas.LastKey;
            if ((k == keyDown | k == Canvas.KEY_NUM8) & next < text.length()) offset = next;
            // Scrolls back by the length of the page just shown.
            if (k == keyUp | k == Canvas.KEY_NUM2) offset = Math.max(0, offset - (next - offset));
            if (isFire()) break;
        }
        Drawing.drawTextViewer(title, 4, 4, w, h, true, text, offset);
        Thread.sleep(delay * 4);
    }

    // Text entry dialog (drawInputDialog modes 0-4), null on Cancel
    public static final String inputText(String text, boolean b1, int mode, int maxLen, boolean allowModeSwitch) throws Exception {
        int w = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 8, h = MainCanvas.FontHeight * 5 + 6;
        int x = dialogX(w), y = dialogY(h), focus = 0;
        String name = text;
        while (true) {
            Drawing.drawInputDialog(mode, name, "", text, x, y, w, h, focus, false);
            if (focus == 0) {
                waitRelease(); // editText's first pass deletes a character while Fire is still held
                text = Drawing.editText(text, x + 6, y + MainCanvas.FontHeight * 2 + 4, w - 12, maxLen, allowModeSwitch);
                focus = 1;
                continue;
            }
            waitForKey();
            int k = MainCanvas.LastKey;
            // Focus 1 is OK and 2 Cancel; 3 - focus swaps them.
            if (isSide()) focus = 3 - focus;
            if (k == keyUp | k == Canvas.KEY_NUM2 | k == keyDown | k == Canvas.KEY_NUM8) focus = 0;
            if (isFire()) break;
        }
        Drawing.drawInputDialog(mode, name, "", text, x, y, w, h, focus, true);
        Thread.sleep(delay * 4);
        return focus == 1 ? text : null;
    }

    // Number entry box: up/right raise, down/left lower, fire accepts
    public static final int inputNumber(String title, String prompt, int value, int min, int max) throws Exception {
        int w = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 4, h = MainCanvas.FontHeight * 5;
        while (true) {
            Drawing.drawNumberDialog(dialogX(w), dialogY(h), w, h, title, prompt, "" + value, 1, false);
            waitForKey();
            int k = MainCanvas.LastKey;
            if (k == keyUp | k == Canvas.KEY_NUM2 | k == keyRight | k == Canvas.KEY_NUM6) value = Math.min(max, value + 1);
            if (k == keyDown | k == Canvas.KEY_NUM8 | k == keyLeft | k == Canvas.KEY_NUM4) value = Math.max(min, value - 1);
            if (isFire()) break;
        }
        Drawing.drawNumberDialog(dialogX(w), dialogY(h), w, h, title, prompt, "" + value, 1, true);
        Thread.sleep(delay * 4);
        return value;
    }

    // Radios 0..n-1, then OK and Cancel (0 drawOpenWithDialog, 1 drawExtractDialog, 2 drawFileApiDialog); the checked radio, -1 on Cancel
    static final int choose(int dialog, int n, int checked) throws Exception {
        int fh = MainCanvas.FontHeight, w = MainCanvas.ScreenWidth - 16, h = dialog == 2 ? fh * 9 : fh * 6 + 8, y = dialogY(h), focus = 0;
        boolean pressed = false;
        while (true) {
            if (dialog == 0) Drawing.drawOpenWithDialog(8, y, w, h, focus, checked, pressed);
            if (dialog == 1) Drawing.drawExtractDialog(8, y, w, h, focus, checked, pressed);
            if (dialog == 2) Drawing.drawFileApiDialog(8, y, w, h, checked, focus, pressed);
            if (pressed) break;
            waitForKey();
            int k = MainCanvas.LastKey;
            // Focus runs 0..n + 1, with n as OK and n + 1 as Cancel; (focus + n + 1) % (n + 2)
            // steps back with a wrap.
            if (k == keyUp | k == Canvas.KEY_NUM2) focus = (focus + n + 1) % (n + 2);
            if (k == keyDown | k == Canvas.KEY_NUM8) focus = (focus + 1) % (n + 2);
            // On the buttons, 2n + 1 - focus swaps OK and Cancel.
            if (isSide() & focus >= n) focus = 2 * n + 1 - focus;
            if (isFire() & focus < n) checked = focus;
            pressed = isFire() & focus >= n;
        }
        Thread.sleep(delay * 4);
        // The checked radio counts only when OK was pressed.
        return focus == n ? checked : -1;
    }

    // Progress box; true when the user pressed Cancel
    public static final boolean showProgress(String title, String item, int total, int done) throws Exception {
        boolean cancel = isFire();
        Drawing.drawProgressDialog(true, cancel, true, title, item, total, done);
        return cancel;
    }

    // Busy picture for a single item or a slow reload
    public static final void showBusy() {
        MainCanvas.backBuffer.drawImage(images[6], MainCanvas.ScreenWidth / 2, MainCanvas.ScreenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        Drawing.refreshScreen();
    }

    // -------------------------------------------------------------- files

    public static final void closeInput() {
        if (fileApiMode == 1) FileHelper.closeInput(); else FileUtil.closeInput();
    }

    public static final void closeOutput() {
        if (fileApiMode == 1) FileHelper.closeOutput(); else FileUtil.closeOutput();
    }

    public static final int availableMemory() {
        // Collecting first makes freeMemory closer to what can actually be allocated.
        System.gc();
        return (int) Runtime.getRuntime().freeMemory();
    }

    static final boolean hasExtension(String name, String list) {
        int dot = name.lastIndexOf('.');
        // Each extension in the list ends with a space, so ".mp" does not match ".mp3". Case is
        // ignored, and a name without a dot is false.
        return dot > -1 && list.indexOf(name.substring(dot).toLowerCase() + " ") > -1;
    }

    public static final boolean isImageFile(String name) {
        return hasExtension(name, ".png .jpg .jpeg .bmp .gif ");
    }

    public static final boolean isAudioFile(String name) {
        return hasExtension(name, ".mid .mmf .wav .mp3 .aac .m4a .wma .amr .gpl ");
    }

    public static final boolean isMediaFile(String name) {
        return hasExtension(name, ".3gp .mp4 ");
    }

    static final boolean exists(String path) {
        return fileApiMode == 1 ? FileHelper.fileExists(path) : FileUtil.fileExists(path);
    }

    // A new folder path from the base name, "_" added until it is free
    public static final String makeFolderPath(String base) {
        while (exists(base + "/")) base += "_";
        return base + "/";
    }

    public static final void clearSelection() {
        lastSelected = -1;
    }

    // True at the drive list, where nothing can be pasted
    public static final boolean atStart() {
        return currentPath.length() == 0;
    }

    // The entry under the cursor is marked already
    public static final boolean hasPrevious() {
        return isMarked(currentPath + cursorName());
    }

    // The marked files lie in another folder
    public static final boolean hasNext() {
        // Only the first mark's parent folder is compared with the current one.
        return lastSelected > -1 && !selectedFiles[0].substring(0, selectedFiles[0].lastIndexOf('/', selectedFiles[0].length() - 2) + 1).equals(currentPath);
    }
}
