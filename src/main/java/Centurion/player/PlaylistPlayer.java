/*
 * Runs a full-screen audio player over files picked in the file manager, or over a saved playlist
 * file, keeping all its state in static fields so it can be minimized and later resumed.
 * playPlaylist loads settings, fonts, images and the track list, then loops reading keys and
 * redrawing until loopDone is set, while handleKeys turns keys into track, volume, seek and
 * playlist actions. Tracks are opened by startTrack and createPlayer and started by startPlayback;
 * playerUpdate, called on the media thread through a listener registered per player, moves on at
 * end of media. closePlayer and drawScreen are synchronized with each other, and reset saves
 * settings before clearing everything.
 */
package Centurion.player;

import Centurion.filemanager.AppState;
import Centurion.filemanager.Drawing;
import Centurion.filemanager.FileHelper;
import Centurion.filemanager.FileUtil;
import Centurion.filemanager.MainCanvas;
import Centurion.filemanager.StatusBarThread;
import Centurion.lib.FontRenderer;
import Centurion.lib.ImageTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Implements PlayerListener only to receive end-of-media events; every other member is static, so
 * the instances created in createPlayer carry no state of their own.
 */
public final class PlaylistPlayer implements PlayerListener {
   /**
    * Current Player, null whenever no track is open; only closePlayer and releaseAll set it back
    * to null.
    */
   public static Player player = null;
   /**
    * VolumeControl of the current player, looked up in createPlayer and cleared together with it.
    */
   public static VolumeControl volume = null;
   private static Image[] fonts = null;
   private static Image[] buttons = null;
   private static Image titleImage = null;
   /**
    * Full track paths indexed from 0, while currentTrack counts from 1, so the open track is
    * playlist[currentTrack - 1].
    */
   private static String[] playlist = null;
   /**
    * Copy of playlist.length shown in the left counter box, set on each entry into playPlaylist.
    */
   private static int trackCount = 0;
   private static int currentTrack = 0;
   /**
    * Duration of the open track in milliseconds, converted from the microseconds Player reports;
    * an unknown duration of -1 truncates to 0 when divided by 1000.
    */
   private static int durationMillis = 0;
   /**
    * Horizontal shift of the scrolling title in pixels, decremented once per frame and reset to 0
    * for each new player.
    */
   private static int scrollOffset = 0;
   /**
    * Playback position in milliseconds, refreshed by every drawScreen and used as the base for
    * 10-second seeks.
    */
   private static int positionMillis = 0;
   /**
    * Duration label such as 03:25, drawn in the left time box.
    */
   private static String timeText = null;
   /**
    * Volume from 0 to 100 in steps of 20, persisted through the record store.
    */
   private static int volumeLevel = 0;
   /**
    * Row the left and right keys act on: 1 the button row, 2 volume, 3 the seek bar; 0 only after
    * releaseAll.
    */
   private static int mode = 0;
   /**
    * Button under the cursor in the button row, 1 to 8; selectedItem - 1 indexes highlighted.
    */
   private static int selectedItem = 0;
   /**
    * Number of playlists saved so far; it builds the default name offered for the next one and is
    * persisted with the settings.
    */
   private static int playlistCount = 0;
   /**
    * Pressed state of the 8 buttons, drawn as lit boxes; entry 2, the third button, stays lit
    * while a track is playing.
    */
   public static boolean[] highlighted = null;
   public static boolean playing = false;
   /**
    * Ends the key loop in playPlaylist; set by exit, minimize, a start failure, or a failed
    * advance in playerUpdate.
    */
   private static boolean loopDone = false;
   /**
    * Tells playPlaylist to show an error alert after the loop, because playerUpdate could not
    * start the following track.
    */
   private static boolean playbackFailed = false;
   private static boolean useFileAccess = false;
   /**
    * Set after a playlist file is written, so the directory listing is reloaded once the player
    * leaves its loop.
    */
   private static boolean playlistSaved = false;
   /**
    * Theme 1 to 5, cycled with key 3; it tints the font and the visualizer bars.
    */
   private static int colorTheme = 0;
   /**
    * Skin version and font index the cached images were built for, compared on re-entry to decide
    * what must be rebuilt.
    */
   private static int loadedSkinVersion = 0;
   private static int loadedFontIndex = 0;

   /**
    * Called on the media thread for each player event, of which only END_OF_MEDIA is handled.
    * After the last track it clears the buttons and rewinds currentTrack to 1 without starting
    * playback; otherwise it opens and starts the next track, and if that fails it ends the key
    * loop and flags an error for playPlaylist to report.
    */
   public final void playerUpdate(Player source, String event, Object data) {
      // The event string is compared by reference with the interface constant.
      if (event == PlayerListener.END_OF_MEDIA) {
         playing = false;
         closePlayer();
         // Example: with 3 tracks and currentTrack 3, 4 > 3, so playback stops here and track 1
         // waits to be played.
         if (currentTrack + 1 > playlist.length) {
            highlighted = new boolean[8];
            currentTrack = 1;
         } else {
            ++currentTrack;
            // The non-short-circuit & calls startPlayback even when startTrack fails;
            // startPlayback then finds no player and returns false, so the else branch runs.
            if (startTrack() & startPlayback()) {
               playing = true;
            } else {
               closePlayer();
               loopDone = true;
               playbackFailed = true;
            }
         }
      }

   }

   /**
    * Entry point for each open or resume of the player. A fresh start loads everything behind a
    * progress bar and registers the status bar entry; a resume only rebuilds images whose font or
    * skin changed. Unless it is a plain resume from minimized, it then reopens the current track.
    * It runs the key loop until loopDone and either tears everything down or, when minimized,
    * leaves the player open.
    */
   public static final void playPlaylist() throws Exception {
      System.gc();
      Drawing.drawHeader(false, 1, 1, MainCanvas.ScreenWidth - 2, AppState.images[0], AppState.mainTitle, MainCanvas.ScreenWidth - 10);
      // Fresh start, neither minimized nor asked to reopen: settings, fonts, images and tracks are
      // all loaded from scratch.
      if (!AppState.minimized[0] & !AppState.reopenRequested[0]) {
         // Progress advances in four steps of 3 out of 12; each failure redraws its step with
         // false, shows an alert and returns before the status bar entry is registered.
         Drawing.drawProgress(true, AppState.audioPlayerName, 12, 3);
         initSettings();
         loadFonts();
         if (fonts == null) {
            Drawing.drawProgress(false, AppState.audioPlayerName, 12, 3);
            AppState.showAlert(AppState.strings[51], AppState.strings[74], false, false, false, true);
            System.gc();
            return;
         }

         Drawing.drawProgress(true, AppState.audioPlayerName, 12, 6);
         loadImages();
         if (buttons == null) {
            Drawing.drawProgress(false, AppState.audioPlayerName, 12, 6);
            AppState.showAlert(AppState.strings[51], AppState.strings[74], false, false, false, true);
            System.gc();
            return;
         }

         Drawing.drawProgress(true, AppState.audioPlayerName, 12, 9);
         playlist = collectTracks();
         if (playlist == null) {
            Drawing.drawProgress(false, AppState.audioPlayerName, 12, 9);
            AppState.showAlert(AppState.strings[51], AppState.strings[74], false, false, false, true);
            System.gc();
            return;
         }

         Drawing.drawProgress(true, AppState.audioPlayerName, 12, 12);
         // Slot 0 of the status bar holds the player's label and active flag; reset clears the
         // flag again.
         StatusBarThread.labels[0] = AppState.audioPlayerName;
         StatusBarThread.activeFlags[0] = true;
      }

      // Fonts depend on AppState.fontIndex only on screens larger than 23232 pixels, so only there
      // does a changed index rebuild fonts, images and the title image; otherwise a changed skin
      // version rebuilds just the button icons.
      if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 23232 & loadedFontIndex != AppState.fontIndex) {
         AppState.showBusy();
         loadFonts();
         loadImages();
         titleImage = makeTitleImage();
      } else if (loadedSkinVersion != AppState.skinVersion) {
         AppState.showBusy();
         loadButtons();
      }

      // Runs on a fresh start and on a reopen request; a plain resume from minimized skips it and
      // leaves the open player untouched.
      if (!AppState.minimized[0] | AppState.minimized[0] & AppState.reopenRequested[0]) {
         // A reopen stops the old player, rebuilds the track list from the current selection and
         // restarts at track 1; if no list can be built the player is shut down as on exit.
         if (AppState.reopenRequested[0]) {
            AppState.minimized[0] = false;
            AppState.reopenRequested[0] = false;
            StatusBarThread.highlighted[0] = false;
            playing = false;
            drawScreen(false);
            AppState.showBusy();
            stopPlayback();
            playlist = collectTracks();
            if (playlist == null) {
               closePlayer();
               AppState.showAlert(AppState.strings[51], AppState.strings[74], false, false, false, true);
               reset();
               // taskCount is only decremented while above 4, the same guard used on every exit
               // path of this method.
               if (AppState.taskCount > 4) {
                  --AppState.taskCount;
               }

               System.gc();
               return;
            }

            currentTrack = 1;
         }

         // With no player, the stop call throws inside closePlayer's inner try and is ignored, so
         // its state is still cleared.
         closePlayer();
         // Both calls run because of the non-short-circuit &; the branch reacts only when the
         // track opened but could not start, ending the loop without the error alert.
         if (startTrack() & !startPlayback()) {
            playing = false;
            highlighted[2] = false;
            loopDone = true;
         }

         Drawing.drawMainWindow();
         Drawing.drawHeader(false, 1, 1, MainCanvas.ScreenWidth - 2, AppState.images[0], AppState.mainTitle, MainCanvas.ScreenWidth - 10);
         AppState.repaintScreen();
      }

      // These run on every entry, plain resumes included, so the loop begins with slot 0 of the
      // status bar un-highlighted.
      trackCount = playlist.length;
      playlistSaved = false;
      AppState.minimized[0] = false;
      AppState.reopenRequested[0] = false;
      StatusBarThread.highlighted[0] = false;
      System.gc();
      // Becomes true once the current key has passed its initial repeat delay; fire actions are
      // ignored while it is set.
      boolean keyHeld = false;

      try {
         do {
            // Without key repeat, or while keys are blocked, each press is handled once, until
            // drawScreen clears keyHandled after the key is released.
            if (!AppState.keyRepeat | AppState.keyBlocked) {
               if (MainCanvas.LastKey != 0 & !AppState.keyHandled & !AppState.keyBlocked) {
                  handleKeys(keyHeld);
               }

               drawScreen(true);
               Thread.sleep(AppState.delay / 2);
            } else if (MainCanvas.LastKey == 0) {
               drawScreen(true);
               keyHeld = false;
            } else {
               // Repeat mode with a key down: act on it, and on its first press wait before
               // repeats begin.
               handleKeys(keyHeld);
               if (AppState.keyHandled & !keyHeld) {
                  int waitCount = 0;

                  // short pause before a held key starts repeating
                  while(true) {
                     Thread.sleep(AppState.delay / 2);
                     // The wait ends on release or after the sixth sleep of delay / 2; with a
                     // delay of 100 ms that is at most 300 ms, after which repeats run about every
                     // 100 ms.
                     if (MainCanvas.LastKey == 0 | waitCount == 5) {
                        keyHeld = true;
                        break;
                     }

                     drawScreen(true);
                     ++waitCount;
                  }
               }

               drawScreen(true);
               Thread.sleep(AppState.delay);
            }
         } while(!loopDone);

         // Shown once the loop has ended because playerUpdate could not start a following track.
         if (playbackFailed) {
            drawScreen(false);
            AppState.showAlert(AppState.strings[4], AppState.strings[75], false, true, false, true);
         }

         // Exit releases everything; minimize keeps player, playlist and images, unlights the
         // pressed minimize button and highlights slot 0 of the status bar.
         if (!AppState.minimized[0]) {
            reset();
            if (AppState.taskCount > 4) {
               --AppState.taskCount;
            }
         } else {
            loopDone = false;
            highlighted[selectedItem - 1] = false;
            StatusBarThread.highlighted[0] = true;
         }
      } catch (Throwable e) {
         reset();
         if (AppState.taskCount > 4) {
            --AppState.taskCount;
         }
      }

      // A saved playlist shows in the listing only after this reload, which is skipped when the
      // current path is empty.
      if (playlistSaved & AppState.currentPath.length() > 0) {
         AppState.reloadDirectory(true);
      }

      playlistSaved = false;
      System.gc();
   }

   /**
    * Closes the player, saves settings and clears all player state, then drops the status bar
    * entry; used on exit and after failures.
    */
   public static final void reset() throws Exception {
      closePlayer();
      releaseAll();
      AppState.minimized[0] = false;
      AppState.reopenRequested[0] = false;
      StatusBarThread.activeFlags[0] = false;
      StatusBarThread.highlighted[0] = false;
      System.gc();
   }

   /**
    * Maps the last key to an action. Keys 1 and 3 work in any mode; left and right (or 4 and 6)
    * act on the row chosen by mode, up and down (or 2 and 8) change mode, and fire (or 5) presses
    * the selected button only on a fresh press. keyHandled is set for each recognised key so the
    * non-repeat loop acts on it once.
    */
   private static final void handleKeys(boolean keyHeld) throws Exception {
      // Key 1 does nothing while AppState.currentPath is empty, because the playlist file is
      // written there.
      if (MainCanvas.LastKey == '1' & AppState.currentPath.length() != 0) {
         AppState.keyHandled = true;
         drawScreen(false);
         String name;
         // The dialog is prefilled with a default name ending in playlistCount; cancelling gives
         // null and saves nothing, while an empty answer falls back to that default.
         if ((name = AppState.inputText("Gladius_playlist_" + playlistCount, false, 4, 32, true)) != null) {
            if (name.length() == 0) {
               name = "Gladius_playlist_" + playlistCount;
            }

            AppState.showBusy();
            savePlaylist(name);
         }
      } else {
         if (MainCanvas.LastKey == '3') {
            AppState.keyHandled = true;
            drawScreen(true);
            AppState.showBusy();
            // Cycles 1 to 5 and wraps; the font is reloaded in the new colour and the title image
            // rebuilt with it.
            ++colorTheme;
            if (colorTheme > 5) {
               colorTheme = 1;
            }

            loadFonts();
            titleImage = makeTitleImage();
         }

         if (MainCanvas.LastKey == AppState.keyRight | MainCanvas.LastKey == '6') {
            AppState.keyHandled = true;
            // In the button row the cursor wraps, so right from 8 goes to 1 and left from 1 goes
            // to 8.
            if (mode == 1) {
               ++selectedItem;
               if (selectedItem > 8) {
                  selectedItem = 1;
               }

               return;
            }

            // Volume rises in steps of 20 up to 100 and the step is undone if the control rejects
            // it; 40 becomes 60.
            if (mode == 2 & volumeLevel < 100 & player != null) {
               volumeLevel += 20;
               if (!setVolume(volumeLevel)) {
                  volumeLevel -= 20;
               }

               return;
            }

            if (mode == 3) {
               // Positions become microseconds for setMediaTime: 65000 ms gives 65000000, plus
               // 10000000 asks for 75 s, a 10-second jump.
               seekTo(positionMillis * 1000L + 10000000);
               return;
            }
         }

         if (MainCanvas.LastKey == AppState.keyLeft | MainCanvas.LastKey == '4') {
            AppState.keyHandled = true;
            if (mode == 1) {
               --selectedItem;
               if (selectedItem < 1) {
                  selectedItem = 8;
               }

               return;
            }

            if (mode == 2 & volumeLevel > 0 & player != null) {
               volumeLevel -= 20;
               if (!setVolume(volumeLevel)) {
                  volumeLevel += 20;
               }

               return;
            }

            if (mode == 3) {
               // Same conversion 10 seconds back; at 4 s this asks for -6000000 µs, and any
               // exception from the player is absorbed by seekTo.
               seekTo(positionMillis * 1000L - 10000000);
               return;
            }
         }

         if (MainCanvas.LastKey == AppState.keyUp | MainCanvas.LastKey == '2') {
            AppState.keyHandled = true;
            // Up cycles the rows 1, 2, 3 and back to 1; down below runs the other way.
            ++mode;
            if (mode > 3) {
               mode = 1;
            }

            return;
         }

         if (MainCanvas.LastKey == AppState.keyDown | MainCanvas.LastKey == '8') {
            AppState.keyHandled = true;
            --mode;
            if (mode < 1) {
               mode = 3;
            }

            return;
         }

         // Fire acts only in the button row and never on a repeated key, so holding it does not
         // run through tracks.
         if (!keyHeld & (MainCanvas.LastKey == AppState.keyFire | MainCanvas.LastKey == '5')) {
            AppState.keyHandled = true;
            if (mode == 1) {
               // Previous track, wrapping from the first to the last; the pressed button stays lit
               // until startTrack replaces the highlight array.
               if (selectedItem == 1) {
                  highlighted[selectedItem - 1] = true;
                  playing = false;
                  drawScreen(true);
                  closePlayer();
                  --currentTrack;
                  if (currentTrack < 1) {
                     currentTrack = playlist.length;
                  }

                  startTrack();
                  startPlayback();
                  return;
               }

               // Close: unlights the other buttons, shows this one pressed for a frame, then
               // closes the player while keeping the current track.
               if (selectedItem == 2 & player != null) {
                  highlighted = new boolean[8];
                  highlighted[selectedItem - 1] = true;
                  playing = false;
                  drawScreen(true);
                  closePlayer();
                  highlighted[selectedItem - 1] = false;
                  return;
               }

               // Play: opens the current track if no player exists and starts it, which also
               // resumes a stopped player.
               if (selectedItem == 3) {
                  highlighted = new boolean[8];
                  highlighted[selectedItem - 1] = true;
                  drawScreen(true);
                  startTrack();
                  startPlayback();
                  return;
               }

               // Stop pauses through Player.stop and keeps the player open, so Play later resumes
               // from the same position.
               if (selectedItem == 4 & player != null) {
                  highlighted = new boolean[8];
                  highlighted[selectedItem - 1] = true;
                  playing = false;
                  drawScreen(true);
                  stopPlayback();
                  return;
               }

               // Next track, wrapping from the last to the first.
               if (selectedItem == 5) {
                  highlighted[selectedItem - 1] = true;
                  playing = false;
                  drawScreen(true);
                  closePlayer();
                  ++currentTrack;
                  if (currentTrack > playlist.length) {
                     currentTrack = 1;
                  }

                  startTrack();
                  startPlayback();
                  return;
               }

               // About: shows the help text, then redraws the main window and header beneath the
               // panel before the next frame.
               if (selectedItem == 6) {
                  highlighted[selectedItem - 1] = true;
                  drawScreen(false);
                  AppState.showText(AppState.strings[67], getAboutText());
                  Drawing.drawMainWindow();
                  Drawing.drawHeader(false, 1, 1, MainCanvas.ScreenWidth - 2, AppState.images[0], AppState.mainTitle, MainCanvas.ScreenWidth - 10);
                  AppState.repaintScreen();
                  highlighted[selectedItem - 1] = false;
                  return;
               }

               // Minimize: ends the loop with minimized set, so playPlaylist keeps the player open
               // and returns.
               if (selectedItem == 7) {
                  highlighted[selectedItem - 1] = true;
                  drawScreen(true);
                  AppState.minimized[0] = true;
                  loopDone = true;
                  return;
               }

               // Exit: closes the player and ends the loop; playPlaylist then releases everything.
               if (selectedItem == 8) {
                  highlighted = new boolean[8];
                  highlighted[selectedItem - 1] = true;
                  drawScreen(true);
                  closePlayer();
                  loopDone = true;
                  return;
               }
            }
         }

      }
   }

   // synchronized with closePlayer, which the media thread also calls at the end of a track
   private static synchronized final void drawScreen(boolean showCursor) throws Exception {
      // Layout follows the screen width and buttons[0]: gap is a twentieth of the width left after
      // FontHeight + 6, so width 240 and FontHeight 14 give (240 - 20) / 20 = 11. The panel is two
      // buttons[0] widths plus 18 wide and stacks title line, track row, image row, time row,
      // volume row and button row with gaps between.
      int gap = (MainCanvas.ScreenWidth - (MainCanvas.FontHeight + 6)) / 20;
      int rowHeight = fonts[0].getHeight();
      int panelWidth = buttons[0].getWidth() * 2 + 18;
      int panelHeight = gap * 6 + MainCanvas.FontHeight + rowHeight * 4 + buttons[0].getHeight();
      int panelX = (MainCanvas.ScreenWidth - panelWidth) / 2;
      // Centred vertically in the screen height less FontHeight + 6 pixels.
      int panelY = (MainCanvas.ScreenHeight - (MainCanvas.FontHeight + 6) - panelHeight) / 2;
      Drawing.drawPanel(panelX, panelY, panelWidth, panelHeight);
      Drawing.drawHeader(showCursor, panelX + 2, panelY + 1, panelX + panelWidth, ImageTools.scale(StatusBarThread.icons[0], MainCanvas.FontHeight, MainCanvas.FontHeight), StatusBarThread.labels[0], panelX + panelWidth - 2);
      int titleBottom = panelY + MainCanvas.FontHeight;
      Drawing.drawTopLine(panelX, titleBottom + 1, panelWidth);
      int trackRowY = titleBottom + gap;
      // AppState.tempValue serves as scratch: here the width of a two-digit counter box, later of
      // a time box and then of the volume label.
      AppState.tempValue = FontRenderer.textWidth(fonts, "00 ", 1);
      Drawing.drawBox(panelX + 6, trackRowY, AppState.tempValue, rowHeight, true);
      MainCanvas.backBuffer.setColor(0, 0, 0);
      MainCanvas.backBuffer.fillRect(panelX + 6, trackRowY, AppState.tempValue, rowHeight);
      // Counters are padded to two digits, so 7 tracks print as 07.
      if (trackCount < 10) {
         FontRenderer.drawText(MainCanvas.backBuffer, fonts, "0" + trackCount, panelX + 6 + 2, trackRowY, 0, 0);
      } else {
         FontRenderer.drawText(MainCanvas.backBuffer, fonts, "" + trackCount, panelX + 6 + 2, trackRowY, 0, 0);
      }

      Drawing.drawBox(panelX + panelWidth - 6 - AppState.tempValue, trackRowY, AppState.tempValue, rowHeight, true);
      MainCanvas.backBuffer.setColor(0, 0, 0);
      MainCanvas.backBuffer.fillRect(panelX + panelWidth - 6 - AppState.tempValue, trackRowY, AppState.tempValue, rowHeight);
      if (currentTrack < 10) {
         FontRenderer.drawText(MainCanvas.backBuffer, fonts, "0" + currentTrack, panelX + panelWidth - 6 - AppState.tempValue + 2, trackRowY, 0, 0);
      } else {
         FontRenderer.drawText(MainCanvas.backBuffer, fonts, "" + currentTrack, panelX + panelWidth - 6 - AppState.tempValue + 2, trackRowY, 0, 0);
      }

      Drawing.drawBox(panelX + AppState.tempValue + 12, trackRowY, panelX + panelWidth - AppState.tempValue - 12 - (panelX + AppState.tempValue + 12), rowHeight, true);
      MainCanvas.backBuffer.setColor(0, 0, 0);
      MainCanvas.backBuffer.fillRect(panelX + AppState.tempValue + 12, trackRowY, panelX + panelWidth - AppState.tempValue - 12 - (panelX + AppState.tempValue + 12), rowHeight);
      if (player != null & titleImage != null) {
         // scrolling track title, clipped to its box
         int clipX = MainCanvas.backBuffer.getClipX();
         int clipY = MainCanvas.backBuffer.getClipY();
         int clipWidth = MainCanvas.backBuffer.getClipWidth();
         int clipHeight = MainCanvas.backBuffer.getClipHeight();
         MainCanvas.backBuffer.setClip(panelX + AppState.tempValue + 12, trackRowY, panelX + panelWidth - AppState.tempValue - 12 - (panelX + AppState.tempValue + 12), rowHeight);
         MainCanvas.backBuffer.drawImage(titleImage, panelX + AppState.tempValue + 14 + scrollOffset, trackRowY, Graphics.TOP | Graphics.LEFT);
         MainCanvas.backBuffer.setClip(clipX, clipY, clipWidth, clipHeight);
         // The title moves one pixel left per frame and wraps to offset 0 once it passes the bound
         // below, which depends on the title image width.
         --scrollOffset;
         if (scrollOffset < panelX + AppState.tempValue + 12 - titleImage.getWidth()) {
            scrollOffset = 0;
         }
      }

      int visualRowY = trackRowY + rowHeight + gap;
      Drawing.drawBox(panelX + 6, visualRowY, buttons[0].getWidth(), buttons[0].getHeight(), true);
      MainCanvas.backBuffer.drawImage(buttons[0], panelX + 6, visualRowY, Graphics.TOP | Graphics.LEFT);
      Drawing.drawBox(panelX + buttons[0].getWidth() + 12, visualRowY, buttons[0].getWidth(), buttons[0].getHeight(), true);
      // A new visualizer image is built on every frame, with random bars while playing.
      MainCanvas.backBuffer.drawImage(makeVisualizer(playing), panelX + buttons[0].getWidth() + 12, visualRowY, Graphics.TOP | Graphics.LEFT);
      // baseLineY is the visualizer's bottom grid line, rounded to a multiple of 3 the same way as
      // in makeVisualizer.
      int baseLineY = visualRowY + buttons[0].getHeight() / 3 * 3 - 1;
      Random random = new Random();
      MainCanvas.backBuffer.setColor(128, 128, 128);
      // The needle on the left image jitters by 0 to 3 pixels while playing and leans left when
      // stopped.
      if (playing) {
         MainCanvas.backBuffer.drawLine(panelX + 6 + buttons[0].getWidth() / 2, baseLineY - buttons[0].getHeight() / 4, panelX + 6 + buttons[0].getWidth() / 2 + (random.nextInt() & Integer.MAX_VALUE) % 4, baseLineY - buttons[0].getHeight() / 4 - buttons[0].getHeight() / 2);
      } else {
         MainCanvas.backBuffer.drawLine(panelX + 6 + buttons[0].getWidth() / 2, baseLineY - buttons[0].getHeight() / 4, panelX + 6 + buttons[0].getWidth() / 5, baseLineY - buttons[0].getHeight() / 2);
      }

      int timeRowY = baseLineY + gap + 2;
      AppState.tempValue = FontRenderer.textWidth(fonts, "00:00", 1);
      Drawing.drawBox(panelX + 6, timeRowY, AppState.tempValue, rowHeight, true);
      Drawing.drawBox(panelX + panelWidth - 6 - AppState.tempValue, timeRowY, AppState.tempValue, rowHeight, true);
      MainCanvas.backBuffer.setColor(0, 0, 0);
      MainCanvas.backBuffer.fillRect(panelX + 6, timeRowY, AppState.tempValue, rowHeight);
      MainCanvas.backBuffer.fillRect(panelX + panelWidth - 6 - AppState.tempValue, timeRowY, AppState.tempValue, rowHeight);
      FontRenderer.drawText(MainCanvas.backBuffer, fonts, timeText, panelX + 6 + 2, timeRowY, 0, 0);
      // Position is sampled here each frame, so seeks in handleKeys start from the last drawn
      // position.
      positionMillis = getPositionMillis();
      // formatTime receives the same value twice, once for minutes and once for seconds.
      FontRenderer.drawText(MainCanvas.backBuffer, fonts, "" + formatTime(positionMillis, positionMillis), panelX + panelWidth - 6 - AppState.tempValue + 2, timeRowY, 0, 0);
      Drawing.drawBox(panelX + 12 + AppState.tempValue, timeRowY, panelX + panelWidth - 12 - AppState.tempValue - (panelX + 12 + AppState.tempValue), rowHeight, true);
      Drawing.drawTopBevel(panelX + 14 + AppState.tempValue, timeRowY + rowHeight / 2 - 1, panelX + panelWidth - 14 - AppState.tempValue - (panelX + 14 + AppState.tempValue) - 2);
      int thumbOffset;
      // thumbOffset first holds milliseconds per pixel of the seek track, then the thumb position:
      // 180000 ms over 120 pixels gives 1500 ms per pixel, and 60000 ms played puts the thumb 40
      // pixels in. A ratio of 0, as for an unknown duration, leaves the thumb at the left end.
      if ((thumbOffset = durationMillis / (panelX + panelWidth - 14 - AppState.tempValue - (panelX + 14 + AppState.tempValue) - 6)) > 0) {
         thumbOffset = positionMillis / thumbOffset;
      }

      Drawing.drawPanel(panelX + 12 + AppState.tempValue + thumbOffset, timeRowY, rowHeight / 2, rowHeight);
      if (mode == 3 & showCursor) {
         MainCanvas.backBuffer.drawImage(AppState.images[5], panelX + 12 + AppState.tempValue + thumbOffset, timeRowY, Graphics.TOP | Graphics.LEFT);
      }

      int volumeRowY = timeRowY + rowHeight + gap;
      // The volume track is gap * 5 long with one gap per 20 percent, so 0 to 100 maps to 0 to 5
      // steps and 60% puts the thumb 3 * gap in.
      AppState.tempValue = FontRenderer.textWidth(fonts, "vol 000%", 1);
      Drawing.drawBox(panelX + 6, volumeRowY, AppState.tempValue, rowHeight, true);
      MainCanvas.backBuffer.setColor(0, 0, 0);
      MainCanvas.backBuffer.fillRect(panelX + 6, volumeRowY, AppState.tempValue, rowHeight);
      FontRenderer.drawText(MainCanvas.backBuffer, fonts, "vol  " + volumeLevel + "%", panelX + 8, volumeRowY, 0, 0);
      Drawing.drawBox(panelX + 12 + AppState.tempValue, volumeRowY, gap * 5 + 6, rowHeight, true);
      Drawing.drawTopBevel(panelX + 14 + AppState.tempValue, volumeRowY + rowHeight / 2 - 1, gap * 5);
      Drawing.drawPanel(panelX + AppState.tempValue + 12 + gap * (volumeLevel / 20), volumeRowY, rowHeight / 2, rowHeight);
      if (mode == 2 & showCursor) {
         MainCanvas.backBuffer.drawImage(AppState.images[5], panelX + AppState.tempValue + 12 + gap * (volumeLevel / 20), volumeRowY, Graphics.TOP | Graphics.LEFT);
      }

      int buttonRowY = volumeRowY + rowHeight + gap;
      int buttonX = panelX + 7;

      // Eight square boxes of rowHeight, 4 pixels apart, each with its icon centred; the cursor
      // image marks the selected one only in mode 1.
      for(int index = 1; index <= 8; ++index) {
         Drawing.drawBox(buttonX, buttonRowY, rowHeight, rowHeight, highlighted[index - 1]);
         MainCanvas.backBuffer.drawImage(buttons[index], buttonX + (rowHeight - buttons[index].getWidth()) / 2, buttonRowY + (rowHeight - buttons[index].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
         if (mode == 1 & selectedItem == index & showCursor) {
            MainCanvas.backBuffer.drawImage(AppState.images[5], buttonX + (rowHeight - AppState.images[5].getWidth()) / 2, buttonRowY + (rowHeight - AppState.images[5].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
         }

         buttonX += rowHeight + 4;
      }

      Drawing.refreshScreen();
      // Once the key is released, keyHandled and keyBlocked are cleared so the key loop accepts
      // the next press.
      if (MainCanvas.LastKey == 0) {
         Thread.sleep(AppState.delay / 2);
         AppState.keyHandled = false;
         AppState.keyBlocked = false;
      }

   }

   /**
    * Loads the bitmap font tinted with the current theme colour. Screens of at most 23232 pixels
    * use font 1 whatever AppState.fontIndex says; larger ones use that index. On failure fonts
    * stays null, which playPlaylist checks on a fresh start.
    */
   private static final void loadFonts() throws Exception {
      try {
         // The old font is dropped and collected first, so the two are not held at the same time.
         fonts = null;
         System.gc();
         int[] rgb = colorForTheme();
         if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight <= 23232) {
            fonts = FontRenderer.loadFont("/Centurion/res/fonts/1.png", "/Centurion/res/fonts/1.dat", true, 0, 0, 0, rgb[0], rgb[1], rgb[2]);
         } else {
            fonts = FontRenderer.loadFont("/Centurion/res/fonts/" + AppState.fontIndex + ".png", "/Centurion/res/fonts/" + AppState.fontIndex + ".dat", true, 0, 0, 0, rgb[0], rgb[1], rgb[2]);
         }

         loadedFontIndex = AppState.fontIndex;
      } catch (Exception e) {
         fonts = null;
      }

      System.gc();
   }

   /**
    * Returns a new RGB array for colorTheme: 1 green, 2 yellow, 3 orange, 4 light cyan, 5 pink.
    * Any other value, such as 0 after releaseAll, falls back to green and sets colorTheme to 1.
    * Callers may change the array, as makeVisualizer does.
    */
   private static final int[] colorForTheme() {
      int[] rgb = new int[3];
      if (colorTheme == 1) {
         rgb[0] = 0;
         rgb[1] = 255;
         rgb[2] = 0;
      } else if (colorTheme == 2) {
         rgb[0] = 255;
         rgb[1] = 255;
         rgb[2] = 0;
      } else if (colorTheme == 3) {
         rgb[0] = 255;
         rgb[1] = 128;
         rgb[2] = 0;
      } else if (colorTheme == 4) {
         rgb[0] = 128;
         rgb[1] = 255;
         rgb[2] = 255;
      } else if (colorTheme == 5) {
         rgb[0] = 255;
         rgb[1] = 128;
         rgb[2] = 255;
      } else {
         rgb[0] = 0;
         rgb[1] = 255;
         rgb[2] = 0;
         colorTheme = 1;
      }

      return rgb;
   }

   /**
    * Loads the status bar icon, the left panel image in buttons[0] and the eight button icons.
    * buttons[0] is scaled to half the usable width capped at 120 and a sixth of the screen height
    * capped at 60; a 240 by 320 screen with FontHeight 14 gives (240 - 18 - 7) / 2 = 107 by 53.
    * Its size also sets the visualizer and panel width. Any failure leaves buttons null.
    */
   private static final void loadImages() {
      try {
         buttons = null;
         System.gc();
         StatusBarThread.icons[0] = Image.createImage("/Centurion/sp/icon.png");
         buttons = new Image[9];
         buttons[0] = Image.createImage("/Centurion/sp/a.png");
         int width;
         if ((width = (MainCanvas.ScreenWidth - 18 - MainCanvas.FontHeight / 2) / 2) > 120) {
            width = 120;
         }

         int height;
         if ((height = MainCanvas.ScreenHeight / 6) > 60) {
            height = 60;
         }

         buttons[0] = ImageTools.scale(buttons[0], width, height);
         loadButtons();
         System.gc();
      } catch (Exception e) {
         buttons = null;
      }

   }

   /**
    * Cuts eight 9-pixel-tall icons, 5 or 6 pixels wide, from one strip recoloured with skin colour
    * AppState.colors[11]. It fills slots 1 to 8 only, so buttons must already exist; skinVersion
    * is recorded so playPlaylist rebuilds the icons only after a skin change.
    */
   private static final void loadButtons() throws Exception {
      Image strip = Image.createImage("/Centurion/sp/b.png");
      strip = ImageTools.replaceColor(strip, 0, 0, 0, AppState.colors[11][0], AppState.colors[11][1], AppState.colors[11][2]);
      buttons[1] = ImageTools.crop(strip, 0, 0, 6, 9);
      buttons[2] = ImageTools.crop(strip, 7, 0, 5, 9);
      buttons[3] = ImageTools.crop(strip, 13, 0, 5, 9);
      buttons[4] = ImageTools.crop(strip, 19, 0, 5, 9);
      buttons[5] = ImageTools.crop(strip, 25, 0, 6, 9);
      buttons[6] = ImageTools.crop(strip, 32, 0, 5, 9);
      buttons[7] = ImageTools.crop(strip, 37, 0, 5, 9);
      buttons[8] = ImageTools.crop(strip, 43, 0, 5, 9);
      loadedSkinVersion = AppState.skinVersion;
   }

   /**
    * Builds the track list: a lone selected .gpl file is parsed as a playlist; a larger selection
    * keeps only its audio files and skips .gpl files; with no selection the file under the cursor
    * is used, parsed if it is a playlist. Any selection is cleared afterwards, and null is
    * returned on an exception or an unreadable playlist.
    */
   private static final String[] collectTracks() {
      try {
         String[] tracks;
         if (AppState.lastSelected > -1) {
            // Selected entries are used as they stand, while cursor entries get
            // AppState.currentPath in front; for /e/music/mix.gpl the expected playlist name is
            // mix, cut between the last '/' and the last '.'.
            if (AppState.lastSelected == 0 && (AppState.selectedFiles[AppState.lastSelected].endsWith(".gpl") | AppState.selectedFiles[AppState.lastSelected].endsWith(".GPL"))) {
               String[] parsed = parsePlaylist(AppState.selectedFiles[AppState.lastSelected], AppState.selectedFiles[AppState.lastSelected].substring(AppState.selectedFiles[AppState.lastSelected].lastIndexOf(47) + 1, AppState.selectedFiles[AppState.lastSelected].lastIndexOf(46)));
               AppState.clearSelection();
               return parsed;
            }

            int count = 0;

            // The first pass counts matches so the second can fill an array of exact size; with no
            // match the result is an empty array, not null.
            for(int index = 0; index <= AppState.lastSelected; ++index) {
               if (AppState.isAudioFile(AppState.selectedFiles[index]) && !(AppState.selectedFiles[index].endsWith(".gpl") | AppState.selectedFiles[index].endsWith(".GPL"))) {
                  ++count;
               }
            }

            tracks = new String[count];
            count = 0;

            for(int index = 0; index <= AppState.lastSelected; ++index) {
               if (AppState.isAudioFile(AppState.selectedFiles[index]) && !(AppState.selectedFiles[index].endsWith(".gpl") | AppState.selectedFiles[index].endsWith(".GPL"))) {
                  tracks[count] = AppState.selectedFiles[index];
                  ++count;
               }
            }

            AppState.clearSelection();
         } else if (AppState.fileList[AppState.top + AppState.cursor].endsWith(".gpl") | AppState.fileList[AppState.top + AppState.cursor].endsWith(".GPL")) {
            tracks = parsePlaylist(AppState.currentPath + AppState.fileList[AppState.top + AppState.cursor], AppState.fileList[AppState.top + AppState.cursor].substring(0, AppState.fileList[AppState.top + AppState.cursor].lastIndexOf(46)));
         } else {
            tracks = new String[1];
            tracks[0] = AppState.currentPath + AppState.fileList[AppState.top + AppState.cursor];
         }

         return tracks;
      } catch (Exception e) {
         if (AppState.lastSelected > -1) {
            AppState.clearSelection();
         }

         return null;
      }
   }

   /**
    * Reads a playlist file and returns the listed paths that still exist. It must start with three
    * fixed marker lines and then the playlist name, which must equal name, so a renamed file no
    * longer loads. Characters below space are dropped, so CR LF endings still compare equal. Paths
    * follow one per line until END, and 1 to 99 existing entries are needed. Running past the end
    * of the text throws and gives null, as does any other error.
    */
   private static final String[] parsePlaylist(String path, String name) {
      try {
         int pos = 0;
         String line;
         byte[] data;
         // fileApiMode chooses between the two file helpers, here and throughout this class.
         if (AppState.fileApiMode == 1) {
            data = FileHelper.readBytes(path);
         } else {
            data = FileUtil.readBytes(path);
         }

         if (data == null) {
            return null;
         } else {
            String text = new String(data);
            char ch;
            line = "";

            while((ch = text.charAt(pos++)) != '\n') {
               if (ch >= ' ') {
                  line = line + ch;
               }
            }

            if (!line.equals("Centurion")) {
               return null;
            } else {
               line = "";

               while((ch = text.charAt(pos++)) != '\n') {
                  if (ch >= ' ') {
                     line = line + ch;
                  }
               }

               if (!line.equals("Gladius")) {
                  return null;
               } else {
                  line = "";

                  while((ch = text.charAt(pos++)) != '\n') {
                     if (ch >= ' ') {
                        line = line + ch;
                     }
                  }

                  if (!line.equals("Playlist")) {
                     return null;
                  } else {
                     line = "";

                     while((ch = text.charAt(pos++)) != '\n') {
                        if (ch >= ' ') {
                           line = line + ch;
                        }
                     }

                     // the stored playlist name must match the file name
                     if (!line.equals(name)) {
                        return null;
                     } else {
                        line = "";
                        // Room for AppState.maxFiles entries; files that no longer exist are
                        // skipped and not counted.
                        String[] entries = new String[AppState.maxFiles];
                        int count = 0;

                        while(true) {
                           if ((ch = text.charAt(pos++)) >= ' ') {
                              line = line + ch;
                           }

                           if (ch == '\n') {
                              boolean exists;
                              if (AppState.fileApiMode == 1) {
                                 exists = FileHelper.fileExists(line);
                              } else {
                                 exists = FileUtil.fileExists(line);
                              }

                              if (exists) {
                                 entries[count] = line;
                                 ++count;
                              }

                              line = "";
                           } else if (line.equals("END")) {
                              // Example: three listed files of which two exist give a 2-element
                              // array; none existing gives null.
                              if (count > 0 & count < 100) {
                                 String[] result = new String[count];
                                 System.arraycopy(entries, 0, result, 0, count);
                                 return result;
                              }

                              return null;
                           }
                        }
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Writes the track list to name + .gpl in AppState.currentPath in the format parsePlaylist
    * reads: the three marker lines, the name, one path per line, then END. The directory must be
    * writable; any failure, a refused write included, shows one error alert and leaves
    * playlistCount unchanged.
    */
   private static final void savePlaylist(String name) throws Exception {
      try {
         String extension = ".gpl";
         boolean ok;
         if (AppState.fileApiMode == 1) {
            ok = FileHelper.isWritable(AppState.currentPath);
         } else {
            ok = FileUtil.isWritable(AppState.currentPath);
         }

         if (!ok) {
            throw new Exception();
         } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            PrintStream out;
            (out = new PrintStream(bytes)).println("Centurion");
            out.println("Gladius");
            out.println("Playlist");
            out.println(name);

            for(int index = 0; index < playlist.length; ++index) {
               out.println(playlist[index]);
            }

            out.println("END");
            out.close();
            if (AppState.fileApiMode == 1) {
               ok = FileHelper.writeBytesSafe(bytes.toByteArray(), AppState.currentPath + name + extension);
            } else {
               ok = FileUtil.saveBytes(bytes.toByteArray(), AppState.currentPath + name + extension);
            }

            if (!ok) {
               throw new Exception();
            } else {
               // playlistCount moves the default name on, and playlistSaved makes playPlaylist
               // reload the listing after the loop.
               ++playlistCount;
               playlistSaved = true;
            }
         }
      } catch (Exception e) {
         AppState.showAlert(AppState.strings[4], AppState.strings[24] + " " + AppState.strings[56], false, true, false, true);
      }
   }

   /**
    * Restores volume, playlist count and theme from the record store, or defaults of 40%, 0 and
    * green. Each fresh start then begins at track 1 with the cursor on the third button, Play, in
    * the button row. useFileAccess starts as the opposite of fileApiMode == 1, so that mode opens
    * tracks by URL first and the other by stream; startTrack may flip it.
    */
   private static final void initSettings() throws Exception {
      if (!loadSettings()) {
         volumeLevel = 40;
         playlistCount = 0;
         colorTheme = 1;
      }

      currentTrack = 1;
      mode = 1;
      selectedItem = 3;
      playbackFailed = false;
      loopDone = false;
      AppState.keyHandled = false;
      if (AppState.fileApiMode == 1) {
         useFileAccess = false;
      } else {
         useFileAccess = true;
      }

   }

   /**
    * saveSettings runs before volume, count and theme are zeroed, so the live values are stored.
    * reset calls closePlayer before this, since only the player reference is dropped here.
    */
   private static final void releaseAll() throws Exception {
      saveSettings();
      player = null;
      volume = null;
      fonts = null;
      buttons = null;
      titleImage = null;
      playlist = null;
      timeText = null;
      trackCount = 0;
      currentTrack = 0;
      volumeLevel = 0;
      playlistCount = 0;
      durationMillis = 0;
      positionMillis = 0;
      mode = 0;
      selectedItem = 0;
      highlighted = null;
      playing = false;
      playbackFailed = false;
      loopDone = false;
      colorTheme = 0;
      AppState.keyHandled = false;
      loadedSkinVersion = 0;
      loadedFontIndex = 0;
   }

   /**
    * Draws a new image the size of buttons[0]: black background, a dotted grey grid with lines at
    * one and two thirds of the height and every quarter of the width, and when active random bars
    * rising from the bottom grid line. Bars are width / 24 pixels wide with 1-pixel gaps, at most
    * half the image height, drawn on every second row.
    */
   private static final Image makeVisualizer(boolean active) throws Exception {
      Image image = Image.createImage(buttons[0].getWidth(), buttons[0].getHeight());
      Graphics graphics = image.getGraphics();
      int lineY = 0;
      int width = image.getWidth();
      int height = image.getHeight();
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, width, height);
      // The stroke style is read from the back buffer into tempValue and set back on this image's
      // graphics after the dotted grid.
      AppState.tempValue = MainCanvas.backBuffer.getStrokeStyle();
      graphics.setStrokeStyle(Graphics.DOTTED);
      graphics.setColor(64, 64, 64);

      for(int row = 1; row <= 2; ++row) {
         lineY += height / 3;
         graphics.drawLine(0, lineY, width, lineY);
      }

      int baseY = lineY + height / 3 - 1;

      for(int x = 0; x <= width; x += width / 4) {
         graphics.drawLine(x, baseY, x, baseY - height + 3);
      }

      graphics.setStrokeStyle(AppState.tempValue);
      if (active) {
         int barWidth = width / 24;
         Random random = new Random();

         for(int barX = 1; barX <= width - barWidth / 2; barX = barX + barWidth + 1) {
            int barHeight = (random.nextInt() & Integer.MAX_VALUE) % (buttons[0].getHeight() / 2);
            int[] rgb = colorForTheme();
            int third;
            // colorStep is twice a third of the height, or 64 when that third is under 16.
            // Example: height 53 gives 34, so in theme 1 red climbs 0, 34, 68 and so on; from the
            // ninth row red is 255 and green falls by 34 per row.
            if ((third = height / 3) < 16) {
               third = 32;
            }

            int colorStep = third * 2;

            for(int y = baseY; y > baseY - barHeight; y -= 2) {
               graphics.setColor(rgb[0], rgb[1], rgb[2]);
               graphics.drawLine(barX, y, barX + barWidth - 1, y);
               if (colorTheme == 1) {
                  // green theme fades towards red up the bar
                  if (rgb[0] < 255) {
                     rgb[0] += colorStep;
                  }

                  if (rgb[0] >= 255 & rgb[1] > 0) {
                     rgb[0] = 255;
                     rgb[1] -= colorStep;
                     if (rgb[1] < 0) {
                        rgb[1] = 0;
                     }
                  }
               }
            }
         }
      }

      image.getGraphics();
      return image;
   }

   /**
    * Returns the help text for the sixth button: language 1 selects the first text, any other
    * value the second.
    */
   private static final String getAboutText() {
      return AppState.language == 1 ? "Gladius-римский меч. В данном случае это аудио плеер для мобильных телефонов с 'MIDP2.0',который является дополнительным приложением к программе 'Centurion'. 'Gladius' имеет удобный интерфейс и управление,может воспроизводить,как один,так и группу аудио файлов. Имеет функцию сворачивания.Есть возможность создания плей-листов.Чтобы создать плей-лист надо:выделить нужные вам аудио файлы,запустить данное приложение и нажать на клавишу '1',далее появится форма с предложением о создании нового плей-листа,в ней прописываем имя,далее нажимаем на клавишу'Ok' и ваш плей-лист готов к использованию.В дальнейшем его нельзя переименовывать,поскольку его воспроизведение станет невозможным.Выделять и воспроизводить можно только один плей-лист.Есть возможность смены цвета визуализации и шрифтов-клавиша'3'.Плеер поддерживает следующие аудио форматы: 'midi,mmf,amr,wav,wma,mp3,aac,m4a',при условии,если их поддерживает ваш телефон.   Quillsoft." : "The Gladius-Roman sword. In this case it is audio a player for mobile phones with 'MIDP2.0' which is the additional appendix to the program 'Centurion'. 'Gladius' has the convenient interface and management, can reproduce, both one, and group of audio of files. Has turning function. There is a possibility of creation of playlist. To create playlist above: distinguish the audio necessary to you files, to start the given application and to press a key '1', further there will be a form with the offer on creation of new playlist, in it register a name, further we press on key 'Ok' and your playlist is ready to use. In further it cannot be renamed, as its reproduction becomes impossible. To allocate and reproduce it is possible only one playlist. There is a possibility of change of colour of visualisation and fonts-keys '3'. Player supports following audio formats: 'midi, mmf, amr, wav, wma, mp3, aac, m4a ', under a condition,if they are supported by your phone.   Quillsoft.";
   }

   /**
    * Renders the current file name into an image that can scroll through the title box. The image
    * is the text width, at least the box width, plus two box widths, with the text starting one
    * box width in, so it begins at the box's right edge and can scroll fully out. Returns null on
    * any error, and drawScreen then draws no title.
    */
   private static final Image makeTitleImage() {
      try {
         String title = playlist[currentTrack - 1];
         int last = title.length() - 1;

         // keep only the file name after the last '/'
         for(int index = last; index > 0; --index) {
            // Index 0 is never checked, so a path with no '/' after its first character is kept
            // whole.
            String tail = title.substring(index, title.length());
            if (tail.startsWith("/")) {
               title = tail.substring(1, tail.length());
               break;
            }
         }

         int textWidth = FontRenderer.textWidth(fonts, title, 1);
         if (textWidth < getTitleAreaWidth()) {
            textWidth = getTitleAreaWidth();
         }

         Image image = Image.createImage(textWidth + getTitleAreaWidth() * 2, fonts[0].getHeight());
         Graphics graphics = image.getGraphics();
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, textWidth + getTitleAreaWidth() * 2, fonts[0].getHeight());
         FontRenderer.drawText(graphics, fonts, title, getTitleAreaWidth(), 0, 0, textWidth + getTitleAreaWidth() * 2);
         image.getGraphics();
         System.gc();
         return image;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Title box width less 2: panel width minus two counter boxes and 26 pixels of margins, where
    * drawScreen subtracts 24. A 107-pixel image and a 20-pixel counter give 232 - 66 = 166.
    */
   private static final int getTitleAreaWidth() {
      return buttons[0].getWidth() * 2 + 18 - (FontRenderer.textWidth(fonts, "00 ", 1) * 2 + 26);
   }

   /**
    * Clears all button highlights and asks createPlayer for the current track. When that fails and
    * no player exists, the opening method is flipped and tried once more, and the flipped choice
    * stays for later tracks. With a player already open createPlayer returns false but startTrack
    * still returns true, which lets Play resume it.
    */
   private static final boolean startTrack() {
      highlighted = new boolean[8];
      if (!createPlayer() & player == null) {
         // retry with the other way of opening the file
         if (!useFileAccess) {
            useFileAccess = true;
         } else {
            useFileAccess = false;
         }

         return createPlayer();
      } else {
         return true;
      }
   }

   private static final boolean createPlayer() {
      try {
         if (player == null) {
            timeText = "00:00";
            scrollOffset = 0;
            titleImage = makeTitleImage();
            if (useFileAccess) {
               if (AppState.fileApiMode == 1) {
                  if (!FileHelper.openRaw(playlist[currentTrack - 1])) {
                     throw new Exception();
                  }

                  // The stream stays open for the player's lifetime; closePlayer closes it while
                  // useFileAccess is set.
                  player = Manager.createPlayer(FileHelper.rawStream, getMimeType(playlist[currentTrack - 1]));
               } else {
                  if (!FileUtil.openReadAlt(playlist[currentTrack - 1])) {
                     throw new Exception();
                  }

                  player = Manager.createPlayer(FileUtil.altStream, getMimeType(playlist[currentTrack - 1]));
               }
            } else {
               player = Manager.createPlayer("file:///" + playlist[currentTrack - 1]);
            }

            player.realize();
            // A new listener instance per player; all state is static, so which instance receives
            // the event makes no difference.
            player.addPlayerListener(new PlaylistPlayer());
            volume = (VolumeControl)player.getControl("VolumeControl");
            // getControl returns null when the player has no such control; the call on it then
            // throws and the track counts as failed.
            volume.setLevel(volumeLevel);
            player.prefetch();
            // Microseconds to milliseconds: 205000000 µs gives 205000 ms, shown as 03:25.
            durationMillis = (int)(player.getDuration() / 1000);
            timeText = formatTime(durationMillis, durationMillis);
            highlighted[2] = true;
            playing = true;
            return true;
         }
      } catch (Throwable e) {
         closePlayer();
      }

      highlighted[2] = false;
      playing = false;
      return false;
   }

   /**
    * Picks the content type from the extension in lower or upper case: mid and mmf as MIDI, wav,
    * mp3, aac and m4a as MPEG, wma, and every other name, mixed-case extensions included, as AMR.
    */
   private static final String getMimeType(String path) {
      if (path.endsWith(".mid") | path.endsWith(".MID") | path.endsWith(".mmf") | path.endsWith(".MMF")) {
         return "audio/midi";
      } else if (path.endsWith(".wav") | path.endsWith(".WAV")) {
         return "audio/x-wav";
      } else if (!(path.endsWith(".mp3") | path.endsWith(".MP3") | path.endsWith(".aac") | path.endsWith(".AAC") | path.endsWith(".m4a") | path.endsWith(".M4A"))) {
         return path.endsWith(".wma") | path.endsWith(".WMA") ? "audio/wma" : "audio/amr";
      } else {
         return "audio/mpeg";
      }
   }

   /**
    * Starts or resumes the open player and lights the play button; false when none exists or start
    * throws.
    */
   private static final boolean startPlayback() {
      try {
         if (player == null) {
            return false;
         } else {
            player.start();
            highlighted[2] = true;
            playing = true;
            return true;
         }
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Pauses the player without closing it, so its media time is kept; false when no player exists
    * or stop throws.
    */
   public static final boolean stopPlayback() {
      try {
         if (player == null) {
            return false;
         } else {
            player.stop();
            return true;
         }
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Applies a level from 0 to 100 to the current VolumeControl; false lets handleKeys undo its
    * step.
    */
   private static final boolean setVolume(int level) {
      try {
         if (player == null) {
            return false;
         } else {
            volume.setLevel(level);
            return true;
         }
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Media time in milliseconds, or 0 with no player.
    */
   private static final int getPositionMillis() {
      return player != null ? (int)(player.getMediaTime() / 1000) : 0;
   }

   /**
    * time is in microseconds, as Player.setMediaTime takes it; errors become false, which
    * handleKeys ignores.
    */
   private static final boolean seekTo(long time) {
      try {
         if (player == null) {
            return false;
         } else {
            player.setMediaTime(time);
            return true;
         }
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Stops and closes the player inside its own try, so a missing or broken player is still
    * cleared, then drops the player and volume references and, in stream mode, closes the stream
    * through the helper chosen by fileApiMode.
    */
   private static synchronized final boolean closePlayer() {
      playing = false;

      try {
         scrollOffset = 0;

         try {
            player.stop();
            player.close();
         } catch (Exception e) {
         }

         player = null;
         volume = null;
         if (useFileAccess) {
            if (AppState.fileApiMode == 1) {
               FileHelper.closeRaw();
            } else {
               FileUtil.closeReadAlt();
            }
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Builds mm:ss: minutes come from the first argument and are padded to two digits, and seconds
    * come from Drawing.remainder of the second by 60000, divided into whole seconds and padded the
    * same way. 205000 ms gives 03 before the colon; 100 minutes or more print with three digits.
    */
   private static final String formatTime(int minuteMillis, int secondMillis) {
      String text;
      int minutes;
      if ((minutes = minuteMillis / 60000) < 10) {
         text = "0" + minutes;
      } else {
         text = "" + minutes;
      }

      text = text + ":";
      int seconds;
      if ((seconds = Drawing.remainder(secondMillis, 60000) / 1000) < 10) {
         text = text + "0" + seconds;
      } else {
         text = text + seconds;
      }

      return text;
   }

   /**
    * Stores volume, playlist count and theme as three ints in record 1 of a store named after the
    * player, creating the store if needed and replacing the record when one exists. A failure only
    * yields false.
    */
   private static final boolean saveSettings() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out;
         (out = new DataOutputStream(bytes)).writeInt(volumeLevel);
         out.writeInt(playlistCount);
         out.writeInt(colorTheme);
         out.close();
         byte[] data = bytes.toByteArray();
         RecordStore store;
         if ((store = RecordStore.openRecordStore("Settings_" + AppState.audioPlayerName, true)).getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Reads the three ints in the order saveSettings wrote them; a missing record throws, and the
    * caller falls back to defaults. An out-of-range theme is corrected later by colorForTheme,
    * while the volume is used as read.
    */
   private static final boolean loadSettings() {
      RecordStore store = null;
      try {
         byte[] record = (store = RecordStore.openRecordStore("Settings_" + AppState.audioPlayerName, true)).getRecord(1);
         ByteArrayInputStream bytes = new ByteArrayInputStream(record);
         DataInputStream in;
         volumeLevel = (in = new DataInputStream(bytes)).readInt();
         playlistCount = in.readInt();
         colorTheme = in.readInt();
         in.close();
         store.closeRecordStore();
         return true;
      } catch (Exception e) {
         // close the store, also when it holds no settings yet
         try {
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (Exception e2) {
         }

         return false;
      }
   }
}
