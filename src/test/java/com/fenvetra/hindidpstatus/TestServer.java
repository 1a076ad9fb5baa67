package com.fenvetra.hindidpstatus;

import com.fenvetra.hindidpstatus.api.ServerUrl;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;

import stubs.server.StatusServer;

/**
 * Starts the replacement server (stubs/server) on a free loopback port and points the app at it.
 * Each Robolectric sandbox (one per graphics mode, say) loads its own copy of this class, so the
 * server is started once per sandbox; the app reads the setting once per sandbox (RetrofitManager's
 * base URL), so every test in a sandbox shares one server.
 */
public final class TestServer {
    private static StatusServer server;
    private static HttpServer failing;
    private static ServerSocket breaking;
    private static Thread answering;

    private TestServer() {
    }

    public static synchronized StatusServer get() throws Exception {
        if (server == null) {
            server = StatusServer.start(0, Paths.get("stubs/server"));
        }
        // Set on every call: another sandbox's server may have taken the setting meanwhile.
        System.setProperty(ServerUrl.PROPERTY, server.url());
        return server;
    }

    /** Stops the server (requests fail) until {@link #restart()}. */
    public static synchronized void stop() throws Exception {
        get().stop();
    }

    /**
     * Stops the server and answers every request on its port with the HTTP status and no body
     * (Retrofit then gives a response whose body is null), until {@link #restart()}.
     */
    public static synchronized void answerWith(int status) throws Exception {
        get().stop();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
    }

    /**
     * Stops the server and answers every request on its port with the head of a 1000-byte reply,
     * 10 bytes of it and a reset connection (a download that breaks off), until {@link #restart()}.
     */
    public static synchronized void breakOff() throws Exception {
        get().stop();
        ServerSocket socket = breaking = new ServerSocket(server.port(), 50, InetAddress.getLoopbackAddress());
        answering = new Thread(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
                    client.setSoLinger(true, 0);
                    client.close();
                }
            } catch (IOException closed) {
            }
        });
        answering.setDaemon(true);
        answering.start();
    }

    /** A new server on the same port: the app keeps the URL it has read. */
    public static synchronized void restart() throws Exception {
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
        if (breaking != null) {
            breaking.close();
            answering.join(); // the port is free once its accept has ended
            breaking = null;
        }
        server = StatusServer.start(server.port(), Paths.get("stubs/server"));
    }

    public static String url() throws Exception {
        return get().url();
    }
}
