/*
 * Stand-in for javax.microedition.media.control.GUIControl of JSR-135 (MMAPI),
 * missing from MicroEmulator 2.0.4's microemu-midp (microemu-jsr-135 is not on
 * Maven Central). API only, as the parent of VideoControl: the stand-in
 * StandInPlayer implements it through VideoControl. On a phone the real class comes
 * from the firmware, so this belongs on the emulator class path, never in the MIDlet jar.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Unlike the real GUIControl, defines no USE_GUI_PRIMITIVE.
 */
public interface GUIControl extends Control {

    Object initDisplayMode(int mode, Object arg);
}
