package com.ixtario.easylife.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.ixtario.easylife.R;

/**
 * Lets the user pick a photo from the gallery (accept) or take one with the camera (reject).
 */
public class DualActionDialog extends DialogFragment {

    DualActionListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that implements DualActionListener is the listener.
        if(activity instanceof DualActionListener) {
            this.listener = (DualActionListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_pick_or_camera)
                .setPositiveButton(R.string.dialog_gallery, new DualActionAcceptListener(this))
                .setNegativeButton(R.string.dialog_camera, new DualActionRejectListener(this));
        return builder.create();
    }
}
