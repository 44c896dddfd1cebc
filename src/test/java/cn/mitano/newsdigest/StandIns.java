package cn.mitano.newsdigest;

import cn.mitano.newsdigest.stub.StubServer;

/** Starts the stand-in server once for all tests, on the port the app's string resources name. */
public final class StandIns {
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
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
    }
}
