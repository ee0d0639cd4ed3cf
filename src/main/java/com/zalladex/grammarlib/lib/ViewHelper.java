/*
 * Builds a label with an inline drawable icon in front of the text, sized from the target
 * TextView's text size, by putting an ImageSpan over the first character of a SpannableString.
 */
package com.zalladex.grammarlib.lib;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zalladex.grammarlib.AppLib;

public class ViewHelper {

    public static CharSequence getTextWithIcon(int imageId, String text, TextView textView) {
        Drawable img = AppLib.getContext().getResources().getDrawable(imageId);
        // The icon is square and 1.2 times the text size, so 20px text gives a 24px icon.
        int size = (int) (1.2F * textView.getTextSize());
        img.setBounds(0, 0, size, size);
        // The icon takes the place of the first of the two leading spaces
        SpannableString ss = new SpannableString("  " + text);
        ImageSpan imgSpan = new ImageSpan(img, ImageSpan.ALIGN_BASELINE);
        // The span covers only index 0, so the second space stays as a visible gap between icon
        // and text.
        ss.setSpan(imgSpan, 0, 1, 0);
        return ss;
    }
}
