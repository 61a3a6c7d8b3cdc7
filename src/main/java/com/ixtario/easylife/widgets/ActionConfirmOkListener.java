/*
 * Click handler that calls onOption on the ActionConfirmDialog's listener and then dismisses that
 * dialog.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class ActionConfirmOkListener implements DialogInterface.OnClickListener {
    final ActionConfirmDialog dialog;

    ActionConfirmOkListener(ActionConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissal sits inside the null check, so with no listener set this handler does nothing.
        if(this.dialog.listener != null) {
            this.dialog.listener.onOption();
            this.dialog.dismiss();
        }
    }
}
