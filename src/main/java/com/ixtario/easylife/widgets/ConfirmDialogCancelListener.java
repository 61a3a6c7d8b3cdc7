/*
 * Button handler for a CancelTaskDialog that only dismisses it and calls none of the dialog's
 * listeners.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class ConfirmDialogCancelListener implements DialogInterface.OnClickListener {

    final CancelTaskDialog dialog;

    ConfirmDialogCancelListener(CancelTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
