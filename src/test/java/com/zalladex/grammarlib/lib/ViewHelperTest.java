/*
 * Checks that ViewHelper.getTextWithIcon puts a drawable in front of the text as an ImageSpan
 * sized from the TextView's text size.
 */
package com.zalladex.grammarlib.lib;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    @Test
    public void iconTakesTheFirstLeadingSpace() {
        TextView tv = new TextView(AppLib.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        // Two spaces are added before the text, and the single icon span covers only the first
        // one. With a 20 px text size the icon is drawn 24 px wide.
        Spanned s = (Spanned) ViewHelper.getTextWithIcon(R.drawable.ic_check, "Done", tv);
        assertEquals("  Done", s.toString());
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, s.getSpanStart(spans[0]));
        assertEquals(1, s.getSpanEnd(spans[0]));
        assertEquals(24, spans[0].getDrawable().getBounds().width());
    }
}
