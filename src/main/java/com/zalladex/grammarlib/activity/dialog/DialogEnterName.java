/*
 * Shows a nickname dialog with the field prefilled from the user's current nick, if any. Both
 * buttons go through onClick, which first ignores taps coming too soon after the last accepted
 * one, then stores the trimmed name on Save before dismissing.
 */
package com.zalladex.grammarlib.activity.dialog;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;

/**
 * Asks for the user's nickname. Save stores a non-empty name as the user's nick and closes; the
 * closed listener is called in either case.
 */
public class DialogEnterName extends AbstractDialogFragment implements View.OnClickListener {

    private EditText editNick;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_enter_name, viewGroup, false);
        // The title bar is removed here, before the dialog's content is set, since requestFeature
        // must precede that.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        TextView header = v.findViewById(R.id.TextViewHeader);
        header.setTypeface(AppLib.typefaceCondensedBlack);

        editNick = v.findViewById(R.id.EditNick);
        editNick.setTypeface(AppLib.typefaceNormal);
        String nick = AppLib.getUser_2().getNick();
        // With no stored nick the field starts empty.
        if (nick != null) {
            editNick.setText(nick);
        }

        Button buttonSave = v.findViewById(R.id.ButtonSave);
        buttonSave.setTypeface(AppLib.typefaceCondensedBlack);
        buttonSave.setOnClickListener(this);
        v.findViewById(R.id.ButtonClose).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // For example, an accepted tap at 1000 ms makes a tap at 1300 ms (300 ms later) a no-op.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        // Recorded before acting, so a rejected empty Save also starts the 500 ms guard.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.ButtonSave) {
            // Trimming makes an all-spaces entry count as empty.
            String nick = editNick.getText().toString().trim();
            // An empty name keeps the dialog open.
            if (nick.isEmpty()) {
                return;
            }
            AppLib.getUser_2().setNick(nick);
        }
        dismiss();
    }
}
