/*
 * Button handler for a DeleteImageDialog that only dismisses it and calls none of the dialog's
 * listeners.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class SimpleConfirmCancelListener implements DialogInterface.OnClickListener {

    final DeleteImageDialog dialog;

    SimpleConfirmCancelListener(DeleteImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
