/*
 * Stand-in for javax.microedition.media.control.VideoControl of JSR-135 (MMAPI),
 * missing from MicroEmulator 2.0.4's microemu-midp (microemu-jsr-135 is not on
 * Maven Central). API only, with the JSR-135 members used by
 * Centurion.viewer.ImageViewer and Centurion.video.VideoPlayer; the stand-in
 * StandInPlayer implements it. On a phone the real class comes from the firmware,
 * so this belongs on the emulator class path, never in the MIDlet jar.
 */
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

/**
 * Unlike the real VideoControl, this stub declares no getDisplayX or getDisplayY.
 */
public interface VideoControl extends GUIControl {

    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setVisible(boolean visible);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    int getSourceWidth();

    int getSourceHeight();

    int getDisplayWidth();

    int getDisplayHeight();

    byte[] getSnapshot(String imageType) throws MediaException;
}
