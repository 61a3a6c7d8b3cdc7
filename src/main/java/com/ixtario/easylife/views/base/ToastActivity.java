package com.ixtario.easylife.views.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Activity can use showToast() to display a Toast in UI thread
 */
public abstract class ToastActivity extends Activity {

    /**
     * The last toast shown. The show runnables cancel it before showing a new one, so toasts
     * replace each other instead of queueing.
     */
    Toast toast;

    protected void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showToast(String text, int duration){
        // Posted to the UI thread, so it may be called from worker threads.
        runOnUiThread(new ShowToastRunnable(this, text, duration));
    }

    protected void showResToast(int resId, int duration){
        runOnUiThread(new ShowResToastRunnable(this, resId, duration));
    }

    public void showShortResToast(int textId){
        showResToast(textId, Toast.LENGTH_SHORT);
    }

    protected void cancelToast(){
        if(toast != null){
            toast.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(toast != null) {
            // A toast that is still on screen is left to finish after the activity stops; one not
            // yet shown is cancelled. A toast with no view of its own is drawn by the system and
            // is left to finish too. The reference is dropped either way.
            if (toast.getView() != null && !toast.getView().isShown()) {
                cancelToast();
            }
            toast = null;
        }
    }
}
