/*
 * Hosts the streak leaderboard fragment as the whole screen and checks the streak for expiry on
 * each resume.
 */
package com.zalladex.grammarlib.activity.streak;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zalladex.grammarlib.config.StreakManager;

/**
 * The streak screen the reminders open: it holds the streak leaderboard.
 */
public class StreakActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreate the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new StreakLeaderboardFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StreakManager.getInstance().evaluateExpirationOnResume();
    }
}
