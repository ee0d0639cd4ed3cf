/*
 * Robolectric test for RecommendationSelectionAdapter: it builds two rows from
 * RecommendationCountItem values, asks the adapter for a row view with and without a view to
 * reuse, and checks the shown count and the check mark. A reused view must come back as the same
 * object, bound to the new item.
 */
package com.zalladex.grammarlib.activity.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.activity.dialog.DialogDailyQuestMaxRecommendations.RecommendationCountItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendationSelectionAdapterTest {

    @Test
    public void rowsShowEachCountAndCheckOnlySelected_recycledRowsAreRebound() {
        // Each item's first value is shown as the row title and its second decides the check mark:
        // 3 is unselected and 5 is selected.
        RecommendationSelectionAdapter adapter = new RecommendationSelectionAdapter(
                RuntimeEnvironment.getApplication(),
                List.of(new RecommendationCountItem(3, false), new RecommendationCountItem(5, true)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Position 1 is built from scratch (no view to reuse) and, being the selected item, shows
        // its check.
        View row = adapter.getView(1, null, parent);
        assertEquals(2, adapter.getCount());
        assertEquals("5", ((TextView) row.findViewById(R.id.TextViewTitle)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ImageViewCheck).getVisibility());

        // Handing the earlier row back as the view to reuse must return that same view, rebound to
        // item 0.
        View recycled = adapter.getView(0, row, parent);
        assertEquals(row, recycled);
        assertEquals("3", ((TextView) recycled.findViewById(R.id.TextViewTitle)).getText().toString());
        // An unselected row hides its check as INVISIBLE, not GONE, so the row keeps the check's
        // space.
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.ImageViewCheck).getVisibility());
    }
}
