/*
 * MicroEmulator extension (register with "--impl emuext.SiemensFileSystem") that stands
 * in for the file system of a Siemens phone, where one connection to "file:///..." is
 * both a JSR-75 javax.microedition.io.file.FileConnection and a Siemens SDK
 * com.siemens.mp.io.file.FileConnection. It registers MicroEmulator's stock JSR-75
 * FileSystem (root folder from the system property fs.root when set, else the stock
 * default or the "fsRoot" extension property, e.g. from config2.xml), then wraps the
 * stock "file" connector so every FileConnection it opens is returned as a
 * java.lang.reflect.Proxy implementing both interfaces and delegating to the stock
 * connection. The Siemens interface is loaded through the running MIDlet's class
 * loader (which re-defines non-java/javax classes), or the MIDlet's cast would fail.
 * It also sets microedition.io.file.FileConnection.version to "1.0", and has the MIDlet's
 * class loader load Ant's tar/zip classes without MicroEmulator's rewriting (it rewrites
 * TarEntry's System.getProperty(String, String) call to a method missing from its
 * Injected class). Emulator-only code.
 */
package emuext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.cldc.file.FileSystem;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class SiemensFileSystem implements ImplementationInitialization {

    /** System property naming the folder whose subfolders are the roots (c/, e/, ...). */
    public static final String ROOT_PROPERTY = "fs.root";

    static final String SIEMENS_FILE_CONNECTION = "com.siemens.mp.io.file.FileConnection";

    private final FileSystem stock = new FileSystem();

    public void registerImplementation(Map parameters) {
        Map params = (parameters == null) ? new HashMap() : new HashMap(parameters);
        String root = System.getProperty(ROOT_PROPERTY);
        if (root != null && root.length() > 0) {
            File dir = new File(root).getAbsoluteFile();
            if (!dir.isDirectory()) {
                throw new IllegalArgumentException("-D" + ROOT_PROPERTY + ": no such folder " + dir);
            }
            params.put(FileSystem.fsRootConfigProperty, dir.getPath());
        }
        stock.registerImplementation(params);
        ConnectorDelegate stockConnector = ImplFactory.getCGFImplementation("file:///");
        // replacing the stock delegate unloads it, which clears the version property
        ImplFactory.registerGCF("file", new Connector(stockConnector));
        MIDletSystemProperties.setProperty(FileSystem.detectionProperty, "1.0");
    }

    public void notifyMIDletStart() {
        stock.notifyMIDletStart();
        // Ant's tar classes call System.getProperty(String, String), which MicroEmulator 2.0.4 rewrites
        // to a method its Injected class lacks: load them (and Ant's zip encodings) unrewritten
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        if (loader instanceof MIDletClassLoader) try {
            ZipInputStream jar = new ZipInputStream(org.apache.tools.tar.TarEntry.class
                    .getProtectionDomain().getCodeSource().getLocation().openStream());
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                String n = e.getName();
                if ((n.startsWith("org/apache/tools/tar/") || n.startsWith("org/apache/tools/zip/")) && n.endsWith(".class"))
                    ((MIDletClassLoader) loader).disableClassPreporcessing(n.substring(0, n.length() - 6).replace('/', '.'));
            }
            jar.close();
        } catch (IOException e) {
        }
    }

    public void notifyMIDletDestroyed() {
        stock.notifyMIDletDestroyed();
    }

    /** The Siemens interface as the running MIDlet sees it, or null. */
    static Class siemensInterface() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        ClassLoader loader = (midlet != null) ? midlet.getClass().getClassLoader()
                : Thread.currentThread().getContextClassLoader();
        try {
            return Class.forName(SIEMENS_FILE_CONNECTION, false, loader);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static final class Connector extends ConnectorAdapter {

        private final ConnectorDelegate stock;

        Connector(ConnectorDelegate stock) {
            this.stock = stock;
        }

        public Connection open(String name, int mode, boolean timeouts) throws IOException {
            Connection c = stock.open(name, mode, timeouts);
            Class siemens = siemensInterface();
            if (!(c instanceof FileConnection) || siemens == null) {
                return c;
            }
            try {
                return (Connection) proxyMaker(siemens).invoke(new Delegate((FileConnection) c));
            } catch (Throwable t) {
                throw new IOException(t.toString());
            }
        }

        // A method handle, not Proxy.newProxyInstance: after 15 reflective calls the JVM generates a
        // constructor accessor whose base class the MIDletClassLoader (defining jdk.* classes itself)
        // breaks with an IllegalAccessError, so every later connection failed.
        private Class proxied;
        private java.lang.invoke.MethodHandle maker;

        private synchronized java.lang.invoke.MethodHandle proxyMaker(Class siemens) throws Exception {
            if (proxied != siemens) {
                Class pc = Proxy.getProxyClass(siemens.getClassLoader(), new Class[] { FileConnection.class, siemens });
                maker = java.lang.invoke.MethodHandles.publicLookup().findConstructor(pc,
                        java.lang.invoke.MethodType.methodType(void.class, InvocationHandler.class));
                proxied = siemens;
            }
            return maker;
        }
    }

    static final class Delegate implements InvocationHandler {

        private final FileConnection target;

        Delegate(FileConnection target) {
            this.target = target;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                String n = method.getName();
                if (n.equals("equals")) {
                    return Boolean.valueOf(proxy == args[0]);
                }
                if (n.equals("hashCode")) {
                    return Integer.valueOf(System.identityHashCode(proxy));
                }
                if (n.equals("toString")) {
                    return "SiemensFileConnection[" + target + "]";
                }
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
