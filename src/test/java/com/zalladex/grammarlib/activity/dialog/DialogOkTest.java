/*
 * Robolectric tests that show DialogOk inside a fresh FragmentActivity and check what it displays
 * and answers. Each test fills a Bundle with arguments, and the show helper adds the title,
 * registers a listener that records answers, shows the dialog and settles the fragment transaction
 * and main looper. The tests then check texts, visibilities, the background colour, the Boolean
 * the listener receives and whether the fireworks sound reached the SoundPoolPlayer's pool. The
 * confetti tests idle the looper past the delayed burst to see whether it played.
 */
package com.zalladex.grammarlib.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.config.Constants;
import com.zalladex.grammarlib.lib.SoundPoolPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogOkTest {

    /**
     * Receives each Boolean the dialog passes to its listener, in order: the tests expect true for
     * the OK button and false for the close button.
     */
    private final List<Boolean> answers = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // A fresh SoundPoolPlayer per test means the pool inspected later holds only the sounds
        // played during that test.
        Singletons.reset(SoundPoolPlayer.class);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Adds the fixed title "Well done" to the caller's Bundle, so every test that uses this helper
     * can assert that header.
     */
    private View show(Bundle b) {
        b.putString(Constants.BUNDLE_DIALOG_OK_TITLE, "Well done");
        DialogOk dialog = new DialogOk();
        dialog.setArguments(b);
        dialog.setOnButtonClickListener(answers::add);
        dialog.show(activity.getSupportFragmentManager(), "ok");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        // Moves the clock a second past the dialog's opening, so a click made right afterwards is
        // not dropped as too quick.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return dialog.getView();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void textsIconAndLabelShowAsGiven_okAnswersTrue() {
        Bundle b = new Bundle();
        b.putString(Constants.BUNDLE_DIALOG_OK_TEXT, "You finished the test.");
        b.putString(Constants.BUNDLE_DIALOG_OK_BUTTON_TITLE, "Great");
        // The image key is a literal string, not a Constants field; giving an icon is what makes
        // ImageViewIcon visible, while the dark test gives none and expects it GONE.
        b.putInt("dialog_ok_image", R.drawable.ic_check);
        View v = show(b);

        assertEquals("Well done", text(v, R.id.TextViewHeader));
        assertEquals("You finished the test.", text(v, R.id.TextViewText));
        assertEquals(View.VISIBLE, v.findViewById(R.id.TextViewText).getVisibility());
        // The second text view stays GONE even when the main text is set.
        assertEquals(View.GONE, v.findViewById(R.id.TextViewText2).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ImageViewIcon).getVisibility());
        assertEquals("Great", text(v, R.id.ButtonOk));
        // Without the dark flag the container uses the normal dialog background colour; the dark
        // test expects dialog_background_dark instead.
        assertEquals(activity.getColor(R.color.dialog_background),
                ((ColorDrawable) v.findViewById(R.id.ContMain).getBackground()).getColor());

        v.findViewById(R.id.ButtonOk).performClick();
        assertEquals(List.of(true), answers);
    }

    @Test
    public void darkStyleWithConfetti_playsFireworks_closeAnswersFalse() {
        Bundle b = new Bundle();
        b.putBoolean(Constants.BUNDLE_DIALOG_OK_DARK, true);
        b.putBoolean(Constants.BUNDLE_DIALOG_OK_LOAD_CONFETTI, true);
        View v = show(b);

        assertEquals(View.GONE, v.findViewById(R.id.TextViewText).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ImageViewIcon).getVisibility());
        // With no button title in the arguments, the OK button falls back to the t_ok string.
        assertEquals(activity.getString(R.string.t_ok), text(v, R.id.ButtonOk));
        assertEquals(activity.getColor(R.color.dialog_background_dark),
                ((ColorDrawable) v.findViewById(R.id.ContMain).getBackground()).getColor());

        // Idles 400 ms so the confetti's delayed burst, which the last test expects within 300 ms,
        // has had time to run.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The pool is a private field of the player, so it is read by reflection to ask its shadow
        // which resources were played.
        SoundPool pool = ReflectionHelpers.getField(SoundPoolPlayer.getInstance(), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fireworks));

        v.findViewById(R.id.ButtonClose).performClick();
        assertEquals(List.of(false), answers);
        // Closing both answers false and takes the dialog's view off the window.
        assertFalse(v.isAttachedToWindow());
    }

    @Test
    public void confettiDialogClosedWithin300ms_dropsTheBurst() {
        // This test does not use show(), so it moves the clock itself before the OK click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Bundle b = new Bundle();
        b.putBoolean(Constants.BUNDLE_DIALOG_OK_LOAD_CONFETTI, true);
        DialogOk dialog = new DialogOk();
        dialog.setArguments(b);
        dialog.show(activity.getSupportFragmentManager(), "ok");
        activity.getSupportFragmentManager().executePendingTransactions();
        // OK is clicked before the looper runs at all, so the dialog is dismissed before the burst
        // is due; after 400 ms of idling the fireworks must still not have played.
        dialog.getView().findViewById(R.id.ButtonOk).performClick();
        ShadowLooper.idleMainLooper();

        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        SoundPool pool = ReflectionHelpers.getField(SoundPoolPlayer.getInstance(), "soundPool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.fireworks));
    }
}
