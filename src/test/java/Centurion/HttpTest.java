package Centurion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Create ▸ HTTP through keys against a server on 127.0.0.1:80 (the URL field has no ':'):
 * a file lands byte for byte in the current folder; a 404 and an empty name end in the
 * code's message and leave no file.
 */
public class HttpTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    HttpServer server;
    Phone phone;
    Keys keys;

    @Test
    public void downloadsAFileAndRefusesA404AndAnEmptyName() throws Exception {
        final byte[] a = new byte[20000];
        // A fixed seed keeps the body the same on every run.
        new Random(7).nextBytes(a);
        // Port 80 because the typed URL can carry no port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/A") ? a : "not here".getBytes();
            // A fixed length sets Content-Length; only the body for "/A" gets 200.
            ex.sendResponseHeaders(body == a ? 200 : 404, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();

        File dir = tmp.getRoot(), h = new File(dir, "fs/c/h");
        h.mkdirs();
        phone = Phone.start(dir);
        keys = new Keys(phone);
        keys.open("c/");
        keys.open("h/");

        // Typed in capitals because the multi-tap tables hold only upper case; host names ignore
        // case.
        download("LOCALHOST/A", "A");
        keys.awaitMainLoop();
        // No message box after a successful download.
        assertNull(keys.alertFrom());
        assertArrayEquals(a, java.nio.file.Files.readAllBytes(new File(h, "A").toPath()));

        download("LOCALHOST/C", "C");                       // 404
        assertEquals("download", keys.awaitAlert());
        phone.press(Phone.FIRE);
        keys.awaitMainLoop();
        download("", "");                                   // "http://" and no name
        assertEquals("download", keys.awaitAlert());
        phone.press(Phone.FIRE);
        keys.awaitMainLoop();
        // The failed downloads left no file behind.
        assertEquals("[A]", Keys.disk(h));
    }

    @After
    public void stop() throws Exception {
        if (server != null) server.stop(0);
        if (phone != null) phone.stop();
    }

    // Create ▸ HTTP: the URL after the prefilled "http://", the name, OK
    void download(String url, String name) throws Exception {
        // Row 3 of the Create submenu is HTTP.
        keys.menu(Keys.CREATE, 3);
        keys.type(url);
        // The left soft key ends the URL field and moves on to the name.
        phone.press(Phone.SOFT1);
        keys.type(name);
        phone.press(Phone.SOFT1);
        phone.press(Phone.FIRE);
    }
}
