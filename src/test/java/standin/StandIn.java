package standin;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

/** Starts the stand-in server once, on the port the app's settings name, and proxies hidden addresses to it. */
public final class StandIn {

    private static boolean started;

    private StandIn() {
    }

    public static synchronized int start() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get("src/main/assets/settings.json")), "UTF-8");
        int port = URI.create(new JSONObject(settings).getString("sdkApiUrl")).getPort();
        if (!started) {
            try {
                StandInServer.start(port);
            } catch (BindException alreadyRunning) {
                // another sandbox of this JVM started it
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            started = true;
        }
        return port;
    }
}
