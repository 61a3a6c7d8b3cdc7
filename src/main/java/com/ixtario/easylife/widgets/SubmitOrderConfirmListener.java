package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class SubmitOrderConfirmListener implements DialogInterface.OnClickListener {
    final SubmitOrderConfirmDialog dialog;

    SubmitOrderConfirmListener(SubmitOrderConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener is null once the dialog is detached; dismissal happens whether or not it was
        // notified.
        if (this.dialog.submitListener != null) {
            this.dialog.submitListener.onSubmitOrder();
        }
        this.dialog.dismiss();
    }
}
