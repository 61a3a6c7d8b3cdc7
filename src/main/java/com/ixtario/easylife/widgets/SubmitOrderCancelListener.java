/*
 * Negative-button handler for SubmitOrderConfirmDialog that dismisses it without calling the
 * host's SubmitOrderListener.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class SubmitOrderCancelListener implements DialogInterface.OnClickListener {

    final SubmitOrderConfirmDialog dialog;

    SubmitOrderCancelListener(SubmitOrderConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }

}
