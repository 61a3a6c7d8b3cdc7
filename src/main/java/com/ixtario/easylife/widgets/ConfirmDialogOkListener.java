/*
 * Button handler that calls onConfirm on the CancelTaskDialog's listener and then dismisses the
 * dialog.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class ConfirmDialogOkListener implements DialogInterface.OnClickListener {
    final CancelTaskDialog dialog;

    ConfirmDialogOkListener(CancelTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener set, this handler neither notifies nor dismisses.
        if(this.dialog.listener != null) {
            this.dialog.listener.onConfirm();
            this.dialog.dismiss();
        }
    }
}
