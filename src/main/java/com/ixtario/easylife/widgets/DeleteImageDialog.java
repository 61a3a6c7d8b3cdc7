/*
 * Builds a yes-or-cancel alert with the dialog_delete_image message and reports the answer to the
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
 * Asks before a photo is removed; the host activity must implement CancelListener.
 */
public class DeleteImageDialog extends DialogFragment {

    /**
     * Stays null when the host does not implement CancelListener.
     */
    CancelListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that implements CancelListener is the listener.
        if(activity instanceof CancelListener) {
            this.listener = (CancelListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_delete_image)
                .setPositiveButton(R.string.dialog_yes, new SimpleConfirmOkListener(this))
                .setNegativeButton(R.string.dialog_cancel, new SimpleConfirmCancelListener(this));
        return builder.create();
    }
}
