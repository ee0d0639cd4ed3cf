/*
 * Robolectric tests for DialogStreakDinoDetail, shown with an EnumDynos value, a Rive artboard
 * name and a flag for dig mode. In plain mode the header, five facts and the named artboard are
 * shown at full volume and Close dismisses the dialog. In dig mode the info is hidden and the
 * artboard muted until Rive events arrive: progress events move a bar and label, and the first
 * complete event reveals the dino, notifies the listener once, and freezes the progress. Events
 * are pushed into the RiveAnimationView, and the looper is idled after each one so the dialog's
 * handling has run before the asserts.
 */
package com.zalladex.grammarlib.activity.streak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.core.Artboard;
import app.rive.runtime.kotlin.core.RiveEvent;

import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.RiveManager;
import com.zalladex.grammarlib.config.enums.EnumDynos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DialogStreakDinoDetailTest {

    /**
     * Counts calls to the uncovered listener; the dig test expects exactly one despite two
     * complete events.
     */
    private int uncovered;

    /**
     * Passes the dino, artboard name and flags under literal Bundle keys; the last argument turns
     * on dig mode.
     */
    private DialogStreakDinoDetail show(EnumDynos dino, String artboard, boolean dig) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogStreakDinoDetail dialog = new DialogStreakDinoDetail();
        Bundle b = new Bundle();
        b.putSerializable("animal_object", dino);
        b.putString("animal_object_artboardname", artboard);
        b.putBoolean("animal_object_autobind", true);
        b.putBoolean("animal_object_track_progress", dig);
        dialog.setArguments(b);
        dialog.setOnDinoUncoveredListener(() -> uncovered++);
        dialog.show(activity.getSupportFragmentManager(), "dino");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        // Moves the clock a second on before the test clicks, so the Close tap in plain mode is
        // not ignored as too quick.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return dialog;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Wraps a name and property map in a RiveEvent, delivers it to the dialog's animation view,
     * and runs the looper so the dialog's response is applied.
     */
    private static void deliver(View root, String name, Map<String, ?> properties) {
        ((RiveAnimationView) root.findViewById(R.id.RiveAnimationViewAnimal)).deliverEvent(new RiveEvent(name, properties));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the artboard the animation controller currently has active, to check its name and
     * volume.
     */
    private static Artboard artboard(View root) {
        return ((RiveAnimationView) root.findViewById(R.id.RiveAnimationViewAnimal)).getController().getActiveArtboard();
    }

    @Test
    public void plainModeShowsNameFactsAndArtboardAndCloseDismisses() {
        DialogStreakDinoDetail dialog = show(EnumDynos.TYRANNOSAURUS, "Tyrannosaurus", false);
        View root = dialog.getView();
        TextView header = root.findViewById(R.id.TextViewHeader);
        // The header shows the enum's display name, which here differs from the artboard name
        // passed in.
        assertEquals("Tyrannosaurus rex", header.getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());
        // 17 characters: TextBigPlus (30sp).
        assertEquals(30 * root.getResources().getDisplayMetrics().scaledDensity, header.getTextSize(), 0.01f);
        int[] facts = {R.id.TextViewFact1, R.id.TextViewFact2, R.id.TextViewFact3, R.id.TextViewFact4, R.id.TextViewFact5};
        int[] res = {R.string.dyno_tyrannosaurus_1, R.string.dyno_tyrannosaurus_2, R.string.dyno_tyrannosaurus_3,
                R.string.dyno_tyrannosaurus_4, R.string.dyno_tyrannosaurus_5};
        // Each of the five fact views must show the matching string resource for this dino, in
        // order.
        for (int i = 0; i < 5; i++)
            assertEquals(dialog.getString(res[i]), text(root, facts[i]));
        assertEquals(View.VISIBLE, visibility(root, R.id.ScrollViewAnimalInfo));
        assertEquals(View.GONE, visibility(root, R.id.ProgressBarDig));
        assertEquals("Tyrannosaurus", artboard(root).getName());
        // Plain mode plays the artboard at full volume.
        assertEquals(1f, artboard(root).getVolume(), 0f);

        root.findViewById(R.id.ButtonClose).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null);
    }

    @Test
    public void digModeFollowsTheEventsAndUncoversOnce() {
        DialogStreakDinoDetail dialog = show(EnumDynos.DIMETRODON, "Dimetrodon", true);
        View root = dialog.getView();
        // In dig mode the header is INVISIBLE, not GONE, so it keeps its place until revealed.
        assertEquals(View.INVISIBLE, visibility(root, R.id.TextViewHeader));
        assertEquals(View.GONE, visibility(root, R.id.ScrollViewAnimalInfo));
        assertEquals(View.VISIBLE, visibility(root, R.id.ScrollViewDigHint));
        assertEquals("Uncovered: 0 %", text(root, R.id.TextViewProgressLabel));
        // The artboard is muted while digging.
        assertEquals(0f, artboard(root).getVolume(), 0f);

        // A progress of 0.475 is expected to show as 50 on both the bar and the label, not as 47
        // or 48.
        deliver(root, RiveManager.EVENT_PROGRESS, Collections.singletonMap(RiveManager.PROPERTY_PROGRESS, 0.475f));
        assertEquals(50, ((ProgressBar) root.findViewById(R.id.ProgressBarDig)).getProgress());
        assertEquals("Uncovered: 50 %", text(root, R.id.TextViewProgressLabel));

        // Two complete events then a smaller progress: the listener fires once and the later 0.1
        // does not move the bar off 100.
        deliver(root, RiveManager.EVENT_COMPLETE, Collections.emptyMap());
        deliver(root, RiveManager.EVENT_COMPLETE, Collections.emptyMap());
        deliver(root, RiveManager.EVENT_PROGRESS, Collections.singletonMap(RiveManager.PROPERTY_PROGRESS, 0.1f));
        assertEquals(1, uncovered);
        assertEquals(View.VISIBLE, visibility(root, R.id.TextViewHeader));
        assertEquals(View.VISIBLE, visibility(root, R.id.ScrollViewAnimalInfo));
        assertEquals(View.GONE, visibility(root, R.id.ProgressBarDig));
        assertEquals(View.GONE, visibility(root, R.id.ScrollViewDigHint));
        assertEquals(100, ((ProgressBar) root.findViewById(R.id.ProgressBarDig)).getProgress());
        // Revealing keeps the same artboard and turns its volume back up to 1.
        assertEquals("Dimetrodon", artboard(root).getName());
        assertEquals(1f, artboard(root).getVolume(), 0f);
    }
}
