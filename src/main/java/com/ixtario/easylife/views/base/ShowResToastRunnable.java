/*
 * Replaces the activity's current toast with one built from a string resource id. The new toast is
 * stored in activity.toast so the next toast or onStop can cancel it; showResToast posts it.
 */
package com.ixtario.easylife.views.base;

import android.widget.Toast;

class ShowResToastRunnable implements Runnable {
    final ToastActivity activity;
    final int resId;
    final int duration;

    ShowResToastRunnable(ToastActivity owner, int rId, int duration){
        activity = owner;
        this.resId = rId;
        this.duration = duration;
    }

    @Override
    public void run() {
        if(activity.toast != null){
            activity.toast.cancel();
        }
        activity.toast = Toast.makeText(activity, resId, duration);
        activity.toast.show();
    }
}
