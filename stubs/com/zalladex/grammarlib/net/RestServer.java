/*
 * Stand-in for the apps' REST server (the real one is not to be had): a small HTTP server on
 * 127.0.0.1 that tests and runs start, and that the clients reach through the base-URL setting
 * (PrefManager.setRestBaseUrl(getBaseUrl())). It answers the health check with its own time and
 * the leaderboards (LeaderboardHandler).
 */
package com.zalladex.grammarlib.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class RestServer {

    private final HttpServer server;
    private final LeaderboardHandler leaderboard = new LeaderboardHandler();

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public RestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/health", ex -> send(ex, 200,
                "{\"status\":\"ok\",\"serverTimeUtc\":" + System.currentTimeMillis() + "}"));
        server.createContext("/leaderboard", leaderboard);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public LeaderboardHandler getLeaderboard() {
        return leaderboard;
    }

    public void stop() {
        server.stop(0);
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server until stopped: java ... RestServer [port] (default 8080, the rest_base_url default). */
    public static void main(String[] args) throws IOException {
        RestServer s = new RestServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("REST stand-in at " + s.getBaseUrl());
    }
}
