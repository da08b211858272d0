/*
 * Checks three ReadUtil helpers apart from the launcher. buildVersion joins a base part and a
 * resource part as "base.resource". urlToDirName must agree with BinUnpacker.getBaseUrl.
 * fetchWithRetry runs against a throwaway JDK HttpServer whose status codes are scripted per call.
 */
package com.qualevel.game.launch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.BinUnpacker;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ReadUtil;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadUtilTest {
    private static final String GAME_URL = "http://127.0.0.1:18080/game/index.html";

    @Test
    public void buildVersionTakesTheLocalPartsElseTheBundledOnes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String preload = activity.getFilesDir() + "/egretGame/";
        // nothing local yet: game/base.version and game/resource.version
        assertEquals("1.1", ReadUtil.buildVersion(activity, preload, GAME_URL));
        File dir = new File(preload + ReadUtil.urlToDirName(GAME_URL));
        dir.mkdirs();
        // The trailing newline in the base file must be trimmed, since a bare "3" shows up in the
        // result.
        Files.write(new File(dir, "base.version").toPath(), "3\n".getBytes());
        Files.write(new File(dir, "resource.version").toPath(), "0".getBytes());
        // "0" counts as none: the bundled part stands in
        assertEquals("3.1", ReadUtil.buildVersion(activity, preload, GAME_URL));
    }

    @Test
    public void urlToDirNameAndGetBaseUrlTurnTheUrlFolderIntoADirName() {
        // The "://" after the scheme becomes a folder separator and the port colon becomes "#0A".
        // The file name is dropped, leaving the URL's folder with a trailing slash.
        assertEquals("http/127.0.0.1#0A18080/game/", ReadUtil.urlToDirName(GAME_URL));
        assertEquals("http/127.0.0.1#0A18080/game/", BinUnpacker.getBaseUrl(GAME_URL));
    }

    // Answers with the given statuses in turn (the last one repeats); returns the result and the request count.
    private static String fetch(int... statuses) throws Exception {
        AtomicInteger calls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int call = calls.getAndIncrement();
            byte[] body = ("answer " + call).getBytes();
            // Math.min caps the index at the last status, so fetch(500) answers 500 on every call.
            exchange.sendResponseHeaders(statuses[Math.min(call, statuses.length - 1)], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            return ReadUtil.fetchWithRetry("http://127.0.0.1:" + server.getAddress().getPort() + "/v", 3) + " after " + calls.get();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fetchWithRetryRetriesFailuresButStopsAtA404() throws Exception {
        // Two failures and then a 200 give the third body after three calls. A 404 returns "404"
        // at once with no retry. Three 500s use up all three attempts and give null.
        assertEquals("answer 2 after 3", fetch(500, 503, 200));
        assertEquals("404 after 1", fetch(404));
        assertEquals("null after 3", fetch(500));
    }
}
