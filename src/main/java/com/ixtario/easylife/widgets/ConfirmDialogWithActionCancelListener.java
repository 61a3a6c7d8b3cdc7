/*
 * Button handler for a LeaveConfirmDialog that dismisses it and calls none of the dialog's
 * listeners.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class ConfirmDialogWithActionCancelListener implements DialogInterface.OnClickListener {

    final LeaveConfirmDialog dialog;

    ConfirmDialogWithActionCancelListener(LeaveConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
