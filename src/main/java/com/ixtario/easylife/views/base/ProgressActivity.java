/*
 * Gives each activity one indeterminate, untitled ProgressDialog, built in onCreate and released
 * in onDestroy. showProgress and hideProgress only post runnables through runOnUiThread, so either
 * may be called from a worker thread.
 */
package com.ixtario.easylife.views.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.ixtario.easylife.R;

/**
 * Client Activity can use showProgress() hideProgress() methods to show/hide
 * a busy indicator.
 */
public class ProgressActivity extends ThemedActivity {
    /**
     * Package-visible so ShowProgressRunnable and HideProgressRunnable can reach it; it is null
     * after onDestroy.
     */
    ProgressDialog progressDialog;
    private void createProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        String message = getResources().getString(R.string.http_loading);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Hide progress indicator
     */
    public void hideProgress(){
        runOnUiThread(new HideProgressRunnable(this));
    }

    /**
     * Show progress indicator
     */
    public void showProgress(){
        runOnUiThread(new ShowProgressRunnable(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createProgressDialog();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss removes the dialog's window as the activity is torn down; the null then lets
        // HideProgressRunnable skip its work.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
