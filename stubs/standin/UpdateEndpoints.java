package standin;

import com.sun.net.httpserver.HttpServer;

final class UpdateEndpoints {

    private UpdateEndpoints() {
    }

    static void register(HttpServer server) {
    }
}
