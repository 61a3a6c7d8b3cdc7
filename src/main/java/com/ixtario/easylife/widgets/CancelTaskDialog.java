/*
 * Builds a yes-or-cancel alert with the dialog_cancel_task message and reports the answer to the
 * host activity. onAttach runs before onCreateDialog, and again when the fragment is recreated
 * with a new activity, so the host captured there is current; each button gets a listener object
 * that receives this fragment.
 */
package com.ixtario.easylife.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.ixtario.easylife.R;

/**
 * Asks before the task is cancelled; the host activity must implement DismissListener.
 */
public class CancelTaskDialog extends DialogFragment {

    /**
     * Stays null when the host does not implement DismissListener.
     */
    DismissListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that implements DismissListener is the listener.
        if(activity instanceof DismissListener) {
            this.listener = (DismissListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_cancel_task)
                .setPositiveButton(R.string.dialog_yes, new ConfirmDialogOkListener(this))
                .setNegativeButton(R.string.dialog_cancel, new ConfirmDialogCancelListener(this));
        return builder.create();
    }
}
