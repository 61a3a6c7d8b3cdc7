/*
 * Sets the detail screen's views from activity.task's state in two independent steps: first the
 * status and action views, then the vendor list versus the vendor info panel.
 */
package com.ixtario.easylife.views;

import android.view.View;

class RequestDetailVisibilityUpdater implements Runnable {
    final RequestDetailActivity activity;

    RequestDetailVisibilityUpdater(RequestDetailActivity owner){
        activity = owner;
    }

    @Override
    public void run() {
        // All four start hidden, so only the branch below decides what shows, whatever an earlier
        // run left. Accepted is tested before cancelled, so accepted wins if both hold; when
        // neither holds, both action buttons appear.
        activity.doneStatusView.setVisibility(View.INVISIBLE);
        activity.cancelStatusView.setVisibility(View.INVISIBLE);
        activity.cancelButton.setVisibility(View.INVISIBLE);
        activity.doneButton.setVisibility(View.INVISIBLE);
        if(activity.task.isAccepted()){
            activity.doneStatusView.setVisibility(View.VISIBLE);
        }else if(activity.task.isCancelled()){
            activity.cancelStatusView.setVisibility(View.VISIBLE);
        }else {
            activity.cancelButton.setVisibility(View.VISIBLE);
            activity.doneButton.setVisibility(View.VISIBLE);
        }
        if(activity.task.isPending()){
            activity.vendorListView.setVisibility(View.VISIBLE);
            activity.vendorInfoView.setVisibility(View.GONE);
        }else if(activity.task.isAccepted()){
            activity.vendorListView.setVisibility(View.GONE);
            // completedNote gets task.comment only in the accepted case; other states leave its
            // text unchanged.
            activity.completedNote.setText(activity.task.comment);
            activity.vendorInfoView.setVisibility(View.VISIBLE);
        }else{
            activity.vendorListView.setVisibility(View.GONE);
            activity.vendorInfoView.setVisibility(View.GONE);
        }
    }
}
