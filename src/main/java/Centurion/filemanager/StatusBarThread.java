package Centurion.filemanager;

import Centurion.converto.ConvertoScreen;
import Centurion.lib.FontRenderer;
import Centurion.lib.ImageTools;
import Centurion.lib.bmp.BmpEncoder;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * Status bar animator class
 *
 */
public final class StatusBarThread extends Thread {

    // Instance holder
    public static StatusBarThread instance;

    // Ready state
    public static boolean ready;

    // Control flag
    public static boolean showIndicator = true;

    // Thread control flag
    public static boolean running = true;

    // Icons
    public static Image[] icons = new Image[4];

    // Labels
    public static String[] labels = new String[4];

    // Active states
    public static boolean[] activeFlags = new boolean[4];

    // Highlight states
    public static boolean[] highlighted = new boolean[4];

    // Item width
    public static int itemWidth;

    /**
     * With the converter enabled, drawing waits until MainCanvas.run sets ready after the
     * prompter.
     */
    public StatusBarThread() {

	// Check if ConvertoScreen is ready
	if (AppState.converterEnabled) {

	    // Threads must monitor when ConvertoScreen is ready to use
	    ready = false;

	}

	else {

	    ready = true;

	}

    }

    /**
     * Redraws the bar every tickInterval*8 ms while running. The arrays icons, labels, activeFlags
     * and highlighted share the item index 0..3.
     */
    public final void run() {

	// Run
	while (StatusBarThread.running) {

	    // screenState 1 during the draw makes paint clip away the bar area.
	    if (ready) {

		// Define screen state as statusbar
		MainCanvas.screenState = 1;

		// Draw status bar
		try {

		    StatusBarThread.drawStatusBar(formatClock());

		}

		catch (Throwable e) {

		}

		// Define screen state as normal
		MainCanvas.screenState = 2;

	    }

	    // Wait before next update
	    sleepFor(AppState.tickInterval * 8);

	    // Capture screen
	    if ((MainCanvas.LastKey == -10 | MainCanvas.LastKey == -11) & AppState.capturePath.length() != 0) {

		// Fires while key -10 or -11 is held and capturePath is non-empty. The non-short-circuit
		// operators evaluate both sides, so capturePath must not be null.
		StatusBarThread.captureScreen();

	    }

	}

    }

    /**
     * Pads hours under 10 with two spaces and minutes with a zero. 9:05 gives "  9:05" and 14:30
     * gives "14:30".
     */
    public static final String formatClock() {

	String clock = null;

	// One reading of the clock for hour and minutes
	Calendar cal = Calendar.getInstance();

	//	Get hour
	final int h = cal.get(Calendar.HOUR_OF_DAY);

	if (h < 10) {

	    clock = "  "+ h+ ":";

	}

	else {

	    clock = h+ ":";

	}

	// Get minutes
	final int m = cal.get(Calendar.MINUTE);

	if (m < 10) {

	    clock = clock+ "0"+ m;

	} else {

	    clock = clock+ m;

	}

	return clock;

    }

    /**
     * Returns a field of the current time, with milliseconds dropped before the lookup.
     */
    public static final synchronized int getCalendarField(int field) {

	// Get time
	int localTime = (int) (System.currentTimeMillis()/1000);

	// Get calendar
	Calendar cal = Calendar.getInstance();

	// Update time
	cal.setTime(new Date((long) localTime*1000));

	return cal.get(field);

    }

    /**
     * Draws right to left: the clock, the marked counter when marks exist, the input-mode box,
     * then the items from the left. The image height FontHeight+5 matches the clip used in paint.
     */
    public static final void drawStatusBar(String text) {

	// Create image
	Image sb = Image.createImage(MainCanvas.ScreenWidth, MainCanvas.FontHeight+5);

	// Graphic context
	Graphics gc = sb.getGraphics();

	// Image width
	final int width = sb.getWidth();

	// Image height
	final int height = sb.getHeight();

	// Add 5 digit num bar at the right
	int numLen = FontRenderer.textWidth(MainCanvas.DigitFont, "00:00", 1);

	// Width of the marked-files counter, shown while files are marked
	int countWidth = 0;

	if (AppState.lastSelected > -1) {

	    countWidth = FontRenderer.textWidth(MainCanvas.DigitFont, "00 ", 0);

	}

	// Width of the input-mode box (EN, en, 12, RU, ru)
	int modeWidth = FontRenderer.textWidth(MainCanvas.DigitFont, "EN", 1);

	// Draw background
	gc.setColor(AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);

	gc.fillRect(0, 0, width, MainCanvas.FontHeight+5);

	gc.setColor(AppState.colors[3][0], AppState.colors[3][1], AppState.colors[3][2]);

	gc.fillRect(1, 1, width, MainCanvas.FontHeight+5);

	FontRenderer.drawText(gc, MainCanvas.TextFont, text, width-(numLen+2), 4, 0, width-1);

	// Draw number bar
	gc.setColor(AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);

	gc.drawLine(width-5, height-(MainCanvas.FontHeight+2), width-(countWidth+numLen+5), height-(MainCanvas.FontHeight+2));

	gc.drawLine(width-(countWidth+numLen+5), height-(MainCanvas.FontHeight+2), width-(countWidth+numLen+5), sb.getHeight()-2);

	gc.setColor(AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);

	gc.drawLine(width-(countWidth+numLen+5), height-2, width-6, height-2);

	gc.drawLine(width-5, height-2, width-5, height-(MainCanvas.FontHeight+2));

	// Draw status
	if (AppState.lastSelected > -1) {

	    gc.setColor(AppState.colors[12][0], AppState.colors[12][1], AppState.colors[12][2]);

	    gc.fillRect(width-(countWidth+numLen+3), height-MainCanvas.FontHeight, countWidth-1, MainCanvas.FontHeight-3);

	    // The count is lastSelected+1, zero-padded below 10. lastSelected 4 shows "05".
	    if (AppState.lastSelected < 9) {

		FontRenderer.drawText(gc, MainCanvas.DigitFont, "0"+ (AppState.lastSelected+1), width-(countWidth+numLen+2), height-(MainCanvas.FontHeight+1), 0, width-1);

	    }

	    else {

		FontRenderer.drawText(gc, MainCanvas.DigitFont, ""+ (AppState.lastSelected+1), width-(countWidth+numLen+2), height-(MainCanvas.FontHeight+1), 0, width-1);

	    }

	}

	                        // charMode values 0-4 map to labels. Any other value leaves the box
	                        // blank.
	                        gc.setColor(AppState.colors[10][0], AppState.colors[10][1], AppState.colors[10][2]);

	            gc.fillRect(width-(countWidth+numLen+modeWidth+8), height-MainCanvas.FontHeight, modeWidth, MainCanvas.FontHeight-2);

	            String cl = "";

	            // english
	            if (AppState.charMode == 0) {

	                cl = "EN";

	            }

	            // english lowercase
	            if (AppState.charMode == 1) {

	                cl = "en";

	            }

	            // numeric
	            if (AppState.charMode == 2) {

	                cl = "12";

	            }

	            // russian
	            if (AppState.charMode == 3) {

	                cl = "RU";

	            }

	            // russian lowercase
	            if (AppState.charMode == 4) {

	                cl = "ru";

	            }

	            FontRenderer.drawText(gc, MainCanvas.DigitFont, cl, width-(countWidth+numLen+modeWidth+8), height-(MainCanvas.FontHeight+1), 0, width-1);

	// Initialize item number
	int itemn = countActive();

	// Draw items if any there are any
	if (itemn > 0) {

	    // Layout items
	    Graphics cm = layoutItems(gc, width, height, itemn);

	    // Draw shift indicator
	    if (AppState.selection > 4 & itemn == countMinimized() & showIndicator) {

		// Draw shift indicator
		cm.drawImage(AppState.images[5], 4+(itemWidth*(AppState.selection-4)-itemWidth/3), height-(MainCanvas.FontHeight+1), Graphics.TOP | Graphics.LEFT);

	    }

	}

	// Draw status bar
	MainCanvas.backBuffer.drawImage(sb, 0, MainCanvas.ScreenHeight-(MainCanvas.FontHeight+5), Graphics.TOP | Graphics.LEFT);

    }

    /**
     * Number of set activeFlags, 0 to 4.
     */
    public static final synchronized int countActive() {

	// Initialize items number
	int some = 0;

	for (int i = 0; i < StatusBarThread.activeFlags.length; i++) {

	    if (StatusBarThread.activeFlags[i]) {

		some++;

	    }

	}

	return some;

    }

    public static final int countMinimized() {

	// Initialize items number
	int some = 0;

	for (int i = 0; i < AppState.minimized.length; i++) {

	    if (AppState.minimized[i]) {

		some++;

	    }

	}

	return some;

    }

    /**
     * itemWidth is (width minus the text reserve)/itemn - 4, capped at 80. Width 240, reserve 100
     * and 2 items give 140/2-4 = 66. Items start at x=4 and are spaced itemWidth+4 apart.
     */
    public static final Graphics layoutItems(final Graphics gc, int width, int height, int itemn) {

	if (itemn > 0) {

	    // Initialize text width
	    if (AppState.lastSelected == -1) {

		itemWidth = FontRenderer.textWidth(MainCanvas.TextFont, " EN 00:00  ", 1);

	    }

	    else {

		itemWidth = FontRenderer.textWidth(MainCanvas.TextFont, " EN 00 00:00  ", 1);

	    }

	    // Adjust item width
	    itemWidth = width-itemWidth;

	    // Adjust item width
	    itemWidth = itemWidth / itemn-4;

	    // Maximum length is 80
	    if (itemWidth > 80) {

		itemWidth = 80;

	    }

	    // Initialize starting x coordinates
	    int x = 4;

	    // Initialize y coordinates
	    int y = height-(MainCanvas.FontHeight+1);

	    for (int i = 0; i < StatusBarThread.activeFlags.length; i++) {

		if (StatusBarThread.activeFlags[i]) {

		    // Draw item
		    drawItem(gc, i, x, y, itemWidth);

		    // Increment coordinates
		    x = x+itemWidth+4;

		}

	    }

	}

	return gc;

    }

    /**
     * The border lies one pixel outside the box. highlighted swaps the two edge colours. The icon
     * is scaled to a FontHeight square.
     */
    public static final Graphics drawItem(Graphics gc, int id, int x, int y, int width) {

	// Bar height
	final int height = MainCanvas.FontHeight-2;

	// Background
	gc.setColor(AppState.colors[3][0], AppState.colors[3][1], AppState.colors[3][2]);

	gc.fillRect(x, y, width, height);

	// Left and top edges
	if (!highlighted[id]) {

	    gc.setColor(AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);

	}

	else {

	    gc.setColor(AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);

	}

	gc.drawLine(x-1, y-1, x-1, height+y+1);

	gc.drawLine(x-1, y-1, width+x+1, y-1);

	// Right and bottom edges
	if (!highlighted[id]) {

	    gc.setColor(AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);

	}

	else {

	    gc.setColor(AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);

	}

	gc.drawLine(width+x+1, y-1, width+x+1, height+y+1);

	gc.drawLine(width+x+1, height+y+1, x-1, height+y+1);

	// Icon
	Image icon = ImageTools.scale(StatusBarThread.icons[id], MainCanvas.FontHeight, MainCanvas.FontHeight);

	gc.drawImage(icon, x+2, y, Graphics.TOP | Graphics.LEFT);

	// Text
	if (id == 3 & highlighted[3]) {

	    // Nothing is drawn while no converter exists
	    if (ConvertoScreen.converter != null) {

		// While the converter state is 0, item 3 shows progress. done 37 of total 200 gives
		// 3700/200 = 18%. A zero total throws and shows 0%.
		if (ConvertoScreen.converter.state == 0) {

		    int prcnt = 0;

		    try {

			prcnt = 100 * ConvertoScreen.converter.done/ConvertoScreen.converter.total;

		    } catch (Exception e) {

			prcnt = 0;

		    }

		    // Draw
		    FontRenderer.drawText(gc, MainCanvas.TextFont, " "+ prcnt+ "%", x+icon.getWidth()+4, y, 0, x+width-MainCanvas.FontHeight/2);

		}

		else {

		    FontRenderer.drawText(gc, MainCanvas.TextFont, labels[id], x+icon.getWidth()+4, y, 0, x+width-MainCanvas.FontHeight/2);

		}

	    }

	}

	else {

	    FontRenderer.drawText(gc, MainCanvas.TextFont, labels[id], x+icon.getWidth()+4, y, 0, x+width-MainCanvas.FontHeight/2);

	}

	return gc;

    }

    /**
     * Always overwrites the same file in capturePath. fileApiMode 1 writes through FileHelper,
     * otherwise through FileUtil. All errors, including out of memory, are ignored.
     */
    private final static void captureScreen() {

	try {

	    // Output file name
	    String filename = "Centurion_display_capture.bmp";

	    if (AppState.fileApiMode == 1) {

		FileHelper.writeBytes(encodeImage(MainCanvas.backBufferImage, 24, false), AppState.capturePath+ filename);

	    }

	    else {

		FileUtil.writeBytes(encodeImage(MainCanvas.backBufferImage, 24, false), AppState.capturePath+ filename);

	    }

	}

	catch (Exception e) {

	}

	catch (OutOfMemoryError e) {

	}

    }

    public final static synchronized byte[] encodeImage(Image image, int bitDepth, boolean dither) throws Exception, OutOfMemoryError {

	// Initialize output stream
	ByteArrayOutputStream bas = new ByteArrayOutputStream();

	// Initialize encoder
	BmpEncoder encoder = new BmpEncoder(bitDepth);

	// Set dithering
	if (bitDepth != 24) {

	    // Dithering is set only for depths other than 24.
	    encoder.dither = dither;

	}

	// encode
	encoder.encode(image, bas);

	// Reset encoder
	encoder.reset();

	// Return the encoded bytes
	return bas.toByteArray();

    }

    /**
     * An interrupted sleep is ignored, and the loop simply continues.
     */
    private final static void sleepFor(final int period) {

	try {

	    sleep(period);

	}

	catch (Exception e) {

	    // do not do anything

	}

    }

}
