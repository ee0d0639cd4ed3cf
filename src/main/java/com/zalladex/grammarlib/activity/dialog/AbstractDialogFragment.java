package com.zalladex.grammarlib.activity.dialog;

import android.content.DialogInterface;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zalladex.grammarlib.lib.Helper;

/**
 * The base of the library's dialogs.
 */
public abstract class AbstractDialogFragment extends DialogFragment {

    /** When the last accepted tap was, for the dialogs' double-tap guard. */
    protected long mLastClickTime = 0;

    private OnFragmentClosedListener onFragmentClosedListener;

    public void setOnFragmentClosedListener(OnFragmentClosedListener onFragmentClosedListener) {
        this.onFragmentClosedListener = onFragmentClosedListener;
    }

    /**
     * Sizes the dialog's window to the given shares of the screen's width and height.
     */
    protected void adjustDialogSize(float widthShare, float heightShare) {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setLayout((int) (Helper.getScreenWidth() * widthShare), (int) (Helper.getScreenHeight() * heightShare));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onFragmentClosedListener != null) {
            onFragmentClosedListener.onClosed();
        }
    }

    public interface OnFragmentClosedListener {
        void onClosed();
    }
}
