/*
 * Positive-button handler that calls onCancelled on the DeleteImageDialog's listener and then
 * dismisses the dialog.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class SimpleConfirmOkListener implements DialogInterface.OnClickListener {
    final DeleteImageDialog dialog;

    SimpleConfirmOkListener(DeleteImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener set, this handler neither notifies nor dismisses.
        if(this.dialog.listener != null) {
            this.dialog.listener.onCancelled();
            this.dialog.dismiss();
        }
    }
}
