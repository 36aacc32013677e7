/*
 * Full-screen picture viewer for the file manager, drawn into MainCanvas.backBuffer on a MIDP
 * phone. showViewer builds a list of image paths from the file manager's selection or current
 * directory, loads the picture at fileIndex, then loops: it handles a key, redraws the frame and
 * image, and pauses until the next key. All state lives in static fields shared by every method. A
 * worker thread started through the constructor swaps GIF frames into currentImage while the main
 * loop repaints. Toolbar actions go through loadCurrentPicture, which decodes, transforms and lays
 * out the picture and recomputes which items are enabled.
 */
package Centurion.viewer;

import Centurion.filemanager.FileHelper;
import Centurion.filemanager.FileUtil;
import Centurion.filemanager.AppState;
import Centurion.filemanager.Drawing;
import Centurion.filemanager.MainCanvas;
import Centurion.filemanager.ResourceLoader;
import Centurion.filemanager.StatusBarThread;
import Centurion.lib.FontRenderer;
import Centurion.lib.ImageTools;
import Centurion.lib.bmp.BmpDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.rms.RecordStore;

public final class ImageViewer implements Runnable {

	/**
	 * buttonIcons[0] is the header icon scaled to the font height and [1]..[16] are 16x16 toolbar
	 * icons. inactiveIcons fills only the twelve slots whose items can be shown disabled.
	 * scrollImages holds four 5x9 arrows: [0] and [1] are the normal left and right arrows, [2]
	 * and [3] their alternates.
	 */
	private static Image buttonIcons[],inactiveIcons[],scrollImages[];
	/**
	 * messages holds the 17 localized lines for the viewer. fileNames has a fixed 200 slots, and
	 * only the first fileCount of them are used. currentName is the shown base name and the
	 * default name when saving.
	 */
	private static String messages[],fileNames[],currentName;
	private static int fileCount,fileIndex;
	private static Image currentImage;
	private static String errorMessage;
	private static GifDecoder gifDecoder;
	/**
	 * stopRequested ends the main loop. animated is true only while a GIF with two or more frames
	 * is loaded. running keeps the worker thread's loop alive.
	 */
	private static boolean stopRequested,animated,running;
	/**
	 * visibleSlots is the toolbar position of the right arrow. Position 0 is the left arrow and
	 * the positions between them show visibleSlots-1 items. frameIndex is the next GIF frame the
	 * worker will show.
	 */
	private static int visibleSlots,frameCount,frameIndex;
	/**
	 * viewWidth and viewHeight are the visible image area. imageX and imageY are the top-left
	 * where the picture is drawn, and they go negative when an oversized picture is centred or
	 * panned.
	 */
	private static int viewWidth,viewHeight,imageWidth,imageHeight,imageX,imageY;
	/**
	 * panX and panY total the pan distance and place the scrollbar thumbs. rotation is in degrees
	 * (0 to 350) and zoom is a percentage added to the decoded size. zoomStep (10) is used for
	 * both zoom and rotation.
	 */
	private static int panX,panY,menuY,rotation,zoom,zoomStep,selectedMenu,menuOffset;
	private static boolean scrollableX,scrollableY,fitEnabled,browseMode,writable;
	/**
	 * pressedButtons[0] is the left arrow, [1] the current item and [2] the right arrow.
	 * buttonEnabled has 16 flags, and flag n belongs to toolbar item n+1.
	 */
	private static boolean[] pressedButtons,buttonEnabled;
	private static boolean fullScreen;
	/**
	 * pictureCounter numbers camera captures and, like fullScreen, is stored in the record store
	 * between sessions.
	 */
	private static int pictureCounter;
	private static Thread worker;
	/**
	 * loadedVersion is the AppState.skinVersion the scroll arrows were last tinted for.
	 */
	private static int loadedVersion;

	/**
	 * Each construction sets running and starts a fresh worker at priority 4 that runs run().
	 * Instances carry no state of their own. startAnimation calls this only after stopAnimation
	 * has joined the previous worker.
	 */
	public ImageViewer(){
		running=true;
		worker=new Thread(this);
		worker.setPriority(4);
		worker.start();
	}

	/**
	 * Three entry paths depend on AppState.minimized[1] and reopenRequested[1]. With neither set,
	 * it loads everything. With both set, it rebuilds the list from the new selection but keeps
	 * icons and settings. Any other combination resumes the kept state and only rechecks whether
	 * the folder is writable. Whichever path runs, it then loads the picture, loops until close or
	 * minimize, and tears down or keeps state.
	 */
	public static final void showViewer()throws Exception{
		System.gc();
		Drawing.drawHeader(false,1,1,MainCanvas.ScreenWidth-2,AppState.images[0],AppState.mainTitle,MainCanvas.ScreenWidth-10);
		// The progress bar appears only on a fresh start, whose steps it counts to 12.
		if(!AppState.minimized[1]&!AppState.reopenRequested[1])
			Drawing.drawProgress(true,AppState.viewerName,12,3);
		// Messages are reloaded on every entry. Without them, nothing can be labelled, so it
		// alerts and returns before touching any other state.
		loadMessages();
		if(messages==null){
			Drawing.drawProgress(false,AppState.viewerName,12,3);
			AppState.showAlert(AppState.strings[51],AppState.strings[74],false,false,false,true);
			System.gc();
			return;
		}
		if(!AppState.minimized[1]&!AppState.reopenRequested[1]){
			Drawing.drawProgress(true,AppState.viewerName,12,6);
			loadIcons();
			// loadIcons nulls both arrays on any failure, so one test covers every resource it
			// loads.
			if(buttonIcons==null|scrollImages==null){
				Drawing.drawProgress(false,AppState.viewerName,12,6);
				AppState.showAlert(AppState.strings[51],AppState.strings[74],false,false,false,true);
				System.gc();
				return;
			}
			Drawing.drawProgress(true,AppState.viewerName,12,9);
			buildFileList();
			Drawing.drawProgress(true,AppState.viewerName,12,12);
			initView();
			initButtons();
		}
		else if(AppState.minimized[1]&AppState.reopenRequested[1]){
			buildFileList();
			fileIndex=0;
			initButtons();
			zoom=0;
			rotation=0;
		}
		else{
			buttonEnabled[0]=checkWritable();
			buttonEnabled[1]=buttonEnabled[0];
			writable=buttonEnabled[0];
		}
		// On a fresh start loadIcons has just recorded the current version, so this re-tints the
		// arrows only when the skin changed while the viewer was minimized.
		if(loadedVersion!=AppState.skinVersion){
			AppState.showBusy();
			loadScrollImages();
		}
		loadCurrentPicture();
		AppState.minimized[1]=false;
		AppState.reopenRequested[1]=false;
		StatusBarThread.highlighted[1]=false;
		System.gc();
		try{
			while(true){
				// Keys are ignored while keyBlocked is set. pauseBetweenFrames clears keyBlocked
				// when a new key arrives.
				if(MainCanvas.LastKey!=0&AppState.keyBlocked!=true)
					handleKeys();
				// The size is read again on every pass because the worker thread may have put a
				// different frame into currentImage.
				imageWidth=currentImage.getWidth();
				imageHeight=currentImage.getHeight();
				// Item 3 sets stopRequested and item 15 sets minimized. The worker is joined
				// before leaving so it can't swap frames after teardown.
				if(stopRequested|AppState.minimized[1]==true){
					stopAnimation();
					break;
				}
				System.gc();
				drawScreen(true,true);
				paintImage();
				pauseBetweenFrames();
			}
		}
		catch(OutOfMemoryError e){
			resetView();
			AppState.showAlert(AppState.strings[4],AppState.strings[75],false,true,false,true);
			exit();
		}catch(Exception e){
			resetView();
			AppState.showAlert(AppState.strings[4],AppState.strings[75],false,true,false,true);
			exit();
		}
		// Minimizing keeps all static state so the next showViewer resumes where it left off. It
		// also marks the status-bar entry as highlighted.
		if(AppState.minimized[1]==true){
			pressedButtons[1]=false;
			StatusBarThread.highlighted[1]=true;
		}
		else{
			// Closing drops all state and returns one task slot, but only while taskCount is above
			// 4.
			exit();
			if(AppState.taskCount>4)
				AppState.taskCount--;
		}
		// The directory is reloaded so files deleted or saved here show up in the listing.
		if(AppState.currentPath.length()>0)
			AppState.reloadDirectory(true);
		System.gc();
	}

	/**
	 * reset stores fullScreen and pictureCounter before clearing every field. The two status-bar
	 * flags for this viewer are then cleared.
	 */
	public static final void exit()throws Exception{
		reset();
		StatusBarThread.activeFlags[1]=false;
		StatusBarThread.highlighted[1]=false;
		return;
	}

	/**
	 * Waits between main-loop passes while keeping the GIF animated and the screen refreshed. With
	 * key repeat on and a key other than Fire/5 held, the first repeat waits up to 17 half-delays
	 * or until release. It then sets repeatActive so later passes wait one delay. Example: delay
	 * 100 gives at most 850 ms before repeating, then 100 ms steps. Without repeat, or with Fire
	 * held, it waits for release so one press acts once.
	 */
	private static final void pauseBetweenFrames()throws Exception{

		if(AppState.keyRepeat&MainCanvas.LastKey!=AppState.keyFire&MainCanvas.LastKey!=Canvas.KEY_NUM5){
			if(animated)
				paintImage();
			Drawing.refreshScreen();
			if(AppState.repeatActive==false){
				// i runs from 0 to 16, so this loop sleeps at most 17 times.
				for(int i=0;true;i++){
					Thread.sleep(AppState.delay/2);
					if(MainCanvas.LastKey==0|i==16){
						AppState.repeatActive=true;
						break;
					}
				}
			}
			else
				Thread.sleep(AppState.delay);
		}
		else
			while(MainCanvas.LastKey!=0){
				if(animated)
					paintImage();
				Drawing.refreshScreen();
				Thread.sleep(AppState.delay/2);
			}
		// This loop returns only once a key is down and always sleeps at least one half-delay. A
		// held repeating key therefore returns after one pass.
		while(true){
			if(animated)
				paintImage();
			Drawing.refreshScreen();
			Thread.sleep(AppState.delay/2);
			if(MainCanvas.LastKey!=0){
				AppState.keyBlocked=false;
				break;
			}
			// This point is reached only when no key is down, so releasing the key ends the repeat
			// phase.
			AppState.repeatActive=false;
		}
	}

	// Animation thread: steps through the frames of the loaded GIF.
	public final void run(){
		// stopAnimation clears running and interrupts the sleep. The swallowed exception lets the
		// loop see the flag and end.
		while(running){
			try{
				Thread.sleep(gifDecoder.getDelay(frameIndex));
				currentImage=gifDecoder.getFrame(frameIndex);
				// The frame index wraps from frameCount-1 back to 0, so the animation loops
				// forever.
				if(frameIndex==frameCount-1)
					frameIndex=0;
				else
					frameIndex++;
			}catch(Exception e){}
		}
	}

	/**
	 * Runs only for a multi-frame GIF. The old worker is joined first so that at most one worker
	 * changes currentImage.
	 */
	private static final void startAnimation(){
		if(animated){
			stopAnimation();
			new ImageViewer();
		}
	}

	/**
	 * The interrupt cuts short the frame delay, so join doesn't wait a whole frame.
	 */
	private static final void stopAnimation(){
		if(animated&worker!=null){
			running=false;
			try{
				worker.interrupt();
				worker.join();
			}catch(Exception e){}
		}
	}

	// Toolbar entries are addressed by selectedMenu+menuOffset.
	private static final void handleKeys()throws Exception{

		// Left and right move the selection over positions 0..visibleSlots and wrap at both ends.
		// Example: with visibleSlots 7, left from 0 goes to 7 and right from 7 goes to 0.
		if(MainCanvas.LastKey==AppState.keyLeft|MainCanvas.LastKey==Canvas.KEY_NUM4){
			selectedMenu--;
			if(selectedMenu<0)
				selectedMenu=visibleSlots;
		}

		if(MainCanvas.LastKey==AppState.keyRight|MainCanvas.LastKey==Canvas.KEY_NUM6){
			selectedMenu++;
			if(selectedMenu>visibleSlots)
				selectedMenu=0;
		}

		if((MainCanvas.LastKey==AppState.keyFire)|(MainCanvas.LastKey==Canvas.KEY_NUM5)){

			// The left arrow raises menuOffset, shifting later items into view. The limit keeps
			// the last shown item at or below item 16. Example: visibleSlots 7 shows 6 items, and
			// offset 10 shows items 11..16.
			if(selectedMenu==0&menuOffset<=16-visibleSlots){
				pressedButtons[0]=true;
				drawToolbar(true);
				Drawing.refreshScreen();
				Thread.sleep(AppState.delay*4);
				menuOffset++;
				pressedButtons[0]=false;
				return;
			}

			// The right arrow lowers menuOffset back toward 0.
			if(selectedMenu==visibleSlots&menuOffset>0){
				pressedButtons[2]=true;
				drawToolbar(true);
				Drawing.refreshScreen();
				Thread.sleep(AppState.delay*4);
				menuOffset--;
				pressedButtons[2]=false;
				return;
			}

			// Item 1 saves the current image, which is only allowed in a writable folder. The
			// worker is stopped so the dialog isn't overdrawn by frame changes.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==1&&buttonEnabled[0]==true){
				stopAnimation();
				pressedButtons[1]=true;
				drawScreen(false,false);
				paintImage();
				chooseFileName();
				pressedButtons[1]=false;
				startAnimation();
				return;
			}

			// Item 2 deletes the file after confirmation, through whichever file API fileApiMode
			// selects. On success the entry leaves the list and the next picture loads. On failure
			// the same picture is reloaded. loadCurrentPicture restarts the animation for GIFs, so
			// only the cancel path calls startAnimation.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==2&&buttonEnabled[1]==true){
				pressedButtons[1]=true;
				stopAnimation();
				drawScreen(false,false);
				paintImage();
				if(AppState.confirm(AppState.strings[33],
				   AppState.strings[29]+" "+AppState.strings[35]+" "+currentName+
				   " "+AppState.strings[36],true)==true){
					showBusyIcon();
					boolean result;
					if(AppState.fileApiMode==1)
						result=FileHelper.deleteFile(fileNames[fileIndex]);
					else
						result=FileUtil.deleteFile(fileNames[fileIndex]);
					if(result==false){
						AppState.showAlert(AppState.strings[4],AppState.strings[38],
						false,true,false,true);
						loadCurrentPicture();
					}else{
						zoom=0;
						rotation=0;
						removeFileEntry();
						loadCurrentPicture();
					}
				}
				else
					startAnimation();
				pressedButtons[1]=false;
				return;
			}

			// Item 3 draws a last frame and sets stopRequested, and showViewer's loop then ends.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==3){
				pressedButtons[1]=true;
				if(AppState.taskCount>4)
					drawScreen(true,false);
				else
					drawScreen(true,true);
				paintImage();
				Drawing.refreshScreen();
				stopRequested=true;
				return;
			}

			// Item 4 pans the picture. refreshImageLayout enables it only when the picture
			// overflows the view.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==4&&buttonEnabled[3]==true){
				stopAnimation();
				panLoop();
				startAnimation();
				return;
			}

			// Item 5 steps back through the list and wraps to the end. Zoom and rotation are
			// reset, so every picture opens at its decoded size.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==5&&buttonEnabled[4]==true){
				stopAnimation();
				flashButton();
				fileIndex--;
				if(fileIndex<0)
					fileIndex=fileCount-1;
				zoom=0;
				rotation=0;
				loadCurrentPicture();
				return;
			}

			// Item 6 steps forward and wraps from the last entry to the first.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==6&&buttonEnabled[5]==true){
				stopAnimation();
				flashButton();
				fileIndex++;
				if(fileIndex>fileCount-1)
					fileIndex=0;
				zoom=0;
				rotation=0;
				loadCurrentPicture();
				return;
			}

			// Item 7 drops the entry from the list without touching the file. removeFileEntry
			// moves the last entry into this slot. browseMode makes an emptied list show
			// messages[7] instead of messages[6].
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==7&&buttonEnabled[6]==true){
				stopAnimation();
				flashButton();
				removeFileEntry();
				browseMode=true;
				zoom=0;
				rotation=0;
				loadCurrentPicture();
				return;
			}

			// Item 8 toggles full screen and moves the toolbar. An error message is rendered again
			// because its background colour depends on the mode. fitEnabled is cleared around the
			// layout so the zoom and rotate flags keep their values.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==8){
				flashButton();
				if(fullScreen){
					fullScreen=false;
					menuY=MainCanvas.FontHeight+6;
				}else{
					fullScreen=true;
					menuY=2;
				}
				if(errorMessage!=null)
					renderMessage();
				fitEnabled=false;
				refreshImageLayout();
				fitEnabled=true;
				return;
			}

			// Items 9 and 10 change zoom by zoomStep percent. The file is decoded again and the
			// zoom applied to the fresh image, so steps don't compound. Example: a 100x80 picture
			// at zoom 20 becomes 120x96.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==9&&buttonEnabled[8]==true){
				flashButton();
				zoom+=zoomStep;
				loadCurrentPicture();
				return;
			}

			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==10&&buttonEnabled[9]==true){
				flashButton();
				zoom-=zoomStep;
				loadCurrentPicture();
				return;
			}

			// Items 12 and 13 turn by zoomStep degrees. Going below 0 wraps to 350 and reaching
			// 360 wraps to 0, so rotation stays a multiple of 10 in 0..350.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==12&&buttonEnabled[11]==true){
				flashButton();
				rotation-=zoomStep;
				if(rotation<0)
					rotation=350;
				loadCurrentPicture();
				return;
			}

			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==13&&buttonEnabled[12]==true){
				flashButton();
				rotation+=zoomStep;
				if(rotation>=360)
					rotation=0;
				loadCurrentPicture();
				return;
			}

			// Item 14 opens the camera unless status-bar entries 0 or 2 are active. In that case
			// it shows messages[13] and restarts the animation.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==14&&buttonEnabled[13]==true){
				stopAnimation();
				if(StatusBarThread.activeFlags[0]|StatusBarThread.activeFlags[2]){
					pressedButtons[1]=true;
					drawToolbar(false);
					AppState.showAlert(AppState.strings[51],messages[13],
					false,false,false,true);
					pressedButtons[1]=false;
					startAnimation();
				}else{
					flashButton();
					capturePhoto();
					return;
				}
			}

			// Item 15 minimizes: setting AppState.minimized[1] ends showViewer's loop with all
			// state kept.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==15){
				pressedButtons[1]=true;
				if(AppState.taskCount>4)
					drawScreen(true,false);
				else
					drawScreen(true,true);
				paintImage();
				Drawing.refreshScreen();
				AppState.minimized[1]=true;
				return;
			}

			// Item 16 shows the about text in a text window, with the animation paused.
			if(selectedMenu>0&selectedMenu<visibleSlots&&
			   selectedMenu+menuOffset==16){
				stopAnimation();
				pressedButtons[1]=true;
				drawScreen(false,false);
				paintImage();
				AppState.showText(AppState.strings[67],getAboutText());
				pressedButtons[1]=false;
				startAnimation();
			}
		}
		return;
	}

	/**
	 * Modal pan loop entered from item 4. Each outer pass resets speed to 10. A held direction
	 * then moves the image speed/10 pixels per step until its edge meets the view edge or the key
	 * is released. advance adds one to speed, so the first ten steps move 1 px and the next ten 2
	 * px. Fire/5 ends the loop, but only after all keys were released once, so the press that
	 * opened it can't close it.
	 */
	private static final void panLoop()throws Exception{

		boolean released;
		int speed,leftLimit,topLimit;

		released=false;
		pressedButtons[1]=true;
		// leftLimit and topLimit are the view's top-left corner, the same origin used by
		// centerImage and paintImage.
		if(fullScreen==false){
			leftLimit=6;
			topLimit=MainCanvas.FontHeight+buttonIcons[1].getHeight()+19;
		}else{
			leftLimit=0;
			topLimit=buttonIcons[1].getHeight()+9;
		}
		while(true){
			if(MainCanvas.LastKey==0)
				released=true;
			speed=10;
			if((MainCanvas.LastKey==AppState.keyDown|
			    MainCanvas.LastKey==Canvas.KEY_NUM8)&scrollableY==true){
				// Moving down pulls the image up, which is allowed only while its bottom edge is
				// below the view's bottom edge. panY rises as imageY falls, which keeps the
				// scrollbar thumb in step.
				if(imageY+imageHeight>topLimit+viewHeight){
					while(true){
						if(imageY+imageHeight-(speed/10)<=topLimit+viewHeight)
							break;
						imageY-=(speed/10);
						panY+=(speed/10);
						speed=advance(speed);
						if(MainCanvas.LastKey==0)
							break;
					}
				}
			}
			if((MainCanvas.LastKey==AppState.keyUp|
			   MainCanvas.LastKey==Canvas.KEY_NUM2)&scrollableY==true){
				// Moving up is allowed only while the image top is above the view top.
				if(imageY<topLimit)
					while(true){
						if(imageY+(speed/10)>=topLimit)
							break;
						imageY+=speed/10;
						panY-=speed/10;
						speed=advance(speed);
						if(MainCanvas.LastKey==0)
							break;
					}
			}
			if((MainCanvas.LastKey==AppState.keyRight|
			   MainCanvas.LastKey==Canvas.KEY_NUM6)&scrollableX==true){
				// Moving right shifts the image left until its right edge meets the view's right
				// edge.
				if(imageX+imageWidth>leftLimit+viewWidth)
					while(true){
						if(imageX+imageWidth-(speed/10)<=leftLimit+viewWidth)
							break;
						imageX-=(speed/10);
						panX+=speed/10;
						speed=advance(speed);
						if(MainCanvas.LastKey==0)
							break;
					}
			}
			if((MainCanvas.LastKey==AppState.keyLeft|
			   MainCanvas.LastKey==Canvas.KEY_NUM4)&scrollableX==true){
				// Moving left shifts the image right until its left edge meets the view's left
				// edge.
				if(imageX<leftLimit)
					while(true){
						if(imageX+(speed/10)>=leftLimit)
							break;
						imageX+=(speed/10);
						panX-=(speed/10);
						speed=advance(speed);
						if(MainCanvas.LastKey==0)
							break;
					}
			}
			if((MainCanvas.LastKey==AppState.keyFire|
			   MainCanvas.LastKey==Canvas.KEY_NUM5)&released==true){
				pressedButtons[1]=false;
				break;
			}
			// A full redraw on every outer pass keeps the frame current while no key is held.
			drawScreen(true,true);
			paintImage();
			Drawing.refreshScreen();
		}
	}

	/**
	 * Redraws the whole frame after every pixel step and returns speed+1. Callers divide speed by
	 * 10, so the step size grows by one pixel every ten steps.
	 */
	private static final int advance(int speed)throws Exception{
		drawScreen(true,true);
		paintImage();
		Drawing.refreshScreen();
		return ++speed;
	}

	/**
	 * Shows the selected item pressed for four delays as feedback. The action that follows redraws
	 * the toolbar.
	 */
	private static final void flashButton()throws Exception{
		pressedButtons[1]=true;
		drawToolbar(true);
		Drawing.refreshScreen();
		Thread.sleep(AppState.delay*4);
		pressedButtons[1]=false;
	}

	/**
	 * Draws everything except the picture itself, which paintImage draws afterwards. highlighted
	 * goes to the header and iconState controls the selection marker on the toolbar. Windowed mode
	 * draws the panel, header, toolbar, framed view, a name box, a size box and any scrollbars.
	 * Full screen fills black and draws only the toolbar.
	 */
	private static final void drawScreen(boolean highlighted,boolean iconState)
	throws Exception{

		if(fullScreen==false){
			Drawing.drawPanel(0,0,MainCanvas.ScreenWidth-1,
				  MainCanvas.ScreenHeight-(MainCanvas.FontHeight+6));
			Drawing.drawHeader(highlighted,1,1,MainCanvas.ScreenWidth-2,buttonIcons[0],
			AppState.viewerName,MainCanvas.ScreenWidth-10);
			drawToolbar(iconState);
			Drawing.drawBox(6,MainCanvas.FontHeight+buttonIcons[1].getHeight()+19,
				  MainCanvas.ScreenWidth-12,
				  MainCanvas.ScreenHeight-(MainCanvas.FontHeight*2
				  +14)-7-(MainCanvas.FontHeight+
				  buttonIcons[1].getHeight()+19),true);
			// The size box is as wide as "0000x0000", so sizes up to four digits per side fit. The
			// width is kept in the shared AppState.textWidth, which renderMessage also overwrites.
			AppState.textWidth=FontRenderer.textWidth(MainCanvas.TextFont,"0000x0000",1);
			Drawing.drawBox(6,MainCanvas.ScreenHeight-(MainCanvas.FontHeight*2+14),
				  MainCanvas.ScreenWidth-18-AppState.textWidth,
				  MainCanvas.FontHeight+2,true);
			MainCanvas.backBuffer.setColor(AppState.colors[0][0],
			AppState.colors[0][1],AppState.colors[0][2]);
			MainCanvas.backBuffer.fillRect(6,
			MainCanvas.ScreenHeight-(MainCanvas.FontHeight*2+14),
			MainCanvas.ScreenWidth-18-AppState.textWidth,MainCanvas.FontHeight+2);
			Drawing.drawBox(12+(MainCanvas.ScreenWidth-18-AppState.textWidth),
			MainCanvas.ScreenHeight-(MainCanvas.FontHeight*2+14),
			AppState.textWidth,MainCanvas.FontHeight+2,true);
			if(fileCount!=0)
				FontRenderer.drawText(MainCanvas.backBuffer,MainCanvas.TextFont,
				currentName,8,MainCanvas.ScreenHeight-(MainCanvas.FontHeight*2+13),
				0,MainCanvas.ScreenWidth-14-AppState.textWidth);
			// The size is hidden whenever errorMessage is non-null, including resetView's blank
			// message.
			if(errorMessage==null)
				FontRenderer.drawText(MainCanvas.backBuffer,MainCanvas.TextFont,
				""+imageWidth+"x"+""+imageHeight,14+
				MainCanvas.ScreenWidth-18-AppState.textWidth,
				MainCanvas.ScreenHeight-(MainCanvas.FontHeight*2+13),0,
				MainCanvas.ScreenWidth-4);
			// Horizontal scrollbar under the view, 2/3 of the font height tall. Thumb width =
			// viewWidth-(imageWidth-viewWidth)/(imageWidth/viewWidth) in integer arithmetic.
			// Example: view 200, image 500 gives 500/200=2, 300/2=150 and a thumb of 50. It starts
			// centred at 75 and moves panX/(300/150), so panX from -150 to 150 slides it from 0 to
			// 150.
			if(scrollableX==true){
				int sbY=0,sbWidth=0;
				sbY=MainCanvas.FontHeight+buttonIcons[1].getHeight()+19+
				viewHeight;
				sbWidth=viewWidth-(imageWidth-viewWidth)/
				(imageWidth/viewWidth);
				MainCanvas.backBuffer.setColor(
				AppState.colors[5][0],AppState.colors[5][1],AppState.colors[5][2]);
				MainCanvas.backBuffer.fillRect(6,sbY,viewWidth,
				MainCanvas.FontHeight/3*2);
				Drawing.drawPanel(6+(viewWidth-sbWidth)/2+panX/
				((imageWidth-viewWidth)/
				(viewWidth-sbWidth)),sbY+2,sbWidth,
				MainCanvas.FontHeight/3*2-3);
			}
			// Vertical scrollbar on the right edge, computed the same way from heights and panY.
			if(scrollableY==true){
				int sbX=0,sbY=0,sbHeight=0;
				sbX=MainCanvas.ScreenWidth-MainCanvas.FontHeight/3*2-6;
				sbY=MainCanvas.FontHeight+buttonIcons[1].getHeight()+19;
				sbHeight=viewHeight-(imageHeight-viewHeight)/
				(imageHeight/viewHeight);
				MainCanvas.backBuffer.setColor(
				AppState.colors[5][0],AppState.colors[5][1],AppState.colors[5][2]);
				MainCanvas.backBuffer.fillRect(sbX,sbY,
				MainCanvas.FontHeight/3*2,viewHeight);
				Drawing.drawPanel(sbX+1,sbY+(viewHeight-sbHeight)/2+panY/
				((imageHeight-viewHeight)/
				(viewHeight-sbHeight)),
				MainCanvas.FontHeight/3*2-2,sbHeight);
			}
		}
		else{
			MainCanvas.backBuffer.setColor(0,0,0);
			MainCanvas.backBuffer.fillRect(0,0,MainCanvas.ScreenWidth,
			MainCanvas.ScreenHeight-(MainCanvas.FontHeight+6));
			drawToolbar(iconState);
		}
		return;
	}

	/**
	 * Lays out the left arrow, visibleSlots-1 item icons and the right arrow. Each slot is
	 * imgWidth+5 wide and the row is centred. Example: screen 176 and icon 16 give visibleSlots
	 * 176/21-1=7, a row 21*8=168 wide, and toolbarX 2+(176-168)/2=6. Disabled items use the
	 * inactive icon, and the selected slot gets a box and, when highlighted, the marker image.
	 */
	private static final void drawToolbar(boolean highlighted){
		int imgWidth,imgHeight,toolbarX;
		imgWidth=buttonIcons[1].getWidth();
		imgHeight=buttonIcons[1].getHeight();
		toolbarX=2+(MainCanvas.ScreenWidth-(imgWidth+5)*(visibleSlots+1))/2;
		Drawing.drawPanel(0,menuY-1,MainCanvas.ScreenWidth,imgWidth+7);
		if(fullScreen==false){
			Drawing.drawTopLine(0,menuY-2,MainCanvas.ScreenWidth);
			Drawing.drawTopLine(0,menuY+imgWidth+6,MainCanvas.ScreenWidth);
		}
		// The alternate left arrow is shown when the left arrow can't scroll further: all items
		// fit (visibleSlots 17) or menuOffset is at its maximum.
		if(visibleSlots==17|menuOffset==17-visibleSlots)
			MainCanvas.backBuffer.drawImage(scrollImages[2],toolbarX+(imgWidth
			-scrollImages[0].getWidth())/2,menuY+2+(imgHeight-
			scrollImages[0].getHeight())/2,Graphics.TOP|Graphics.LEFT);
		else
			MainCanvas.backBuffer.drawImage(scrollImages[0],toolbarX+(imgWidth
			-scrollImages[0].getWidth())/2,menuY+2+(imgHeight-
			scrollImages[0].getHeight())/2,Graphics.TOP|Graphics.LEFT);
		Drawing.drawBox(toolbarX,menuY+2,
			  imgWidth+1,imgHeight+1,pressedButtons[0]);
		if(selectedMenu==0&highlighted)
			MainCanvas.backBuffer.drawImage(
			AppState.images[5],toolbarX+(imgWidth+1-AppState.images[5].getWidth())/2,
			menuY+2+(imgHeight+1-AppState.images[5].getHeight())/2,Graphics.TOP|Graphics.LEFT);
		toolbarX+=imgWidth+6;
		// Maps item index (item number minus one) to its position on the icon sheet. The twelve
		// inactive icons cover exactly the entries whose flag the code can leave false. Indices 2,
		// 7, 14 and 15 are always enabled.
		int[] iconMap={1,11,12,15,6,7,10,8,2,3,14,4,5,13,16,9};
		// i counts items from menuOffset, and j is the 1-based toolbar position compared with
		// selectedMenu.
		for(int i=0,j=1;i<=visibleSlots-2;i++,j++){
			if(buttonEnabled[i+menuOffset]==true)
				MainCanvas.backBuffer.drawImage(
				buttonIcons[iconMap[i+menuOffset]],toolbarX,menuY+3,Graphics.TOP|Graphics.LEFT);
			else
				MainCanvas.backBuffer.drawImage(
				inactiveIcons[iconMap[i+menuOffset]],toolbarX,menuY+3,Graphics.TOP|Graphics.LEFT);
			if(selectedMenu>0&selectedMenu<visibleSlots){
				if(selectedMenu==j){
					Drawing.drawBox(toolbarX-1,menuY+2,
					imgWidth+1,imgHeight+1,pressedButtons[1]);
					if(highlighted)
						MainCanvas.backBuffer.drawImage(
						AppState.images[5],
						toolbarX+(imgWidth+1-
						AppState.images[5].getWidth())/2,
						menuY+2+(imgHeight+1-
						AppState.images[5].getHeight())/2,Graphics.TOP|Graphics.LEFT);
				}
			}
			toolbarX+=imgWidth+5;
		}
		toolbarX--;
		// The alternate right arrow is shown when all items fit or menuOffset is 0.
		if(visibleSlots==17|menuOffset==0)
			MainCanvas.backBuffer.drawImage(scrollImages[3],toolbarX+1+
			(imgWidth-scrollImages[1].getWidth())/2,menuY+2+(imgHeight-
			scrollImages[1].getHeight())/2,Graphics.TOP|Graphics.LEFT);
		else
			MainCanvas.backBuffer.drawImage(scrollImages[1],toolbarX+1+
			(imgWidth-scrollImages[1].getWidth())/2,menuY+2+(imgHeight-
			scrollImages[1].getHeight())/2,Graphics.TOP|Graphics.LEFT);
		Drawing.drawBox(toolbarX,menuY+2,
			  imgWidth+1,imgHeight+1,pressedButtons[2]);
		if(selectedMenu==visibleSlots&highlighted)
			MainCanvas.backBuffer.drawImage(AppState.images[5],toolbarX+
			(imgWidth+1-AppState.images[5].getWidth())/2,menuY+2+
			(imgHeight+1-AppState.images[5].getHeight())/2,Graphics.TOP|Graphics.LEFT);
		return;
	}

	/**
	 * icon.png doubles as the status-bar icon and, scaled to the font height, the header icon.
	 * Each sheet is cropped in 16-pixel steps: 16 normal icons, then 12 inactive ones placed by
	 * iconMap. Any exception nulls buttonIcons and scrollImages, which showViewer treats as a
	 * fatal load error.
	 */
	private static final void loadIcons(){
		try{
			StatusBarThread.icons[1]=Image.createImage("/Centurion/iv/icon.png");
			loadScrollImages();
			buttonIcons=new Image[17];
			buttonIcons[0]=Image.createImage(ImageTools.scale(
			StatusBarThread.icons[1],MainCanvas.FontHeight,MainCanvas.FontHeight));
			Image iconSheet=Image.createImage("/Centurion/iv/icons_1.png");
			int offsetX=0;
			for(int i=1;i<=16;i++){
				buttonIcons[i]=ImageTools.crop(iconSheet,offsetX,0,16,16);
				offsetX+=16;
			}
			inactiveIcons=new Image[17];
			iconSheet=Image.createImage("/Centurion/iv/icons_2.png");
			offsetX=0;
			int[] iconMap={1,2,3,4,5,6,7,10,11,13,14,15};
			for(int i=0;i<=11;i++){
				inactiveIcons[iconMap[i]]=
				ImageTools.crop(iconSheet,offsetX,0,16,16);
				offsetX+=16;
			}
		}catch(Exception e){
			buttonIcons=null;
			scrollImages=null;
		}
		return;
	}

	/**
	 * b.png has its black pixels (0,0,0) recoloured to skin colour 11 and is then cut into four
	 * 5x9 arrows at x 0, 5, 10 and 15. Failures are swallowed, and loadedVersion is set after the
	 * attempt whether or not it worked.
	 */
	private static final void loadScrollImages(){
		try{
			scrollImages=new Image[4];
			Image image=ImageTools.replaceColor(Image.createImage("/Centurion/iv/b.png")
			,0,0,0,AppState.colors[11][0],AppState.colors[11][1],AppState.colors[11][2]);
			scrollImages[0]=ImageTools.crop(image,0,0,5,9);
			scrollImages[1]=ImageTools.crop(image,5,0,5,9);
			scrollImages[2]=ImageTools.crop(image,10,0,5,9);
			scrollImages[3]=ImageTools.crop(image,15,0,5,9);
		}catch(Exception e){}
		loadedVersion=AppState.skinVersion;
		return;
	}

	/**
	 * Language 1 reads 1.txt and any other language reads 2.txt, 17 lines each. A failure leaves
	 * messages null, which showViewer checks.
	 */
	private static final void loadMessages(){
		try{
			if(AppState.language==1)
				messages=FontRenderer.loadLines("/Centurion/iv/1.txt",17);
			else
				messages=FontRenderer.loadLines("/Centurion/iv/2.txt",17);
		}catch(Exception e){
			messages=null;
		}
		return;
	}

	/**
	 * With a selection (lastSelected > -1), it keeps the selected entries 0..lastSelected that are
	 * images and then clears the selection. Otherwise the file under the cursor comes first,
	 * followed by every other image in the listing prefixed with currentPath, up to 200 entries.
	 * fileIndex 0 is therefore the cursor file whenever that file is an image.
	 */
	private static final void buildFileList(){
		String temp;
		fileNames=new String[200];
		browseMode=false;
		fileCount=0;
		if(AppState.lastSelected>-1){
			for(int i=0;i<=AppState.lastSelected;i++){
				if(AppState.isImageFile(AppState.selectedFiles[i])==true){
					fileNames[fileCount]=AppState.selectedFiles[i];
					fileCount++;
				}
			}
			AppState.clearSelection();
		}else{
			temp="";
			// The cursor entry is fileList[top+cursor], and temp keeps its full path so the scan
			// below doesn't list it twice.
			if(AppState.isImageFile(AppState.currentPath+AppState.fileList[AppState.top+AppState.cursor])){
				fileNames[fileCount]=AppState.currentPath+AppState.fileList[AppState.top+AppState.cursor];
				temp=fileNames[fileCount];
				fileCount++;
			}
			// The scan covers listing indices 1..listingIndex.
			for(int i=1;i<=AppState.listingIndex;i++){
				if(AppState.isImageFile(AppState.fileList[i])==true){
					if(temp.equals(AppState.currentPath+AppState.fileList[i]))
						continue;
					fileNames[fileCount++]=AppState.currentPath+AppState.fileList[i];
					if(fileCount==200)
						break;
				}
			}
		}
		return;
	}

	/**
	 * Removes the current entry in constant time by moving the last entry into its slot, so list
	 * order changes. Example: with 5 entries, removing index 1 puts entry 4 at index 1 and leaves
	 * fileIndex at 1. Removing index 4 steps fileIndex back to 3. Removing the only entry leaves
	 * fileCount 0 and fileIndex -1, and loadCurrentPicture checks fileCount first.
	 */
	private static final void removeFileEntry(){
		if(fileCount-fileIndex==1){
			fileNames[fileIndex]="";
			fileCount--;
			fileIndex--;
		}else{
			fileNames[fileIndex]=fileNames[fileCount-1];
			fileNames[fileCount-1]="";
			fileCount--;
		}
		// With the list empty, save, delete, previous, next and drop are turned off.
		if(fileCount==0){
			buttonEnabled[0]=false;
			buttonEnabled[1]=false;
			buttonEnabled[4]=false;
			buttonEnabled[5]=false;
			buttonEnabled[6]=false;
		}
		return;
	}

	/**
	 * Appends the saved file and makes it current. currentName holds the full path from
	 * uniqueFileName at this point. The same five items switched off for an empty list are turned
	 * back on.
	 */
	private static final void addFileEntry()throws Exception{
		fileNames[fileCount]=currentName;
		fileIndex=fileCount;
		fileCount++;
		buttonEnabled[0]=true;
		buttonEnabled[1]=true;
		buttonEnabled[4]=true;
		buttonEnabled[5]=true;
		buttonEnabled[6]=true;
		return;
	}

	/**
	 * Fresh-start defaults. It needs buttonIcons, because visibleSlots comes from the screen width
	 * divided by icon width plus 5, capped at 17. loadSettings restores fullScreen before menuY is
	 * derived from it.
	 */
	private static final void initView()
	{
		StatusBarThread.labels[1]=AppState.viewerName;
		StatusBarThread.activeFlags[1]=true;
		stopRequested=false;
		imageWidth=0;
		imageHeight=0;
		rotation=0;
		zoom=0;
		zoomStep=10;
		fitEnabled=true;
		selectedMenu=0;
		menuOffset=0;
		fileIndex=0;
		visibleSlots=MainCanvas.ScreenWidth/(buttonIcons[1].getWidth()+5)-1;
		if(visibleSlots>17)
			visibleSlots=17;
		pressedButtons=new boolean[3];
		loadSettings();
		if(fullScreen==false)
			menuY=MainCanvas.FontHeight+6;
		else
			menuY=2;
		return;
	}

	/**
	 * Saves settings first, since the next lines zero pictureCounter. running=false lets any
	 * worker finish its loop, and the worker reference is dropped.
	 */
	private static final void reset(){
		saveSettings();
		buttonIcons=null;
		inactiveIcons=null;
		scrollImages=null;
		messages=null;
		fileNames=null;
		fileCount=0;
		currentName=null;
		fileIndex=0;
		currentImage=null;
		errorMessage=null;
		gifDecoder=null;
		stopRequested=false;
		animated=false;
		visibleSlots=0;
		frameCount=0;
		frameIndex=0;
		viewWidth=0;
		viewHeight=0;
		imageWidth=0;
		imageHeight=0;
		imageX=0;
		imageY=0;
		panX=0;
		panY=0;
		scrollableX=false;
		scrollableY=false;
		menuY=0;
		fitEnabled=false;
		rotation=0;
		zoom=0;
		zoomStep=0;
		selectedMenu=0;
		menuOffset=0;
		pressedButtons=null;
		buttonEnabled=null;
		browseMode=false;
		writable=false;
		pictureCounter=0;
		running=false;
		worker=null;
		StatusBarThread.activeFlags[1]=false;
		loadedVersion=0;
		System.gc();
		return;
	}

	/**
	 * Save (0) and delete (1) follow the folder's writability. Close (2), full screen (7),
	 * minimize (14) and about (15) are always on, and camera (13) starts on. Previous, next and
	 * drop need more than one file. Flag 9 is set from the current imageWidth and imageHeight, and
	 * updateButtonFlags overwrites it when a picture loads.
	 */
	private static final void initButtons(){
		buttonEnabled=new boolean[16];
		buttonEnabled[0]=checkWritable();
		buttonEnabled[1]=buttonEnabled[0];
		writable=buttonEnabled[0];
		buttonEnabled[2]=true;
		buttonEnabled[7]=true;
		buttonEnabled[14]=true;
		buttonEnabled[15]=true;
		if(fileCount>1){
			buttonEnabled[4]=true;
			buttonEnabled[5]=true;
			buttonEnabled[6]=true;
		}
		if(imageWidth>=11|imageHeight>=11)
			buttonEnabled[9]=true;
		buttonEnabled[13]=true;
		return;
	}

	/**
	 * Asks whichever file API fileApiMode selects whether currentPath is writable.
	 */
	private static final boolean checkWritable(){
		if(AppState.fileApiMode==1)
			return FileHelper.isWritable(AppState.currentPath);
		else
			return FileUtil.isWritable(AppState.currentPath);
	}

	/**
	 * Returns a fixed about text: the escaped text for language 1, the English text otherwise.
	 */
	private static final String getAboutText(){
		if(AppState.language==1)
			return "\u041a\u043e\u043b\u0438\u0437\u0435\u0439-\u0441\u0430\u043c\u044b\u0439 \u0431\u043e\u043b\u044c\u0448\u043e\u0439 \u0438\u0437 \u0434\u0440\u0435\u0432\u043d\u0435\u0440\u0438\u043c\u0441\u043a\u0438\u0445 \u0430\u043c\u0444\u0438\u0442\u0435\u0430\u0442\u0440\u043e\u0432 \u0438 \u043e\u0434\u043d\u043e \u0438\u0437 \u0441\u0430\u043c\u044b\u0445 \u043f\u0440\u0438\u043c\u0435\u0447\u0430\u0442\u0435\u043b\u044c\u043d\u044b\u0445 \u0441\u043e\u043e\u0440\u0443\u0436\u0435\u043d\u0438\u0439 \u0432 \u043c\u0438\u0440\u0435.\u0412 \u0434\u0430\u043d\u043d\u043e\u043c \u0441\u043b\u0443\u0447\u0430\u0435 \u044d\u0442\u043e \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0449\u0438\u043a \u0433\u0440\u0430\u0444\u0438\u0447\u0435\u0441\u043a\u0438\u0445 \u0444\u0430\u0439\u043b\u043e\u0432 'BMP,GIF,PNG,JPG',\u043a\u043e\u0442\u043e\u0440\u044b\u0439 \u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u0434\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u043c \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435\u043c \u043a \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435 'Centurion'.\u041f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0430 \u0438\u043c\u0435\u0435\u0442 \u0443\u0434\u043e\u0431\u043d\u044b\u0439 \u0438\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441,\u0441\u0445\u043e\u0436\u0438\u0439 \u0441 \u0438\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441\u043e\u043c \u043d\u0435\u043a\u043e\u0442\u043e\u0440\u044b\u0445 \u0433\u0440\u0430\u0444\u0438\u0447\u0435\u0441\u043a\u0438\u0445 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0449\u0438\u043a\u043e\u0432 \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u043e\u043d\u043d\u043e\u0439 \u0441\u0438\u0441\u0442\u0435\u043c\u044b Windows.\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0432\u044b\u0448\u0435\u043f\u0435\u0440\u0435\u0447\u0438\u0441\u043b\u0435\u043d\u043d\u044b\u0435 \u0444\u043e\u0440\u043c\u0430\u0442\u044b \u0444\u0430\u0439\u043b\u043e\u0432,\u043f\u0440\u0438 \u0443\u0441\u043b\u043e\u0432\u0438\u0438,\u0435\u0441\u043b\u0438 \u0438\u0445 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u0442 \u0432\u0430\u0448 \u0442\u0435\u043b\u0435\u0444\u043e\u043d,\u0437\u0430 \u0438\u0441\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435\u043c \u0444\u043e\u0440\u043c\u0430\u0442\u0430 'GIF \u0438 BMP'.\u042d\u0442\u0438 \u0444\u043e\u0440\u043c\u0430\u0442\u044b \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0430 \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u0434\u0430\u0436\u0435,\u0435\u0441\u043b\u0438 \u0442\u0435\u043b\u0435\u0444\u043e\u043d \u0438\u0445 \u043d\u0435 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u0442.\u041e\u0442\u043a\u0440\u044b\u0442\u044b\u0439 \u0432\u0430\u043c\u0438,\u0433\u0440\u0430\u0444\u0438\u0447\u0435\u0441\u043a\u0438\u0439 \u0444\u0430\u0439\u043b \u043c\u043e\u0436\u043d\u043e \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c,\u0443\u043c\u0435\u043d\u044c\u0448\u0438\u0442\u044c,\u043f\u043e\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u043d\u0430 \u043f\u0440\u043e\u0438\u0437\u0432\u043e\u043b\u044c\u043d\u044b\u0439 \u0443\u0433\u043e\u043b,\u0435\u0441\u043b\u0438 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f \u043d\u0435 \u043f\u0440\u0438\u0432\u044b\u0448\u0430\u0435\u0442 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f \u0432\u0430\u0448\u0435\u0433\u043e \u044d\u043a\u0440\u0430\u043d\u0430 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430.\u0422\u0430\u043a\u0436\u0435 \u043c\u043e\u0436\u043d\u043e \u0434\u0435\u043b\u0430\u0442\u044c \u0441\u043d\u0438\u043c\u043a\u0438 \u0441 \u0444\u043e\u0442\u043e\u043a\u0430\u043c\u0435\u0440\u044b \u0438 \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u0442\u044c \u0438\u0445.\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u0435\u0442 \u0444\u0430\u0439\u043b\u044b \u0432 \u0444\u043e\u0440\u043c\u0430\u0442\u044b 'BMP \u0438 PNG'.\u041f\u0440\u0438 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0438 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f \u0432 \u0444\u043e\u0440\u043c\u0430\u0442 'BMP 256 \u0446\u0432\u0435\u0442\u043e\u0432' \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e\u0441\u0442\u044c \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u044f \u0444\u0438\u043b\u044c\u0442\u0440\u0430 'Floyd-Steinberg',\u043a\u043e\u0442\u043e\u0440\u044b\u0439 \u0432 \u043d\u0435\u043a\u043e\u0442\u043e\u0440\u043e\u043c \u0441\u043b\u0443\u0447\u0430\u0435 \u0443\u043b\u0443\u0447\u0448\u0430\u0435\u0442 \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u043e \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f.\u041f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0430 \u0438\u043c\u0435\u0435\u0442 \u0444\u0443\u043d\u043a\u0446\u0438\u044e \u0441\u0432\u043e\u0440\u0430\u0447\u0438\u0432\u0430\u043d\u0438\u044f \u0438 \u0434\u0432\u0430 \u0440\u0435\u0436\u0438\u043c\u0430 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430.\u0418\u0437 \u043d\u0435\u0435 \u043c\u043e\u0436\u043d\u043e \u0443\u0434\u0430\u043b\u044f\u0442\u044c \u043d\u0435\u043d\u0443\u0436\u043d\u044b\u0435 \u0432\u0430\u043c \u0444\u0430\u0439\u043b\u044b.\u0412\u043e\u0437\u043c\u043e\u0436\u0435\u043d \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0433\u0440\u0443\u043f\u043f\u044b \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0445 \u0444\u0430\u0439\u043b\u043e\u0432.\u0415\u0441\u0442\u044c \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0430 'GIF' \u0430\u043d\u0438\u043c\u0430\u0446\u0438\u0438.\u041f\u0440\u0438 \u0437\u0430\u043f\u0443\u0449\u0435\u043d\u043d\u043e\u043c \u043f\u043b\u0435\u0435\u0440\u0435,\u0434\u043e\u0441\u0442\u0443\u043f \u043a \u0444\u043e\u0442\u043e\u043a\u0430\u043c\u0435\u0440\u0435 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d.   Nordwind.";

		 return "Collosseo-most big from ancient Roman amphitheatres and "+
		 "one of the most remarkable constructions in the world."+
		 " In this case it is a browser of graphic files 'BMP, GIF, PNG, "+
		 "JPG' which is the additional appendix to the program "+
		 "' Centurion '.Program has the convenient interface similar "+
		 "to the interface of some graphic browsers of operational "+
		 "system Windows.Opend the formats set forth above of files, "+
		 "under a condition if they are supported by your phone, except "+
		 "for a format 'GIF and BMP'.The program opens formats even if"+
		 " phone does not support them. Opened by you, the graphic "+
		 "file can be increased, reduced, turned on any corner, if the "+
		 "image permission not exceeds permissions of your screen phone."+
		 " Also it is possible to do pictures from a camera and to keep "+
		 "them. The appendix keeps files in formats 'BMP and PNG'. In "+
		 "image preservation a format 'BMP 256 colours' exist possibility "+
		 "of use of the filter 'Floyd-Steinberg' which in some case improves"+
		 " quality of the image. The program has function of turning and two"+
		 " modes of viewing. It is possible to delete files unnecessary you"+
		 " from it. Viewing of group of the chosen files is possible. There "+
		 "is a support 'GIF' animations. At the started player, access to "+
		 "phone camera is limited.   Nordwind.";
	}

	/**
	 * Reloads the current entry from disk and applies rotation, then zoom. An empty list shows
	 * messages[6], or messages[7] in browseMode, as the picture. GIFs go through GifDecoder, other
	 * files through Image.createImage, and a .bmp file that the platform can't decode goes through
	 * BmpDecoder. Errors, including out-of-memory, render a text message instead and turn off the
	 * transform items.
	 */
	private static final void loadCurrentPicture(){
		if(fileCount==0){
			if(browseMode)
			{
				errorMessage=messages[7];
				renderMessage();
			}else{
				errorMessage=messages[6];
				renderMessage();
			}
			animated=false;
			refreshImageLayout();
			System.gc();
			return;
		}
		// Both view sizes are 0 until the first layout, so the busy icon is skipped on the first
		// load.
		if(viewWidth+viewHeight!=0)
			showBusyIcon();
		currentName=fileNames[fileIndex];
		// Keeps only the part after the last '/', e.g. "dir/sub/a.png" becomes "a.png".
		currentName=currentName.substring(currentName.
		lastIndexOf('/')+1);
		// The old decoder is released before decoding so its frames can be collected first.
		gifDecoder=null;
		try{
			if(fileNames[fileIndex].endsWith(".gif")|
			fileNames[fileIndex].endsWith(".GIF")){
				animated=true;
				InputConnection ic=(InputConnection)Connector.open("file:///"+
				fileNames[fileIndex]);
				InputStream inputStream=ic.openInputStream();
				gifDecoder=new GifDecoder();
				gifDecoder.read(inputStream);
				frameCount=gifDecoder.getFrameCount();
				frameIndex=0;
				currentImage=gifDecoder.getFrame(frameIndex);
				inputStream.close();
				ic.close();
				// A single-frame GIF stays static. With no frames, the file is decoded again by
				// the platform decoder. Two or more frames start the worker.
				if(frameCount<2){
					animated=false;
					if(frameCount<1)
						loadImageFile();
				}else
					startAnimation();
			}
			else
				loadImageFile();
			// renderMessage may have cleared save and delete, so a successful load sets them back
			// from writable.
			buttonEnabled[0]=writable;
			buttonEnabled[1]=writable;
			errorMessage=null;
		}catch(Exception e){
			// The platform decoder threw, so a .bmp/.BMP file is tried with BmpDecoder before
			// giving up.
			if((fileNames[fileIndex].endsWith(".bmp")|fileNames[fileIndex].endsWith(".BMP"))==true){
				if(loadBmpFile()==false){
					animated=false;
					errorMessage=AppState.strings[23]
					+" "+AppState.strings[56];
					renderMessage();
					// An undecodable file can still be deleted, but renderMessage has already
					// turned save off.
					buttonEnabled[1]=writable;
					clearButtonFlags();
				}else{
					buttonEnabled[0]=writable;
					buttonEnabled[1]=writable;
					errorMessage=null;
				}
			}
			else{
				animated=false;
				errorMessage=AppState.strings[23]
				+" "+AppState.strings[56];
				renderMessage();
				buttonEnabled[1]=writable;
				clearButtonFlags();
			}
		}catch(OutOfMemoryError e){
			System.gc();
			animated=false;
			errorMessage=AppState.strings[23]
			+" "+AppState.strings[56];
			renderMessage();
			buttonEnabled[1]=writable;
			clearButtonFlags();
		}
		// Layout runs first so imageWidth and imageHeight hold the decoded size that zoom scales
		// from.
		refreshImageLayout();
		try{
			// Rotation applies only while both rotate items are enabled. updateButtonFlags allows
			// that only for pictures within the screen's pixel count.
			if(buttonEnabled[11]&buttonEnabled[12]&
			   rotation!=0)
				currentImage=ImageTools.rotate(currentImage,rotation);
			// New size = size + size*zoom/100 in integers. Example: 100x80 at zoom -10 becomes
			// 90x72.
			if(buttonEnabled[8]&buttonEnabled[9]&
			   zoom!=0)
				currentImage=ImageTools.scale(currentImage,imageWidth+
				((imageWidth*zoom)/100),imageHeight+
				((imageHeight*zoom)/100));
			// Layout is redone so centring, scrollbars and flags follow the transformed size.
			if(rotation!=0|zoom!=0)
				refreshImageLayout();
		}catch(OutOfMemoryError e){
			System.gc();
			if(zoom==0|rotation==0){
				clearButtonFlags();
				zoom=0;
				rotation=0;
			}else{
				buttonEnabled[8]=false;
				zoom-=zoomStep;
				currentImage=ImageTools.scale(
				currentImage,imageWidth+
				((imageWidth*zoom)/100),imageHeight+
				((imageHeight*zoom)/100));
				fitEnabled=false;
				refreshImageLayout();
				fitEnabled=true;
			}
		}catch(Exception e){
			buttonEnabled[9]=false;
			zoom+=zoomStep;
			currentImage=ImageTools.scale(
			currentImage,imageWidth+
			((imageWidth*zoom)/100),imageHeight+
			((imageHeight*zoom)/100));
			fitEnabled=false;
			refreshImageLayout();
			fitEnabled=true;
		}
		System.gc();
		return;
	}

	/**
	 * Decodes through the platform, whose exceptions reach loadCurrentPicture's BMP fallback. The
	 * finally block closes the stream and connection even when decoding throws.
	 */
	private static final void loadImageFile()throws Exception,OutOfMemoryError{
		animated=false;
		InputConnection ic=(InputConnection)Connector.open(
		"file:///"+fileNames[fileIndex]);
		InputStream inputStream=ic.openInputStream();
		try{
			currentImage=Image.createImage(inputStream);
		}finally{
			inputStream.close();
			ic.close();
		}
		System.gc();
		return;
	}

	/**
	 * Returns true only when BmpDecoder produced a non-null image. Every exception and
	 * out-of-memory error becomes false. The decoder is reset after toImage.
	 */
	private static final boolean loadBmpFile(){
		BmpDecoder decoder;
		try{
			animated=false;
			InputConnection ic=(InputConnection)Connector.open(
			"file:///"+fileNames[fileIndex]);
			InputStream inputStream=ic.openInputStream();
			try{
				decoder=new BmpDecoder();
				decoder.decode(inputStream);
				currentImage=decoder.toImage();
				decoder.reset();
			}finally{
				inputStream.close();
				ic.close();
			}
			if(currentImage==null)
				return false;
			return true;
		}catch(Exception e){
			return false;
		}catch(OutOfMemoryError e){
			return false;
		}
	}

	/**
	 * Reads the size first because computeViewSize depends on it. Pan state is reset and the pan
	 * item enabled when either side overflows the view. The image is then recentred. Zoom and
	 * rotate flags are updated, or cleared while a message is displayed.
	 */
	private static final void refreshImageLayout(){
		imageWidth=currentImage.getWidth();
		imageHeight=currentImage.getHeight();
		scrollableX=false;
		scrollableY=false;
		panX=0;
		panY=0;
		buttonEnabled[3]=false;
		computeViewSize();
		if(imageWidth>viewWidth){
			buttonEnabled[3]=true;
			scrollableX=true;
		}
		if(imageHeight>viewHeight){
			buttonEnabled[3]=true;
			scrollableY=true;
		}
		centerImage();
		if(errorMessage==null){
			updateButtonFlags();
		}else
			clearButtonFlags();
		return;
	}

	/**
	 * Starts from the view's top-left and adds half the spare room. An oversized image gets a
	 * negative offset so it stays centred. Example: a 164-wide view and a 100-wide image give
	 * imageX = 6+32 = 38.
	 */
	private static final void centerImage(){
		if(fullScreen==false){
			imageX=6;
			imageY=MainCanvas.FontHeight+
			buttonIcons[1].getHeight()+19;
		}else{
			imageX=0;
			imageY=buttonIcons[1].getHeight()+9;
		}
		computeViewSize();
		imageX+=(viewWidth-imageWidth)/2;
		imageY+=(viewHeight-imageHeight)/2;
		return;
	}

	/**
	 * In windowed mode one scrollbar's thickness (2/3 of the font height) is reserved when the
	 * other direction overflows. Width is reduced first, and the height test then uses the reduced
	 * width. Example: font 12 gives 12/3*2 = 8 pixels. Full screen reserves nothing.
	 */
	private static final void computeViewSize(){
		if(fullScreen==false){
			viewWidth=MainCanvas.ScreenWidth-12;
			viewHeight=MainCanvas.ScreenHeight-
			(MainCanvas.FontHeight*3)-
			buttonIcons[1].getHeight()-40;
			int offset=MainCanvas.FontHeight/3*2;
			if(imageHeight>viewHeight)
				viewWidth-=offset;
			if(imageWidth>viewWidth)
				viewHeight-=offset;
		}else{
			viewWidth=MainCanvas.ScreenWidth;
			viewHeight=MainCanvas.ScreenHeight-
			(buttonIcons[1].getHeight()+MainCanvas.FontHeight+15);
		}
		return;
	}

	/**
	 * Skipped while fitEnabled is false, and animated GIFs get no transforms. Pictures with at
	 * most the screen's pixel count get zoom-in and rotation, plus zoom-out when they have more
	 * than 16 pixels. Example: a 176x208 screen allows 36608 pixels, so a 200x150 picture (30000)
	 * qualifies even though it is wider than the screen. Larger pictures only get zoom-out, and
	 * only while zoom is non-zero.
	 */
	private static final void updateButtonFlags(){
		if(fitEnabled!=true)
			return;
		if(animated){
			clearButtonFlags();
			return;
		}
		if(imageWidth*imageHeight<=MainCanvas.ScreenWidth*MainCanvas.ScreenHeight)
		{
			buttonEnabled[8]=true;
			buttonEnabled[11]=true;
			buttonEnabled[12]=true;
			if(imageWidth*imageHeight>16)
				buttonEnabled[9]=true;
			else
				buttonEnabled[9]=false;
		}
		else
		{
			buttonEnabled[8]=false;
			if(zoom!=0)
				buttonEnabled[9]=true;
			else
				buttonEnabled[9]=false;
			buttonEnabled[11]=false;
			buttonEnabled[12]=false;
		}
		return;
	}

	/**
	 * Turns off zoom in, zoom out and both rotations (items 9, 10, 12 and 13).
	 */
	private static final void clearButtonFlags(){
		buttonEnabled[8]=false;
		buttonEnabled[9]=false;
		buttonEnabled[11]=false;
		buttonEnabled[12]=false;
		return;
	}

	/**
	 * Turns errorMessage into an image one font line tall and as wide as the text, so it is
	 * centred like a picture. Its background matches the view: skin colour 3 in a window, black in
	 * full screen. Save and delete are turned off, and callers turn delete back on where the file
	 * still exists.
	 */
	private static final void renderMessage(){
		AppState.textWidth=FontRenderer.textWidth(MainCanvas.DigitFont,errorMessage,0);
		currentImage=Image.createImage(AppState.textWidth,MainCanvas.FontHeight);
		Graphics g=currentImage.getGraphics();
		if(fullScreen==false)
			g.setColor(AppState.colors[3][0],AppState.colors[3][1],AppState.colors[3][2]);
		else
			g.setColor(0,0,0);
		g.fillRect(0,0,currentImage.getWidth(),currentImage.getHeight());
		FontRenderer.drawText(g,MainCanvas.DigitFont,
		errorMessage,0,0,0,
		currentImage.getWidth()+10);
		currentImage.getGraphics();

		buttonEnabled[0]=false;
		buttonEnabled[1]=false;
		return;
	}

	private static final void paintImage(){
		int clipX=0,clipY=0,clipWidth=0,clipHeight=0;
		int startX=0,startY=0;

    		clipX=MainCanvas.backBuffer.getClipX();
    		clipY=MainCanvas.backBuffer.getClipY();
    		clipWidth=MainCanvas.backBuffer.getClipWidth();
    		clipHeight=MainCanvas.backBuffer.getClipHeight();
		if(fullScreen==false){
    			startX=6;
    			startY=MainCanvas.FontHeight+
    			buttonIcons[1].getHeight()+19;
    		}else{
    			startX=0;
    			startY=buttonIcons[1].getHeight()+9;
		}
    		// Clipping to the view keeps an oversized or panned picture off the toolbar and status
    		// row. The caller's clip is restored afterwards.
    		MainCanvas.backBuffer.setClip(startX,
    		startY,viewWidth,viewHeight);
		// Animated frames are drawn over a background fill so transparent pixels don't keep the
		// previous frame.
		if(animated){
			if(fullScreen)
				MainCanvas.backBuffer.setColor(0,0,0);
			else
				MainCanvas.backBuffer.setColor(AppState.colors[3][0],
				AppState.colors[3][1],AppState.colors[3][2]);
			MainCanvas.backBuffer.fillRect(imageX,
			imageY,imageWidth,imageHeight);
		}
    		MainCanvas.backBuffer.drawImage(currentImage,
    		imageX,imageY,Graphics.TOP|Graphics.LEFT);
    		MainCanvas.backBuffer.setClip(clipX,clipY,clipWidth,clipHeight);
    		return;
	}

	/**
	 * Centres the busy image in the view, shows it, and pauses one delay so it is seen before slow
	 * work. Interruptions of that pause are ignored.
	 */
	private static final void showBusyIcon(){
		int startX=0,startY=0;
		if(fullScreen==false){
			startX=6;
			startY=MainCanvas.FontHeight+
			buttonIcons[1].getHeight()+19;
		}else{
			startX=0;
			startY=buttonIcons[1].getHeight()+9;
		}
		MainCanvas.backBuffer.drawImage(AppState.images[6],
		startX+(viewWidth-AppState.images[6].getWidth())/2,
		startY+(viewHeight-AppState.images[6].getHeight())/2,
		Graphics.TOP|Graphics.LEFT);
		Drawing.refreshScreen();
		try{
			Thread.sleep(AppState.delay);
		}catch(Exception e){}
		return;
	}

	private static final void capturePhoto()throws Exception{

		Player player=null;
		VideoControl vc=null;
		byte[] jpeg;
		boolean okSelected;
		int frameWidth=0,frameHeight=0;
		int camX=0,camY=0,camWidth=0,camHeight=0;

		okSelected=true;
		pressedButtons[1]=true;
		System.gc();
		if(fullScreen==false){
			drawScreen(false,false);
			paintImage();
			frameWidth=MainCanvas.ScreenWidth-MainCanvas.FontHeight;
			frameHeight=MainCanvas.ScreenHeight-
			(MainCanvas.ScreenHeight/3);
			camX=(MainCanvas.ScreenWidth-frameWidth)/2;
			camY=(MainCanvas.ScreenHeight-frameHeight)/2-
			MainCanvas.FontHeight/2;
			drawCameraFrame(camX,camY,frameWidth,
			frameHeight,true,false);
		}else{
			camX=0;
			camY=buttonIcons[1].getHeight()+9;
			MainCanvas.backBuffer.setColor(0,0,0);
			MainCanvas.backBuffer.fillRect(0,camY,viewWidth,viewHeight);
			Drawing.refreshScreen();
		}
		currentImage=null;
		// The capture name is messages[1] followed by the counter, which then advances and is
		// persisted by saveSettings.
		currentName=messages[1]+
		pictureCounter;
		pictureCounter++;
		try{
			player=Manager.createPlayer("capture://video");
			player.realize();
			player.prefetch();
			vc=(VideoControl)player.getControl("VideoControl");
			vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
			MainCanvas.instance);
			if(fullScreen==false){
				int displayX=camX+7;
				int displayY=camY+MainCanvas.FontHeight+6;
				camWidth=frameWidth-12;
				camHeight=frameHeight-MainCanvas.FontHeight*3-6;
				vc.setDisplayLocation(displayX,displayY);
				vc.setDisplaySize(camWidth,camHeight);
			}else{
				frameWidth=vc.getSourceWidth();
				frameHeight=vc.getSourceHeight();
				camX=(viewWidth-frameWidth)/2;
				camY=(buttonIcons[1].getHeight()+14+
				MainCanvas.FontHeight+viewHeight-frameHeight)/2;
				vc.setDisplayLocation(camX,camY);
			}
			player.start();
			// A short pause after start() comes before the video is made visible.
			Thread.sleep(AppState.delay/2);
			vc.setVisible(true);
			while(true){
				// Waits for the Fire press that chose the camera to be released, then for a new
				// key.
				while(MainCanvas.LastKey!=0)
					Thread.sleep(AppState.delay/2);
				do
					Thread.sleep(AppState.delay/2);
				while(MainCanvas.LastKey==0);
				// Left and right toggle between the two dialog buttons, which exist only in
				// windowed mode.
				if((MainCanvas.LastKey==AppState.keyLeft|
				    MainCanvas.LastKey==Canvas.KEY_NUM4|
				    MainCanvas.LastKey==AppState.keyRight|
				    MainCanvas.LastKey==Canvas.KEY_NUM6)&fullScreen!=true){
					if(okSelected==true)
						okSelected=false;
					else
						okSelected=true;
					drawCameraFrame(camX,camY,frameWidth,
					frameHeight,okSelected,false);
				}
				if(MainCanvas.LastKey==AppState.keyFire|
				   MainCanvas.LastKey==Canvas.KEY_NUM5){
					if(!fullScreen){
						drawCameraFrame(camX,camY,frameWidth,
						frameHeight,okSelected,true);
						Thread.sleep(AppState.delay*4);
					}
					break;
				}
			}
		}catch(Exception e){
			resetView();
			AppState.showAlert(AppState.strings[4],
			messages[2],false,true,false,true);
			buttonEnabled[13]=false;
			okSelected=false;
		}
		try{
			jpeg=null;
			System.gc();
			// The snapshot is taken before the player closes; null asks getSnapshot for the
			// default encoding.
			if(okSelected==true)
				jpeg=vc.getSnapshot(null);
			if(player!=null){
				player.stop();
				player.close();
				player = null;
			}
			if(okSelected==true){
				// The picture from the snapshot is given a caption and laid out with animated
				// cleared, so the transform flags follow its size.
				currentImage=Image.createImage(new ByteArrayInputStream(jpeg));
				currentImage=addCaption(currentImage);
				animated=false;
				refreshImageLayout();
				drawScreen(false,false);
				paintImage();
				if(writable!=true)
					AppState.showAlert(AppState.strings[51],
					messages[5],false,true,false,true);
				else if(AppState.confirm(AppState.strings[51],
				messages[4],true)==true)
					chooseFileName();
			}
		}catch(OutOfMemoryError e){
			if(player!=null){
				System.gc();
				player.stop();
				player.close();
			}
			currentImage=null;
			System.gc();
			resetView();
			AppState.showAlert(AppState.strings[51],messages[3],false,true,false,true);
			buttonEnabled[13]=false;
		}catch(Exception e){
			if(player!=null){
				player.stop();
				player.close();
			}
			currentImage=null;
			System.gc();
			resetView();
			AppState.showAlert(AppState.strings[51],messages[3],false,true,false,true);
			buttonEnabled[13]=false;
		}
		// The list's current entry is shown again. After a save, addFileEntry has made the saved
		// file current.
		loadCurrentPicture();
		System.gc();
		pressedButtons[1]=false;
		return;
	}

	/**
	 * Draws the capture dialog: panel, header messages[0], a box around the video area and two
	 * buttons. The strings[6] button on the right is the accepting one. okSelected decides which
	 * button is marked, and highlighted shows it pressed.
	 */
	private static final void drawCameraFrame(int start_x,int start_y,int width,
						  int height,boolean okSelected,boolean highlighted)throws Exception{

		Drawing.drawPanel(start_x,start_y,width,height);
		Drawing.drawHeader(true,start_x+2,start_y,width+start_x-1,null,messages[0],
		start_x+width-MainCanvas.FontHeight);
		Drawing.drawBox(start_x+7,start_y+MainCanvas.FontHeight+6,
		width-13,height-(MainCanvas.FontHeight*3)-7,true);
		if(okSelected){
			Drawing.drawLeftButton(AppState.strings[46],start_x,start_y,width,height,false,false);
			Drawing.drawRightButton(AppState.strings[6],start_x,start_y,width,height,highlighted,true);
		}
		else{
			Drawing.drawLeftButton(AppState.strings[46],start_x,start_y,width,height,highlighted,true);
			Drawing.drawRightButton(
			AppState.strings[6],start_x,start_y,width,height,false,false);
		}
		Drawing.refreshScreen();
		return;
	}

	/**
	 * Modal save dialog. selmenu 0 is the name field, 1..3 the format radios (BMP 24-bit, BMP 256,
	 * PNG), 4 save and 5 cancel. Because selmenu starts at 0, the name editor opens at once and
	 * then moves to the first radio. firstPass ignores Fire on the first pass so the opening press
	 * does nothing.
	 */
	private static final void chooseFileName()throws Exception{
		int startX=0,startY=0,width=0,height=0,offset=0;
        	int selmenu=0;
        	boolean firstPass=true;
		height=MainCanvas.FontHeight*10;
		width=MainCanvas.ScreenWidth-(MainCanvas.ScreenWidth/4)+MainCanvas.FontHeight;
		startX=(MainCanvas.ScreenWidth-width)/2;
		startY=(MainCanvas.ScreenHeight-(MainCanvas.FontHeight+5)-height)/2;
		offset=startY+height-(MainCanvas.ScreenHeight-(MainCanvas.FontHeight+5));
        	if(offset>0)
        		startY-=offset+1;
		int selectedOption=0;
		String str=null;
		// The default name is currentName up to its first '.', e.g. "a.b.png" becomes "a".
		if(AppState.isImageFile(currentName)){
			str=currentName;
			str=str.substring(0,str.indexOf('.'));
		}
		else
			str=currentName;
        	while(true){
			// Up from either button goes to the last radio. Otherwise it steps up and wraps from
			// the field to save.
			if(MainCanvas.LastKey==AppState.keyUp|
		   	   MainCanvas.LastKey==Canvas.KEY_NUM2){
				if(selmenu>3)
					selmenu=3;
				else{
					selmenu--;
					if(selmenu<0)
						selmenu=4;
				}
			}
			if(MainCanvas.LastKey==AppState.keyDown|
		   	   MainCanvas.LastKey==Canvas.KEY_NUM8){
     				// Down steps toward save and stops there.
     				if(selmenu<4){
     					selmenu++;
     					if(selmenu>5)
     						selmenu=0;
    				}
			}
			if((MainCanvas.LastKey==AppState.keyLeft|
		    	    MainCanvas.LastKey==Canvas.KEY_NUM4|
		    	    MainCanvas.LastKey==AppState.keyRight|
		    	    MainCanvas.LastKey==Canvas.KEY_NUM6)&selmenu>=4){
      				if(selmenu==5)
      					selmenu=4;
      				else
      					selmenu=5;
    			}
			if((MainCanvas.LastKey==AppState.keyFire|
			    MainCanvas.LastKey==Canvas.KEY_NUM5)&!firstPass){
				// Fire on a radio only selects its format. Save stores the edited name and saves.
				// Cancel just closes.
				if(selmenu>0&selmenu<4){
					selectedOption=selmenu-1;
				}
				else{
					if(selmenu==4){
						drawFileDialog(str,
						startX,startY,width,height,
						selmenu,selectedOption,true);
						Thread.sleep(AppState.delay*4);
						currentName=str;
						saveImage(selectedOption);
					}
					else{
						drawFileDialog(str,
						startX,startY,width,height,
						selmenu,selectedOption,true);
						Thread.sleep(AppState.delay*4);
					}
					break;
				}
		    	}
		    	drawFileDialog(str,
			startX,startY,width,height,
			selmenu,selectedOption,false);
			if(selmenu==0){
				while(MainCanvas.LastKey!=0) // editText's first pass deletes a character while Fire is still held
					Thread.sleep(AppState.delay/2);
				str=Drawing.editText(str,startX+6,startY+
				MainCanvas.FontHeight*2+4,width-12,32,true);
				selmenu=1;
				drawFileDialog(str,
				startX,startY,width,height,
				selmenu,selectedOption,false);
			}
			// Blocks until the next key before reading it on the following pass.
			AppState.waitForKey();
			firstPass=false;
  		}
		return;
	}

	/**
	 * Redraws the whole save dialog from the given state. selmenu 1..3 marks a radio row, 4 or 5
	 * marks the save or cancel button, and dialogOption fills the chosen radio.
	 */
	private static final void drawFileDialog(String text,int x,int y,int width,int height,
					 int selmenu,int dialogOption,boolean highlighted)
	{

		Drawing.drawPanel(x,y,width,height);
        	Drawing.drawHeader(true,x+2,y,width+x-1,null,messages[8],x+width-MainCanvas.FontHeight);
        	FontRenderer.drawText(MainCanvas.backBuffer,MainCanvas.TextFont,
		messages[9],x+4,y+MainCanvas.FontHeight+2,0,x+(width-6));
		MainCanvas.backBuffer.setColor(AppState.colors[0][0],AppState.colors[0][1],AppState.colors[0][2]);
        	MainCanvas.backBuffer.fillRect(x+6,y+MainCanvas.FontHeight*2+4,width-12,MainCanvas.FontHeight);
		// Ellipsis is turned off while the editable name is drawn and set back to true afterwards.
		FontRenderer.useEllipsis=false;
        	FontRenderer.drawText(MainCanvas.backBuffer,MainCanvas.TextFont,text,x+8,y+MainCanvas.FontHeight*2+4,0,x+width-12);
		FontRenderer.useEllipsis=true;
        	Drawing.drawBox(x+6,y+MainCanvas.FontHeight*2+4,width-12,MainCanvas.FontHeight,true);
		Drawing.drawTitledBox(x+5,y+MainCanvas.FontHeight*4,
        	width-11,MainCanvas.FontHeight*4+3,messages[10],true);
        	if(dialogOption==0)
        		Drawing.drawRadioIcon(1,x+11,
        		y+MainCanvas.FontHeight*4+9,true);
		else
			Drawing.drawRadioIcon(1,x+11,
        		y+MainCanvas.FontHeight*4+9,false);
		FontRenderer.drawText(MainCanvas.backBuffer,
		MainCanvas.TextFont,messages[11]+
		" (24 "+messages[14]+")",x+16+
		MainCanvas.FontHeight,y+MainCanvas.FontHeight*4+9,0,x+(width-6));
        	if(dialogOption==1)
        		Drawing.drawRadioIcon(1,x+11,
        		y+MainCanvas.FontHeight*5+11,true);
		else
			Drawing.drawRadioIcon(1,x+11,
        		y+MainCanvas.FontHeight*5+11,false);
		FontRenderer.drawText(MainCanvas.backBuffer,
		MainCanvas.TextFont,messages[11]+
		" (256 "+messages[15]+")",x+16+
		MainCanvas.FontHeight,y+MainCanvas.FontHeight*5+11,0,x+(width-6));
        	if(dialogOption==2)
        		Drawing.drawRadioIcon(1,x+11,
        		y+MainCanvas.FontHeight*6+13,true);
		else
			Drawing.drawRadioIcon(1,x+11,
        		y+MainCanvas.FontHeight*6+13,false);
		FontRenderer.drawText(MainCanvas.backBuffer,MainCanvas.TextFont,
		messages[12],x+16+MainCanvas.FontHeight,
		y+MainCanvas.FontHeight*6+13,0,x+(width-6));
		if(selmenu>0&selmenu<4){
        		if(selmenu==1){
        			Drawing.drawCorner(x+12,
        			y+MainCanvas.FontHeight*4+10,
        			MainCanvas.FontHeight-2,
        			MainCanvas.FontHeight-2);
        			MainCanvas.backBuffer.drawImage(
        			AppState.images[5],x+15,y+MainCanvas.FontHeight*4+11,Graphics.TOP|Graphics.LEFT);
			}
        		if(selmenu==2){
        			Drawing.drawCorner(x+12,
        			y+MainCanvas.FontHeight*5+12,
        			MainCanvas.FontHeight-2,
        			MainCanvas.FontHeight-2);
        			MainCanvas.backBuffer.drawImage(
        			AppState.images[5],x+15,y+MainCanvas.FontHeight*5+13,Graphics.TOP|Graphics.LEFT);
			}
        		if(selmenu==3){
        			Drawing.drawCorner(x+12,
        			y+MainCanvas.FontHeight*6+14,
        			MainCanvas.FontHeight-2,
        			MainCanvas.FontHeight-2);
        			MainCanvas.backBuffer.drawImage(
        			AppState.images[5],x+15,y+MainCanvas.FontHeight*6+15,Graphics.TOP|Graphics.LEFT);
			}
        	}
		if(selmenu>=4){
			if(selmenu==4){
				Drawing.drawLeftButton(AppState.strings[6],x,y,width,height,highlighted,true);
        			Drawing.drawRightButton(AppState.strings[46],x,y,width,height,false,false);
			}
			else{
        			Drawing.drawLeftButton(AppState.strings[6],x,y,width,height,false,false);
        			Drawing.drawRightButton(
				AppState.strings[46],x,y,width,height,highlighted,true);
			}
		}
		else{
			Drawing.drawLeftButton(AppState.strings[6],x,y,width,height,false,false);
        		Drawing.drawRightButton(
			AppState.strings[46],x,y,width,height,false,false);
		}
		Drawing.refreshScreen();
        	return;
	}

	/**
	 * Saves the current image as shown, including zoom and rotation: 0 is 24-bit BMP, 1 is 8-bit
	 * BMP with optional Floyd-Steinberg dithering, 2 is PNG. To free memory it drops fonts, icons,
	 * shared images and any GIF decoder before encoding. It reloads them whether or not the save
	 * worked. On success the file joins the list and is shown from disk.
	 */
	private static final void saveImage(int encodingMethod)throws Exception,OutOfMemoryError{

		boolean status,dithering=false;
		byte[] data;

		drawScreen(false,false);
		paintImage();
		if(encodingMethod==1)
			dithering=AppState.confirm(messages[11]+" (256 "+messages[15]+")",
			messages[16]+" 'Floyd-Steinberg"+"'?",true);
		status=true;
		// The status-bar ready flag is cleared while fonts and icons are missing and set again
		// after they are reloaded.
		StatusBarThread.ready=false;
		showBusyIcon();
		if(animated)
			gifDecoder=null;
		MainCanvas.ImageSet=null;
		MainCanvas.TextFont=null;
		MainCanvas.DigitFont=null;
		AppState.images=null;
		buttonIcons=null;
		inactiveIcons=null;
		System.gc();
		// An emptied name field falls back to the viewer name plus "_pic".
		if(currentName.length()==0)
			currentName=""+AppState.viewerName+"_pic";
		try{
    			if(encodingMethod==0|encodingMethod==1){
				currentName=currentName+".bmp";
				currentName=
				uniqueFileName(
				AppState.currentPath+currentName,".bmp");
				if(encodingMethod==0)
					data=StatusBarThread.encodeImage(currentImage,24,false);
				else
					data=StatusBarThread.encodeImage(currentImage,8,dithering);
			}else{
				currentName=currentName+".png";
				currentName=
				uniqueFileName(
				AppState.currentPath+currentName,".png");
				PngEncoder encoder=new PngEncoder
				(currentImage,false,100,9);
				data=encoder.encode();
			}
			// The image is released before writing. loadCurrentPicture decodes a new one
			// afterwards.
			currentImage=null;
			if(AppState.fileApiMode==1)
				FileHelper.writeBytes(data,currentName);
			else
				FileUtil.writeBytes(data,currentName);
		}
		catch(Exception e){
			status=false;
		}
		catch(OutOfMemoryError e){
			status=false;
		}
		ResourceLoader.loadFonts();
		ResourceLoader.loadIcons();
		loadIcons();
		if(status==false)
			AppState.showAlert(AppState.strings[51],AppState.strings[18],
			false,true,false,true);
		else{
			rotation=0;
			zoom=0;
			addFileEntry();
		}
		loadCurrentPicture();
		StatusBarThread.ready=true;
		System.gc();
		return;
	}

	/**
	 * Returns the first name that doesn't exist, inserting "_" before the extension each time.
	 * Example: "dir/pic.bmp" exists, then "dir/pic_.bmp" is tried, then "dir/pic__.bmp". After 401
	 * checks it returns the next candidate without checking it.
	 */
	private static final String uniqueFileName(String path,String postfix)throws Exception{
		String name=null;
		boolean result;
		for(int i=0;i<=400;i++){
			if(AppState.fileApiMode==1)
				result=FileHelper.fileExists(path);
			else
				result=FileUtil.fileExists(path);
			if(result==false)
				return path;
			name=path.substring(0,path.lastIndexOf('.'));
			name=name+"_"+postfix;
			path=name;
		}
		return path;
	}

	/**
	 * Copies the photo into a mutable image, since MIDP only draws on mutable images. It writes
	 * the viewer name at the top-left and the timestamp on the bottom line. Out of memory returns
	 * the photo unchanged.
	 */
	private static final Image addCaption(
	Image photo)
	{

		Image snapshot;
		Graphics g;

		try{
			snapshot=Image.createImage(photo.getWidth(),photo.getHeight());
			g=snapshot.getGraphics();
			g.drawImage(photo,0,0,Graphics.TOP|Graphics.LEFT);
			FontRenderer.drawText(g,MainCanvas.DigitFont,
			AppState.viewerName,
			1,1,0,snapshot.getWidth());
			FontRenderer.drawText(g,MainCanvas.DigitFont,
			buildTimestamp(),1,snapshot.getHeight()-(MainCanvas.FontHeight+1),0,snapshot.getWidth());
			snapshot.getGraphics();
		}catch(OutOfMemoryError e){
			return photo;
		}
		return snapshot;
	}

	/**
	 * Builds YY_M_DD_H:MM from the status bar's calendar. The year keeps its digits after the
	 * first two, and Calendar.MONTH is zero-based, hence the +1. Day and minute are zero-padded;
	 * month and hour are not.
	 */
	private static final String buildTimestamp(){
		String text,temp;
		int d;
		text="";
		d=StatusBarThread.getCalendarField(Calendar.YEAR);
		text=text+""+d;
		text=text.substring(2,text.length());
		d=StatusBarThread.getCalendarField(Calendar.MONTH)+1;
		text=text+"_"+d+"_";
		d=StatusBarThread.getCalendarField(Calendar.DAY_OF_MONTH);
		if(d<10)
			text=text+"0"+d+"_";
		else
			text=text+""+d+"_";
		d=StatusBarThread.getCalendarField(Calendar.HOUR_OF_DAY);
		text=text+""+d+":";
		d=StatusBarThread.getCalendarField(Calendar.MINUTE);
		if(d<10)
			temp="0"+d;
		else
			temp=""+d;
		text=text+temp;
		return text;
	}

	/**
	 * Stores fullScreen and pictureCounter as one record in "Settings_" plus the viewer name.
	 * Record 1 is overwritten if present, otherwise added. Any failure returns false.
	 */
	private static final boolean saveSettings(){
		String storeName="Settings_"+AppState.viewerName;
		RecordStore store;
		try{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			DataOutputStream dataStream=new DataOutputStream(baos);
			dataStream.writeBoolean(fullScreen);
			dataStream.writeInt(pictureCounter);
			dataStream.close();
			byte[] data=baos.toByteArray();
			store=RecordStore.openRecordStore(storeName,true);
			if(store.getNumRecords()>0)
				store.setRecord(1,data,0,data.length);
			else
				store.addRecord(data,0,data.length);
			store.closeRecordStore();
		}catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 * Reads record 1 written by saveSettings. When the store is new, getRecord throws, and
	 * fullScreen and pictureCounter keep their current values. The store is closed on both paths.
	 */
	private static final boolean loadSettings(){
		String storeName="Settings_"+AppState.viewerName;
		RecordStore store=null;
		try{
			store=RecordStore.openRecordStore(storeName,true);
			byte[] data=store.getRecord(1);
			ByteArrayInputStream bais=new ByteArrayInputStream(data);
			DataInputStream dataStream=new DataInputStream(bais);
			fullScreen=dataStream.readBoolean();
			pictureCounter=dataStream.readInt();
			dataStream.close();
			store.closeRecordStore();
		}catch(Exception e){
			try{
				if(store!=null)
					store.closeRecordStore();
			}catch(Exception e2){}
			return false;
		}
		return true;
	}

	/**
	 * In a window, a non-null errorMessage hides the size label and cleared scroll flags remove
	 * the scrollbars. The frame is then redrawn as the backdrop for an alert.
	 */
	private static final void resetView()throws Exception{
    		if(fullScreen==false){
    			errorMessage="";
    			scrollableX=false;
    			scrollableY=false;
    		}
    		drawScreen(false,false);
    		return;
	}
}
