/*
 * Stand-in (stubs/): the game server's update service, which can't be had here: the version endpoint
 * and the base and patch resource zips. It answers from its state below, which a test or a run sets;
 * each zip is built on request from the files set for it plus its version file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateEndpoints {

    // The latest app version and the lowest one still allowed to play (versionCode values)
    public static volatile int appVersion = 1;
    public static volatile int minAppVersion = 1;
    // The resource versions on offer, and the files (path -> text) each zip carries
    public static volatile int baseVersion = 1;
    public static volatile int patchVersion = 1;
    public static final Map<String, String> baseFiles = new ConcurrentHashMap<>();
    public static final Map<String, String> patchFiles = new ConcurrentHashMap<>();
    // false: the zips answer 404, as when they are missing on the server
    public static volatile boolean zipsFound = true;

    private UpdateEndpoints() {
    }

    static void register(HttpServer server) {
        server.createContext("/update/version", exchange -> {
            String zips = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/update/";
            StandInServer.sendJson(exchange, 200, String.format(Locale.ROOT,
                    "{\"appVersion\":%d,\"minAppVersion\":%d,\"baseVersion\":%d,\"baseUrl\":\"%sbase.zip\","
                            + "\"patchVersion\":%d,\"patchUrl\":\"%spatch.zip\"}",
                    appVersion, minAppVersion, baseVersion, zips, patchVersion, zips));
        });
        server.createContext("/update/base.zip", exchange -> sendZip(exchange, baseFiles, "base.version", baseVersion));
        server.createContext("/update/patch.zip", exchange -> sendZip(exchange, patchFiles, "resource.version", patchVersion));
    }

    private static void sendZip(HttpExchange exchange, Map<String, String> files, String versionFile, int version)
            throws IOException {
        if (!zipsFound) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            }
            zip.putNextEntry(new ZipEntry(versionFile));
            zip.write(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
        }
        StandInServer.send(exchange, 200, "application/zip", bytes.toByteArray());
    }
}
