/*
 * Part of the stand-in for the apps' REST server (see RestServer): the game leaderboards. It keeps
 * posted results in memory and answers a game's list for a period from them, one row per nickname
 * (its best score), best first.
 */
package com.zalladex.grammarlib.net;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LeaderboardHandler implements HttpHandler {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** A posted result, as the client's GameLeaderboardRequest sends it. */
    private static class Result {
        int gameId;
        String nickname;
        int score;
        int counter;
        long postedAt;
    }

    /** A row of the answer, as the client's GameLeaderboard reads it. */
    private static class Row {
        String nickname;
        int points;
        int level;
    }

    private final List<Result> results = new ArrayList<>();
    private final Gson gson = new Gson();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            Result r = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Result.class);
            if (r == null || r.nickname == null || r.nickname.trim().isEmpty()) {
                RestServer.send(ex, 400, "\"nickname missing\"");
                return;
            }
            add(r, System.currentTimeMillis());
            RestServer.send(ex, 200, String.valueOf(rankOf(r.gameId, r.nickname)));
        } else {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            int gameId = Integer.parseInt(q.getOrDefault("gameId", "0"));
            int days = Integer.parseInt(q.getOrDefault("days", "0"));
            RestServer.send(ex, 200, gson.toJson(list(gameId, days)));
        }
    }

    /** Keeps a result (given as the posted JSON) as posted at the given time. */
    public void add(String json, long postedAt) {
        add(gson.fromJson(json, Result.class), postedAt);
    }

    private synchronized void add(Result r, long postedAt) {
        r.postedAt = postedAt;
        results.add(r);
    }

    /** The game's best score per nickname (case ignored) posted in the last days (0 = all), best first. */
    private synchronized List<Row> list(int gameId, int days) {
        long since = days > 0 ? System.currentTimeMillis() - days * DAY_MS : Long.MIN_VALUE;
        Map<String, Row> best = new LinkedHashMap<>();
        for (Result r : results) {
            if (r.gameId != gameId || r.postedAt < since) {
                continue;
            }
            String key = r.nickname.toLowerCase(Locale.ROOT);
            Row row = best.get(key);
            if (row == null || r.score > row.points) {
                row = new Row();
                row.nickname = r.nickname;
                row.points = r.score;
                row.level = r.counter;
                best.put(key, row);
            }
        }
        List<Row> rows = new ArrayList<>(best.values());
        rows.sort((a, b) -> Integer.compare(b.points, a.points));
        return rows;
    }

    private int rankOf(int gameId, String nickname) {
        List<Row> rows = list(gameId, 0);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).nickname.equalsIgnoreCase(nickname)) {
                return i + 1;
            }
        }
        return 0;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return q;
    }
}
