/*
 * Stand-in for the SDK's sign-in service (part of the stand-in server): system init and the
 * account endpoints. It decodes the posted form (sv, data = Base64 JSON of the params and device
 * fields, sign), checks the sign, keeps users, tokens, e-mail codes and used cdkeys in memory and
 * answers {result, data} or {result: false, error: {id, message}} from what it is sent. It also
 * plays the mail that carries the e-mail codes (/mailbox).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

final class SdkEndpoints {

    private static final class User {
        String uid;
        String username;
        String password;
        String email;
        String deviceId;
        String openKey;
        boolean guest;
    }

    interface Api {
        JSONObject answer(JSONObject p) throws Exception;
    }

    private static final List<User> USERS = new ArrayList<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> EMAIL_CODES = new HashMap<>();
    private static final Set<String> USED_CDKEYS = new HashSet<>();
    private static final Random RANDOM = new Random();

    private SdkEndpoints() {
    }

    static void register(HttpServer server) {
        api(server, "/v1/system/init", p -> {
            if (p.optString("productCode").isEmpty()) {
                return fail(2001, "unknown product");
            }
            JSONObject config = new JSONObject().put("singlePlayer", false).put("useSharedPath", false).put("theme", 0);
            return ok(new JSONObject().put("config", config)
                    .put("agreement", "Terms of service of " + p.getString("productCode")));
        });
        api(server, "/v1/user/loginByName", p -> {
            User u = find("username", p.optString("username"));
            if (u == null || u.password == null || !u.password.equals(p.optString("password"))) {
                return fail(1002, "wrong username or password");
            }
            return account(u);
        });
        api(server, "/v1/user/registerUser", p -> {
            String name = p.optString("username");
            if (name.isEmpty() || p.optString("password").isEmpty()) {
                return fail(1003, "username and password are required");
            }
            if (find("username", name) != null) {
                return fail(1004, "username already exists");
            }
            User u = newUser(name, false);
            u.password = p.getString("password");
            return account(u);
        });
        api(server, "/v1/user/registerVisitor", p -> account(guestOf(p.optString("deviceId"))));
        api(server, "/v1/user/ckRegVistor", p -> {
            User u = find("deviceId", p.optString("deviceId"));
            return ok(new JSONObject().put("isReg", u != null && !u.guest ? 1 : 0));
        });
        api(server, "/v1/user/actCdKey", p -> {
            String key = p.optString("cdkey");
            if (key.isEmpty() || !USED_CDKEYS.add(key)) {
                return fail(1005, "invalid or used cdkey");
            }
            return account(guestOf(p.optString("deviceId")));
        });
        api(server, "/v1/user/autoLogin", p -> {
            User u = userOf(p.optString("authToken"));
            return u == null ? fail(1006, "token expired") : ok(accountData(u, p.getString("authToken")));
        });
        api(server, "/v1/user/sendCodeByEmail", p -> {
            String email = p.optString("email");
            if (!email.contains("@")) {
                return fail(1007, "invalid email");
            }
            EMAIL_CODES.put(email, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok(new JSONObject().put("expires_in", "300"));
        });
        api(server, "/v1/user/findPassByEmail", p -> {
            User u = find("email", p.optString("email"));
            if (u == null || !codeMatches(p)) {
                return fail(1008, "wrong email or code");
            }
            u.password = p.optString("newPassword");
            return account(u);
        });
        api(server, "/v1/auth/bindMail", p -> {
            User u = find("uid", p.optString("uid"));
            if (u == null || !u.guest) {
                return fail(1009, "not a guest account");
            }
            if (!codeMatches(p) || find("email", p.getString("email")) != null) {
                return fail(1010, "wrong code or email already bound");
            }
            u.email = p.getString("email");
            u.username = u.email;
            u.password = p.optString("password");
            u.guest = false;
            return account(u);
        });
        api(server, "/v1/user/userLoginByOtherSdk", p -> {
            if (p.optString("userOpenId").isEmpty() || p.optString("access_token").isEmpty()) {
                return fail(1011, "third-party login refused");
            }
            String key = p.optString("openType") + ":" + p.getString("userOpenId");
            User u = find("openKey", key);
            if (u == null) {
                u = newUser(key, false);
                u.openKey = key;
            }
            return account(u);
        });
        api(server, "/v1/auth/userBindOtherSdk", p -> {
            User u = userOf(p.optString("authToken"));
            String key = p.optString("openType") + ":" + p.optString("userOpenId");
            if (u == null || !u.uid.equals(p.optString("uid"))) {
                return fail(1006, "token expired");
            }
            User other = find("openKey", key);
            if (other != null && other != u) {
                return fail(1012, "already bound to another account");
            }
            u.openKey = key;
            return account(u);
        });
        // the mailbox of the stand-in mail: GET /mailbox?email=x gives the last code mailed to x
        server.createContext("/mailbox", exchange -> {
            String email = StandInServer.form(exchange.getRequestURI().getRawQuery()).get("email");
            String code;
            synchronized (SdkEndpoints.class) {
                code = EMAIL_CODES.get(email);
            }
            StandInServer.sendJson(exchange, 200, "{\"code\":\"" + (code == null ? "" : code) + "\"}");
        });
        api(server, "/v1/user/getServerAgreement", p -> ok(new JSONObject()
                .put("agreement", "Terms of service of " + p.optString("productCode"))));
    }

    /** The uid of the user the token was issued to, or null. */
    static synchronized String uidForToken(String authToken) {
        return authToken == null ? null : TOKENS.get(authToken);
    }


    static void api(HttpServer server, String path, Api api) {
        server.createContext(path, exchange -> {
            JSONObject reply;
            try {
                Map<String, String> form = StandInServer.form(StandInServer.body(exchange));
                JSONObject params = new JSONObject(new String(Base64.getMimeDecoder()
                        .decode(form.getOrDefault("data", "")), StandardCharsets.UTF_8));
                if (!"v2".equals(form.get("sv")) || !sign(params).equals(form.get("sign"))) {
                    reply = fail(1001, "sign error");
                } else {
                    synchronized (SdkEndpoints.class) {
                        reply = api.answer(params);
                    }
                }
            } catch (Exception e) {
                reply = fail(1000, "bad request: " + e.getMessage());
            }
            StandInServer.sendJson(exchange, 200, reply.toString());
        });
    }

    /** MD5 (hex) of the non-empty entries as k=v joined by & in key order. */
    private static String sign(JSONObject params) throws Exception {
        List<String> keys = new ArrayList<>();
        params.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = params.get(k).toString();
            if (!v.isEmpty()) {
                sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(v);
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static boolean codeMatches(JSONObject p) {
        String code = EMAIL_CODES.get(p.optString("email"));
        return code != null && code.equals(p.optString("code"));
    }

    private static User find(String field, String value) {
        for (User u : USERS) {
            String v = field.equals("uid") ? u.uid : field.equals("username") ? u.username
                    : field.equals("email") ? u.email : field.equals("deviceId") ? u.deviceId : u.openKey;
            if (value != null && !value.isEmpty() && value.equals(v)) {
                return u;
            }
        }
        return null;
    }

    private static User newUser(String username, boolean guest) {
        User u = new User();
        u.uid = String.valueOf(100000 + USERS.size());
        u.username = username;
        u.guest = guest;
        USERS.add(u);
        return u;
    }

    /** The device's guest account, made on its first visit. */
    private static User guestOf(String deviceId) {
        User u = find("deviceId", deviceId);
        if (u == null || !u.guest) {
            u = newUser(null, true);
            u.username = "guest" + u.uid;
            u.deviceId = deviceId;
        }
        return u;
    }

    private static User userOf(String token) {
        String uid = TOKENS.get(token);
        return uid == null ? null : find("uid", uid);
    }

    private static JSONObject account(User u) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, u.uid);
        return ok(accountData(u, token));
    }

    private static JSONObject accountData(User u, String token) throws Exception {
        JSONObject user = new JSONObject().put("uid", u.uid).put("username", u.username).put("isGuest", u.guest ? 1 : 0);
        return new JSONObject().put("authToken", token).put("userData", user);
    }

    static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("result", true).put("data", data);
    }

    static JSONObject fail(int id, String message) {
        try {
            return new JSONObject().put("result", false).put("error", new JSONObject().put("id", id).put("message", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
