package com.ixtario.easylife.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.ixtario.easylife.R;

/**
 * Asks before a screen with unsaved input is left; the caller sets the listener before showing it.
 */
public class LeaveConfirmDialog extends DialogFragment {

    ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_leave)
                .setPositiveButton(R.string.dialog_yes, new ConfirmDialogWithActionOkListener(this))
                .setNegativeButton(R.string.dialog_cancel, new ConfirmDialogWithActionCancelListener(this));
        return builder.create();
    }
}
