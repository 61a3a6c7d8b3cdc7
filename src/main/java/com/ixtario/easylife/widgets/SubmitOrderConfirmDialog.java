/*
 * Dialog fragment that asks the host activity to confirm an order submission, with a yes button
 * and a cancel button. newInstance stores an optional message resource id in the arguments, and
 * onCreateDialog uses a default message when none is set. onAttach stores the activity as the
 * SubmitOrderListener that SubmitOrderConfirmListener notifies on yes. onDetach clears that
 * listener.
 */
package com.ixtario.easylife.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.ixtario.easylife.R;

public class SubmitOrderConfirmDialog extends DialogFragment {

    SubmitOrderListener submitListener;

    public static SubmitOrderConfirmDialog newInstance(int resMsgId) {
        SubmitOrderConfirmDialog d = new SubmitOrderConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("CUSTOM_MESSAGE_RES_ID_KEY", resMsgId);
        d.setArguments(args);
        return d;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof SubmitOrderListener) {
            this.submitListener = (SubmitOrderListener) activity;
        } else {
            throw new ClassCastException("Class should be a IDialogSubmitOrderConfirmListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Zero means no custom message. It is the value when the arguments or the key are missing,
        // and newInstance(0) gives the same default.
        int resMsgId = 0;
        Bundle args = getArguments();
        if(args != null) {
            resMsgId = args.getInt("CUSTOM_MESSAGE_RES_ID_KEY", 0);
        }
        if(resMsgId == 0) {
            resMsgId = R.string.dialog_submit_order;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(resMsgId)
                .setPositiveButton(R.string.dialog_yes, new SubmitOrderConfirmListener(this))
                .setNegativeButton(R.string.dialog_cancel, new SubmitOrderCancelListener(this));
        return builder.create(); // Create the AlertDialog object and return it
    }

    @Override
    public void onDestroyView() {
        // For retained instances, removes the dismiss listener before the view is torn down.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so a detached host is not held.
        this.submitListener = null;
    }

}
