package Centurion.filemanager;

import Centurion.AppMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 *
 * Main canvas for drawing operations
 *
 */
public final class MainCanvas extends GameCanvas implements Runnable {

	// Instance holder
	public static MainCanvas instance;

	// Back buffer graphics
	public static Graphics backBuffer;

	// Back buffer image
	public static Image backBufferImage;

	// Main thread
	public static Thread mainThread;

	public static int ScreenWidth;

	public static int ScreenHeight;

	// Last keys pressed
	public static int LastKey;

	// Setup done status
	public static boolean initialized;

	// Text font images
	public static Image[] TextFont;

	// Digit font images
	public static Image[] DigitFont;

	// Image set
	public static Image[] ImageSet;

	// Font height
	public static int FontHeight;

	// Names of the fonts (font menu)
	public static String[] fontNames;

	// Names of the key layouts (key layout menu)
	public static String[] keyLayoutNames;

	// Controls
	public static int screenState = 2;

	/**
	 * Full setup runs once per initialized flag; resetState clears that flag. If resource loading
	 * fails, the app is destroyed and neither thread is started.
	 */
	public MainCanvas(){

		// false keeps keyPressed and keyReleased callbacks delivered, and they feed LastKey.
		super(false);

		// Set full screen mode
		setFullScreenMode(true);

		// Save instance
		MainCanvas.instance = this;

		// Initalize key
		MainCanvas.LastKey = 0;

		// Check if drawing setup should be done
		if(!MainCanvas.initialized){

			// Initialize canvas dimensions
			MainCanvas.ScreenWidth = getWidth();

			MainCanvas.ScreenHeight = getHeight();

			// Initialize back buffer image and graphics
			MainCanvas.backBufferImage = Image.createImage(MainCanvas.ScreenWidth, MainCanvas.ScreenHeight);

			MainCanvas.backBuffer = backBufferImage.getGraphics();

			// Load basic resources
			try {

				ResourceLoader.init();

				// Load the fonts' character map
				ResourceLoader.loadFontTable();

				// Load fonts
				ResourceLoader.loadFonts();

				// Load help information
				ResourceLoader.loadHelpText();

				// Load icons
				ResourceLoader.loadIcons();

				// Apply layout
				ResourceLoader.initLayout();

			}

			catch(Exception e){

				AppMain.mainInstance.destroyApp(true);

				return;

			}

			// Start status bar monitor
			StatusBarThread.instance = new StatusBarThread();

			StatusBarThread.instance.setPriority(Thread.NORM_PRIORITY);

			StatusBarThread.instance.start();

			MainCanvas.mainThread = new Thread(this);

			MainCanvas.mainThread.setPriority(Thread.MAX_PRIORITY);

			MainCanvas.mainThread.start();

			MainCanvas.initialized = true;

		}

	}

	/**
	 * Copies the off-screen back buffer. While StatusBarThread is drawing (screenState 1), the
	 * clip omits the bottom FontHeight+5 rows, which is exactly the status bar height.
	 */
	public final void paint(Graphics gr){

		// Paint back buffer
		if(MainCanvas.screenState == 1){

			gr.setClip(0, 0, MainCanvas.ScreenWidth, MainCanvas.ScreenHeight - (MainCanvas.FontHeight + 5));

		}

		else {

			gr.setClip(0, 0, MainCanvas.ScreenWidth, MainCanvas.ScreenHeight);

		}

		gr.drawImage(MainCanvas.backBufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Only the most recent key is kept. Release resets it to 0, so a nonzero value means a key is
	 * currently held.
	 */
	public final void keyPressed(int keyCode){

		// Save keyCode
		MainCanvas.LastKey = keyCode;

	}

	public final void keyReleased(int keyCode){

		// Erase last key
		MainCanvas.LastKey = 0;

	}

	// Main program loop
	public final void run() {

		// Start main program

		try {

			// Check if converto is usable
			if(AppState.converterEnabled){

				// Forcibly run prompter class
				Centurion.promt.Prompter.show();

				// Advertise that ConvertoScreen is ready for use
				StatusBarThread.ready = true;

			}

			// Run main display routine
			AppState.start();

		}

		catch(Throwable t){

			// Clear screen
			try {

				// Clear screen
				backBuffer.setColor(0, 0, 0);

				// Leaves the status bar rows at the bottom untouched.
				backBuffer.fillRect(0, 0, MainCanvas.ScreenWidth,MainCanvas.ScreenHeight - (MainCanvas.FontHeight + 6));

				// Show error message
				AppState.showAlert(AppState.strings[4], AppState.strings[5], false, true, false, false);

			}
			catch(Exception e){

			}

		}

		// Runs after AppState.start returns or throws. Shutdown errors do not prevent destroyApp.
		try {

			AppState.shutdown();

		}

		catch(Exception e){

		}

		// Attempt to destroy app
		AppMain.mainInstance.destroyApp(true);

	}

	/**
	 * Lets the next constructor repeat full setup. screenState 0 is neither the status bar state
	 * nor the normal state.
	 */
	public final static void resetState() {

		MainCanvas.initialized = false;

		MainCanvas.ScreenWidth = 0;

		MainCanvas.ScreenHeight = 0;

		MainCanvas.LastKey = 0;

		MainCanvas.TextFont = null;

		MainCanvas.ImageSet = null;

		MainCanvas.DigitFont = null;

		MainCanvas.FontHeight = 0;

		MainCanvas.screenState = 0;

	}

}
