/*
 * Button handler for an ActionConfirmDialog that closes the dialog without calling any of its
 * listeners.
 */
package com.ixtario.easylife.widgets;

import android.content.DialogInterface;

class ActionConfirmCancelListener implements DialogInterface.OnClickListener {

    final ActionConfirmDialog dialog;

    ActionConfirmCancelListener(ActionConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The DialogInterface argument and the button index are both ignored.
        this.dialog.dismiss();
    }
}
