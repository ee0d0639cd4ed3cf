/*
 * Robolectric tests for the streak leaderboard inside StreakActivity, run against a local
 * RestServer whose base URL is written into PrefManager. Tests seed leaderboard entries with
 * chosen ages, start the activity, and wait for the spinners to hide by idling the main looper in
 * a loop with a real-time limit. They then read the list rows as "rank nick points", switch the
 * period filters, and submit the player's streak, checking the rows, header rank, toasts and
 * button state. Failures are made by stopping the server or removing the active network.
 */
package com.zalladex.grammarlib.activity.streak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.activity.dialog.DialogEnterName;
import com.zalladex.grammarlib.config.PrefManager;
import com.zalladex.grammarlib.config.StreakManager;
import com.zalladex.grammarlib.db.DBHelper;
import com.zalladex.grammarlib.lib.Helper;
import com.zalladex.grammarlib.net.RestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreakLeaderboardFragmentTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private RestServer server;
    private StreakActivity activity;

    @Before
    public void setUp() throws Exception {
        // Fresh preferences, database and streak state, so a nick or points from an earlier test
        // do not carry over.
        Singletons.reset(PrefManager.class, DBHelper.class, StreakManager.class);
        server = new RestServer(0);
        // Points the app at this test's server before any activity starts.
        PrefManager.getInstance().setRestBaseUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the entry's JSON by hand and stamps it ageMs before now, so the period filters have
     * entries of known age.
     */
    private void seed(String nick, int score, int level, long ageMs) {
        server.getLeaderboard().add("{\"gameId\":9999,\"nickname\":\"" + nick + "\",\"score\":" + score + ",\"counter\":" + level + "}",
                System.currentTimeMillis() - ageMs);
    }

    private void start() {
        activity = Robolectric.buildActivity(StreakActivity.class).setup().get();
        awaitIdle();
    }

    private View view(int id) { return activity.findViewById(id); }

    private String text(int id) { return text(activity.getWindow().getDecorView(), id); }

    private String text(View parent, int id) { return ((TextView) parent.findViewById(id)).getText().toString(); }

    /** Runs the main looper, which the replies are posted to, until no spinner shows. */
    private void awaitIdle() {
        // Gives up after five seconds of real time, failing the test, so a reply that never comes
        // does not hang it.
        long end = System.currentTimeMillis() + 5000;
        ShadowLooper.idleMainLooper();
        while (view(R.id.ProgressBarStreakLeaderboard).getVisibility() == View.VISIBLE
                || view(R.id.ProgressBarSubmit).getVisibility() == View.VISIBLE) {
            if (System.currentTimeMillis() > end) fail("no answer");
            // Sleeps briefly between idles so a reply that is not yet posted has time to arrive.
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Every tap goes through here, so each one is spaced a second apart on the clock and waits for
     * the reload it starts.
     */
    private void click(int id) {
        // The fragment ignores taps within 500 ms of the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view(id).performClick();
        awaitIdle();
    }

    private List<String> rows() {
        ViewGroup list = (ViewGroup) view(R.id.ContStreakLeaderboardList);
        List<String> rows = new ArrayList<>();
        // A hidden list counts as no rows, which is how the empty and error cases read.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.TextRank) + " " + text(row, R.id.TextNick) + " " + text(row, R.id.TextPoints));
        }
        return rows;
    }

    /**
     * Opts the player in and grants test points, then returns the best total the submitted row is
     * expected to show.
     */
    private int givePoints() {
        StreakManager.getInstance().optIn();
        StreakManager.getInstance().awardTestPoints();
        return StreakManager.getInstance().getStreakData().getBestTotalPoints();
    }

    @Test
    public void rowsInServerOrderWithMyRowMarkedAndRanked() {
        seed("Ann", 90, 3, 0);
        seed("Bob", 40, 1, 0);
        seed("Cleo", 50, 0, 0);
        seed("Bob", 70, 1, 0);
        AppLib.getUser_2().setNick("cleo");
        start();

        assertEquals(List.of("1 Ann 90", "2 Bob 70", "3 Cleo 50"), rows());
        ViewGroup list = (ViewGroup) view(R.id.ContStreakLeaderboardList);
        // The player's own row gets the highlight colour, while other rows have no background.
        assertEquals(Helper.getColor(activity, R.color.streak_leaderboard_me), ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
        assertNull(list.getChildAt(0).getBackground());
        // The first row shows a badge and the third does not.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ImageBadge).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ImageBadge).getVisibility());
        // The header reports the player's rank from the list.
        assertEquals("3", text(R.id.TextHeaderRank));
    }

    @Test
    public void eachFilterReloadsWithItsPeriod() {
        // Ages are 40 days, 10 days and 1 hour, in milliseconds: Week keeps only New, Month keeps
        // Mid and New, All keeps all three.
        seed("Old", 100, 1, 40 * 86_400_000L);
        seed("Mid", 80, 1, 10 * 86_400_000L);
        seed("New", 60, 1, 3_600_000L);
        start();
        // All is the filter selected when the screen opens.
        assertTrue(view(R.id.ButtonFilterAll).isSelected());

        click(R.id.ButtonFilterWeek);
        assertEquals(List.of("1 New 60"), rows());
        assertTrue(view(R.id.ButtonFilterWeek).isSelected());
        // Only the chosen filter button stays selected.
        assertFalse(view(R.id.ButtonFilterAll).isSelected());

        click(R.id.ButtonFilterMonth);
        assertEquals(List.of("1 Mid 80", "2 New 60"), rows());

        click(R.id.ButtonFilterAll);
        assertEquals(List.of("1 Old 100", "2 Mid 80", "3 New 60"), rows());
    }

    @Test
    public void emptyListAndServerFailureShowTheirMessages() {
        AppLib.getUser_2().setNick("Dino");
        givePoints();
        start();
        String label = text(R.id.ButtonSubmitStreak);
        assertEquals(activity.getString(R.string.streak_leaderboard_empty), text(R.id.TextEmpty));

        // With the server stopped, a reload puts the network error into the empty-list text and a
        // submit reports it as a toast.
        server.stop();
        click(R.id.ButtonFilterWeek);
        assertEquals(activity.getString(R.string.msg_error_network), text(R.id.TextEmpty));
        click(R.id.ButtonSubmitStreak);
        assertEquals(activity.getString(R.string.msg_error_network), ShadowToast.getTextOfLatestToast());
        // A failed submit leaves the button label as it was before.
        assertEquals(label, text(R.id.ButtonSubmitStreak));
    }

    @Test
    public void submitWithoutNicknameAsksForItThenSubmits() {
        int best = givePoints();
        start();
        click(R.id.ButtonSubmitStreak);
        DialogEnterName dialog = (DialogEnterName) activity.getSupportFragmentManager().findFragmentByTag("tag_dialog_enter_user_info");

        ((EditText) dialog.getView().findViewById(R.id.EditNick)).setText("  Rex ");
        // The dialog's button is clicked directly, not through click(), so the clock is moved here
        // first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.getView().findViewById(R.id.ButtonSave).performClick();
        awaitIdle();
        // The spaces around the typed nick are stripped before it is stored and submitted.
        assertEquals("Rex", AppLib.getUser_2().getNick());
        assertEquals(List.of("1 Rex " + best), rows());
    }

    @Test
    public void withNoNetworkNothingIsSentThenSubmitPostsTheStreak() {
        seed("Ann", 1, 1, 0);
        AppLib.getUser_2().setNick("Dino");
        int best = givePoints();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(activity.getString(R.string.msg_no_net), ShadowToast.getTextOfLatestToast());
        click(R.id.ButtonSubmitStreak);
        assertEquals(2, ShadowToast.shownToastCount());

        // Back online, the All reload still shows only Ann, confirming that the offline submit
        // sent nothing.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(R.id.ButtonFilterAll);
        assertEquals(List.of("1 Ann 1"), rows());
        click(R.id.ButtonSubmitStreak);
        // A successful submit reports the new rank "1", puts the player first, and disables the
        // button with the submitted text.
        assertEquals(activity.getString(R.string.streak_submit_success, "1"), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1 Dino " + best, "2 Ann 1"), rows());
        assertEquals("1", text(R.id.TextHeaderRank));
        assertFalse(view(R.id.ButtonSubmitStreak).isEnabled());
        assertEquals(activity.getString(R.string.streak_score_submitted), text(R.id.ButtonSubmitStreak));
    }
}
