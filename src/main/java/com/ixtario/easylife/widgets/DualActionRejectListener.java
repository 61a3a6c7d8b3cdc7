/*
 * Reject-button handler that calls onReject when a listener is set and dismisses the dialog in
 * either case.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class DualActionRejectListener implements DialogInterface.OnClickListener {
    final DualActionDialog dialog;

    DualActionRejectListener(DualActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(this.dialog.listener != null) {
            this.dialog.listener.onReject();
        }
        // Outside the null check, so this runs even with no listener.
        this.dialog.dismiss();
    }
}
