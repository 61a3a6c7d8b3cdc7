/*
 * Accept-button handler that calls onAccept on the DualActionDialog's listener and then dismisses
 * the dialog.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class DualActionAcceptListener implements DialogInterface.OnClickListener {
    final DualActionDialog dialog;

    DualActionAcceptListener(DualActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the reject handler, dismissal here happens only when a listener is present.
        if(this.dialog.listener != null) {
            this.dialog.listener.onAccept();
            this.dialog.dismiss();
        }
    }
}
