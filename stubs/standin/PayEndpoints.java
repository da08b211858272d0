package standin;

import com.sun.net.httpserver.HttpServer;

final class PayEndpoints {

    private PayEndpoints() {
    }

    static void register(HttpServer server) {
    }
}
