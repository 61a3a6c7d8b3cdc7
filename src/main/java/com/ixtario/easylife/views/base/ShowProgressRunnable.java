/*
 * Shows the activity's progress dialog; showProgress posts it to the UI thread, where dialogs must
 * be shown.
 */
package com.ixtario.easylife.views.base;

class ShowProgressRunnable implements Runnable{
    final ProgressActivity activity;
    ShowProgressRunnable(ProgressActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.show();
    }
}
