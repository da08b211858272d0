/*
 * Stand-in for the third-party web pay service (part of the stand-in server, see StandInServer):
 * WeiPActivity posts its weipParams form to the settings' "payUrl" (path /pay) and gets back
 * {code, url}. A form with an order id and a positive amount is accepted and answered with the
 * address of a pay page for that order (given without its scheme; the app puts http:// before
 * such an address); any other form is refused with a code other than 0. The page's button calls
 * the app's jsbind.call(), as a paid order's page does.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

final class PayEndpoints {

    private PayEndpoints() {
    }

    static void register(HttpServer server) {
        server.createContext("/pay", PayEndpoints::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/pay/page")) {
            Map<String, String> order = StandInServer.form(exchange.getRequestURI().getRawQuery());
            String text = ("Order " + order.get("orderId") + ", amount " + order.get("amount"))
                    .replace("&", "&amp;").replace("<", "&lt;");
            String html = "<html><body><p>" + text + "</p>"
                    + "<button onclick=\"jsbind.call()\">Pay</button></body></html>";
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.equals("/pay") || !"POST".equals(exchange.getRequestMethod())) {
            StandInServer.sendJson(exchange, 404, "{}");
            return;
        }
        Map<String, String> form = StandInServer.form(StandInServer.body(exchange));
        JSONObject reply = new JSONObject();
        try {
            String orderId = form.get("orderId");
            double amount = parseAmount(form.get("amount"));
            if (orderId == null || orderId.trim().isEmpty()) {
                reply.put("code", 1).put("msg", "orderId is missing");
            } else if (!(amount > 0)) {
                reply.put("code", 2).put("msg", "amount must be a positive number");
            } else {
                String query = "orderId=" + URLEncoder.encode(orderId, StandardCharsets.UTF_8)
                        + "&amount=" + URLEncoder.encode(form.get("amount"), StandardCharsets.UTF_8);
                String host = exchange.getRequestHeaders().getFirst("Host");
                reply.put("code", 0).put("url", host + "/pay/page?" + query);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        StandInServer.sendJson(exchange, 200, reply.toString());
    }

    private static double parseAmount(String amount) {
        try {
            return amount == null ? Double.NaN : Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
