package Centurion;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.microedition.ImplFactory;

/**
 * Test helper standing in for a phone: runs the real MIDlet (Centurion.AppMain) in
 * MicroEmulator's Headless mode inside this JVM, with the emuext.SiemensFileSystem
 * extension (JSR-75 + Siemens file API on the folder fs.root) and the device
 * centurion-device/device.xml (176x220, no key repeat, SEND -10, END -11).
 * The MIDlet's classes are loaded again by MicroEmulator's MIDletClassLoader, so test
 * code must not name program classes directly: use get() (reflection on that loader).
 */
public final class Phone {

    public static final String MIDLET = "Centurion.AppMain";
    public static final String IMPL = "emuext.SiemensFileSystem";
    public static final String DEVICE = "centurion-device/device.xml";

    /** MIDP key codes of the test device. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5,
            SOFT1 = -6, SOFT2 = -7, SEND = -10, END = -11, STAR = 42, POUND = 35;

    /** Pause after the event queue has handled a key, for the program's own threads. */
    public static long settleMillis = 150;

    /** The fs.root folder: its subfolders c/ and e/ are the roots file:///c/ and file:///e/. */
    public final File root;

    private final DisplayAccess display;

    private Phone(File root, DisplayAccess display) {
        this.root = root;
        this.display = display;
    }

    /** Starts Centurion.AppMain with its files under dir/fs and user.home = dir/home. */
    public static Phone start(File dir, String... extraArgs) throws Exception {
        return start(dir, MIDLET, extraArgs);
    }

    /**
     * Starts a MIDlet class headless and waits until it shows a Displayable. extraArgs go
     * before the class name (e.g. "--rms", "file" to keep RecordStores across a restart).
     * A second start in the same JVM works (after stop()); use the same dir, because
     * MicroEmulator fixes its config folder (user.home/.microemulator) at the first start.
     */
    public static Phone start(File dir, String midlet, String... extraArgs) throws Exception {
        // Absolute paths, because they go into system properties that the emulator reads from its
        // own working directory.
        File root = new File(dir, "fs").getAbsoluteFile();
        File home = new File(dir, "home").getAbsoluteFile();
        new File(root, "c").mkdirs();
        new File(root, "e").mkdirs();
        home.mkdirs();
        // These properties must be set before Headless.main, which reads them while it starts.
        System.setProperty("fs.root", root.getPath());
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.awt.headless", "true");
        List<String> args = new ArrayList<String>(Arrays.asList(
                "--logCallLocation", "false", "--impl", IMPL, "-d", DEVICE));
        args.addAll(Arrays.asList(extraArgs));
        args.add(midlet);
        // After stop() the old instance can still be current, so a second start must wait for a
        // different object.
        MIDlet previous = MIDletBridge.getCurrentMIDlet();
        Headless.main(args.toArray(new String[0]));
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            // Only a new instance of the requested class counts; anything else means the start has
            // not finished yet.
            MIDletAccess ma = (m == null || m == previous || !m.getClass().getName().equals(midlet))
                    ? null : MIDletBridge.getMIDletAccess(m);
            DisplayAccess da = (ma == null) ? null : ma.getDisplayAccess();
            // The MIDlet counts as started once its Display has a current Displayable.
            if (da != null && da.getCurrent() != null) {
                Phone phone = new Phone(root, da);
                // Centurion's main loop is ready once it has listed the roots
                while (midlet.equals(MIDLET) && phone.get("Centurion.filemanager.AppState", "roots") == null) {
                    Thread.sleep(50);
                }
                // A further pause before the test sends its first key.
                Thread.sleep(300);
                return phone;
            }
            // The 30 s limit covers only the wait for a screen, not the wait for roots above.
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException(midlet + " did not show a screen within 30 s");
            }
            Thread.sleep(50);
        }
    }

    /** Presses a key (MIDP key code), holds it as a finger would, releases it and waits for the program. */
    public void press(int keyCode) throws InterruptedException {
        // The settle between press and release makes the program see the key as down, as a finger
        // would hold it.
        display.keyPressed(keyCode);
        settle();
        display.keyReleased(keyCode);
        settle();
    }

    /** Holds a key down for ms milliseconds (e.g. -10 until the status bar's next tick). */
    public void hold(int keyCode, long ms) throws InterruptedException {
        // There is no settle after the press, so the key stays down exactly ms milliseconds from
        // the test's side.
        display.keyPressed(keyCode);
        Thread.sleep(ms);
        display.keyReleased(keyCode);
        settle();
    }

    /** Holds a key down until a condition holds (e.g. SEND until the status bar's next tick has captured the screen). */
    public void holdUntil(int keyCode, String what, Callable<Boolean> condition) throws Exception {
        display.keyPressed(keyCode);
        // The finally releases the key even when waitFor times out, so no held key carries into
        // later steps.
        try {
            waitFor(what, condition);
        } finally {
            display.keyReleased(keyCode);
        }
        settle();
    }

    /**
     * Waits until the main thread sleeps in the named method with no key down, seen twice 60 ms
     * apart: a plug-in's key loop, not one of its pauses, which would take a key for a held one.
     */
    public void awaitKeyLoop(String method) throws Exception {
        // This is a key loop only if the top frame is sleep, its caller is the named method, and
        // LastKey is 0 (no key down).
        Callable<Boolean> sleeping = () -> {
            StackTraceElement[] st = ((Thread) get("Centurion.filemanager.MainCanvas", "mainThread")).getStackTrace();
            return st.length > 1 && st[0].getMethodName().equals("sleep") && st[1].getMethodName().equals(method)
                    && (Integer) get("Centurion.filemanager.MainCanvas", "LastKey") == 0;
        };
        // A single sighting could be one of the method's pauses; a second sighting 60 ms later
        // rules that out.
        waitFor("key loop in " + method, () -> {
            if (!sleeping.call()) return false;
            Thread.sleep(60);
            return sleeping.call();
        });
    }

    /** Moves Centurion's list cursor onto an entry of the listing by Up/Down. */
    public void goTo(String name) throws Exception {
        String state = "Centurion.filemanager.AppState";
        int last = (Integer) get(state, "listingIndex");
        // Only entries 0..listingIndex belong to the listing; later slots of fileList are not
        // searched.
        int want = Arrays.asList((String[]) get(state, "fileList")).subList(0, last + 1).indexOf(name);
        if (want < 0) throw new AssertionError(name + " not listed");
        // The position is top + cursor, read again after every key, one Up or Down at a time until
        // it equals the wanted index.
        for (int at; (at = (Integer) get(state, "top") + (Integer) get(state, "cursor")) != want; ) press(at < want ? DOWN : UP);
    }

    /** Waits up to 20 s for a condition; on time-out the error shows where Centurion's main thread is. */
    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // The main thread's stack in the message shows where the program was stuck.
                Thread main = (Thread) get("Centurion.filemanager.MainCanvas", "mainThread");
                throw new AssertionError("timed out: " + what + " in " + Arrays.toString(main.getStackTrace()));
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the MIDlet's event queue has handled everything posted so far, then settleMillis. */
    public void settle() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events queued before it, so the latch opens once those have
        // been handled.
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // After 10 s the wait gives up quietly and the pause follows anyway.
        done.await(10, TimeUnit.SECONDS);
        Thread.sleep(settleMillis);
    }

    /** A copy of the emulated display (176x220), as last painted. */
    public BufferedImage screenshot() {
        J2SEMutableImage img = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        BufferedImage src = (BufferedImage) img.getImage();
        // A TYPE_INT_RGB copy, so later paints do not change the returned image; any alpha is
        // dropped.
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(src, 0, 0, null);
        return copy;
    }

    /** The running MIDlet instance (its class is the MIDlet loader's copy). */
    public MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** A program class as the running MIDlet sees it. */
    public Class<?> load(String className) throws ClassNotFoundException {
        // The MIDlet's own class loader, so static fields are those of the running program, not of
        // the test's copy of the class.
        return Class.forName(className, true, midlet().getClass().getClassLoader());
    }

    /** Value of a static field of a program class, e.g. get("Centurion.filemanager.AppState", "roots"). */
    public Object get(String className, String field) throws Exception {
        Field f = load(className).getDeclaredField(field);
        f.setAccessible(true);
        // get(null): only static fields can be read this way.
        return f.get(null);
    }

    /** File connections open in MicroEmulator's stock connector (the field stock of the Siemens stand-in's wrapper). */
    public static int openConnections() throws Exception {
        Object c = ImplFactory.getCGFImplementation("file:///");
        // Two steps: the field stock of the wrapper, then openConnection of the stock connector,
        // which must be a List.
        for (String name : new String[] { "stock", "openConnection" }) {
            Field f = c.getClass().getDeclaredField(name);
            f.setAccessible(true);
            c = f.get(c);
        }
        return ((List<?>) c).size();
    }

    /** Ends the MIDlet as the phone would (destroyApp(true)) and lets its threads finish. */
    public void stop() throws Exception {
        MIDlet m = midlet();
        MIDletContext ctx = MIDletBridge.getMIDletContext(m);
        // destroyApp(true) is unconditional, so the MIDlet cannot refuse to end.
        MIDletBridge.getMIDletAccess(m).destroyApp(true);
        // The context is removed so that a later start gets a fresh one.
        MIDletBridge.destroyMIDletContext(ctx);
    }
}
