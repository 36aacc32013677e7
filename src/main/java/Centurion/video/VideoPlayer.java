/*
 * Runs a media player screen for video and GIF files picked from the file list, drawing its own
 * control panel into the shared back buffer while the media API draws the video as an overlay
 * above it. play() loads the file list, button sprites and saved settings, opens the current file,
 * then loops over MainCanvas.LastKey, passing each key to handleKey and redrawing until a stop is
 * requested. All fields are static and shared between that key loop and the media thread, which
 * calls playerUpdate at the end of a clip to move along the 1-based file index. openCurrent,
 * closePlayer and handleKey are synchronized on the class, so the two threads cannot open and
 * close players at the same time. Minimizing leaves the player and every field in place for a
 * later play() call to resume, while exiting goes through release(), which saves volume, backlight
 * and full-screen choice to a record store and clears all state.
 */
package Centurion.video;

import Centurion.AppMain;
import Centurion.filemanager.AppState;
import Centurion.filemanager.Drawing;
import Centurion.filemanager.StatusBarThread;
import Centurion.filemanager.MainCanvas;
import Centurion.lib.FontRenderer;
import Centurion.lib.ImageTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Implements PlayerListener only so that each opened Player can report end of media; an instance
 * holds nothing of its own, because every field is static.
 */
public final class VideoPlayer implements PlayerListener
{ 
    /**
     * The single open media player, or null when nothing is open; the playback helpers return
     * false or -1 when it is null, and several key branches test it before acting.
     */
    public static Player player;
    /**
     * Fetched only for files that are not GIF, so the volume keys are gated on isGif rather than
     * on this reference.
     */
    public static VolumeControl volumeControl;
    public static VideoControl videoControl;
    /**
     * Eleven sprites cut from one tinted strip: indexes 0 to 6 serve the playback row (previous,
     * stop, play, fast forward, rewind, pause, next) and 7 to 10 the control row (full screen,
     * info, minimize, exit); draw maps screen positions to these indexes through its own tables.
     */
    private static Image[] buttonImages;
    /**
     * Paths to play, read through the 1-based fileIndex, so entry fileIndex-1 is the current one.
     */
    private static String[] files;
    private static String fileName;
    /**
     * Pressed look of the four control-row buttons; set only around a redraw, so a press shows
     * briefly.
     */
    private static boolean[] buttonPressed;
    /**
     * Checked look of the seven playback buttons in screen order; index 3 lit means playing and
     * index 4 means paused. Many steps assign a fresh array to clear every check at once instead
     * of resetting single entries.
     */
    public static boolean[] menuChecked;
    private static boolean fullScreen;
    /**
     * focusRow is 0 for the volume track, 1 for the control row and 2 for the playback row;
     * focusColumn runs 0 to 3 and menuIndex 0 to 6, each wrapping at both ends. volume runs 0 to
     * 100 in steps of 20. videoWidth and videoHeight are the overlay size asked of the player, and
     * loadedSkinVersion records which AppState.skinVersion the sprites were tinted for.
     */
    private static int focusRow,focusColumn,menuIndex,volume,videoWidth,
                       videoHeight,fileIndex,loadedSkinVersion;
    /**
     * Clip length in microseconds as given by the player after prefetch; seek targets are compared
     * against it and the backlight time is derived from it.
     */
    private static long duration;
    /**
     * stopRequested ends the key loop in play(); backlightChecked records that the backlight
     * question was already asked, and backlightEnabled holds the answer.
     */
    private static boolean stopRequested,backlightChecked,backlightEnabled;
    private static Image logoImage;
    /**
     * Raised while the info text is on screen, so a clip ending meanwhile neither redraws the
     * panel nor shows the next clip's video.
     */
    public static boolean showingInfo;
    /**
     * logoVisible is lowered only while the pause button is drawn pressed, so the logo appears
     * over a paused clip from the following draw on; playing follows startPlayback and
     * stopPlayback.
     */
    private static boolean isGif,logoVisible,endOfMedia,playing;

    /**
     * Called on the media thread for each player event, and only end of media is acted on. The
     * finished player is closed, then the next file is opened and started, unless the finished
     * clip was the last entry, in which case the index goes back to 1 and nothing is opened. With
     * three files, a clip ending at index 2 moves on to file 3, while one ending at index 3 leaves
     * the player idle on file 1.
     */
    public final void playerUpdate(Player player,String event,Object eventData)
    {
        if (event == PlayerListener.END_OF_MEDIA)
        {
            endOfMedia=true;
            closePlayer();

            // Skipped once a stop or minimize is under way or while the info text is shown, so the
            // panel is not painted over them.
            if (!stopRequested & !showingInfo) {redraw(true);}

            // Because fileIndex is 1-based, this holds exactly when the finished clip was the last
            // entry of the list.
            if (fileIndex+1 > files.length)
            {
                // Clearing the checks shows no button lit while the player waits on the first
                // file.
                menuChecked=new boolean[7];
                fileIndex=1;
                endOfMedia=false;
                return;
            }
            else
            {
                fileIndex++;
                // openCurrent starts playback itself; when it fails, closePlayer is called, which
                // simply returns false if the player is already null.
                if (!openCurrent())
                {
                    closePlayer();
                }

                if (!stopRequested & !showingInfo) {redraw(true);}

                endOfMedia=false;
            }
        }
    }

    /**
     * Entry point each time the module is opened or brought back from minimized. A fresh start
     * loads the file list, sprites and settings behind a progress bar and may ask about the
     * backlight; a resume skips all of that and reuses the open player. It then blocks in the key
     * loop until a stop is requested, releasing everything on exit or keeping all state on
     * minimize. Any Throwable inside the loop closes the player, shows an error alert and releases
     * the module.
     */
    public static final void play() throws Exception
    {
        System.gc();

        // draw label
        Drawing.drawHeader(false,1,1,MainCanvas.ScreenWidth-2,
                          AppState.images[0],AppState.mainTitle,
                          MainCanvas.ScreenWidth-10);

        // Only a fresh start loads; when the module is minimized or has a reopen pending, the list
        // and sprites from the earlier run are still held in the static fields.
        if ((!AppState.minimized[2] & !AppState.reopenRequested[2]))
        {
            // draw status
            Drawing.drawProgress(true,AppState.videoPlayerName,12,3);
            // load file list
            loadFileList();

            // loadFileList sets files to null when building the list threw; the method then
            // returns before any status bar state is set.
            if (files==null)
            {
                Drawing.drawProgress(false,AppState.videoPlayerName,12,3);
                AppState.showAlert(AppState.strings[51],AppState.strings[74],
                                                 false,false,false,true);
                System.gc();
                return;
            }

            // draw status
            Drawing.drawProgress(true,AppState.videoPlayerName,12,6);
            // load icons
            loadIcons();

            // loadIcons clears buttonImages whenever any one of its three images fails to load, so
            // this single check covers all of them.
            if (buttonImages==null)
            {
                Drawing.drawProgress(false,AppState.videoPlayerName,12,6);
                AppState.showAlert(AppState.strings[51],AppState.strings[74],
                                                 false,false,false,true);
                System.gc();
                return;
            }

            // draw status
            Drawing.drawProgress(true,AppState.videoPlayerName,12,9);
            // initialize state
            initState();

            // draw status
            Drawing.drawProgress(true,AppState.videoPlayerName,12,12);

            // backlightChecked can already be true from the saved record, so the question is asked
            // only until an answer has been saved.
            if (!backlightChecked)
            {
                Drawing.drawProgress(false,AppState.videoPlayerName,12,12);
                // check backlight support
                backlightEnabled=AppState.confirm(AppState.videoPlayerName,
                                                           AppState.strings[13],
                                                           true);
                backlightChecked=true;
                Drawing.drawProgress(true,AppState.videoPlayerName,12,12);
            }

            // set status label
            StatusBarThread.labels[2]=AppState.videoPlayerName;
            // activate status label
            StatusBarThread.activeFlags[2]=true;
        }

        try
        {
            // initialize flag
            stopRequested=false;

            // reload icons if the colours or the language were changed
            if (loadedSkinVersion!=AppState.skinVersion)
            {
                // The sprites carry colours of the scheme they were tinted with, so a different
                // skinVersion means they are cut and tinted again from the strip.
                AppState.showBusy();
                loadButtonImages();
            }

            // decide viewer mode
            if (!AppState.minimized[2]|
                AppState.minimized[2]&AppState.reopenRequested[2])
            {
                // reload file list if it was changed
                if (AppState.reopenRequested[2])
                {
                    // loadFileList also sets fileIndex back to 1, so playback begins at the top of
                    // the rebuilt list.
                    AppState.showBusy();
                    loadFileList();
                }

                // close player
                closePlayer();

                // The layout is computed before opening, so openCurrent can size and place the new
                // overlay through applyDisplayLayout.
                computeLayout();
                // With the player just closed this does nothing; the actual placement happens
                // inside openCurrent.
                applyDisplayLayout();
                // setRunning(false) clears the minimized and reopen flags, which is why the reopen
                // request is read above before this call.
                setRunning(false);

                openCurrent();
            }
            else
            {
                // Resuming from minimized: the player left open by minimize is kept, and only its
                // overlay is sized and placed again for the current mode.
                computeLayout();
                applyDisplayLayout();
                setRunning(false);
            }

            // draw interface
            draw(true);
            
            // Minimize hid the overlay, so it is shown again here after the panel has been drawn
            // underneath it.
            if (player!=null)
            {
                videoControl.setVisible(true);
            }            

            // execute main cycle
            while (true)
            {
                // A key is acted on only while keyBlocked is clear; the flag is cleared after
                // every wait below.
                if (MainCanvas.LastKey!=0&!AppState.keyBlocked)
                {
                    // handle input events
                    handleKey();
                    // draw interface
                    draw(true);
                }

                // handle stop condition
                if (stopRequested)
                {
                    // A stop without minimize tears the module down; a minimize leaves the player
                    // and every field for the next play() call.
                    if (!AppState.minimized[2])
                    {
                        // release resources
                        closePlayer();

                        // draw logo
                        if (fullScreen)
                        {
                            // In full screen the logo is centred in the screen height minus the
                            // bottom strip of FontHeight+6 pixels, matching where draw puts it in
                            // that mode.
                            MainCanvas.backBuffer.drawImage(AppState.images[6],
                                    (MainCanvas.ScreenWidth-AppState.images[6].getWidth())/2,
                                    (MainCanvas.ScreenHeight-MainCanvas.FontHeight-6-AppState.images[6].getHeight())/2,
                                    Graphics.LEFT|Graphics.TOP);
                        }
                        else
                        {
                            // Windowed, the logo is centred in the video box between the header
                            // and the control block of 4*FontHeight+30 pixels; with FontHeight 14,
                            // a 320-pixel screen and a 50-pixel logo the box is 214 high and the
                            // logo top lands at 20+(214-50)/2 = 102.
                            MainCanvas.backBuffer.drawImage(AppState.images[6],
                                    (MainCanvas.ScreenWidth-AppState.images[6].getWidth())/2,
                                    MainCanvas.FontHeight+6+
                                    (MainCanvas.ScreenHeight-(MainCanvas.FontHeight+6)-
                                    (MainCanvas.FontHeight*3+18+MainCanvas.FontHeight+12)-
                                    AppState.images[6].getHeight())/2,
                                    Graphics.LEFT|Graphics.TOP);
                        }

                        // flush back buffer
                        Drawing.refreshScreen();
                        // release module
                        release();

                        // one task button fewer
                        if (AppState.taskCount>4) {AppState.taskCount--;}

                        // terminate execution
                        break;
                    }
                    else
                    {
                        // Minimized: only the status bar entry is highlighted; the player stays
                        // open and no settings are saved.
                        StatusBarThread.highlighted[2]=true;
                        // terminate execution
                        break;
                    }
                }
                else
                {
                    // wait until key released
                    waitForKeyRelease();
                    // reset flag
                    AppState.keyBlocked=false;
                }
            }
        }
        catch (Throwable t)
        {
            // Errors from anywhere in the loop, media calls included, land here; the player is
            // closed first so its overlay is gone before the panel and the alert are drawn.
            closePlayer();

            try
            {
                // Drawing can fail as well at this point, so its error is dropped to let the alert
                // still appear.
                draw(false);
            }
            catch (Exception ee) {}

            AppState.showAlert(AppState.strings[4],
                                AppState.strings[75],
                                false,true,false,true);

            release();

            // one task button fewer
            if (AppState.taskCount>4) {AppState.taskCount--;}
        }

        System.gc();
    }

    /**
     * Writes the same value to the minimized flag, the reopen flag and the status highlight, then
     * sleeps eight delay units. The shown calls all pass false, marking the module as running in
     * the foreground.
     */
    private static void setRunning(boolean state) throws Exception
    {
        //set module state
        AppState.minimized[2]=state;
        AppState.reopenRequested[2]=state;
        // set idle mode
        StatusBarThread.highlighted[2]=state;
        // allow main thread to take a breath
        Thread.sleep(AppState.delay*8);
    }

    /**
     * Full teardown used on exit and after errors: closes the player, saves settings, clears every
     * field and removes the module's status bar entry. Afterwards play() has to take its
     * fresh-start path again, since files, sprites and arrays are null.
     */
    public static final void release() throws Exception
    {
        // close player
        closePlayer();
        // save settings and reset state
        resetState();

        // set module state
        AppState.minimized[2]=false;
        AppState.reopenRequested[2]=false;
        // deactivate status label
        StatusBarThread.activeFlags[2]=false;
        // set idle mode
        StatusBarThread.highlighted[2]=false;

        // free memory
        System.gc();
    }
    
    /**
     * saveSettings has to run before the assignments below, because it writes out the volume and
     * flags that they reset.
     */
    private static final void resetState()
    {
        // save current settings
        saveSettings();
        // initialize global arrays
        player=null;
        volumeControl=null;
        videoControl=null;
        buttonImages=null;
        files=null;
        fileName=null;
        buttonPressed=null;
        menuChecked=null;
        // initialize boolean types
        fullScreen=false;
        // initialize numeric types
        focusRow=0;
        focusColumn=0;
        menuIndex=0;
        volume=0;
        videoWidth=0;
        videoHeight=0;
        // initialize numeric types
        fileIndex=0;
        loadedSkinVersion=0;
        duration=0;
        // initialize global objects
        logoImage=null;
        // initialize flags
        stopRequested=false;
        showingInfo=false;
        // Cleared here, but initState restores it from the saved record on the next start.
        backlightChecked=false;
        backlightEnabled=false;
        isGif=false;
        logoVisible=false;
        playing=false;
    }

    /**
     * Paces key input after each handled key and then blocks until the next press. With key repeat
     * on and a key other than fire or 5, the first press waits up to 17 half-delays or until
     * release before repeats begin, and each later repeat waits one full delay; fire and 5 always
     * wait for release. With delay 50, holding a key gives the first repeat after about 17*25 =
     * 425 ms.
     */
    private static final void waitForKeyRelease() throws Exception
    {
        // wait until key released or repeat delay passed
        while (true)
        {
            // Fire and 5 activate buttons, and they are kept out of key repeat here.
            if (AppState.keyRepeat&
                MainCanvas.LastKey!=AppState.keyFire&
                MainCanvas.LastKey!=Canvas.KEY_NUM5)
            {
                // repeatActive is false for the first event of a hold, becomes true once the
                // initial wait ends, and is cleared again while no key is down in the loop below.
                if (!AppState.repeatActive)
                {
                    // wait for the next key repeat event
                    for (int i=0;;i++)
                    {
                        Thread.sleep(AppState.delay/2);

                        if (MainCanvas.LastKey==0|
                            i==16)
                        {
                            // set flag
                            AppState.repeatActive=true;
                            break;
                        }
                    }
                }
                else
                {
                    Thread.sleep(AppState.delay);
                }
            }
            else
            {
                // Without repeat, the next event counts only after a full release.
                while (MainCanvas.LastKey!=0)
                {
                    Thread.sleep(AppState.delay/2);
                }
            }

            // wait until a key is pressed
            while (true)
            {
                // The key loop in play() blocks here between presses; clearing repeatActive while
                // no key is down makes the next hold start with the long initial wait.
                Thread.sleep(AppState.delay/2);
                if (MainCanvas.LastKey!=0) {break;}
                else {AppState.repeatActive=false;}
            }

            // The outer loop body runs once, as every path through it reaches this break.
            break;
        }
    }

    // synchronized with closePlayer and openCurrent, which the media thread also calls at the end of a clip
    private static synchronized final void handleKey() throws Exception
    {
        // Windowed mode moves a cursor over three rows: up and down cycle focusRow through 0 to 2,
        // while left, right and fire act on the focused row. Each branch returns after a single
        // action, and play() redraws afterwards.
        if (!fullScreen) // handle control elements
        {
            if (MainCanvas.LastKey==AppState.keyUp|
                MainCanvas.LastKey==Canvas.KEY_NUM2)
            {
                focusRow-=1;
                if (focusRow==-1) {focusRow=2;}
                return;
            }
            else if (MainCanvas.LastKey==AppState.keyDown|
                     MainCanvas.LastKey==Canvas.KEY_NUM8)
            {
                focusRow+=1;
                if (focusRow==3) {focusRow=0;}
                return;
            }
            else if (focusRow==0)
            {
                // Volume moves in steps of 20 within 0 to 100 and is rolled back when the control
                // rejects the level; GIF files have no VolumeControl, so these keys do nothing for
                // them. From 40, left gives 20; right at 100 is ignored.
                if ((MainCanvas.LastKey==AppState.keyLeft|
                     MainCanvas.LastKey==Canvas.KEY_NUM4)&volume>0&!isGif)
                {
                    volume-=20;
                    if (!setVolume(volume)) {volume+=20;}
                }
                if ((MainCanvas.LastKey==AppState.keyRight|
                     MainCanvas.LastKey==Canvas.KEY_NUM6)&volume<100&!isGif)
                {
                    volume+=20;
                    if (!setVolume(volume)) {volume-=20;}
                }
                return;
            }
            else if (focusRow==1)
            {
                if (MainCanvas.LastKey==AppState.keyLeft|
                    MainCanvas.LastKey==Canvas.KEY_NUM4)
                {
                    focusColumn-=1;
                    if (focusColumn==-1) {focusColumn=3;}
                    return;
                }
                else if (MainCanvas.LastKey==AppState.keyRight|
                         MainCanvas.LastKey==Canvas.KEY_NUM6)
                {
                    focusColumn+=1;
                    if (focusColumn==4) {focusColumn=0;}
                    return;
                }
                else if (MainCanvas.LastKey==AppState.keyFire|
                         MainCanvas.LastKey==Canvas.KEY_NUM5)
                {
                    // The button is drawn pressed for one redraw, then the overlay is resized and
                    // moved for full screen.
                    if (focusColumn==0) // go to full screen
                    {
                        buttonPressed[0]=true;
                        // draw interface
                        redraw(true);
                        buttonPressed[0]=false;
                        // go to full screen
                        fullScreen=true;
                        // correct layout
                        computeLayout();
                        // apply layout
                        applyDisplayLayout();
                        return;
                    }
                    else if (focusColumn==1) // show info
                    {
                        // set flag
                        showingInfo=true;
                        // indicate button pressed
                        buttonPressed[1]=true;
                        // draw interface
                        redraw(false);
                        buttonPressed[1]=false;

                        // The direct-video overlay sits above the canvas, so it is hidden while
                        // the info text is shown and made visible again after showText returns.
                        if (player!=null)
                        {
                            videoControl.setVisible(false);
                        }              

                        // show info
                        AppState.showText(AppState.strings[67],getInfoText());
                        // reset flag
                        showingInfo=false;

                        if (player!=null)
                        {
                            videoControl.setVisible(true);
                        }

                        return;
                    }
                    else if (focusColumn==2) // minimize
                    {
                        // Minimize hides the overlay and sets both minimized and stopRequested;
                        // play() sees the flag and leaves with the player still open.
                        buttonPressed[2]=true;
                        // draw interface
                        redraw(true);

                        if (player!=null)
                        {
                            videoControl.setVisible(false);
                        }              

                        AppState.minimized[2]=true;
                        stopRequested=true;
                        buttonPressed[2]=false;
                        return;
                    }
                    else if (focusColumn==3) // exit
                    {
                        // The exit button stays drawn pressed for the final frame; play() then
                        // releases the module.
                        buttonPressed[3]=true;
                        // draw interface
                        redraw(true);

                        stopRequested=true;
                        return;
                    }
                }
            }

            // Playback row: left and right move menuIndex through 0 to 6 with wrap-around, and
            // fire runs the focused button. Buttons that need a player carry that test in their
            // condition, so with no player they do nothing.
            if (focusRow==2)
            {
                if (MainCanvas.LastKey==AppState.keyLeft|
                    MainCanvas.LastKey==Canvas.KEY_NUM4)
                {
                    menuIndex-=1;
                    if (menuIndex==-1) {menuIndex=6;}
                    return;
                }
                else if (MainCanvas.LastKey==AppState.keyRight|
                         MainCanvas.LastKey==Canvas.KEY_NUM6)
                {
                    menuIndex+=1;
                    if (menuIndex==7) {menuIndex=0;}
                    return;
                }
                else if (MainCanvas.LastKey==AppState.keyFire|
                         MainCanvas.LastKey==Canvas.KEY_NUM5)
                {
                    // Previous file wraps from the first entry to the last because fileIndex is
                    // 1-based: with three files, index 1 becomes 3.
                    if (menuIndex==0) // previous file
                    {
                        menuChecked[0]=true;
                        redraw(true);
                        menuChecked=new boolean[7];
                        closePlayer();
                        fileIndex--;
                        if (fileIndex<1) {fileIndex=files.length;}
                        openCurrent();
                        return;
                    }
                    else if (menuIndex==1&player!=null) // rewind
                    {
                        // Rewind seeks 10 seconds back in microseconds, clamped to zero: at 25,000
                        // ms the target is 25,000,000-10,000,000 = 15,000,000 us. The button stays
                        // checked only while the seek runs.
                        long time = getMediaMillis();
                        if (time==-1) {return;}
                        menuChecked[1]=true;
                        redraw(true);
                        time=time*1000-10000000;
                        if (time<0) {time=0;}
                        seek(time);
                        menuChecked[1]=false;
                        return;
                    }
                    else if (menuIndex==2&player!=null) // stop
                    {
                        // Stop clears all checks, lights the stop button and closes the player; a
                        // later play opens the current file again through openCurrent.
                        menuChecked=new boolean[7];
                        menuChecked[2]=true;
                        redraw(true);
                        menuChecked[2]=closePlayer();
                        return;
                    }
                    else if (menuIndex==3) // play
                    {
                        // Play resumes an open player, or reopens the current file after a stop;
                        // either path lights menuChecked[3] when playback starts.
                        menuChecked=new boolean[7];
                        menuChecked[3]=true;
                        redraw(true);
                        if (player!=null)
                        {
                            menuChecked[3]=startPlayback(true);
                        }
                        else
                        {
                            menuChecked[3]=openCurrent();
                        }
                        return;
                    }
                    else if (menuIndex==4&player!=null&!menuChecked[4]) // pause
                    {
                        // Pause is skipped while already paused. logoVisible is lowered for the
                        // pressed-button redraw and raised after stopping, so the next draw puts
                        // the logo where the hidden video was.
                        menuChecked=new boolean[7];
                        menuChecked[4]=true;
                        // hide logo
                        logoVisible=false;
                        redraw(true);
                        menuChecked[4]=stopPlayback();
                        // show logo
                        logoVisible=true;
                        return;
                    }
                    else if (menuIndex==5&player!=null) // fast forward
                    {
                        // Fast forward jumps 10 seconds ahead only when the target is still before
                        // the end; when the player reports an unknown duration of -1 the
                        // comparison fails and no seek happens.
                        long time = getMediaMillis();
                        if (time==-1) {return;}
                        menuChecked[5]=true;
                        redraw(true);
                        time=time*1000+10000000;
                        if (time<duration)
                        {
                            seek(time);
                        }
                        menuChecked[5]=false;
                        return;
                    }
                    else if (menuIndex==6) // next file
                    {
                        // Next file wraps from the last entry back to 1; the button is lit for one
                        // redraw before the checks are cleared.
                        menuChecked[6]=true;
                        redraw(true);
                        menuChecked=new boolean[7];
                        closePlayer();
                        fileIndex++;
                        if (fileIndex>files.length) {fileIndex=1;}
                        openCurrent();
                        return;
                    }
                }
            }
        }
        else // fullscreen mode
        {
            // Full screen maps keys directly to actions instead of moving a cursor; the back key
            // minimizes, hiding the overlay first, as the windowed minimize button does.
            if (MainCanvas.LastKey==AppState.keyBack) // minimize
            {
                if (player!=null)
                {
                    videoControl.setVisible(false);
                }              

                // draw interface
                redraw(true);
                AppState.minimized[2]=true;
                stopRequested=true;
                return;
            }
            else if ((MainCanvas.LastKey==AppState.keyDown|
                      MainCanvas.LastKey==Canvas.KEY_NUM8)&volume>0&!isGif)
            {
                // Up and down set the volume here, in the same steps of 20 and the same 0 to 100
                // range as the windowed volume track.
                volume-=20;
                if (!setVolume(volume)) {volume+=20;}
                return;
            }
            else if ((MainCanvas.LastKey==AppState.keyUp|
                      MainCanvas.LastKey==Canvas.KEY_NUM2)&volume<100&!isGif)
            {
                volume+=20;
                if (!setVolume(volume)) {volume-=20;}
                return;
            }
            else if ((MainCanvas.LastKey==AppState.keyLeft|
                      MainCanvas.LastKey==Canvas.KEY_NUM4)&player!=null) // rewind
            {
                // The same 10-second seeks as the windowed rewind and fast forward buttons,
                // without lighting any button.
                long time = getMediaMillis();
                if (time==-1) {return;}
                time=time*1000-10000000;
                if (time<0) {time=0;}
                seek(time);
                return;
            }
            else if ((MainCanvas.LastKey==AppState.keyRight|
                      MainCanvas.LastKey==Canvas.KEY_NUM6)&player!=null) // fast forward
            {
                long time = getMediaMillis();
                if (time==-1) {return;}
                time=time*1000+10000000;
                if (time<duration)
                {
                    seek(time);
                }
                return;
            }
            else if (MainCanvas.LastKey==AppState.keyFire|
                     MainCanvas.LastKey==Canvas.KEY_NUM5) // play/pause
            {
                // Fire toggles: when not playing it starts or reopens like the play button,
                // otherwise it pauses unless already paused.
                if (!playing)
                {
                    menuChecked=new boolean[7];
                    menuChecked[3]=true;
                    redraw(true);
                    if (player!=null)
                    {
                        menuChecked[3]=startPlayback(true);
                    }
                    else
                    {
                        menuChecked[3]=openCurrent();
                    }
                    return;
                }
                else if (!menuChecked[4])
                {
                    menuChecked=new boolean[7];
                    menuChecked[4]=true;
                    // hide logo
                    logoVisible=false;
                    redraw(true);
                    menuChecked[4]=stopPlayback();
                    // show logo
                    logoVisible=true;
                    return;
                }
            }
            else if (MainCanvas.LastKey==AppState.KEY_SHARP) // exit
            {
                // The # key exits from full screen the same way as the exit button, with no
                // pressed-button redraw first.
                stopRequested=true;
                return;
            }
            else if (MainCanvas.LastKey==Canvas.KEY_NUM1) // show info
            {
                // set flag
                showingInfo=true;

                if (player!=null)
                {
                    videoControl.setVisible(false);
                }              

                // show info
                AppState.showText(AppState.strings[67],getInfoText());
                // reset flag
                showingInfo=false;

                if (player!=null)
                {
                    videoControl.setVisible(true);
                }

                return;
            }
            else if (MainCanvas.LastKey==Canvas.KEY_NUM0) // stop
            {
                menuChecked=new boolean[7];
                menuChecked[2]=true;
                redraw(true);
                menuChecked[2]=closePlayer();
                return;
            }
            else if (MainCanvas.LastKey==Canvas.KEY_NUM3) // exit full screen mode
            {
                // Key 3 returns to the windowed layout; play() draws the panel after this returns.
                fullScreen=false;
                computeLayout();
                applyDisplayLayout();
                return;
            }
            else if (MainCanvas.LastKey==Canvas.KEY_NUM7) // previous file
            {
                // Unlike the windowed buttons, the player is closed before the redraw, so the logo
                // shows while the next file opens.
                menuChecked=new boolean[7];
                closePlayer();
                redraw(true);
                fileIndex--;
                if (fileIndex<1) {fileIndex=files.length;}
                openCurrent();
                return;
            }
            else if (MainCanvas.LastKey==Canvas.KEY_NUM9) // next file
            {
                menuChecked=new boolean[7];
                closePlayer();
                redraw(true);
                fileIndex++;
                if (fileIndex>files.length) {fileIndex=1;}
                openCurrent();
                return;
            }
        }
    }

    /**
     * Paints the whole module into MainCanvas.backBuffer and flushes it; the video itself comes
     * from the media overlay, not from this method. Windowed mode lays out from the top: header,
     * black video box, file name strip, volume and control row, then the playback row, each row
     * FontHeight high with 6-pixel gaps. With FontHeight 14 on a 320-pixel screen the drawable
     * height is 300, the name strip starts at y 240, the volume row at 260 and the playback row at
     * 280.
     */
    public static final void draw(boolean drawCursor)
    {
        int x=0;
        int y=0;
        int frameWidth=MainCanvas.ScreenWidth;
        // The bottom FontHeight+6 pixels are left outside the module's area.
        int frameHeight=MainCanvas.ScreenHeight-(MainCanvas.FontHeight+6);

        if (!fullScreen)
        {
            // clear background
            Drawing.drawPanel(x,y,frameWidth,frameHeight);

            // draw module label
            Drawing.drawHeader(drawCursor,x+2,y+1,x+frameWidth,
                              ImageTools.scale(StatusBarThread.icons[2],
                                              MainCanvas.FontHeight,
                                              MainCanvas.FontHeight),
                              StatusBarThread.labels[2],x+frameWidth-2);

            // frame screen element
            Drawing.drawBox(x+6,y+6+MainCanvas.FontHeight,frameWidth-12,
                              frameHeight-(MainCanvas.FontHeight*3+18+MainCanvas.FontHeight+12),
                              true);

            // clear screen element space
            MainCanvas.backBuffer.setColor(0,0,0);
            MainCanvas.backBuffer.fillRect(x+6,y+6+MainCanvas.FontHeight,frameWidth-12,
                                           frameHeight-(MainCanvas.FontHeight*3+18+MainCanvas.FontHeight+12));

            // draw file name element

            x=0;
            // Three rows of FontHeight plus three 6-pixel gaps fit below this strip's top, which
            // gives the 3*FontHeight+18 offset.
            y=frameHeight-(MainCanvas.FontHeight*3+18);

            // clear file name element space
            MainCanvas.backBuffer.setColor(AppState.colors[0][0],AppState.colors[0][1],AppState.colors[0][2]);
            MainCanvas.backBuffer.fillRect(x+7,y,frameWidth-13,
                                          MainCanvas.FontHeight);
            // draw file name
            FontRenderer.drawText(MainCanvas.backBuffer,
                                  MainCanvas.TextFont,
                                  fileName,x+9,y,
                                  1,x+frameWidth-MainCanvas.FontHeight);

            // frame file name element
            Drawing.drawBox(x+7,y,frameWidth-13,
                              MainCanvas.FontHeight,true);

            // draw volume element
            x=7;
            y=y+MainCanvas.FontHeight+6;

            // frame volume element
            Drawing.drawBox(x,y,MainCanvas.FontHeight*3+6,
                              MainCanvas.FontHeight,true);

            // draw volume track
            Drawing.drawTopBevel(x+1,y+MainCanvas.FontHeight/2-1,
                             MainCanvas.FontHeight*3+3);
            // draw volume slider
            Drawing.drawPanel(x+(MainCanvas.FontHeight*3+6)/6*volume/20,
                                                    y,MainCanvas.FontHeight/2,
                                                    MainCanvas.FontHeight);
            // draw volume element cursor
            if (focusRow==0&drawCursor)
            {
                // Slider and cursor share the offset (3*FontHeight+6)/6*volume/20, one sixth of
                // the track per 20 volume with the division by 6 done first: with FontHeight 14
                // the step is 48/6 = 8, so volume 40 places them 16 pixels in and volume 100
                // places them 40 pixels in.
                MainCanvas.backBuffer.drawImage(AppState.images[5],
                                                x+1+(MainCanvas.FontHeight*3+6)/6*volume/20,
                                                y,
                                                Graphics.LEFT|Graphics.TOP);
            }

            // The control row starts after the volume track plus a 6-pixel gap.
            x=x+MainCanvas.FontHeight*3+12;

            // draw control elements // full screen, info, minimize and exit
            int[] controlIcons={7,8,9,10};
            // controlIcons maps the four positions to sprites 7 to 10, in the same order
            // focusColumn uses in handleKey.
            for (int i=0;i<4;i++)
            {
                // frame control element
                Drawing.drawBox(x,y,MainCanvas.FontHeight,
                                MainCanvas.FontHeight,
                                buttonPressed[i]);
                MainCanvas.backBuffer.drawImage(buttonImages[controlIcons[i]],
                       x+(MainCanvas.FontHeight-buttonImages[controlIcons[i]].getWidth())/2,
                       y+(MainCanvas.FontHeight-buttonImages[controlIcons[i]].getHeight())/2,
                       Graphics.LEFT|Graphics.TOP);

                // draw control element cursor
                if (focusRow==1&focusColumn==i&drawCursor)
                {
                    MainCanvas.backBuffer.drawImage(AppState.images[5],
                       x+(MainCanvas.FontHeight-AppState.images[5].getWidth())/2,
                       y+(MainCanvas.FontHeight-AppState.images[5].getHeight())/2,
                       Graphics.LEFT|Graphics.TOP);
                }

                // increase x coordinate
                x=x+MainCanvas.FontHeight+4;
            }

            x=7;
            y=y+MainCanvas.FontHeight+6;

            // draw control elements // previous, rewind, stop, play, pause, fast forward, next
            int[] playbackIcons={0,4,1,2,5,3,6};
            // playbackIcons maps screen order previous, rewind, stop, play, pause, fast forward,
            // next to sprite indexes; menuIndex and menuChecked use this same screen order.
            for (int i=0;i<7;i++)
            {
                // frame control element
                Drawing.drawBox(x,y,MainCanvas.FontHeight,
                                    MainCanvas.FontHeight,
                                    menuChecked[i]);
                MainCanvas.backBuffer.drawImage(buttonImages[playbackIcons[i]],
                        x+(MainCanvas.FontHeight-buttonImages[playbackIcons[i]].getWidth())/2,
                        y+(MainCanvas.FontHeight-buttonImages[playbackIcons[i]].getHeight())/2,
                        Graphics.LEFT|Graphics.TOP);

                // draw control element cursor
                if (focusRow==2&menuIndex==i&drawCursor)
                {
                    MainCanvas.backBuffer.drawImage(AppState.images[5],
                                x+(MainCanvas.FontHeight-AppState.images[5].getWidth())/2,
                                y+(MainCanvas.FontHeight-AppState.images[5].getHeight())/2,
                                Graphics.LEFT|Graphics.TOP);
                }

                // increase x coordinate
                x=x+MainCanvas.FontHeight+4;
            }

            // if there is no player or playback is paused
            if (player==null|menuChecked[4]&logoVisible)
            {
                // draw logo
                MainCanvas.backBuffer.drawImage(logoImage,
                                (MainCanvas.ScreenWidth-logoImage.getWidth())/2,
                                MainCanvas.FontHeight+6+
                                (MainCanvas.ScreenHeight-(MainCanvas.FontHeight+6)-
                                (MainCanvas.FontHeight*3+18+MainCanvas.FontHeight+12)-
                                logoImage.getHeight())/2,
                                Graphics.LEFT|Graphics.TOP);
            }
        }
        else // fullscreen mode
        {
            // clear playing field
            MainCanvas.backBuffer.setColor(0,0,0);
            // Full screen clears the area to black; the logo rule matches windowed mode, where &
            // binds tighter than |, so the logo shows with no player, or while paused with
            // logoVisible set.
            MainCanvas.backBuffer.fillRect(x,y,frameWidth,frameHeight);

            // if there is no player or playback is paused
            if (player==null|menuChecked[4]&logoVisible)
            {
                // draw logo
                MainCanvas.backBuffer.drawImage(logoImage,
                                (MainCanvas.ScreenWidth-logoImage.getWidth())/2,
                                (MainCanvas.ScreenHeight-MainCanvas.FontHeight-6-
                                logoImage.getHeight())/2,
                                Graphics.LEFT|Graphics.TOP);
            }
        }

        // flush back buffer
        Drawing.refreshScreen();
    }

    /**
     * Draws, then pauses four delay units so a pressed or checked button stays visible before the
     * state behind it changes. Errors, an interrupted sleep included, are dropped because both the
     * key loop and the media thread call this.
     */
    private static final void redraw(boolean drawCursor)
    {
        try
        {
            // draw interface
            draw(drawCursor);
            Thread.sleep(AppState.delay*4);
        }
        catch (Exception e) {}
    }

    /**
     * With a multi-selection (lastSelected at 0 or more), the list keeps in order each selected
     * entry that isMediaFile accepts or that ends in .gif or .GIF, counting them in a first pass
     * to size the array, and the selection is then cleared. Otherwise the single file under the
     * cursor is used, or an empty string when it is not a media file. Any exception leaves files
     * null, which play() reports, and fileIndex is reset to 1 in every case.
     */
    private static final void loadFileList()
    {
        // initialize array
        try
        {
            // check batch files choice
            if (AppState.lastSelected>-1)
            {
                // count playable files
                int c = 0;
                // lastSelected is inclusive, so entries 0 through lastSelected are scanned.
                for (int i=0;i<=AppState.lastSelected;i++)
                {
                    if (AppState.isMediaFile(AppState.selectedFiles[i])|
                        AppState.selectedFiles[i].endsWith(".gif")|
                        AppState.selectedFiles[i].endsWith(".GIF"))
                    {
                        c++;
                    }
                }

                // create array of the appropriate size
                files=new String[c];
                // rewind counter
                c=0;
                // process file list again
                for (int i=0;i<=AppState.lastSelected;i++)
                {
                    if (AppState.isMediaFile(AppState.selectedFiles[i])|
                        AppState.selectedFiles[i].endsWith(".gif")|
                        AppState.selectedFiles[i].endsWith(".GIF"))
                    {
                        files[c]=AppState.selectedFiles[i];
                        c++;
                    }
                }

                AppState.clearSelection();
            }
            else
            {
                // create array
                files=new String[1];
                // add item to it
                if (AppState.isMediaFile(AppState.fileList[AppState.top+AppState.cursor]))
                {
                    // The single-file entry gets currentPath in front, while batch entries are
                    // taken as they are stored in selectedFiles.
                    files[0]=AppState.currentPath+
                             AppState.fileList[AppState.top+AppState.cursor];
                }
                else {files[0]="";}
            }
        }
        catch (Exception e)
        {
            // set array to null
            files=null;

            // free memory, if needed
            if (AppState.lastSelected>-1) {AppState.clearSelection();}
        }

        // initialize numeric type
        fileIndex=1;
    }

    /**
     * Loads the status bar icon, the logo and the button sprites; if any one fails, all three are
     * set to null, which play() detects through buttonImages.
     */
    private static final void loadIcons()
    {
        try
        {
            // load images
            StatusBarThread.icons[2]=Image.createImage("/Centurion/vp/icon.png");
            logoImage=Image.createImage("/Centurion/vp/logo.png");
            // load button images
            loadButtonImages();
        }
        catch (Exception ex)
        {
            // free memory, if needed
            StatusBarThread.icons[2]=null;
            logoImage=null;
            buttonImages=null;
        }
    }

    /**
     * Cuts the 11 button sprites from one strip, 9 pixels high, after recolouring its black pixels
     * to colour 11 of the current scheme. Fast forward and rewind reuse the play triangle, doubled
     * side by side, with rewind rotated by 180 degrees first. Throws when the strip cannot be
     * loaded; loadIcons and the try block in play() deal with that.
     */
    private static final void loadButtonImages() throws Exception
    {
        Image image=Image.createImage("/Centurion/vp/b.png");
        Image tinted=ImageTools.replaceColor(image,0,0,0,
                                    AppState.colors[11][0],
                                    AppState.colors[11][1],
                                    AppState.colors[11][2]);

        buttonImages=new Image[11];
        // crop and rotate controls images
        buttonImages[0]=ImageTools.crop(tinted,0,0,6,9); // previous
        buttonImages[1]=ImageTools.crop(tinted,7,0,5,9); // stop
        buttonImages[2]=ImageTools.crop(tinted,13,0,5,9); // play
        buttonImages[3]=ImageTools.crop(tinted,13,0,5,9); // fast forward
        buttonImages[3]=doubleImage(buttonImages[3]); // fast forward
        buttonImages[4]=ImageTools.crop(tinted,13,0,5,9); // rewind
        buttonImages[4]=ImageTools.rotate(buttonImages[4],180); // rewind
        buttonImages[4]=doubleImage(buttonImages[4]); // rewind
        buttonImages[5]=ImageTools.crop(tinted,19,0,5,9); // pause
        buttonImages[6]=ImageTools.crop(tinted,25,0,6,9); // next
        buttonImages[7]=ImageTools.crop(tinted,32,0,7,9); // full screen
        buttonImages[8]=ImageTools.crop(tinted,40,0,5,9); // info
        buttonImages[9]=ImageTools.crop(tinted,45,0,5,9); // minimize
        buttonImages[10]=ImageTools.crop(tinted,51,0,5,9); // exit

        // remember the skin version they were tinted for
        loadedSkinVersion=AppState.skinVersion;
    }

    /**
     * Returns a new image twice as wide with the given image drawn twice side by side, so a 5x9
     * triangle becomes a 10x9 double arrow. The background is filled with colour 3 of the scheme
     * first, because a mutable image starts out opaque white.
     */
    private static final Image doubleImage(Image img)
    {
        // get image dimensions
        int w=img.getWidth()*2;
        int h=img.getHeight();

        Image mirrored=Image.createImage(w,h);
        Graphics g=mirrored.getGraphics();
        g.setColor(AppState.colors[3][0],
                   AppState.colors[3][1],AppState.colors[3][2]);
        g.fillRect(0,0,w,h);
        // draw image twice side by side
        g.drawImage(img,0,0,Graphics.LEFT|Graphics.TOP);
        g.drawImage(img,img.getWidth(),0,Graphics.LEFT|Graphics.TOP);
        mirrored.getGraphics();

        return mirrored;
    }

    /**
     * Sets up a fresh session: new button arrays, settings from the record store or defaults, and
     * the cursor on the play button of the playback row, or on the control row when full screen
     * was saved.
     */
    private static final void initState()
    {
        // initialize arrays
        buttonPressed=new boolean[4];
        menuChecked=new boolean[7];
        // initialize boolean types
        fullScreen=false;
        // load settings
        if (!loadSettings())
        {
            // Defaults when nothing was saved: volume 40, backlight not yet asked, windowed mode.
            volume=40;
            backlightChecked=false;
            backlightEnabled=false;
            fullScreen=false;
        }

        // initialize numeric types
        if (fullScreen)
        {
            // Full screen has no cursor, so this only sets where it starts on return to windowed
            // mode.
            focusRow=1;
        }
        else
        {
            focusRow=2;
        }
        focusColumn=0;
        // Index 3 of the playback row is the play button.
        menuIndex=3;
        showingInfo=false;
        fileName="";
        duration=0;
        isGif=false;
        logoVisible=true;
    }

    /**
     * Sets the overlay size to request. Windowed, it is the black box: screen width minus 12 and
     * the height between header and control block, 214 with FontHeight 14 on a 320-pixel screen.
     * Full screen takes the whole width and, when that is less than the height above the bottom
     * strip, a square: 240x240 on a 240x320 screen, but 320x220 on a 320x240 one.
     */
    private static void computeLayout()
    {
        if (!fullScreen)
        {
            videoWidth=MainCanvas.ScreenWidth-12;
            videoHeight=MainCanvas.ScreenHeight-(MainCanvas.FontHeight+6)-
                        (MainCanvas.FontHeight*3+18+MainCanvas.FontHeight+12);
        }
        else
        {
            videoWidth=MainCanvas.ScreenWidth;
            if (videoWidth<MainCanvas.ScreenHeight-(MainCanvas.FontHeight+5))
            {
                videoHeight=videoWidth;
            }
            else
            {
                videoHeight=MainCanvas.ScreenHeight-(MainCanvas.FontHeight+6);
            }
        }
    }

    // help text, about program
    private static final String getInfoText()
    {
        // Returns fixed help text, Russian when language is 1 and English otherwise; both describe
        // the full-screen key map that handleKey implements.
        String text="";
        if (AppState.language==1)
        {
            text="Viso-в переводе с латыни 'смотреть'.В данном случае это видео плеер для мобильных телефонов с поддержкой 'MIDP 2.0',который является дополнительным приложением к программе 'Centurion'.'Viso' имеет удобный интерфейс и управление,может воспроизводить как один,так и группу видео файлов,есть функция сворачивания и функция подсветки экрана.Плеер имеет два режима просмотра. Управление плеером в полноэкранном режиме производится следующими клавишами: '1'-информация,'3'-переключение режимов,'2 и 8'-управление громкостью,'4 и 6'-перемотка,'7 и 9'-переход к предыдущему или следующему файлу,'5'-воспризведение/пауза,'0'-стоп,'правый софт'-свернуть,'#'-выход.Джойстик дублирует цифровые клавиши-'2,4,5,6,8'.Приложение воспроизводит следующие форматы видеофайлов:'3GP и MP4',при условии,если их поддерживает ваш телефон.Есть возможность воспроизведения 'GIF' файлов,предварительно выделив их и открыв плеер (данную функцию поддерживают не все телефоны).   Kestrelsoft.";
        }
        else
        {
            text="In transfer from latin 'look'.The given case it is video a player for mobile phones with support 'MIDP 2.0' which is the additional appendix to the program 'Centurion'.'Viso' has the convenient interface and management, can reproduce both one, and group of video of files, there is a function of turning and function of illumination of the screen. Player has two modes of viewing. Management of a player in fullscreen a mode is made by following keys: '1'-information, '3'-switching of modes, '2 and 8'-management of loudness,'4 and 6'-rewind, '7 and 9'-transition to the previous or following file,'5'-play/pause,'0'-stop, 'right software'-curtail,'#'-exit. Joystik duplicates digital keys-'2,4,5,6,8'.Application reproduces following formats of video files: '3GP and MP4',under a condition if they are supported by your phone. There is a reproduction possibility 'GIF' files,preliminary having allocated them and having opened a player (the given function all phones support not).   Kestrelsoft.";
        }

        return text;
    }

    // open and start the current file
    private static synchronized final boolean openCurrent()
    {
        // uncheck menu items
        menuChecked=new boolean[7];

        // Opens, configures and starts files[fileIndex-1], returning true once playback has
        // started; any failure closes the half-built player and returns false. The order follows
        // the player life cycle: realize before asking for controls, set up the video control,
        // then prefetch so getDuration can report the length.
        try
        {
            Thread.sleep(250L);

            // check file type
            if (files[fileIndex-1].endsWith(".gif")|files[fileIndex-1].endsWith(".GIF"))
            {
                // GIF is recognised by extension alone, in all-lower or all-upper case.
                isGif=true;
            }
            else
            {
                isGif=false;
            }

            // get file name
            fileName=files[fileIndex-1].substring(files[fileIndex-1].lastIndexOf('/')+1);

            // create player
            player=Manager.createPlayer("file:///"+files[fileIndex-1]);
            // A fresh listener per player is enough, since playerUpdate works only on static
            // state.
            player.addPlayerListener(new VideoPlayer());
            player.realize();

            // set volume
            if (!isGif)
            {
                // GIF players are not asked for a VolumeControl; other files get the saved volume
                // applied as soon as they open.
                volumeControl=(VolumeControl)player.getControl("VolumeControl");
                volumeControl.setLevel(volume);
            }

            // initialize video output
            videoControl=(VideoControl)player.getControl("VideoControl");
            // USE_DIRECT_VIDEO draws the video on top of MainCanvas; the player's own full-screen
            // mode stays off, and this module's full screen comes from the size and location set
            // in applyDisplayLayout.
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,MainCanvas.instance);
            videoControl.setDisplayFullScreen(false);
            applyDisplayLayout();

            player.prefetch();
            // getDuration gives microseconds, or -1 when the length is unknown.
            duration=player.getDuration();

            // keep video hidden while stopping or showing info
            if (stopRequested|showingInfo)
            {
                // With a stop pending or the info text up, playback still starts but the overlay
                // stays hidden.
                return startPlayback(false);
            }
            return startPlayback(true);
        }
        catch (Throwable t)
        {
            closePlayer();
            return false;
        }
    }

    // apply size and location of video output
    private static final void applyDisplayLayout()
    {
        // Asks for the layout size, then centres whatever size the control actually reports inside
        // the video area; a refusal to resize throws and is ignored, so the native size gets
        // centred instead. Windowed with videoWidth 228 and a 176-pixel-wide display, x is
        // 6+(228-176)/2 = 32. Does nothing without a player.
        if (player!=null)
        {
            try
            {
                videoControl.setDisplaySize(videoWidth,videoHeight);
            }
            catch (Exception e) {}

            int displayWidth=videoControl.getDisplayWidth();
            int displayHeight=videoControl.getDisplayHeight();
            int x;
            int y;

            if (!fullScreen)
            {
                x=6+(videoWidth-displayWidth)/2;
                y=MainCanvas.FontHeight+6+(videoHeight-displayHeight)/2;
            }
            else
            {
                x=(MainCanvas.ScreenWidth-displayWidth)/2;
                y=(MainCanvas.ScreenHeight-(MainCanvas.FontHeight+6)-displayHeight)/2;
            }

            videoControl.setDisplayLocation(x,y);
        }
    }

    /**
     * Starts or resumes the open player and shows or hides its overlay as displayMode says,
     * lighting the play button and setting playing. With the backlight enabled it asks for light
     * over the remaining time plus 250 ms: a 60 s clip at 20,000 ms gives
     * (60,000,000-20,000,000)/1000+250 = 40,250 ms. Returns false with no player or when a call
     * throws.
     */
    private static final boolean startPlayback(boolean displayMode)
    {
        try
        {
            if (player==null) {return false;}
            // light up backlight
            if (backlightEnabled)
            {
                AppMain.display.flashBacklight((int)((duration-(getMediaMillis()*1000L))/1000+250));
            }

            // show player
            player.start();
            videoControl.setVisible(displayMode);

            // check menu item
            menuChecked[3]=true;
            // set flag
            playing=true;

            return true;
        }
        catch (Exception e) {return false;}
    }

    /**
     * Hides the overlay and stops the player, so draw can put the logo in its place; with the
     * backlight enabled it asks for only a 250 ms flash. Returns false with no player or on error.
     */
    public static final boolean stopPlayback()
    {
        try
        {
            if (player==null) {return false;}
            // light up backlight
            if (backlightEnabled) {AppMain.display.flashBacklight(250);}
            // hide player
            videoControl.setVisible(false);
            // stop playback
            player.stop();
            // reset flag
            playing=false;

            return true;
        }
        catch (Exception e) {return false;}
    }

    /**
     * Media time comes in microseconds, so dividing by 1000 gives milliseconds, and -1 stands for
     * no player; callers multiply by 1000 again for seek and backlight arithmetic.
     */
    private static final int getMediaMillis()
    {
        if (player!=null) {return (int)(player.getMediaTime()/1000);}
        else {return -1;}
    }

    /**
     * Takes an absolute position in microseconds; failures return false, and the player may settle
     * on a nearby position.
     */
    private static final boolean seek(long time)
    {
        try
        {
            // stop if not initialized
            if (player==null) {return false;}

            // offset current value
            player.setMediaTime(time);
            return true;
        }
        catch (Exception e) {return false;}
    }

    /**
     * The level is 0 to 100 on the VolumeControl; returns false with no player or when the call
     * throws, and handleKey then undoes its change.
     */
    private static final boolean setVolume(int value)
    {
        try
        {
            // stop if not initialized
            if (player==null) {return false;}

            // set new value
            volumeControl.setLevel(value);
            return true;
        }
        catch (Exception e) {return false;}
    }

    // close player
    private static synchronized final boolean closePlayer()
    {
        // Stops, hides and closes the player, drops all media references and clears the button
        // checks; returns false when there was nothing to close or a call failed. Being
        // synchronized with openCurrent and handleKey, it cannot run while the media thread or the
        // key loop is inside one of them.
        try
        {
            if (player==null) {return false;}
            // stop currently playing media
            stopPlayback();
            // release media resources
            player.close();
            // set objects null
            player=null;
            videoControl=null;
            volumeControl=null;
            // uncheck menu items
            menuChecked=new boolean[7];
            // exit routine
            return true;
        }
        catch (Exception t) {return false;}
    }

    /**
     * Stores volume as an int followed by backlightChecked, backlightEnabled and fullScreen as
     * booleans, 7 bytes in all, in record 1 of a store named after the player; loadSettings reads
     * the same fields in the same order. The first save adds the record and later saves overwrite
     * it.
     */
    private static final boolean saveSettings()
    {
        try
        {
            // initialize byte array output stream
            ByteArrayOutputStream bo=new ByteArrayOutputStream();
            DataOutputStream os=new DataOutputStream(bo);

            // add data to it
            os.writeInt(volume);

            os.writeBoolean(backlightChecked);
            os.writeBoolean(backlightEnabled);
            os.writeBoolean(fullScreen);
            // close stream
            os.close();

            // get data array
            byte[] data=bo.toByteArray();

            // initialize preferences container
            RecordStore rs=RecordStore.openRecordStore("Settings_"+
                    AppState.videoPlayerName,true);

            // A store holding any record is taken to keep the settings in record 1, the id a new
            // store gives its first added record.
            if (rs.getNumRecords()>0)
            {
                // update settings
                rs.setRecord(1,data,0,data.length);
            }
            else
            {
                // add settings to store
                rs.addRecord(data,0,data.length);
            }
            // close record store
            rs.closeRecordStore();

            // exit routine
            return true;
        }
        catch (Exception t) {return false;}
    }
    
    /**
     * Reads back the fields written by saveSettings and returns false when the store is empty or
     * unreadable, so initState falls back to defaults. The store is opened with create set, so on
     * first use it is made empty and getRecord(1) throws.
     */
    private static final boolean loadSettings()
    {
        RecordStore rs=null;
        try
        {
            // initialize preferences container
            rs=RecordStore.openRecordStore("Settings_"+
                    AppState.videoPlayerName,true);

            // set preference
            byte[] data=rs.getRecord(1);
            // initialize byte array input stream
            ByteArrayInputStream bi=new ByteArrayInputStream(data);
            DataInputStream is=new DataInputStream(bi);

            // read data from it
            volume=is.readInt();

            backlightChecked=is.readBoolean();
            backlightEnabled=is.readBoolean();
            fullScreen=is.readBoolean();
            // close stream
            is.close();
            // close record store
            rs.closeRecordStore();

            // exit routine
            return true;
        }
        catch (Exception t)
        {
            // close record store, also when it holds no settings yet
            try {if (rs!=null) {rs.closeRecordStore();}} catch (Exception e) {}
            return false;
        }
    }
}
