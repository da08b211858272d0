package standin;

import com.sun.net.httpserver.HttpServer;

final class GameEndpoints {

    private GameEndpoints() {
    }

    static void register(HttpServer server) {
    }
}
