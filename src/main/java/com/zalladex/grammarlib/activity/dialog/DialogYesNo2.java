/*
 * Shows a yes/no question dialog whose title and optional icon come from the fragment arguments,
 * and passes the answer to an optional OnButtonClickListener. Yes reports true and No reports
 * false, each before the dialog dismisses itself. Clicks within 500 ms of the last accepted one
 * are ignored.
 */
package com.zalladex.grammarlib.activity.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.Constants;

public class DialogYesNo2 extends AbstractDialogFragment implements View.OnClickListener {



    int imageResource;
    String title;

    //Interface variables
    private OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater
            , @Nullable final ViewGroup viewGroup
            , @Nullable final Bundle savedInstanceState
    ) {
        final View v = inflater.inflate(R.layout.dialog_yes_no_2, viewGroup, false);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Bundle b = getArguments();
        // This key is a plain string literal, not a Constants entry; a missing value reads as 0
        // and hides the whole icon area.
        imageResource = b.getInt("dialog_yes_no_image");
        // A missing title reads as null, and the header then shows no text.
        title = b.getString(Constants.BUNDLE_DIALOG_YES_NO_TITLE);

        buildView(v);


        return v;
    }

    private void buildView(View v) {

        TextView headerTextView = v.findViewById(R.id.TextViewHeader);
        headerTextView.setTypeface(AppLib.typefaceCondensedBlack);
        headerTextView.setText(title);

        ImageView headerIcon = v.findViewById(R.id.ImageViewIcon);
        if (imageResource != 0) {
            headerIcon.setImageResource(imageResource);
        } else {
            // remove placeholder
            RelativeLayout contHeaderIcon = v.findViewById(R.id.ContHeaderIcon);
            contHeaderIcon.setVisibility(View.GONE);
        }

        ImageView buttonClose = v.findViewById(R.id.ButtonClose);
        buttonClose.setOnClickListener(this);

        Button buttonYes = v.findViewById(R.id.ButtonYes);
        buttonYes.setTypeface(AppLib.typefaceCondensedBlack);
        buttonYes.setOnClickListener(this);

        Button buttonNo = v.findViewById(R.id.ButtonNo);
        buttonNo.setTypeface(AppLib.typefaceCondensedBlack);
        buttonNo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();

        // Close differs from No: it dismisses without calling the listener, so a caller waiting
        // for an answer gets none.
        if (id == R.id.ButtonClose) {
            dismiss();
        } else if (id == R.id.ButtonYes) {
            // The listener is optional; without one, Yes and No only dismiss.
            if (onButtonClickListener != null) {
                onButtonClickListener.onClick(true);
            }
            dismiss();
        } else if (id == R.id.ButtonNo) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onClick(false);
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss( final DialogInterface dialog ) {
        super.onDismiss( dialog );
    }



    //Interface definition
    public interface OnButtonClickListener {

        void onClick(boolean yes);
    }



}
