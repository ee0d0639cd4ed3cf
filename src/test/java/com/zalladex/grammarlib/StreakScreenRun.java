/*
 * Builds the streak screen under Robolectric against a local RestServer that is seeded with four
 * leaderboard entries. It then taps the submit button and the Week filter, and prints what the
 * screen shows after each step. The singletons are cleared first, so PrefManager, DBHelper and
 * StreakManager are built fresh for this run. print() waits by idling the main looper until both
 * progress bars are hidden; that is how replies from the server's thread reach the screen. Nothing
 * is asserted: the output is the screen's text.
 */
package com.zalladex.grammarlib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalladex.grammarlib.activity.streak.StreakActivity;
import com.zalladex.grammarlib.config.PrefManager;
import com.zalladex.grammarlib.config.StreakManager;
import com.zalladex.grammarlib.db.DBHelper;
import com.zalladex.grammarlib.net.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The README's run (mvn -B -q test -Dtest=StreakScreenRun): AppLib and StreakActivity under
 * Robolectric with the stand-in REST server on 127.0.0.1; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StreakScreenRun {

    private StreakActivity a;

    @Test
    public void run() throws Exception {
        // This runs before any getInstance call, so the base URL below is set on a fresh
        // PrefManager.
        Singletons.reset(PrefManager.class, DBHelper.class, StreakManager.class);
        // The clients' base URL is taken from this server, so every request of the run goes to it.
        RestServer server = new RestServer(0);
        PrefManager.getInstance().setRestBaseUrl(server.getBaseUrl());
        // nickname, points, level, days ago
        for (String o : new String[]{"Ann,240,5,3", "Bob,180,3,12", "Cleo,95,2,40", "Dan,12,1,0"}) {
            // Each entry is split on commas. Points go in as "score", level goes in as "counter",
            // and the time is that many days before now. For "Bob,180,3,12" that gives score 180,
            // counter 3, and 12 × 86,400,000 = 1,036,800,000 ms ago.
            String[] f = o.split(",");
            server.getLeaderboard().add("{\"gameId\":9999,\"nickname\":\"" + f[0] + "\",\"score\":" + f[1] + ",\"counter\":"
                    + f[2] + "}", System.currentTimeMillis() - Long.parseLong(f[3]) * 86_400_000L);
        }
        System.out.println("Stand-in REST server: " + server.getBaseUrl());
        // The nickname is set before opting in, so the screen has a name to show and submit.
        AppLib.getUser_2().setNick("Mia");
        // The streak is opted into and given test points before the activity is built, so the
        // screen opens with them.
        StreakManager.getInstance().optIn();
        StreakManager.getInstance().awardTestPoints();

        // setup() takes the activity through create, start and resume.
        a = Robolectric.buildActivity(StreakActivity.class).setup().get();
        print("StreakActivity started");
        tap(R.id.ButtonSubmitStreak, "after tapping the submit button");
        tap(R.id.ButtonFilterWeek, "after tapping Week");
        // Stopped only after the last print, because every step before that may still be waiting
        // on the server.
        server.stop();
    }

    private void tap(int id, String title) throws Exception {
        // Each tap comes one simulated second after the one before.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        print(title);
    }

    private void print(String title) throws Exception {
        // The short real sleep gives the server's thread time to answer. Idling then runs the
        // main-thread work that answer queued. The loop has no time limit and ends only when both
        // progress bars are hidden.
        do {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        } while (a.findViewById(R.id.ProgressBarStreakLeaderboard).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.ProgressBarSubmit).getVisibility() == View.VISIBLE);
        View s = a.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder("\n== " + title + " ==\n" + t(s, R.id.TextHallTitle) + "\n"
                + t(s, R.id.TextYourRankLabel) + ": " + t(s, R.id.TextHeaderRank) + "  " + t(s, R.id.TextHeaderNickname)
                + "  best " + t(s, R.id.TextHeaderPoints) + "\n");
        // The selected filter is printed as [*label*] and the others as [ label ].
        for (int id : new int[]{R.id.ButtonFilterWeek, R.id.ButtonFilterMonth, R.id.ButtonFilterAll}) {
            sb.append(a.findViewById(id).isSelected() ? "[*" + t(s, id) + "*] " : "[ " + t(s, id) + " ] ");
        }
        ViewGroup list = a.findViewById(R.id.ContStreakLeaderboardList);
        // Rows are listed only while the list is visible; a hidden list prints none.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // A row with a background is marked ">>". The rank is padded to 2 characters, the
            // nickname is left-aligned in 6, and the points are padded to 4.
            sb.append(String.format("%n%s %2s  %-6s %4s", r.getBackground() != null ? ">>" : "  ", t(r, R.id.TextRank),
                    t(r, R.id.TextNick), t(r, R.id.TextPoints)));
        }
        System.out.println(sb.append("\nbutton: ").append(t(s, R.id.ButtonSubmitStreak))
                .append(a.findViewById(R.id.ButtonSubmitStreak).isEnabled() ? "" : " (disabled)")
                .append("\nlast toast: ").append(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The view with this id has to be a TextView, or the cast fails.
     */
    private static String t(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
