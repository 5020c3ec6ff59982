// Starter of the stand-ins for tests and the start command: the backend stand-in (ArteryServer, 127.0.0.1:8080) and an
// in-process MQTT broker (moquette 0.17, 127.0.0.1:1883, anonymous allowed, so the app's user "admin" gets in).
// Robolectric gives each sandbox its own copy of these classes, so start() runs in the system class loader's copy
// (one per JVM), a port that is already bound counts as running, and reset/lastCode/addCta go to the running
// server over HTTP.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class StandIns {
    public static final int MQTT_PORT = 1883;
    static Server broker;

    /** Idempotent: starts the backend stand-in and the broker unless they run. */
    public static synchronized void start() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StandIns.class.getClassLoader() != system) {
            try {
                Class.forName(StandIns.class.getName(), true, system).getMethod("start").invoke(null);
                return;
            } catch (ClassNotFoundException e) {
                // not on the system class path: start here
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            ArteryServer.start();
            if (broker == null) {
                Properties p = new Properties();
                p.setProperty("host", "127.0.0.1");
                p.setProperty("port", Integer.toString(MQTT_PORT));
                p.setProperty("allow_anonymous", "true");
                p.setProperty("persistence_enabled", "false");
                p.setProperty("netty.epoll", "false");
                Server s = new Server();
                s.startServer(new MemoryConfig(p));
                broker = s;
                System.out.println("[StandIns] MQTT broker on tcp://127.0.0.1:" + MQTT_PORT);
            }
        } catch (IOException | RuntimeException e) {
            for (Throwable t = e; ; t = t.getCause()) {
                if (t == null) {
                    throw new IllegalStateException(e);
                } else if (t instanceof BindException) {
                    System.out.println("[StandIns] port in use, taken as running: " + e);
                    return;
                }
            }
        }
    }

    /** Clears all the backend stand-in's data. */
    public static void reset() {
        admin("stub/reset", null);
    }

    /** The last verification code the stand-in "sent" to phone, or null. */
    public static String lastCode(String phone) {
        try {
            JsonElement code = admin("stub/last_code?phone=" + URLEncoder.encode(phone, "UTF-8"), null);
            return code.isJsonNull() ? null : code.getAsString();
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a CTA record for number (the app has no call that makes them). */
    public static void addCta(String number, String reportNumber, String name, String sex, int age) {
        JsonObject b = new JsonObject();
        b.addProperty("number", number);
        b.addProperty("report_number", reportNumber);
        b.addProperty("name", name);
        b.addProperty("sex", sex);
        b.addProperty("age", age);
        admin("stub/add_cta", b.toString());
    }

    /** Calls a test path of the running server; returns message.message of its reply. */
    static JsonElement admin(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ArteryServer.PORT + ArteryServer.ROOT + path).openConnection();
            if (json != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject()
                    .getAsJsonObject("message").get("message");
        } catch (IOException e) {
            throw new IllegalStateException("the backend stand-in is not running", e);
        }
    }
}
