/*
 * Robolectric tests for DialogYesNo2: each dialog is shown in its own new FragmentActivity with a
 * fixed title and a chosen header icon, and taps on Yes, No and Close are checked against the
 * Booleans the listener records and against the dialog being dismissed. An icon of 0 checks that
 * the icon container is hidden.
 */
package com.zalladex.grammarlib.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogYesNo2Test {

    /**
     * Shared across all dialogs shown in one test, so the first test checks the answers accumulate
     * across three dialogs.
     */
    private final List<Boolean> answers = new ArrayList<>();

    /**
     * Builds a new activity per call, so each dialog gets its own fragment manager and the "yesno"
     * tag never meets an earlier dialog.
     */
    private DialogYesNo2 show(int image) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogYesNo2 dialog = new DialogYesNo2();
        Bundle b = new Bundle();
        b.putString(Constants.BUNDLE_DIALOG_YES_NO_TITLE, "Delete the plan?");
        // Literal key for the header icon; passing 0 means no icon.
        b.putInt("dialog_yes_no_image", image);
        dialog.setArguments(b);
        dialog.setOnButtonClickListener(answers::add);
        dialog.show(activity.getSupportFragmentManager(), "yesno");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        // The dialogs ignore taps within 500 ms of the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return dialog;
    }

    private void click(DialogYesNo2 dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        // Idles after the tap so the dismissal finishes before the test looks at getDialog().
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void yesNoAndCloseAnswerTheListener() {
        DialogYesNo2 yes = show(R.drawable.ic_check);
        assertEquals("Delete the plan?", ((TextView) yes.getView().findViewById(R.id.TextViewHeader)).getText().toString());
        assertEquals(View.VISIBLE, yes.getView().findViewById(R.id.ContHeaderIcon).getVisibility());
        click(yes, R.id.ButtonYes);
        assertEquals(List.of(true), answers);
        // After Yes the dialog is gone, so getDialog() returns null.
        assertNull(yes.getDialog());

        click(show(R.drawable.ic_check), R.id.ButtonNo);
        assertEquals(List.of(true, false), answers);

        DialogYesNo2 closed = show(R.drawable.ic_check);
        click(closed, R.id.ButtonClose);
        // Close records no answer: the list stays at the two answers from Yes and No.
        assertEquals(2, answers.size());
        // Accepts either a removal still in progress or a dialog already gone.
        assertTrue(closed.isRemoving() || closed.getDialog() == null);
    }

    @Test
    public void noIconHidesTheIconContainer() {
        DialogYesNo2 dialog = show(0);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.ContHeaderIcon).getVisibility());
    }
}
