package com.zalladex.grammarlib.model;

/**
 * One row of a game's leaderboard, as Gson reads it from the server's JSON array.
 */
public class GameLeaderboard {

    private String nickname;
    private int points;
    private int level;

    public String getNickname() {
        return nickname;
    }

    public int getPoints() {
        return points;
    }

    public int getLevel() {
        return level;
    }
}
