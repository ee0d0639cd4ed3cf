/*
 * Carries one leaderboard result in final fields that Gson turns into the JSON body of a post. The
 * class has no getters, so the fields are read only by Gson's reflection. The JSON keys come from
 * these field names, so renaming a field changes what is sent.
 */
package com.zalladex.grammarlib.net.msg;

/**
 * A result posted to a game's leaderboard; Gson sends the fields under these names.
 */
public class GameLeaderboardRequest {

    private final int gameId;
    private final String nickname;
    private final int score;
    private final String countryIsoCode;
    private final String city;
    private final String extraInfo;
    private final int counter;
    private final int milestone;

    /**
     * Every value is fixed here. The strings may be null, and Gson leaves null fields out of the
     * JSON by default.
     */
    public GameLeaderboardRequest(int gameId, String nickname, int score, String countryIsoCode, String city,
                                  String extraInfo, int counter, int milestone) {
        this.gameId = gameId;
        this.nickname = nickname;
        this.score = score;
        this.countryIsoCode = countryIsoCode;
        this.city = city;
        this.extraInfo = extraInfo;
        this.counter = counter;
        this.milestone = milestone;
    }
}
