/*
 * Stand-in for the game's server (part of the stand-in server, see StandInServer): the login check
 * the game screen asks after the SDK login, and the log that the game's sendLog posts to an address
 * the app keeps hidden (it arrives here through the proxy settings, in the "/" context).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class GameEndpoints {

    private static final List<JSONObject> LOGS = new ArrayList<>();

    private GameEndpoints() {
    }

    static void register(HttpServer server) {
        server.createContext("/loginchecknative", GameEndpoints::loginCheck);
        server.createContext("/", GameEndpoints::log);
    }

    /**
     * Accepts a login when the SDK's service issued the token to that uid and the app says which
     * SDK and package it is; the answer (code 0) carries the player for the game.
     */
    private static void loginCheck(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInServer.form(exchange.getRequestURI().getRawQuery());
        JSONObject reply = new JSONObject();
        try {
            String uid = q.get("uid");
            if (uid == null || uid.isEmpty() || q.get("token") == null || q.get("token").isEmpty()) {
                reply.put("code", 1).put("msg", "uid and token are required");
            } else if (!uid.equals(SdkEndpoints.uidForToken(q.get("token")))) {
                reply.put("code", 2).put("msg", "invalid token, please log in again");
            } else if (q.getOrDefault("sdk", "").isEmpty() || q.getOrDefault("packageName", "").isEmpty()) {
                reply.put("code", 3).put("msg", "sdk and packageName are required");
            } else {
                reply.put("code", 0).put("data", new JSONObject().put("uid", uid).put("username", q.get("username"))
                        .put("guest", "1".equals(q.get("usermode"))).put("sdk", q.get("sdk"))
                        .put("sourceVersion", q.get("sourceVersion")));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.sendJson(exchange, 200, reply.toString());
    }

    /** Keeps a posted log entry {packageId, page, event}; anything else here is unknown. */
    private static void log(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        JSONObject entry = null;
        try {
            entry = new JSONObject(body);
        } catch (JSONException notJson) {
            // answered below
        }
        if (!"POST".equals(exchange.getRequestMethod()) || entry == null) {
            StandInServer.sendJson(exchange, 404, "{\"code\":404}");
            return;
        }
        if (!entry.has("packageId") || !entry.has("page") || !entry.has("event")) {
            StandInServer.sendJson(exchange, 400, "{\"code\":1,\"msg\":\"packageId, page and event are required\"}");
            return;
        }
        synchronized (GameEndpoints.class) {
            LOGS.add(entry);
        }
        StandInServer.sendJson(exchange, 200, "{\"code\":0}");
    }
}
