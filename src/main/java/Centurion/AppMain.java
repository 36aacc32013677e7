package Centurion;

import Centurion.filemanager.AppState;
import Centurion.filemanager.MainCanvas;
import Centurion.filemanager.StatusBarThread;
import Centurion.player.PlaylistPlayer;
import Centurion.video.VideoPlayer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AppMain extends MIDlet {
    
    public static AppMain mainInstance;
    public static Display display;
    
    
    
    public AppMain() {
        mainInstance = this;
        // Cleared here, before any canvas exists.
        MainCanvas.initialized = false;
        display = Display.getDisplay(this);
    }
    

    
    public final void startApp() {
        // create main canvas and activate it
        MainCanvas.instance = new MainCanvas();
        // startApp can run again after pauseApp, and each call replaces the canvas with a new one.
        display.setCurrent(MainCanvas.instance);
    }
    

    
    public final void pauseApp() {
        // if in player view, stop playback
        if(AppState.playerView != null) {
            if(PlaylistPlayer.player != null) {
                // A fresh array clears every other highlight, so only entry 3 is set after the
                // pause.
                PlaylistPlayer.highlighted = new boolean[8];
                PlaylistPlayer.highlighted[3] = true;
                PlaylistPlayer.playing = false;
                PlaylistPlayer.stopPlayback();
            }
        }
        
        // pause video playback
        if(AppState.videoView != null) {
            if(VideoPlayer.player != null) {
                // update menu states
                VideoPlayer.menuChecked = new boolean[7];
                // Entry 4 takes the result of stopPlayback, so it is checked only when stopping
                // reported true.
                VideoPlayer.menuChecked[4] = VideoPlayer.stopPlayback();
                // redraw unless the status bar item is highlighted or info is shown
                if(!StatusBarThread.highlighted[2] & !VideoPlayer.showingInfo) {
                    VideoPlayer.draw(true);
                }
            }
        }
    }

    

    // [MIDlet] called on app exit
    public final void destroyApp(boolean unconditional) {
        // shutdown
        try {AppState.shutdown();} catch(Exception e) {}
        
        // reset
        MainCanvas.resetState();
        
        // reset references
        MainCanvas.backBuffer = null;
        // Dropping the static references lets nothing keep the canvas alive after exit.
        MainCanvas.backBufferImage = null;
        MainCanvas.mainThread = null;
        MainCanvas.instance = null;
        
        // close app
        notifyDestroyed();
    }
    
    
    
}
