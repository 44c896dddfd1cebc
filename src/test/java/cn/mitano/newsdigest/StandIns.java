package cn.mitano.newsdigest;

import cn.mitano.newsdigest.stub.StubServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** Starts the stand-in server once for all tests, on the port the app's string resources name. */
public final class StandIns {
    private static StubServer server;
    private static HttpServer empty;

    public static synchronized StubServer server() {
        if (server == null) {
            stop();
            try {
                server = StubServer.start(18080);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Stops the server, so that a test sees the app without it; the next server() starts a fresh one. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (empty != null) {
            empty.stop(0);
            empty = null;
        }
    }

    /** In the server's place, a server that answers every request with 200 and an empty body. */
    public static synchronized void answerEmpty() throws IOException {
        stop();
        empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        empty.start();
    }
}
