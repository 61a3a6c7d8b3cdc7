/*
 * Cancels the activity's progress dialog if it exists and is showing; the null check covers calls
 * after onDestroy has cleared the field.
 */
package com.ixtario.easylife.views.base;

class HideProgressRunnable implements Runnable {
    final ProgressActivity activity;

    HideProgressRunnable(ProgressActivity owner){
        activity = owner;
    }

    @Override
    public void run() {
        if(activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.cancel();
            }
        }
    }
}
