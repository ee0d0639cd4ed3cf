/*
 * Shows a one-button message dialog whose icon, title, two optional texts, button label, light or
 * dark theme and confetti flag all come from the fragment arguments. onCreateView reads them,
 * inflates the layout through a themed inflater and fills it in buildView. When confetti is
 * requested it also schedules the sound and particle burst, and onStart stretches the window to
 * full screen. Clicks go to an optional OnButtonClickListener, true for OK and false for Close,
 * and then the dialog dismisses itself.
 */
package com.zalladex.grammarlib.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.appcompat.view.ContextThemeWrapper;

import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;
import com.zalladex.grammarlib.config.Constants;
import com.zalladex.grammarlib.config.enums.EnumSound;
import com.zalladex.grammarlib.lib.Helper;
import com.zalladex.grammarlib.lib.SoundPoolPlayer;

public class DialogOk extends AbstractDialogFragment implements View.OnClickListener {


    RelativeLayout container;
    int imageResource;
    String title;
    String text;
    String text2;
    String buttonText;
    /**
     * Both flags start false and are overwritten from the arguments in onCreateView.
     */
    boolean loadConfetti = false;
    boolean isDark = false;

    //Interface variables
    private OnButtonClickListener onButtonClickListener;
    /**
     * Holds the delayed confetti runnable so that onDestroyView can cancel it.
     */
    private final Handler confettiHandler = new Handler();

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater
            , @Nullable final ViewGroup viewGroup
            , @Nullable final Bundle savedInstanceState
    ) {
        Bundle b = getArguments();
        // This key is a literal string rather than a Constants entry, so callers must use exactly
        // this name; if it is absent getInt returns 0 and no icon is set.
        imageResource = b.getInt("dialog_ok_image");
        title = b.getString(Constants.BUNDLE_DIALOG_OK_TITLE);
        text = b.getString(Constants.BUNDLE_DIALOG_OK_TEXT);
        text2 = b.getString(Constants.BUNDLE_DIALOG_OK_TEXT_2);
        buttonText = b.getString(Constants.BUNDLE_DIALOG_OK_BUTTON_TITLE);
        // getString yields null for missing texts, which buildView turns into hidden views, and
        // missing booleans fall back to false.
        isDark = b.getBoolean(Constants.BUNDLE_DIALOG_OK_DARK, false);
        loadConfetti = b.getBoolean(Constants.BUNDLE_DIALOG_OK_LOAD_CONFETTI, false);

        LayoutInflater li;
        // The style is applied by wrapping the activity in a ContextThemeWrapper and cloning the
        // inflater with it, so the views inflated below pick up OkDialog or OkDialog_Dark.
        if(isDark){
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.OkDialog_Dark);
            li = inflater.cloneInContext(contextThemeWrapper);
        } else {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.OkDialog);
            li = inflater.cloneInContext(contextThemeWrapper);
        }

        final View v = li.inflate(R.layout.dialog_ok, viewGroup, false);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        buildView(v);

        if(loadConfetti){
            showConfetti();
        }

        return v;
    }


    private void buildView(View v) {

        container = v.findViewById(R.id.ContMain);

        TextView headerTextView = v.findViewById(R.id.TextViewHeader);
        headerTextView.setTypeface(AppLib.typefaceCondensedBlack);
        headerTextView.setText(title);

        TextView textView = v.findViewById(R.id.TextViewText);
        // A null text removes the view with GONE so the layout closes the gap; text2 below follows
        // the same rule.
        if(this.text != null){
            textView.setTypeface(AppLib.typefaceNormal);
            textView.setText(this.text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        TextView text2View = v.findViewById(R.id.TextViewText2);
        if(this.text2 != null){
            text2View.setTypeface(AppLib.typefaceNormal);
            text2View.setText(this.text2);
            text2View.setVisibility(View.VISIBLE);
        } else {
            text2View.setVisibility(View.GONE);
        }


        ImageView headerIcon = v.findViewById(R.id.ImageViewIcon);
        // With 0 the icon keeps whatever visibility the layout gives it.
        if (imageResource != 0) {
            headerIcon.setVisibility(View.VISIBLE);
            headerIcon.setImageResource(imageResource);
        }

        ImageView buttonClose = v.findViewById(R.id.ButtonClose);
        buttonClose.setOnClickListener(this);

        Button buttonOk = v.findViewById(R.id.ButtonOk);
        buttonOk.setTypeface(AppLib.typefaceCondensedBlack);
        // A null or empty label leaves the button with the text from its layout.
        if (buttonText != null && !buttonText.isEmpty()) {
            buttonOk.setText(buttonText);
        }
        buttonOk.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();

        // OK reports true and Close reports false, each before dismiss; with no listener set, both
        // buttons only close the dialog.
        if (id == R.id.ButtonOk) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onClick(true);
            }
            dismiss();
        } else if (id == R.id.ButtonClose) {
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

        void onClick(boolean ok);
    }


    /**
     * The sound and burst wait 300 ms on the calling thread's looper. This lets the dialog appear
     * first; a dialog whose view is gone by then drops them (onDestroyView).
     */
    private void showConfetti(){
        confettiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fancy animation and sound
                SoundPoolPlayer.getInstance().playSound(EnumSound.FIREWORKS, false);
                addConfettiEfect();
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed confetti runnable.
        confettiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only confetti dialogs are stretched to match the screen, with the background kept
        // transparent, so the decor view that hosts the particles spans the whole screen.
        if (loadConfetti && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void addConfettiEfect() {

        int color1 = Helper.getColor(getContext(), R.color.game_confetti_1_1);
        int color2 = Helper.getColor(getContext(), R.color.game_confetti_1_2);
        int color3 = Helper.getColor(getContext(), R.color.game_confetti_1_3);
        int[] colors = new int[]{color1, color2, color3};

        // The explosion starts at point (0, 0) of the window's decor view, its top-left corner,
        // and uses the three confetti colours read above.
        CommonConfetti confetti = CommonConfetti.explosion((ViewGroup) getDialog().getWindow().getDecorView(), 0, 0, colors);
        Resources res = getResources();
        int velocitySlow = res.getDimensionPixelOffset(R.dimen.default_velocity_slow);
        int velocityNormal = res.getDimensionPixelOffset(R.dimen.default_velocity_normal);
        int velocityFast = res.getDimensionPixelOffset(R.dimen.default_velocity_fast);
        ConfettiManager confettiManager = confetti.getConfettiManager();
        // Each setter takes a base value and a deviation, so horizontal speed is velocityFast give
        // or take velocityNormal, and so on; particles are bounded by a screen-sized rectangle and
        // each lives 5000 ms.
        confettiManager
                .setVelocityX(velocityFast, velocityNormal)
                .setAccelerationX(-velocityNormal, velocitySlow)
                .setTargetVelocityX(0, velocitySlow / 2)
                .setVelocityY(velocityNormal, velocitySlow)
                .setBound(new Rect(0, 0, Helper.getScreenWidth(), Helper.getScreenHeight()))
                .setTTL(5 * 1000L);
        // New particles are emitted for 4000 ms, so with the 5000 ms lifetime the last ones can
        // stay visible until about 9 s after the burst starts.
        confetti.stream(4 * 1000L);
    }



}
