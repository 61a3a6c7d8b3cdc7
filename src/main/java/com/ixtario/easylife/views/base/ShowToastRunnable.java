/*
 * Posted by showToast onto the UI thread. Cancelling the held toast first stops quick successive
 * messages from piling up, and keeping the new toast in activity.toast lets onStop or the next
 * call cancel it.
 */
package com.ixtario.easylife.views.base;

import android.widget.Toast;

/**
 * Shows a text toast, replacing the current one
 */
class ShowToastRunnable implements Runnable {
    final ToastActivity activity;
    final String message;
    final int duration;

    ShowToastRunnable(ToastActivity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        if(activity.toast != null){
            activity.toast.cancel();
        }
        activity.toast = Toast.makeText(activity, message, duration);
        activity.toast.show();
    }
}
