package standin;

import com.sun.net.httpserver.HttpServer;

final class SdkEndpoints {

    private SdkEndpoints() {
    }

    static void register(HttpServer server) {
    }
}
