package com.fenvetra.hindidpstatus;

import com.fenvetra.hindidpstatus.api.ServerUrl;

import java.nio.file.Paths;

import stubs.server.StatusServer;

/**
 * Starts the replacement server (stubs/server) once per JVM on a free loopback port and points
 * the app at it. The app reads the setting once (RetrofitManager's base URL), so every test of a
 * run shares this one server.
 */
public final class TestServer {
    private static StatusServer server;

    private TestServer() {
    }

    public static synchronized StatusServer get() throws Exception {
        if (server == null) {
            server = StatusServer.start(0, Paths.get("stubs/server"));
            System.setProperty(ServerUrl.PROPERTY, server.url());
        }
        return server;
    }

    /** Stops the server (requests fail) until {@link #restart()}. */
    public static synchronized void stop() throws Exception {
        get().stop();
    }

    /** A new server on the same port: the app keeps the URL it has read. */
    public static synchronized void restart() throws Exception {
        server = StatusServer.start(server.port(), Paths.get("stubs/server"));
    }

    public static String url() throws Exception {
        return get().url();
    }
}
