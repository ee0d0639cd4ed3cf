package com.zalladex.grammarlib.net;

import android.app.Activity;

import com.zalladex.grammarlib.net.msg.GameLeaderboardRequest;

/**
 * The server's game leaderboards: a game's list for a period and posting a result to it.
 */
public class GameLeaderboardRestClient extends AbstractRestClientOKHttp {

    public GameLeaderboardRestClient(Activity activity) {
        super(activity);
    }

    /** The game's list, best first, of results posted in the last days (0 = all time). */
    public void getLeaderboard(int gameId, int days) {
        get("leaderboard?gameId=" + gameId + "&days=" + days);
    }

    /** Posts a result; the answer's body is the nickname's rank in the game's all-time list. */
    public void postResult(GameLeaderboardRequest request) {
        post("leaderboard", request);
    }
}
